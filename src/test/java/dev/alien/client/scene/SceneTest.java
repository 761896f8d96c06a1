/*
 * Drives the scene features end to end through the test Game. Each test opens Scene Studio from a
 * world by the menu key and presses buttons by label, drags sliders, types into screens and runs
 * ticks and frames. It then checks the SceneConfig held by the mod's config, the text saved in
 * config.json, or static counters on SceneShaders, SceneManager and ScenePlayerLayer. Those
 * counters persist across games, so tests read them first and assert on differences. One test
 * instead writes a config file into a new temporary directory and checks how loaded values are
 * clamped or fall back.
 */
package dev.alien.client.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dev.alien.client.Game;
import dev.alien.client.gui.ui.ColorPickerScreen;
import dev.alien.client.world.EffectsScreen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.junit.Test;

public class SceneTest {
    /** In a world: menu key, Settings, Effects Studio, Scene Studio. */
    private static Game studio() throws Exception {
        Game game = new Game();
        game.launcher.world();
        open(game);
        return game;
    }

    /**
     * Every step presses a button by its label, so renaming a label on Settings, Effects Studio or
     * the studio breaks this chain; the final check stops a test from running on the wrong screen.
     */
    private static void open(Game game) throws Exception {
        game.launcher.key("RSHIFT");
        game.press("Settings");
        game.press("Effects Studio");
        game.press("Scene Studio");
        assertTrue(game.screen() instanceof SceneStudioScreen);
    }

    /**
     * Tests keep this reference and read it after later presses, so they rely on the screens
     * changing this same object in place.
     */
    private static SceneConfig scenes(Game game) { return game.mod().config().scenes; }

    /**
     * The player is placed at height 64 and z 0, so x alone sets its distance along the x axis
     * from the origin.
     */
    private static AbstractClientPlayer player(Game game, String name, double x) {
        World world = game.mc.field_71441_e;
        AbstractClientPlayer p = new AbstractClientPlayer(world, name);
        p.func_70107_b(x, 64, 0);
        world.func_72838_d(p);
        return p;
    }

    /**
     * After Done, up to three Escape keys back out of any parent screens; the check requires the
     * plain game view before ticks and frames are driven.
     */
    private static void close(Game game) throws Exception {
        game.press("Done");
        for (int i = 0; i < 3 && game.screen() != null; i++) game.launcher.key("ESCAPE");
        assertEquals(null, game.screen());
    }

    @Test public void studioTogglesModesSlidersAndAccent() throws Exception {
        Game game = studio();
        SceneConfig s = scenes(game);
        // Scene FX itself is not in this list, yet the check below expects s.enabled, so turning
        // on one of these features switches scene FX on too.
        for (String b : new String[] {"Shockwave", "Cape", "Trail", "Cute World", "Sky"}) game.press(b);
        assertTrue(s.enabled && s.shockwave && s.cute);
        assertEquals("Cosmic", s.sky);
        assertEquals("CAPE", game.mod().config().cosmetics.self.back);
        assertTrue(game.mod().config().cosmetics.self.trail);
        assertEquals("Shockwave / ON", game.button(1).field_146126_j);
        // Pairs of button label and the mode it must give; Chroma appears twice because a second
        // press returns to Natural instead of staying on Chroma.
        String[][] modes = {{"Cyberspace", "Cyberspace"}, {"X-Ray bones", "Skeleton"}, {"Glass", "Glass"}, {"Chroma", "Chroma"}, {"Chroma", "Natural"}};
        for (String[] m : modes) { game.press(m[0]); assertEquals(m[1], s.mode); }
        game.press("Scene FX");
        assertFalse(s.enabled);
        // The expected strength of 0.95 and radius of 1 depend on where these sliders sit at y 195
        // and on their ranges, so moving a slider or changing a range changes these numbers.
        game.launcher.drag(20, 195, 200, 195);
        game.launcher.drag(405, 195, 100, 195);
        assertEquals(.95F, s.strength, 1e-4);
        assertEquals(1F, s.radius, 1e-4);
        game.press("Choose accent");
        assertTrue(game.screen() instanceof ColorPickerScreen);
        // The click at 300,97 must focus the picker's text entry; Ctrl+A then selects the old text
        // so the typed hex replaces it rather than being appended.
        game.launcher.click(300, 97, false);
        game.launcher.hold("LCONTROL"); game.launcher.key("A"); game.launcher.release("LCONTROL");
        game.launcher.type("FF8000");
        game.press("Done");
        assertEquals(0xFF8000, s.color);
        assertTrue(game.screen() instanceof SceneStudioScreen);
        // The first Done returns from the picker to the studio and this one leaves the studio; the
        // saved file is read only after that.
        game.press("Done");
        assertTrue(game.screen() instanceof EffectsScreen);
        String saved = new String(Files.readAllBytes(game.config("config.json").toPath()), "UTF-8");
        // The file text doubles as the failure message; values are matched as JSON text with one
        // space after each colon.
        assertTrue(saved, saved.contains("\"strength\": 0.95") && saved.contains("\"color\": " + 0xFF8000));
    }

