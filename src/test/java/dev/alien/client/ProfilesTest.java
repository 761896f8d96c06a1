/*
 * Exercises theme files and named profiles through the settings sidebar, pressing buttons by id
 * and checking the files that appear under the config folder. settings opens a sidebar page, name
 * scrolls to the name field on whichever page is open and fills it, and the MenusTest helpers
 * press buttons and read the saved config. Profile actions read and write profiles/, exports/,
 * imports/ and servers.json. A profile bound to a server replaces the live config while connected
 * to that host.
 */
package dev.alien.client;

import static dev.alien.client.MenusTest.press;
import static dev.alien.client.MenusTest.retype;
import static dev.alien.client.MenusTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ProfilesTest {
    /** In a world: menu key, Settings, then the sidebar page. */
    static Game settings(Game game, int page) throws Exception {
        // Button 900 is the Settings entry, and page is a sidebar id: 11 for appearance and 17 for
        // profiles in these tests.
        game.launcher.key("RSHIFT");
        game.pressId(900);
        game.pressId(page);
        return game;
    }

    /** Types into the name field: profiles page row 17, or appearance row 358 after ten wheel notches. */
    static void name(Game game, String name) throws Exception {
        // Twenty notches up reset the scroll; button 120 marks the appearance page, where the
        // field sits ten notches lower.
        for (int i = 0; i < 20; i++) game.launcher.scroll(1);
        boolean appearance = hasButton(game, 120);
        for (int i = 0; appearance && i < 10; i++) game.launcher.scroll(-1);
        // Clicking at y 145 or 103 focuses the field before retype replaces its text.
        game.launcher.click(200, appearance ? 145 : 103, false);
        retype(game, name);
    }

    static boolean hasButton(Game game, int id) throws Exception {
        // Compares each button's id field with the wanted id.
        return launcher.Launcher.buttons(game.screen()).stream().anyMatch(b -> b.field_146127_k == id);
    }

    static String text(File file) throws Exception { return new String(Files.readAllBytes(file.toPath()), "UTF-8"); }

    @Test public void themeFilesSaveLoadExportAndImport() throws Exception {
        Game game = new Game();
        game.launcher.world();
        settings(game, 11);
        name(game, "night");
        // Ocean is applied and then saved as night (120), which writes themes/night.json.
        press(game, 112); // Ocean
        press(game, 120);
        assertTrue(game.config("themes/night.json").isFile());
        press(game, 113); // Ember
        // Loading night (121) after switching to Ember brings back Ocean's accent and marks the
        // theme Custom.
        press(game, 121);
        assertEquals(0xFF5ED3E6, saved(game).accentColor);
        assertEquals("Custom", saved(game).theme);
        press(game, 122);
        File exported = game.config("themes/exports/night.json");
        assertTrue(exported.isFile());
        game.config("themes/imports").mkdirs();
        // The import copy differs only in opacity, with 0.94 replaced by 0.5, so the loaded
        // opacity shows that the import was applied.
        Files.write(game.config("themes/imports/dusk.json").toPath(), text(exported).replace("0.94", "0.5").getBytes("UTF-8"));
        press(game, 113);
        name(game, "dusk");
        // Import (123) reads themes/imports/dusk.json, stores it as themes/dusk.json and applies
        // it.
        press(game, 123);
        assertTrue(game.config("themes/dusk.json").isFile());
        assertEquals(0xFF5ED3E6, saved(game).accentColor);
        assertEquals(0.5f, saved(game).opacity, 0f);
    }

    @Test public void profilesPageSavesLoadsListsExportsImportsAndConfirmsDeleteAndReset() throws Exception {
        Game game = new Game();
        game.launcher.world();
        settings(game, 17);
        name(game, "pvp");
        press(game, 300);
        assertTrue(game.config("profiles/pvp.json").isFile());
        // Turning the option off and then loading pvp turns it back on, because pvp was saved with
        // it on.
        press(game, 303); // Server profiles: OFF
        assertFalse(saved(game).perServerProfiles);
        press(game, 301);
        assertTrue(saved(game).perServerProfiles);

        name(game, "");
        press(game, 500); // the listed profile fills the name
        press(game, 304);
        assertTrue(game.config("exports/pvp.json").isFile());
        game.config("imports").mkdirs();
        // The export is copied under a new name so that import (305) creates profiles/duel.json.
        Files.copy(game.config("exports/pvp.json").toPath(), game.config("imports/duel.json").toPath());
        name(game, "duel");
        press(game, 305);
        assertTrue(game.config("profiles/duel.json").isFile());

        // Delete (302) asks for confirmation: Cancel at x 150 keeps the file and Confirm at x 250
        // removes it.
        press(game, 302);
        game.launcher.click(150, 150, false); // Cancel
        assertTrue(game.config("profiles/duel.json").isFile());
        press(game, 302);
        game.launcher.click(250, 150, false); // Confirm
        assertFalse(game.config("profiles/duel.json").exists());

        // Reset (307) also asks first; after confirming, perServerProfiles is on again even though
        // it was just turned off.
        press(game, 303);
        press(game, 307);
        game.launcher.click(250, 150, false);
        assertTrue(saved(game).perServerProfiles);

        // A name with a space and an empty name are both refused, leaving pvp as the only profile.
        name(game, "no way");
        press(game, 300);
        name(game, "");
        press(game, 300);
        assertEquals(1, game.config("profiles").list().length);
    }

    @Test public void aServerBoundProfileIsSwappedInOnJoinAndOutOnLeave() throws Exception {
        Game game = new Game();
        // The host is given in mixed case; servers.json stores it in lower case, and rejoining in
        // lower case still matches.
        game.launcher.server("Play.Example.net", 0);
        settings(game, 17);
        name(game, "pvp");
        press(game, 300);
        press(game, 306);
        assertTrue(text(game.config("servers.json")).contains("\"play.example.net\": \"pvp\""));
        // After a tick the bound profile is live, so the Home menu change lands in
        // profiles/pvp.json while the main saved config keeps true.
        game.launcher.tick(1);
        game.pressId(11);
        press(game, 100); // Home menu: OFF, saved into the profile
        assertFalse(game.mod().config().menuReplacement);
        assertTrue(text(game.config("profiles/pvp.json")).contains("\"menuReplacement\": false"));
        assertTrue(saved(game).menuReplacement);

        // Leaving and ticking restores the main config; joining the server again swaps pvp back
        // in, and a single-player world swaps it out.
        game.launcher.leave();
        game.launcher.tick(1);
        assertTrue(game.mod().config().menuReplacement);
        game.launcher.server("play.example.net", 0);
        game.launcher.tick(1);
        assertFalse(game.mod().config().menuReplacement);
        game.launcher.world();
        game.launcher.tick(1);
        assertTrue(game.mod().config().menuReplacement);
    }

    @Test public void profileActionsThatCannotWorkLeaveFilesAlone() throws Exception {
        Game game = new Game();
        game.launcher.server("example.org", 0);
        settings(game, 17);
        name(game, "ghost");
        press(game, 306); // bind before saving
        press(game, 301); // load a missing profile
        press(game, 304); // export a missing profile
        // Binding, loading and exporting a profile that was never saved create neither
        // servers.json nor exports/.
        assertFalse(game.config("servers.json").exists());
        assertFalse(game.config("exports").exists());
        press(game, 300);
        game.config("imports").mkdirs();
        Files.write(game.config("imports/ghost.json").toPath(), "{\"version\": 1, \"menuKey\": 25}".getBytes("UTF-8"));
        String before = text(game.config("profiles/ghost.json"));
        // Import never overwrites an existing profile of the same name, and an unparseable import
        // file creates nothing.
        press(game, 305); // import over an existing profile
        assertEquals(before, text(game.config("profiles/ghost.json")));
        Files.write(game.config("imports/bad.json").toPath(), "{ broken".getBytes("UTF-8"));
        name(game, "bad");
        press(game, 305);
        assertFalse(game.config("profiles/bad.json").exists());
    }
}
