/*
 * Covers the studio layer: the animated menu scene, gallery and orbit navigation, the profile
 * library with thumbnails, the multiplayer screen swap, studio settings, and in-world effects.
 * Rendering is checked through static counters such as MenuScene.frames() and the StudioVisuals
 * counters, read before and after launcher.frame(), so each test compares a delta rather than an
 * absolute value. The bob, rename and world helpers add a second player, replace the library name
 * field's text, and start a world that has ticked once. Some tests read private screen fields by
 * reflection or read the saved config.json text.
 */
package dev.alien.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dev.alien.client.config.ClientConfig;
import dev.alien.client.emote.EmoteStudioScreen;
import dev.alien.client.gui.AlienMainMenu;
import dev.alien.client.gui.CombatStudioScreen;
import dev.alien.client.studio.MenuScene;
import dev.alien.client.studio.MenuSceneScreen;
import dev.alien.client.studio.ModuleGalleryScreen;
import dev.alien.client.studio.ProfileLibraryScreen;
import dev.alien.client.studio.StudioConfig;
import dev.alien.client.studio.StudioMultiplayerScreen;
import dev.alien.client.studio.StudioOrbitScreen;
import dev.alien.client.studio.StudioSettingsScreen;
import dev.alien.client.studio.StudioVisuals;
import dev.alien.client.world.WorldStudioScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ServerSelectionList;
import net.minecraft.util.ResourceLocation;

import org.junit.Test;

public class StudioTest {
    /**
     * Adds a player named Bob at x 3, the given height and z 0 to the current client world; the
     * tests vary only the height.
     */
    private static AbstractClientPlayer bob(Game game, double y) {
        AbstractClientPlayer bob = new AbstractClientPlayer(game.mc.field_71441_e, "Bob");
        bob.func_70107_b(3, y, 0);
        game.mc.field_71441_e.func_72838_d(bob);
        return bob;
    }

    private static void rename(Game game, String text) throws Exception {
        // Focuses the library's name field, moves to the end and erases up to 48 characters before
        // typing.
        game.launcher.click(30, 50, false);
        game.launcher.key("END");
        for (int i = 0; i < 48; i++) game.launcher.key("BACK");
        game.launcher.type(text);
    }

    @Test public void menuSceneDrawsBehindTheTitleAndMenusOnlyWithNoWorld() throws Exception {
        Game game = new Game();
        // The title screen and the gallery each draw one scene frame; in a world with the menu
        // open, none is drawn.
        long before = MenuScene.frames();
        game.launcher.frame();
        game.press("Gallery");
        game.launcher.frame();
        assertEquals(before + 2, MenuScene.frames());
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.launcher.frame();
        assertEquals(before + 2, MenuScene.frames());
    }

