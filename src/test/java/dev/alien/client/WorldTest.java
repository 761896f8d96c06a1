/*
 * Tests that drive a simulated game through the World Studio and Effects Studio menus the way a
 * player would, then check the live WorldConfig and EffectsConfig. They also check the sky, cloud
 * and weather renderers on the client world's WorldProvider, and the results of Forge render
 * events posted by hand. Each test builds its own Game. A test that checks persistence opens a
 * second Game on the same directory and reads the config it loads. Renderer changes are asserted
 * only after at least one launcher tick, and skybox imports only after 40 ticks.
 */
package dev.alien.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dev.alien.client.world.AtmospherePresetScreen;
import dev.alien.client.world.EffectsConfig;
import dev.alien.client.world.SkyboxGalleryScreen;
import dev.alien.client.world.WorldConfig;
import dev.alien.client.world.WorldManager;
import dev.alien.client.world.WorldStudioScreen;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.Test;

public class WorldTest {
    /** Joins a world and opens World Studio the way a user does: menu key, Settings, World Studio. */
    private static Game studio() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.press("Settings");
        game.press("World Studio");
        // Later presses look buttons up by label, so this stops early if the menu path ended on
        // some other screen.
        assertTrue(game.screen() instanceof WorldStudioScreen);
        return game;
    }

    /**
     * Follows the same menu path as studio() but ends in Effects Studio, and does not assert which
     * screen opened.
     */
    private static Game effects() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.press("Settings");
        game.press("Effects Studio");
        return game;
    }

    /**
     * These return the config objects the mod reads at run time, so tests can change fields
     * directly (as the import-error test does) and see the effect on the next tick.
     */
    private static WorldConfig world(Game game) { return game.mod().config().world; }
    private static EffectsConfig fx(Game game) { return game.mod().config().effects; }
    /**
     * Reads the provider of the world held in field_71441_e. Tests keep this reference to watch
     * its renderer slots change.
     */
    private static WorldProvider provider(Game game) { return game.mc.field_71441_e.field_73011_w; }

    /** Presses a slider near its left end (below the value box) and drags it to a fraction of its width. */
    private static void slide(Game game, int id, double fraction) throws Exception {
        GuiButton b = game.button(id);
        // The drag runs along a row 3 pixels above the button's bottom edge. For a button at y=100
        // with height 20 that is y=117. With width 150 and fraction 0.5, the drag ends at x+75.
        int y = b.field_146129_i + b.field_146121_g - 3;
        game.launcher.drag(b.field_146128_h + 1, y, b.field_146128_h + (int) Math.round(b.field_146120_f * fraction), y);
    }

    private static void closeAll(Game game) throws Exception {
        // Each ESCAPE closes one screen level, and the loop stops as soon as no screen is open. If
        // more than six levels are still open, the assertNull fails.
        for (int i = 0; i < 6 && game.screen() != null; i++) game.launcher.key("ESCAPE");
        assertNull(game.screen());
    }

    private static void png(Game game, String name, int width, int height) throws Exception {
        // The file goes under skyboxes/ in the game's config directory, and mkdirs creates that
        // folder on first use. The image is blank, so only its width and height matter to the
        // import checks.
        File file = game.config("skyboxes/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    private static String message(Object screen) throws Exception {
        // getDeclaredField only sees fields declared on the screen's own class. A message field
        // inherited from a superclass would throw NoSuchFieldException.
        Field field = screen.getClass().getDeclaredField("message");
        field.setAccessible(true);
        return (String) field.get(screen);
    }

    /**
     * The one Custom sky button toggles the renderer on, off and back on. Leaving the world must
     * then clear the slot that was empty before.
     */
    @Test public void proceduralSkyIsInstalledOnTheOverworldAndRestoredWhenOffOrUnloaded() throws Exception {
        Game game = studio();
        WorldProvider provider = provider(game);
        game.press("Custom sky");
        game.launcher.tick(1);
        assertTrue(world(game).enabled);
        assertNotNull(provider.getSkyRenderer());
        // Renders one frame with the custom sky installed before it is switched off.
        game.launcher.frame();
        game.press("Custom sky");
        game.launcher.tick(1);
        assertNull(provider.getSkyRenderer());
        game.press("Custom sky");
        game.launcher.tick(1);
        assertNotNull(provider.getSkyRenderer());
        game.launcher.leave();
        assertNull(provider.getSkyRenderer());
    }

    @Test public void skyPaletteCardSelectsItsColoursAndIsSaved() throws Exception {
        Game game = studio();
        game.press("Galaxy");
        assertEquals("Galaxy", world(game).theme);
        assertEquals(0x050D2A, world(game).skyTop);
        assertEquals(0x605479, world(game).fogColor);
        // A fresh Game on the same directory reads the saved config, which proves the palette
        // choice reached disk.
        assertEquals("Galaxy", world(new Game(game.dir)).theme);
    }

    @Test public void atmosphereHidesCloudsSetsLocalTimeStarsAndSunMoon() throws Exception {
        Game game = studio();
        game.press("Custom sky");
        game.press("Atmosphere");
        // Pressing a button advances its setting past the current label, so pressing "Clouds:
        // Vanilla" stores Hidden. Hidden still installs a cloud renderer, which the next assert
        // checks.
        game.press("Clouds: Vanilla");
        game.launcher.tick(1);
        assertEquals("Hidden", world(game).cloudMode);
        assertNotNull(provider(game).getCloudRenderer());
        // Traced values: slider 40 at full gives brightness 1.5, slider 32 at half gives about 500
        // stars (within 5), and slider 30 at full gives hour 23.
        slide(game, 40, 1.0);
        assertEquals(1.5f, world(game).brightness, 1e-4);
        slide(game, 32, 0.5);
        assertEquals(500, world(game).stars, 5);
        game.press("Local time");
        slide(game, 30, 1.0);
        assertTrue(world(game).timeOverride);
        assertEquals(23, world(game).visualHour);
        game.press("Sun / moon");
        game.press("Sun and moon: ON");
        game.press("Done");
        assertFalse(world(game).sunMoon);
        game.launcher.frame();
        // Moving on from Hidden to the next cloud mode removes the cloud renderer completely.
        game.press("Clouds: Hidden");
        game.launcher.tick(1);
        assertNull(provider(game).getCloudRenderer());
    }

    @Test public void weatherPreviewReplacesTheWeatherRendererUntilServerWeatherReturns() throws Exception {
        Game game = studio();
        game.press("Weather");
        // The weather button cycles Server, Clear, Rain, so two presses land on Rain. Only a
        // non-Server mode installs the preview weather renderer.
        game.press("Weather: Server");
        game.press("Weather: Clear");
        slide(game, 33, 1.0);
        game.launcher.tick(1);
        assertEquals("Rain", world(game).weather);
        assertEquals(1.0f, world(game).weatherIntensity, 1e-4);
        assertNotNull(provider(game).getWeatherRenderer());
        game.launcher.frame();
        // Each press uses the label now showing, stepping Rain to Snow, Snow to Storm and Storm to
        // Server. Back on Server, the renderer is removed.
        for (String mode : new String[] {"Rain", "Snow", "Storm"}) game.press("Weather: " + mode);
        game.launcher.tick(1);
        assertEquals("Server", world(game).weather);
        assertNull(provider(game).getWeatherRenderer());
    }

    @Test public void fogColourAndDensityAreApplied() throws Exception {
        Game game = studio();
        // The Crystal palette supplies the fog colour checked below. Fog is enabled from the
        // Weather page, and slider 31 at half gives a density of about 0.0125.
        game.press("Crystal");
        game.press("Weather");
        game.press("Fog: OFF");
        slide(game, 31, 0.5);
        float density = world(game).fogDensity;
        assertTrue(world(game).fogEnabled);
        assertEquals(0.0125f, density, 0.001f);
        EntityViewRenderEvent.FogColors colors = new EntityViewRenderEvent.FogColors(game.mc.field_71439_g, 0.5, 0.7F, 0.8F, 1.0F);
        MinecraftForge.EVENT_BUS.post(colors);
        // The handler overwrites the event's colours with the palette's. Red 0xD4 becomes 212/255
        // and blue 0xF0 becomes 240/255.
        assertEquals(0xD4 / 255.0f, colors.red, 1e-6);
        assertEquals(0xF0 / 255.0f, colors.blue, 1e-6);
        EntityViewRenderEvent.FogDensity fog = new EntityViewRenderEvent.FogDensity(game.mc.field_71439_g, 0.5, 0.1F);
        // Forge's post returns true only when a handler cancelled the event. That is how the
        // custom density takes effect, and the density it sets must equal the configured one
        // exactly.
        assertTrue(MinecraftForge.EVENT_BUS.post(fog));
        assertEquals(density, fog.density, 0.0f);
    }

    @Test public void skyboxImportByFileNameLoadsPanoramaAndCubeAtlas() throws Exception {
        Game game = studio();
        png(game, "pano.png", 64, 32);
        png(game, "box.cube.png", 96, 64);
        game.press("Custom sky");
        game.press("Imports");
        for (String name : new String[] {"pano.png", "box.cube.png"}) {
            // The click focuses the filename field, and twelve backspaces clear whatever name it
            // held before typing the new one.
            game.launcher.click(200, 137, false);
            for (int i = 0; i < 12; i++) game.launcher.key("BACK");
            game.launcher.type(name);
            game.press("Load PNG");
            assertEquals(name, world(game).skyboxFile);
            game.launcher.tick(40);
            // The file name decides the loader. A name ending in .cube.png is read as a cube
            // atlas, and any other name as a panorama.
            assertEquals("Loaded " + (name.endsWith(".cube.png") ? "cubemap " : "panorama ") + name, WorldManager.lastImportMessage);
            assertNotNull(game.mc.func_110434_K().func_110581_b(WorldManager.importedPreview));
            game.launcher.frame();
        }
    }

    @Test public void skyboxGalleryListsFavouritesPreviewsAndApplies() throws Exception {
        Game game = studio();
        png(game, "a.cube.png", 128, 64);
        png(game, "box.cube.png", 96, 64);
        png(game, "pano.png", 64, 32);
        game.press("Imports");
        game.press("Sky Gallery");
        SkyboxGalleryScreen gallery = (SkyboxGalleryScreen) game.screen();
        // Entries appear to be listed by name, so a.cube.png comes first and starts selected. A ">
        // " prefix marks the selected entry.
        assertEquals("> a.cube.png", game.button(100).field_146126_j);
        game.press("Apply selected");
        // A 128x64 image cannot hold 3x2 square faces, so applying it fails with a message and
        // leaves the skybox file empty.
        assertTrue(message(gallery).startsWith("Cannot preview a.cube.png: cube atlas must be 3x2"));
        assertEquals("", world(game).skyboxFile);
        // Unselected entries are labelled with two leading spaces in place of the "> " marker.
        game.press("  pano.png");
        game.press("Favorite");
        assertEquals("[pano.png]", world(game).favoriteSkyboxes.toString());
        // A "* " after the selection marker shows the entry is a favourite.
        assertEquals("> * pano.png", game.button(100).field_146126_j);
        game.press("  box.cube.png");
        // 96x64 splits into 3x2 faces of 32x32, so selecting it shows atlas details instead of an
        // error.
        assertTrue(message(gallery).startsWith("Six-face atlas / 96x64"));
        game.press("Apply selected");
        assertEquals("box.cube.png", world(game).skyboxFile);
        assertTrue(world(game).enabled);
        game.press("Done");
        game.launcher.tick(40);
        assertEquals("Loaded cubemap box.cube.png", WorldManager.lastImportMessage);
        game.press("Sky Gallery");
        // Procedural clears the skybox file, which sends the sky back to the generated one.
        game.press("Procedural");
        assertEquals("", world(game).skyboxFile);
    }

    @Test public void skyboxOptionsSetYawDriftBrightnessAndTwinkle() throws Exception {
        Game game = studio();
        game.press("Imports");
        game.press("Options");
        // Traced values: slider 1 at half gives yaw near 180, slider 2 at full gives drift 2, and
        // slider 3 at its left end gives brightness 0.2, the lowest it goes.
        slide(game, 1, 0.5);
        slide(game, 2, 1.0);
        slide(game, 3, 0.0);
        game.press("Twinkling stars: OFF");
        WorldConfig w = world(game);
        assertEquals(180f, w.skyboxYaw, 2f);
        assertEquals(2f, w.skyboxDrift, 1e-4);
        assertEquals(0.2f, w.skyboxBrightness, 1e-4);
        assertTrue(w.twinklingStars);
        game.press("Done");
        assertTrue(game.screen() instanceof WorldStudioScreen);
        game.press("Options");
        // Reopening Options rebuilds its buttons from the config, so the toggle label must show
        // the saved state.
        assertEquals("Twinkling stars: ON", game.button(4).field_146126_j);
        game.press("Reset skybox options");
        assertEquals(0f, world(game).skyboxDrift, 0f);
        assertFalse(world(game).twinklingStars);
    }

    @Test public void atmospherePresetSetsSkyFogWeatherAndParticles() throws Exception {
        Game game = studio();
        game.press("Presets");
        assertTrue(game.screen() instanceof AtmospherePresetScreen);
        // One preset writes World and Effects settings together: theme, fog, local hour 18, clear
        // weather and petal particles.
        game.press("SAKURA");
        WorldConfig w = world(game);
        assertTrue(w.enabled && w.fogEnabled && w.timeOverride);
        assertEquals("Sakura", w.theme);
        assertEquals(18, w.visualHour);
        assertEquals("Clear", w.weather);
        assertEquals("Petal", fx(game).shape);
        game.press("Particles");
        game.press("Shape: Petal");
        assertEquals("Spark", fx(game).shape);
        closeAll(game);
        // Two ticks after all screens close, the preset's sky and weather renderers are installed
        // and particles are alive.
        game.launcher.tick(2);
        assertNotNull(provider(game).getSkyRenderer());
        assertNotNull(provider(game).getWeatherRenderer());
        assertTrue(WorldManager.liveParticleCount() > 0);
    }

    @Test public void localParticlesSpawnOnLandingAndMovementAndAreDrawn() throws Exception {
        Game game = effects();
        game.press("Visual effects: OFF");
        game.press("Landing: OFF");
        assertTrue(fx(game).enabled && fx(game).landing);
        closeAll(game);
        EntityPlayerSP player = game.mc.field_71439_g;
        // Twelve ticks with field_70122_E false spawn nothing. The tick that sets it true spawns
        // the full landing burst of 12 particles, and one frame draws all 12.
        player.field_70122_E = false;
        game.launcher.tick(12);
        assertEquals(0, WorldManager.liveParticleCount());
        player.field_70122_E = true;
        game.launcher.tick(1);
        assertEquals(12, WorldManager.liveParticleCount());
        game.launcher.frame();
        assertEquals(12, WorldManager.drawnParticleCount());

        game.launcher.key("RSHIFT");
        game.press("Settings");
        game.press("Effects Studio");
        game.press("Movement: OFF");
        closeAll(game);
        // One tick of sideways motion adds the movement emission, taking the count from 12 to 14.
        player.field_70159_w = 0.3;
        game.launcher.tick(1);
        assertEquals(14, WorldManager.liveParticleCount());
    }

    @Test public void particleStudioPresetsShapesAndDraggableSliders() throws Exception {
        Game game = effects();
        game.press("Particles");
        game.press("Sakura petals");
        assertEquals("Petal", fx(game).shape);
        // The Sakura petals preset sets the shape to Petal and the particle budget to 72.
        assertEquals(72, fx(game).budget);
        game.press("Orb");
        assertEquals("Orb", fx(game).shape);
        slide(game, 20, 1.0);
        assertEquals(1.0f, fx(game).opacity, 1e-4);
        // Slider 20 at full gives opacity 1.0, and slider 25 at half gives a budget near 128
        // (within 2). The reload below must return that exact budget.
        slide(game, 25, 0.5);
        int budget = fx(game).budget;
        assertEquals(128, budget, 2);
        game.press("Done");
        assertEquals(budget, fx(new Game(game.dir)).budget);
    }

    @Test public void cameraSwayRollsTheCameraAndColourFilterIsSaved() throws Exception {
        Game game = effects();
        game.press("Visual effects: OFF");
        game.press("Camera");
        game.press("Camera sway: OFF");
        game.press("Screen color filter: OFF");
        // Slider 11 at full gives the filter its maximum strength of 0.25.
        slide(game, 11, 1.0);
        game.press("Done");
        assertTrue(fx(game).cameraSway && fx(game).colorFilter);
        assertEquals(0.25f, fx(game).filterStrength, 1e-4);
        closeAll(game);
        // The roll is only produced after a tick with the player moving and a rendered frame. The
        // event is then posted with zero roll so any change comes from the handler.
        game.mc.field_71439_g.field_70159_w = 0.3;
        game.launcher.tick(1);
        game.launcher.frame();
        EntityViewRenderEvent.CameraSetup camera = new EntityViewRenderEvent.CameraSetup(game.mc.field_71439_g, 0.5, 0F, 0F, 0F);
        MinecraftForge.EVENT_BUS.post(camera);
        assertTrue(Math.abs(camera.roll) > 0.001f);
        assertTrue(fx(new Game(game.dir)).colorFilter);
    }

    /**
     * Checks that the renderer found in the slot before the custom sky was installed is the one
     * put back, both when the sky is toggled off and when the world is left.
     */
    @Test public void aRendererSetElsewhereIsTheOneRestored() throws Exception {
        Game game = studio();
        WorldProvider provider = provider(game);
        IRenderHandler other = new IRenderHandler() {
            @Override public void render(float partialTicks, WorldClient world, net.minecraft.client.Minecraft mc) {}
        };
        provider.setSkyRenderer(other);
        game.press("Custom sky");
        game.launcher.tick(1);
        IRenderHandler ours = provider.getSkyRenderer();
        assertTrue(ours != other && ours != null);
        game.press("Custom sky");
        game.launcher.tick(1);
        assertSame(other, provider.getSkyRenderer());
        game.press("Custom sky");
        game.launcher.tick(1);
        // Turning the sky back on reuses the same renderer object rather than building a new one.
        assertSame(ours, provider.getSkyRenderer());
        game.launcher.leave();
        assertSame(other, provider.getSkyRenderer());
    }

    @Test public void skyboxImportErrorsAreReportedAndAFixedFileIsReloaded() throws Exception {
        Game game = studio();
        game.press("Custom sky");
        png(game, "bad.cube.png", 128, 64);
        // Setting the config field and waiting 40 ticks starts an import with no UI involved. Each
        // failure must leave the preview null.
        String[][] cases = {
                {"bad.cube.png", "Skybox: cube atlas must be 3x2 square faces (e.g. 3072x2048), not 128x64"},
                {"missing.png", "Skybox: PNG missing or larger than 16 MiB"},
                {"../up.png", "Skybox: Use a PNG filename, without directories"}};
        for (String[] c : cases) {
            world(game).skyboxFile = c[0];
            game.launcher.tick(40);
            assertEquals(c[1], WorldManager.lastImportMessage);
            assertNull(WorldManager.importedPreview);
        }
        world(game).skyboxFile = "bad.cube.png";
        // The same file name, rewritten at a valid 96x64, is read again and loads. A failed name
        // is therefore not cached as failed.
        png(game, "bad.cube.png", 96, 64);
        game.launcher.tick(40);
        assertEquals("Loaded cubemap bad.cube.png", WorldManager.lastImportMessage);
    }

    @Test public void fogAndSwayLeaveWaterAndThirdPersonAlone() throws Exception {
        Game game = studio();
        game.press("Weather");
        game.press("Fog: OFF");
        // Underwater the handler leaves the event uncancelled, so post returns false and the
        // vanilla density of 0.1 survives.
        game.mc.field_71439_g.setInWater(true);
        EntityViewRenderEvent.FogDensity fog = new EntityViewRenderEvent.FogDensity(game.mc.field_71439_g, 0.5, 0.1F);
        assertFalse(MinecraftForge.EVENT_BUS.post(fog));
        assertEquals(0.1f, fog.density, 0.0f);

        fx(game).enabled = true;
        fx(game).cameraSway = true;
        // With field_74320_O set to 1 the view is not first person, and sway must leave the roll
        // at 0 even while the player moves.
        game.mc.field_71474_y.field_74320_O = 1;
        game.mc.field_71439_g.field_70159_w = 0.3;
        game.launcher.tick(1);
        EntityViewRenderEvent.CameraSetup camera = new EntityViewRenderEvent.CameraSetup(game.mc.field_71439_g, 0.5, 0F, 0F, 0F);
        MinecraftForge.EVENT_BUS.post(camera);
        assertEquals(0f, camera.roll, 0f);
    }
}
