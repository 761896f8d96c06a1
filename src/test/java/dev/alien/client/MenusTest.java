/*
 * Checks the mod's menus through clicks at fixed screen positions, button ids and typed text, and
 * reads results from config.json parsed with Gson, so every assertion on saved values also proves
 * the change was written at once. It covers the title buttons, the menu key and layout choice, the
 * module browser, shortcut capture, and key changes made through vanilla KeyBindings. It also
 * covers settings search and sliders, the theme studio colour picker, and the shared value, colour
 * and confirm dialogs. The press helper scrolls AlienMenuScreen content so a button lies inside
 * its visible area before clicking it.
 */
package dev.alien.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import dev.alien.client.config.ClientConfig;
import dev.alien.client.gui.AlienMainMenu;
import dev.alien.client.gui.AlienMenuScreen;
import dev.alien.client.gui.CombatStudioScreen;
import dev.alien.client.gui.PanelMenuScreen;
import dev.alien.client.gui.ThemeEditorScreen;
import dev.alien.client.gui.theme.ThemeConfig;
import dev.alien.client.gui.ui.ColorPickerScreen;
import dev.alien.client.gui.ui.ConfirmScreen;
import dev.alien.client.gui.ui.Notifications;
import dev.alien.client.gui.ui.ValueInputScreen;
import dev.alien.client.hud.HudEditorScreen;
import dev.alien.client.performance.PerformanceDashboardScreen;
import dev.alien.client.studio.MenuSceneScreen;
import dev.alien.client.studio.ModuleGalleryScreen;
import dev.alien.client.studio.StudioMultiplayerScreen;
import dev.alien.client.world.WorldConfig;
import dev.alien.client.world.WorldStudioScreen;

import java.nio.file.Files;

import launcher.Launcher;

import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSelectWorld;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.client.GuiModList;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

public class MenusTest {
    /**
     * Parsing the file, rather than reading the in-memory config, shows what a restart would load.
     */
    static ClientConfig saved(Game g) throws Exception {
        return new Gson().fromJson(new String(Files.readAllBytes(g.config("config.json").toPath()), "UTF-8"), ClientConfig.class);
    }

    /** Presses an AlienMenuScreen content button after scrolling it into the 81..197 viewport. */
    static void press(Game g, int id) throws Exception {
        // The loop scrolls down until y + 12 is above 197, then up until y is at least 81. Each
        // loop stops after 20 steps, so a button that never comes into view is clicked wherever it
        // ends up.
        for (int i = 0; i < 20 && g.button(id).field_146129_i + 12 >= 197; i++) g.launcher.scroll(-1);
        for (int i = 0; i < 20 && g.button(id).field_146129_i < 81; i++) g.launcher.scroll(1);
        g.pressId(id);
    }

    static void retype(Game g, String text) throws Exception {
        // Ctrl+A selects the whole field, so the typed text replaces its contents; an empty string
        // leaves only the selection.
        g.launcher.hold("LCONTROL"); g.launcher.key("A"); g.launcher.release("LCONTROL");
        g.launcher.type(text);
    }

    static KeyBinding binding(Game g, int code) {
        KeyBinding found = null;
        // Every binding is scanned, so when several share the code the last one is returned, and
        // null is returned when none has it.
        for (KeyBinding b : g.mc.field_71474_y.field_74324_K) if (b.func_151463_i() == code) found = b;
        return found;
    }