    @Test public void menuSceneControlsCycleOrbitZoomAndSave() throws Exception {
        Game game = new Game();
        game.press("Scene");
        assertTrue(game.screen() instanceof MenuSceneScreen);
        StudioConfig s = game.mod().config().studio;
        // Each / button cycles one setting, and one press of each gives Sakura, Sunset and Rain.
        game.press("Scene / ");
        game.press("Time / ");
        game.press("Weather / ");
        assertEquals("Sakura/Sunset/Rain", s.scene + "/" + s.time + "/" + s.weather);
        // Dragging on the scene switches orbit off, so the camera button reads Fixed, and moves
        // yaw and pitch; a wheel notch changes the distance.
        game.launcher.drag(40, 100, 60, 110);
        assertFalse(s.orbit);
        assertEquals("Camera / Fixed", game.button(4).field_146126_j);
        assertEquals(35F, s.cameraYaw, 0.01F);
        assertEquals(19F, s.cameraPitch, 0.01F);
        game.launcher.scroll(1);
        assertEquals(24F, s.cameraDistance, 0.01F);
        // Reset camera returns yaw to 25.
        game.press("Reset camera");
        assertEquals(25F, s.cameraYaw, 0.01F);
        // Switching the backdrop off stops scene frames, so the next render adds none.
        game.press("3D backdrop / ON");
        long frames = MenuScene.frames();
        game.launcher.frame();
        assertEquals(frames, MenuScene.frames());
        // Done returns to the main menu and saves, so config.json holds the new scene and time.
        game.press("Done");
        assertTrue(game.screen() instanceof AlienMainMenu);
        String saved = new String(Files.readAllBytes(game.config("config.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("Sakura") && saved.contains("Sunset"));
    }

    @Test public void orbitRoutesToEachStudio() throws Exception {
        Game game = new Game();
        game.press("Gallery");
        game.press("Orbit / Studios");
        assertTrue(game.screen() instanceof StudioOrbitScreen);
        // Each studio card opens its screen and Escape returns to the orbit; Back leads to the
        // gallery.
        game.press("HUD");
        assertTrue(game.screen() instanceof ModuleGalleryScreen);
        game.press("FPS");
        game.launcher.key("ESCAPE");
        game.press("World");
        assertTrue(game.screen() instanceof WorldStudioScreen);
        game.launcher.key("ESCAPE");
        game.press("Configs");
        assertTrue(game.screen() instanceof ProfileLibraryScreen);
        game.launcher.key("ESCAPE");
        game.press("Combat");
        assertTrue(game.screen() instanceof CombatStudioScreen);
        game.launcher.key("ESCAPE");
        game.press("Back");
        assertTrue(game.screen() instanceof ModuleGalleryScreen);
    }

    @Test public void galleryTabsSearchTogglesSettingsAndUseThisMenu() throws Exception {
        Game game = new Game();
        game.press("Gallery");
        ClientConfig c = game.mod().config();
        game.press("Player");
        boolean zoom = c.studio.zoom;
        // The toggle is saved at once, so config.json holds the new value before any Done is
        // pressed.
        game.press("Zoom / hold C");
        assertEquals(!zoom, c.studio.zoom);
        String saved = new String(Files.readAllBytes(game.config("config.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("\"zoom\": " + !zoom));
        GuiButton zoomCard = game.button(102);
        // A click with the flag set on the zoom card (102) opens its settings screen; on card 101
        // it opens the emote studio.
        game.launcher.click(zoomCard.field_146128_h + 5, zoomCard.field_146129_i + 5, true);
        assertTrue(game.screen() instanceof StudioSettingsScreen);
        game.press("Done");
        game.launcher.click(game.button(101).field_146128_h + 5, game.button(101).field_146129_i + 5, true);
        assertTrue(game.screen() instanceof EmoteStudioScreen);
        game.launcher.key("ESCAPE");
        // Typing into the search box at 370,49 filters the cards, so the first card (100) becomes
        // Name Tags.
        game.launcher.click(370, 49, false);
        game.launcher.type("name");
        assertEquals("Name Tags", game.button(100).field_146126_j);
        // Use this menu makes Gallery the layout, so the menu key in a world then opens the
        // gallery.
        game.press("Use this menu");
        assertEquals("Gallery", c.menuLayout);
        game.launcher.world();
        game.launcher.key("RSHIFT");
        assertTrue(game.screen() instanceof ModuleGalleryScreen);
    }

    @Test public void profileLibraryManagesProfiles() throws Exception {
        Game game = new Game();
        game.press("Gallery");
        game.press("Config library");
        assertTrue(game.screen() instanceof ProfileLibraryScreen);
        // Save current as new writes my_profile, and the preset button adds Alien_Night.
        game.press("Save current as new");
        assertTrue(game.config("profiles/my_profile.json").isFile());
        game.press("Create Alien presets");
        assertTrue(game.config("profiles/Alien_Night.json").isFile());
        // The saved profile's JSON goes where Import clipboard JSON reads it, and the name typed
        // into the field names the import.
        GuiScreen.func_146275_d(new String(Files.readAllBytes(game.config("profiles/my_profile.json").toPath()), StandardCharsets.UTF_8));
        rename(game, "shared");
        game.press("Import clipboard JSON");
        assertTrue(game.config("profiles/shared.json").isFile());
        // Selecting Alien_Night fills previewDiff with a positive first entry against the current
        // config; after loading, both entries sum to 0.
        game.press("Alien_Night");
        Field diff = ProfileLibraryScreen.class.getDeclaredField("previewDiff");
        diff.setAccessible(true);
        assertTrue(((int[]) diff.get(game.screen()))[0] > 0);
        game.press("Load profile");
        assertEquals("Nocturne", game.mod().config().scenes.sky);
        assertEquals(0, ((int[]) diff.get(game.screen()))[0] + ((int[]) diff.get(game.screen()))[1]);
        rename(game, "night");
        game.press("Duplicate");
        assertTrue(game.config("profiles/night.json").isFile());
        // Rename moves the file, and the in-use name follows it.
        rename(game, "dusk");
        game.press("Rename");
        assertTrue(game.config("profiles/dusk.json").isFile());
        assertFalse(game.config("profiles/Alien_Night.json").exists());
        Field loaded = ProfileLibraryScreen.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        assertEquals("the IN USE mark follows the rename", "dusk", loaded.get(game.screen()));
        game.press("Export JSON file");
        assertTrue(game.config("exports/dusk.json").isFile());
        game.press("Copy JSON");
        assertTrue(GuiScreen.func_146277_j().contains("Nocturne"));
        // The first Delete only arms the action and the second removes the file.
        game.press("Delete");
        assertTrue(game.config("profiles/dusk.json").isFile());
        game.press("Delete");
        assertFalse(game.config("profiles/dusk.json").exists());
    }

    @Test public void profileThumbnailsAreCapturedAndShown() throws Exception {
        Game game = new Game();
        game.press("Gallery");
        game.press("Config library");
        game.press("Save current as new");
        game.press("my_profile");
        File png = game.config("screenshots/profile-my_profile.png");
        // A file that is not a PNG gives no texture, so photo slot 1 stays empty until Capture
        // stores a real frame.
        png.getParentFile().mkdirs();
        Files.write(png.toPath(), "not a png".getBytes(StandardCharsets.UTF_8));
        game.launcher.frame();
        ResourceLocation photo = new ResourceLocation("dynamic/profile_photo_1");
        assertNull(game.mc.func_110434_K().func_110581_b(photo));
        game.press("Capture current frame");
        game.launcher.frame();
        assertNotNull(game.mc.func_110434_K().func_110581_b(photo));
        // Leaving the library with two Escapes releases the texture.
        game.launcher.key("ESCAPE");
        game.launcher.key("ESCAPE");
        assertNull(game.mc.func_110434_K().func_110581_b(photo));

        // Rename moves the thumbnail with the profile, and Delete removes it.
        game.press("Config library");
        game.press("my_profile");
        rename(game, "shot");
        game.press("Rename");
        // Renaming moves the PNG to profile-shot.png, and the next shown photo uses slot 2; the
        // double Delete removes both the file and the texture.
        game.launcher.frame();
        File moved = game.config("screenshots/profile-shot.png");
        assertTrue(moved.isFile() && !png.exists());
        ResourceLocation shown = new ResourceLocation("dynamic/profile_photo_2");
        assertNotNull(game.mc.func_110434_K().func_110581_b(shown));
        game.press("Delete");
        game.press("Delete");
        assertFalse(moved.exists());
        assertNull(game.mc.func_110434_K().func_110581_b(shown));
    }

    @Test public void multiplayerListIsSwappedOverTheMenuScene() throws Exception {
        Game game = new Game();
        game.press("Multiplayer");
        GuiScreen screen = game.screen();
        assertTrue(screen instanceof StudioMultiplayerScreen);
        // The private server list field holds a class other than ServerSelectionList, and each
        // render draws one scene frame.
        Field list = GuiMultiplayer.class.getDeclaredField("field_146803_h");
        list.setAccessible(true);
        assertNotSame(ServerSelectionList.class, list.get(screen).getClass());
        long frames = MenuScene.frames();
        game.launcher.frame();
        assertEquals(frames + 1, MenuScene.frames());
        // F5 builds a new screen, which is again the studio variant.
        game.launcher.key("F5");
        assertNotSame(screen, game.screen());
        assertTrue(game.screen() instanceof StudioMultiplayerScreen);
    }

    @Test public void studioSettingsSlidersDragAndTogglesSave() throws Exception {
        Game game = new Game();
        game.press("Gallery");
        game.press("Player");
        GuiButton card = game.button(102);
        game.launcher.click(card.field_146128_h + 5, card.field_146129_i + 5, true);
        GuiButton zoom = game.button(3);
        // Dragging the zoom slider to its right end gives 8, its top value, and the same button
        // object survives the drag.
        game.launcher.drag(zoom.field_146128_h + 10, zoom.field_146129_i + 15, zoom.field_146128_h + zoom.field_146120_f - 1, zoom.field_146129_i + 15);
        assertSame(zoom, game.button(3));
        assertEquals(8F, game.mod().config().studio.zoomFactor, 0.01F);
        // Names / OFF turns name tags on, and Done saves both values.
        game.press("Names / OFF");
        game.press("Done");
        String saved = new String(Files.readAllBytes(game.config("config.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("\"zoomFactor\": 8.0") && saved.contains("\"nameTags\": true"));
    }

    private static Game world() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.tick(1);
        return game;
    }

    @Test public void zoomAppliesOnlyWhileCIsHeldInTheWorld() throws Exception {
        Game game = world();
        game.mod().config().studio.zoom = true;
        long zoom = StudioVisuals.zoomFrames();
        // Only the frame rendered while C is held adds to zoomFrames.
        game.launcher.hold("C");
        game.launcher.frame();
        game.launcher.release("C");
        game.launcher.frame();
        assertEquals(zoom + 1, StudioVisuals.zoomFrames());
    }

    @Test public void handSwayRedrawsTheFirstPersonHand() throws Exception {
        Game game = world();
        game.mod().config().studio.handMovement = true;
        long hand = StudioVisuals.handFrames();
        // One hand frame is counted in the default view; with the view setting at 1, and then with
        // the menu open, none is added.
        game.launcher.frame();
        assertEquals(hand + 1, StudioVisuals.handFrames());
        game.mc.field_71474_y.field_74320_O = 1;
        game.launcher.frame();
        game.mc.field_71474_y.field_74320_O = 0;
        game.launcher.key("RSHIFT");
        game.launcher.frame();
        assertEquals(hand + 1, StudioVisuals.handFrames());
    }

    @Test public void customNameTagsReplaceVisiblePlayersTags() throws Exception {
        Game game = world();
        game.mod().config().studio.nameTags = true;
        // Two Bobs at heights 64 and 50, and one frame adds exactly one to tagFrames.
        bob(game, 64);
        bob(game, 50);
        long tags = StudioVisuals.tagFrames();
        game.launcher.frame();
        assertEquals(tags + 1, StudioVisuals.tagFrames());
    }

    @Test public void targetRingFollowsTheHudTargetAndAfterglowMarksDeaths() throws Exception {
        Game game = world();
        game.mod().config().scenes.enabled = true;
        game.mod().config().scenes.targetEsp = true;
        game.mod().config().scenes.afterglow = true;
        AbstractClientPlayer bob = bob(game, 64);
        long ring = StudioVisuals.targetFrames(), glow = StudioVisuals.afterglowFrames();
        // After the controller call with the local player and Bob, the next frame draws the ring
        // once.
        game.mc.field_71442_b.func_78764_a(game.mc.field_71439_g, bob);
        game.launcher.frame();
        assertEquals(ring + 1, StudioVisuals.targetFrames());
        // After func_70606_j(0) on Bob and one tick, one afterglow exists; the next frame draws
        // the afterglow but no ring, and 61 more ticks clear it.
        bob.func_70606_j(0);
        game.launcher.tick(1);
        assertEquals(1, StudioVisuals.glowCount());
        game.launcher.frame();
        assertEquals(ring + 1, StudioVisuals.targetFrames());
        assertEquals(glow + 1, StudioVisuals.afterglowFrames());
        game.launcher.tick(61);
        assertEquals(0, StudioVisuals.glowCount());
    }

    @Test public void studioValuesFromAFileAreClampedToTheirRanges() throws Exception {
        File dir = Files.createTempDirectory("alien-studio").toFile();
        File config = new File(dir, "config/alien-client/config.json");
        config.getParentFile().mkdirs();
        // Out-of-range values load clamped: the unknown scene Moon becomes Grove, a null time
        // becomes Day, pitch 90 becomes 65 and zoom 20 becomes 8.
        Files.write(config.toPath(), "{\"studio\":{\"cameraPitch\":90,\"scene\":\"Moon\",\"time\":null,\"zoomFactor\":20}}".getBytes(StandardCharsets.UTF_8));
        StudioConfig s = new Game(dir).mod().config().studio;
        assertEquals("Grove/Day", s.scene + "/" + s.time);
        assertEquals(65F, s.cameraPitch, 0F);
        assertEquals(8F, s.zoomFactor, 0F);
    }

    @Test public void libraryNeverOverwritesAndADeleteArmedOnOneProfileCannotDeleteAnother() throws Exception {
        Game game = new Game();
        game.press("Gallery");
        game.press("Config library");
        game.press("Save current as new");
        byte[] first = Files.readAllBytes(game.config("profiles/my_profile.json").toPath());
        game.mod().config().studio.zoom = !game.mod().config().studio.zoom;
        // Saving twice under the default name leaves the first file's bytes unchanged even though
        // zoom changed.
        game.press("Save current as new");
        assertTrue(java.util.Arrays.equals(first, Files.readAllBytes(game.config("profiles/my_profile.json").toPath())));
        rename(game, "other");
        game.press("Save current as new");
        game.press("other");
        // Delete is armed on other and Escape keeps the library open; a later single Delete on
        // my_profile removes nothing, so the armed state belongs to one profile.
        game.press("Delete");
        game.launcher.key("ESCAPE");
        assertTrue(game.screen() instanceof ProfileLibraryScreen);
        game.press("my_profile");
        game.press("Delete");
        assertTrue(game.config("profiles/my_profile.json").isFile());
        assertTrue(game.config("profiles/other.json").isFile());
    }

    @Test public void galleryCardsClippedAboveTheListDoNotToggle() throws Exception {
        Game game = new Game();
        game.press("Gallery");
        game.press("HUD");
        // One notch scrolls card 100 above the list top at y 66; clicks at y 40 change no HUD
        // setting and stay on the gallery, while a click at y 70 changes the HUD config.
        game.launcher.scroll(-1);
        GuiButton card = game.button(100);
        assertTrue(card.field_146129_i < 66);
        String json = new com.google.gson.Gson().toJson(game.mod().config().hud);
        game.launcher.click(card.field_146128_h + 5, 40, false);
        game.launcher.click(card.field_146128_h + 5, 40, true);
        assertTrue(game.screen() instanceof ModuleGalleryScreen);
        assertEquals(json, new com.google.gson.Gson().toJson(game.mod().config().hud));
        game.launcher.click(card.field_146128_h + 5, 70, false);
        assertNotEquals(json, new com.google.gson.Gson().toJson(game.mod().config().hud));
    }
}