    @Test public void scenePassKeepsShockwaveAndChromaHistories() throws Exception {
        Game game = studio();
        game.press("Shockwave");
        game.press("Chroma");
        close(game);
        long frames = SceneShaders.frames(), landings = SceneManager.landings();
        // Twelve ticks come before the first frame; that frame must leave the shaders ready, with
        // status() as the failure message, and count exactly one scene frame.
        game.launcher.tick(12);
        game.launcher.frame();
        assertTrue(SceneShaders.status(), SceneShaders.ready());
        assertEquals(frames + 1, SceneShaders.frames());
        // Setting field_70122_E false for one tick and then true again must count as exactly one
        // landing; the loop then sets field_70165_t to 2, 4 and 6 over three ticks.
        game.mc.field_71439_g.field_70122_E = false;
        game.launcher.tick(1);
        game.mc.field_71439_g.field_70122_E = true;
        for (int i = 1; i <= 3; i++) { game.mc.field_71439_g.field_70165_t = 2 * i; game.launcher.tick(1); }
        assertEquals(landings + 1, SceneManager.landings());
        assertEquals(1, SceneManager.waveCount());
        assertEquals(4, SceneManager.pathCount());
        // After the jump of field_70165_t to 40 and 45 more ticks, the one wave must be gone and
        // the four path entries cut to one.
        game.mc.field_71439_g.field_70165_t = 40;
        game.launcher.tick(45);
        assertEquals(0, SceneManager.waveCount());
        assertEquals(1, SceneManager.pathCount());
    }

    @Test public void loadedSceneSettingsAreClampedAndUnknownNamesFallBack() throws Exception {
        File dir = Files.createTempDirectory("alien-scene").toFile();
        File config = new File(dir, "config/alien-client/config.json");
        config.getParentFile().mkdirs();
        // Lower-case "glass" is not taken as Glass and falls back to Natural, the unknown sky
        // "Nope" becomes Off, strength 5 is cut to 1, distance 1 is raised to 4, color -1 ends as
        // 0xFFFFFF, and the known palette Ice is kept.
        Files.write(config.toPath(), ("{\"scenes\": {\"mode\": \"glass\", \"sky\": \"Nope\", \"strength\": 5, \"distance\": 1,"
                + " \"color\": -1, \"palette\": \"Ice\"}}").getBytes(StandardCharsets.UTF_8));
        SceneConfig s = new Game(dir).mod().config().scenes;
        assertEquals("Natural", s.mode);
        assertEquals("Off", s.sky);
        assertEquals("Ice", s.palette);
        assertEquals(1F, s.strength, 0);
        assertEquals(4F, s.distance, 0);
        assertEquals(0xFFFFFF, s.color);
    }

    @Test public void livingSkyPicker() throws Exception {
        Game game = studio();
        game.press("Sky styles");
        assertTrue(game.screen() instanceof SceneSkyScreen);
        SceneConfig s = scenes(game);
        // Choosing a sky also switches scene FX on.
        game.press("Aether");
        assertTrue(s.enabled);
        assertEquals("Aether", s.sky);
        // One Palette press moves from Alien, the value the reset below restores, to Rose.
        game.press("Palette");
        assertEquals("Rose", s.palette);
        game.press("Earlier Alien skies");
        game.press("BlackHole");
        assertEquals("BlackHole", s.sky);
        // A drag at y 160 from x 20 to 200 must give a sky speed of 2.85; the reset below brings
        // it back to 1.
        game.launcher.drag(20, 160, 200, 160);
        assertEquals(2.85F, s.skySpeed, 1e-4);
        game.launcher.frame();
        game.press("Reset sky controls");
        assertEquals(1F, s.skySpeed, 0);
        assertEquals("Alien", s.palette);
        game.press("Sky OFF");
        assertEquals("Off", s.sky);
        game.press("Realistic");
        assertEquals("Realistic", s.sky);
        game.press("Done");
        assertTrue(game.screen() instanceof SceneStudioScreen);
        assertTrue(new String(Files.readAllBytes(game.config("config.json").toPath()), "UTF-8").contains("\"sky\": \"Realistic\""));
    }