    @Test public void everyChangeIsWrittenToConfigJsonAtOnce() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        // The active-only chip and a theme palette change have to show in the parsed file at once,
        // with no explicit save.
        game.launcher.click(390, 55, false); // active-only chip
        assertTrue(saved(game).interfacePrefs.activeOnly);
        game.pressId(905); // Themes
        game.pressId(101); // palette 2
        assertEquals(game.mod().config().ui.primary, saved(game).ui.primary);
        assertEquals(game.mod().config().ui.preset, saved(game).ui.preset);
    }

    @Test public void menuKeyOpensTheScreenOfEachLayoutOnlyWithNoScreenOpen() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.pressId(900); // Settings
        game.pressId(11);  // Appearance
        // Button 104 switches the layout to Studio, after which RSHIFT opens AlienMenuScreen.
        // Setting Gallery in memory makes it open ModuleGalleryScreen. With a screen already open,
        // RSHIFT must leave that same screen in place.
        press(game, 104);  // layout switch
        assertEquals("Studio", saved(game).menuLayout);
        game.launcher.key("ESCAPE");
        game.launcher.key("ESCAPE");
        assertNull(game.screen());
        game.launcher.key("RSHIFT");
        assertEquals(AlienMenuScreen.class, game.screen().getClass());
        game.launcher.key("ESCAPE");
        game.mod().config().menuLayout = "Gallery";
        game.launcher.key("RSHIFT");
        assertEquals(ModuleGalleryScreen.class, game.screen().getClass());
        GuiScreen open = game.screen();
        game.launcher.key("RSHIFT");
        assertTrue(game.screen() == open);
    }

    @Test public void eachTitleButtonOpensItsScreen() throws Exception {
        Game game = new Game();
        // Entry id - 1 is the screen expected from title button id. Entry 5 is null because button
        // 5 is skipped in the loop and pressed last, where the test expects mc.running to be
        // false.
        Class<?>[] opens = {GuiSelectWorld.class, StudioMultiplayerScreen.class, PanelMenuScreen.class, GuiOptions.class,
                null, GuiModList.class, ThemeEditorScreen.class, ModuleGalleryScreen.class, MenuSceneScreen.class};
        for (int id = 1; id <= 9; id++) {
            if (id == 5) continue;
            game.pressId(id);
            assertEquals("button " + id, opens[id - 1], game.screen().getClass());
            game.launcher.key("ESCAPE");
            assertEquals("back from " + id, AlienMainMenu.class, game.screen().getClass());
        }
        game.pressId(5);
        assertFalse(game.mc.running);
    }

    @Test public void moduleBrowserFiltersTogglesAndOpensDetailsAndEditors() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        PanelMenuScreen panel = (PanelMenuScreen) game.screen();
        // The browser is driven by coordinates. Column x 30 selects categories, the card at
        // 200,100 opens a module, and in the open panel 120 is its power row, 150 its shortcut
        // row, 190 its editor link and 370,40 its close control.
        game.launcher.click(30, 145, false); // HUD category
        game.launcher.frame();
        game.launcher.click(390, 100, false); // power switch of the HUD card
        assertFalse(saved(game).hud.enabled);
        game.launcher.click(355, 100, false); // star
        assertTrue(saved(game).interfacePrefs.favorites.contains("hud"));
        game.launcher.click(30, 70, false); // Discover
        game.launcher.click(200, 55, false);
        game.launcher.type("fog");
        game.launcher.frame();
        game.launcher.click(200, 100, false);
        assertEquals("fog", panel.selectedModule());
        boolean fog = game.mod().config().world.fogEnabled;
        game.launcher.click(200, 120, false); // modal power row
        assertEquals(!fog, saved(game).world.fogEnabled);
        game.launcher.click(200, 190, false); // Open World Studio
        assertEquals(WorldStudioScreen.class, game.screen().getClass());
        game.launcher.key("ESCAPE");
        assertTrue(game.screen() == panel);
        game.launcher.click(370, 40, false); // close the modal
        game.launcher.click(200, 55, false);
        // Clearing the search text and pressing BACK leaves the favourites filter to narrow the
        // list, so HUD is the only card left.
        retype(game, "");
        game.launcher.key("BACK");
        game.launcher.click(360, 55, false); // favourites chip: only HUD is left
        game.launcher.frame();
        game.launcher.click(200, 100, false);
        assertEquals("hud", panel.selectedModule());
        game.launcher.click(200, 190, false);
        assertEquals(HudEditorScreen.class, game.screen().getClass());
        game.launcher.key("ESCAPE");
        game.launcher.key("ESCAPE");
        game.launcher.click(30, 85, false); // Combat
        game.launcher.click(360, 55, false);
        game.launcher.frame();
        game.launcher.click(200, 100, false);
        game.launcher.click(200, 190, false);
        assertEquals(CombatStudioScreen.class, game.screen().getClass());
        game.launcher.key("ESCAPE");
        game.launcher.key("ESCAPE");
        // The Configs category has to open the settings' Profiles page, whose button 300 reads
        // "Save current".
        game.launcher.click(30, 190, false); // Configs opens the settings' Profiles page
        assertEquals("Save current", game.button(300).field_146126_j);
        game.launcher.key("ESCAPE");
        game.launcher.key("ESCAPE");
        assertNull(game.screen());
    }

    @Test public void withHomeMenuOffTheVanillaTitleStays() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.pressId(900);
        game.pressId(11);
        // Button 100 on the Appearance page turns the home menu off, so leaving the world has to
        // show the vanilla GuiMainMenu.
        press(game, 100);
        game.launcher.leave();
        assertEquals(GuiMainMenu.class, game.screen().getClass());
    }

    @Test public void moduleShortcutsAreCapturedToggleInGameAndFollowTheVanillaBinding() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.launcher.frame();
        // Both the HUD card and the Cosmetics card capture K, so one K press in game turns both
        // off.
        for (int card : new int[]{100, 148}) { // HUD and Cosmetics cards
            game.launcher.click(200, card, false);
            game.launcher.click(200, 150, false); // shortcut row
            game.launcher.key("K");
            game.launcher.click(370, 40, false);
        }
        assertEquals(Keyboard.KEY_K, (int) saved(game).moduleKeys.get("cosmetics"));
        game.launcher.key("ESCAPE");
        game.launcher.tick(1);
        game.launcher.key("K");
        assertFalse(saved(game).hud.enabled);
        assertFalse(saved(game).cosmetics.enabled);

        // Only the binding found last for K is moved to J. Cosmetics then follows J, and J turns
        // cosmetics back on without touching HUD.
        binding(game, Keyboard.KEY_K).func_151462_b(Keyboard.KEY_J); // the vanilla Controls screen
        KeyBinding.func_74508_b();
        game.launcher.tick(1);
        assertEquals(Keyboard.KEY_J, (int) saved(game).moduleKeys.get("cosmetics"));
        game.launcher.key("J");
        assertTrue(saved(game).cosmetics.enabled);
        assertFalse(saved(game).hud.enabled);

        game.launcher.key("RSHIFT");
        game.launcher.frame();
        game.launcher.click(200, 100, false);
        game.launcher.click(200, 150, false);
        // DELETE while capturing clears the HUD shortcut to 0.
        game.launcher.key("DELETE");
        assertEquals(0, (int) saved(game).moduleKeys.get("hud"));
    }

    @Test public void menuKeyIsCapturedInSettingsAndFollowsTheVanillaBinding() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.pressId(900);
        game.pressId(11);
        // Button 102 captures the next key as the menu key. After M is set, RSHIFT must open
        // nothing and M must open the panel, and a vanilla rebinding to N has to be saved and then
        // open it too.
        press(game, 102);
        game.launcher.key("M");
        assertEquals(Keyboard.KEY_M, saved(game).menuKey);
        game.launcher.key("ESCAPE");
        game.launcher.key("ESCAPE");
        game.launcher.tick(1);
        game.launcher.key("RSHIFT");
        assertNull(game.screen());
        game.launcher.key("M");
        assertTrue(game.screen() instanceof PanelMenuScreen);
        game.launcher.key("ESCAPE");
        binding(game, Keyboard.KEY_M).func_151462_b(Keyboard.KEY_N);
        KeyBinding.func_74508_b();
        game.launcher.tick(1);
        assertEquals(Keyboard.KEY_N, saved(game).menuKey);
        game.launcher.key("N");
        assertTrue(game.screen() instanceof PanelMenuScreen);
    }

    @Test public void classicSettingsPagesSearchSlidersAndPresets() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.pressId(900);
        game.launcher.click(300, 35, false); // search categories
        game.launcher.type("perf");
        // Typing "perf" has to leave exactly one category button, counted as those with ids 10
        // through 18.
        assertEquals(1, Launcher.buttons(game.screen()).stream().filter(b -> b.field_146127_k >= 10 && b.field_146127_k < 19).count());
        retype(game, "");
        game.launcher.key("BACK");
        game.pressId(413); // Dashboard link
        assertEquals(HudEditorScreen.class, game.screen().getClass());
        game.launcher.key("ESCAPE");
        game.pressId(11);
        press(game, 100);
        assertFalse(saved(game).menuReplacement);
        // Pressing the opacity slider changes the value in memory, but only the release writes it,
        // so the saved value differs until then.
        game.launcher.mouse(0, true, 150, 185); // opacity slider: set on press, saved on release
        float opacity = game.mod().config().ui.opacity;
        assertNotEquals(opacity, saved(game).ui.opacity, 0f);
        game.launcher.mouse(0, false, 150, 185);
        assertEquals(opacity, saved(game).ui.opacity, 0f);
        // Dragging to x 400, past the slider's end, has to clamp opacity to 1.
        game.launcher.drag(150, 185, 400, 185);
        assertEquals(1f, saved(game).opacity, 0f);
        // The value corner at 385,185 opens ValueInputScreen for typing a number.
        game.launcher.click(385, 185, false); // value corner
        assertEquals(ValueInputScreen.class, game.screen().getClass());
        game.launcher.key("ESCAPE");
        press(game, 111);
        assertEquals("Sakura", saved(game).theme);
        assertEquals(0xFFFF8EBC, saved(game).ui.primary);
        game.pressId(12);
        press(game, 200);
        assertEquals("Competitive", saved(game).performance.preset);
        // Dragging the particle slider to x 420 has to save its top value, 500.
        game.launcher.drag(150, 150, 420, 150);
        assertEquals(500, saved(game).performance.maxParticles);
        // Diagnostics start on, so one press of 203 saves false.
        press(game, 203); // diagnostics start on
        assertFalse(saved(game).performance.diagnostics);
        press(game, 204);
        assertEquals(PerformanceDashboardScreen.class, game.screen().getClass());
    }

    /**
     * Editing the Glow slot changes ui.secondary and turns the preset into "Custom RGB". The
     * square's top right corner gives saturation and brightness of 1, and a click a third along
     * the hue bar gives hue 1/3. Halfway on the alpha bar gives alpha 128, and the R field sets
     * bits 16 to 23.
     */
    @Test public void themeStudioEditsSlotsThroughPickerBarsAndFields() throws Exception {
        Game game = new Game();
        game.pressId(7); // Customize
        game.pressId(102);
        assertEquals(ThemeConfig.PRESETS[2], saved(game).ui.preset);
        game.pressId(11); // Glow slot
        game.launcher.drag(140, 120, 209, 111); // picker square to its top-right corner
        float[] hsb = hsb(saved(game).ui.secondary);
        assertEquals("Custom RGB", saved(game).ui.preset);
        assertEquals(1f, hsb[1], 0.01f);
        assertEquals(1f, hsb[2], 0.01f);
        game.launcher.click(216, 137, false); // hue bar at a third
        assertEquals(1 / 3f, hsb(saved(game).ui.secondary)[0], 0.02f);
        game.launcher.click(228, 150, false); // alpha bar half way
        assertEquals(128, saved(game).ui.secondary >>> 24);
        game.launcher.click(260, 115, false); // R field
        retype(game, "10");
        game.launcher.key("RETURN");
        assertEquals(10, saved(game).ui.secondary >> 16 & 255);
        game.pressId(22); // HSV
        game.launcher.click(260, 115, false);
        // In HSV mode the first field is hue in degrees, so 240 gives 240 / 360 = 2/3.
        retype(game, "240");
        game.launcher.key("RETURN");
        assertEquals(2 / 3f, hsb(saved(game).ui.secondary)[0], 0.01f);
        game.launcher.click(300, 205, false); // hex field
        retype(game, "00FF00");
        game.launcher.key("RETURN");
        assertEquals(0xFF00FF00, saved(game).ui.secondary);
        // A hex value that cannot be parsed leaves the colour at 0xFF00FF00.
        retype(game, "XYZ");
        game.launcher.key("RETURN");
        assertEquals(0xFF00FF00, game.mod().config().ui.secondary);
        game.pressId(21); // Style & motion
        game.pressId(31);
        assertFalse(saved(game).ui.hoverEffects);
        // The radius slider dragged to x 404 has to save 14.
        game.launcher.drag(280, 100, 404, 100);
        assertEquals(14f, saved(game).ui.radius, 0f);
    }

    /**
     * Passes only the red, green and blue bytes to Color.RGBtoHSB, so alpha does not affect the
     * result.
     */
    static float[] hsb(int argb) { return java.awt.Color.RGBtoHSB(argb >> 16 & 255, argb >> 8 & 255, argb & 255, null); }

    @Test public void sharedDialogsCheckRangesPickColoursAndConfirm() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.pressId(900);
        game.pressId(11);
        game.launcher.click(385, 185, false);
        // 7 is refused by the value dialog, which stays open, while 0.5 is accepted, closes it and
        // is saved as the opacity.
        retype(game, "7");
        game.launcher.key("RETURN");
        assertEquals(ValueInputScreen.class, game.screen().getClass());
        retype(game, "0.5");
        game.launcher.key("RETURN");
        assertEquals(AlienMenuScreen.class, game.screen().getClass());
        assertEquals(0.5f, saved(game).opacity, 0f);

        game.pressId(15); // World Studio
        game.pressId(71); // Atmosphere
        game.pressId(41); // Zenith color
        assertEquals(ColorPickerScreen.class, game.screen().getClass());
        game.launcher.click(221, 60, false); // saturation and brightness at 1
        // skyTop is kept without alpha, as 0x00FF00 later shows, so opaque alpha is added before
        // converting. Saturation times brightness near 1 shows the click set both to 1.
        float[] sky = hsb(0xFF000000 | game.mod().config().world.skyTop);
        assertEquals(1f, sky[1] * sky[2], 0.02f);
        game.launcher.click(300, 95, false);
        retype(game, "#00FF00");
        game.pressId(1); // Done
        assertEquals(0x00FF00, saved(game).world.skyTop);

        game.pressId(73); // Imports
        // Reset opens ConfirmScreen. Cancel keeps the colour, while Confirm restores a new
        // WorldConfig's skyTop and returns to World Studio.
        game.pressId(8); // Reset
        assertEquals(ConfirmScreen.class, game.screen().getClass());
        game.pressId(2); // Cancel
        assertEquals(0x00FF00, saved(game).world.skyTop);
        game.pressId(8);
        game.pressId(1); // Confirm
        assertEquals(new WorldConfig().skyTop, saved(game).world.skyTop);
        assertEquals(WorldStudioScreen.class, game.screen().getClass());
    }

    @Test public void toastsFromUiNotifyAreDrawn() throws Exception {
        Game game = new Game();
        game.pressId(8); // Module Gallery
        // Notifications.drawn is a running count, so the first frame measures toasts left over
        // from earlier games. The notify sent by "Use this menu" must then add more than that in
        // the next frame.
        long start = Notifications.drawn();
        game.launcher.frame(); // toasts left over from earlier games, if any
        long earlier = Notifications.drawn() - start;
        game.pressId(7); // Use this menu
        assertEquals("Gallery", saved(game).menuLayout);
        start = Notifications.drawn();
        game.launcher.frame();
        assertTrue(Notifications.drawn() - start > earlier);
    }
}