    @Test public void realisticSkyDetails() throws Exception {
        Game game = studio();
        game.press("Sky styles");
        game.press("Details");
        assertTrue(game.screen() instanceof SkyPolishScreen);
        SceneConfig s = scenes(game);
        // The smoothing option starts on: one press turns skyPolish off, and the reset below turns
        // it back on.
        game.press("Earlier skies smooth");
        assertFalse(s.skyPolish);
        game.press("Use Realistic sky");
        assertEquals("Realistic", s.sky);
        // Once the Realistic sky is in use, button 1 must be disabled.
        assertFalse(game.button(1).field_146124_l);
        game.launcher.drag(30, 140, 190, 140);
        assertEquals(.95F, s.cloudCoverage, 1e-4);
        // The slider change must be on disk at once, before any Done is pressed.
        assertTrue(new String(Files.readAllBytes(game.config("config.json").toPath()), "UTF-8").contains("\"cloudCoverage\": 0.95"));
        game.launcher.frame();
        // Four wheel steps of -1 must move button 8 to y 174, so this screen scrolls its buttons.
        for (int i = 0; i < 4; i++) game.launcher.scroll(-1);
        assertEquals(174, game.button(8).field_146129_i);
        game.press("Reset atmosphere controls");
        assertEquals(.55F, s.cloudCoverage, 0);
        assertTrue(s.skyPolish);
        // Escape must return to the sky picker instead of closing every screen.
        game.launcher.key("ESCAPE");
        assertTrue(game.screen() instanceof SceneSkyScreen);
    }

    @Test public void glassAndXrayPlayersReplaceTheVanillaDraw() throws Exception {
        Game game = studio();
        game.press("Glass");
        close(game);
        AbstractClientPlayer bob = player(game, "Bob", 3);
        // Bob gets an item in slot 0 so a held draw can be counted; with Bob at x 3 and Far at x
        // 40 only one glass body draw is expected, so Far lies outside the drawn range.
        bob.field_71071_by.field_70462_a[0] = new ItemStack(new Item(), 1, 0);
        player(game, "Far", 40);
        game.mc.field_71441_e.func_72838_d(new EntityItem(game.mc.field_71441_e, 1, 64, 1, new ItemStack(new Item(), 1, 0)));
        game.launcher.tick(1);
        long bodies = SceneManager.glassBodyDraws(), held = SceneManager.glassHeldDraws(), dropped = SceneManager.glassDroppedDraws();
        game.launcher.frame();
        assertTrue(SceneShaders.ready());
        assertEquals(bodies + 1, SceneManager.glassBodyDraws());
        assertEquals(held + 1, SceneManager.glassHeldDraws());
        assertEquals(dropped + 1, SceneManager.glassDroppedDraws());
        open(game);
        game.press("X-Ray bones");
        close(game);
        // With X-Ray bones selected the glass body and dropped counters must not move; the held
        // counter is not checked here.
        game.launcher.frame();
        assertEquals(bodies + 1, SceneManager.glassBodyDraws());
        assertEquals(dropped + 1, SceneManager.glassDroppedDraws());
    }

    @Test public void cuteWorldFacesWithinDistanceAndAFrameBudget() throws Exception {
        Game game = studio();
        game.press("Cute World");
        close(game);
        player(game, "Far", 40);
        player(game, "Near", 2);
        // With Far at x 40 and Near at x 2, one frame must add exactly one face, so only Near is
        // drawn.
        long faces = ScenePlayerLayer.faces;
        game.launcher.frame();
        assertEquals(faces + 1, ScenePlayerLayer.faces);
        // Drawing Near and these sixteen players, at x 3 to 18, once each in both frames would
        // give 34 faces, but 32 are expected; that gap rests on the distance limit and per-frame
        // budget named in the test.
        for (int i = 0; i < 16; i++) player(game, "P" + i, 3 + i);
        game.launcher.frame();
        game.launcher.frame();
        assertEquals(faces + 33, ScenePlayerLayer.faces);
    }
}
