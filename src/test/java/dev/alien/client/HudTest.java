/*
 * Checks the HUD overlay, target tracking, click counters and the HUD editor screens in a running
 * client. Where the HUD has no public counter, private static fields such as UltimateHud.renderAt,
 * keyFade and HudManager.clockText are read by reflection. An editor helper opens the layout
 * editor from the settings page, after which drags, scrolls and button presses change the shared
 * HudConfig, and saved reads config.json back to prove each change was written. CrosshairSeen is
 * registered on the Forge event bus to see whether the vanilla crosshair event ends up cancelled.
 */
package dev.alien.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dev.alien.client.gui.ui.ColorPickerScreen;
import dev.alien.client.hud.CrosshairConfig;
import dev.alien.client.hud.HudConfig;
import dev.alien.client.hud.HudEditorScreen;
import dev.alien.client.hud.HudManager;
import dev.alien.client.hud.HudPresetsScreen;
import dev.alien.client.hud.HudWidgetSettingsScreen;
import dev.alien.client.hud.UltimateHud;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.junit.Test;

public class HudTest {
    /** The mod's own private state, read where the HUD keeps no public counter. */
    static Object state(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Long> drawn() throws Exception { return (Map<String, Long>) state(UltimateHud.class, "renderAt", null); }

    /**
     * Adds a player named Bob at x with y 64 and z 0 in the current world, so he can be attacked
     * or aimed at. At x 2 he stands close to the local player.
     */
    static AbstractClientPlayer bob(Game game, double x) {
        AbstractClientPlayer bob = new AbstractClientPlayer(game.mc.field_71441_e, "Bob");
        bob.func_70107_b(x, 64, 0);
        game.mc.field_71441_e.func_72838_d(bob);
        return bob;
    }

    /**
     * Enters a world, opens the menu with RSHIFT, goes to Settings and presses button 13, which
     * has to land on the HUD editor.
     */
    static Game editor() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.key("RSHIFT");
        game.press("Settings");
        game.pressId(13);
        assertTrue(game.screen() instanceof HudEditorScreen);
        return game;
    }

    static String saved(Game game) throws Exception { return new String(Files.readAllBytes(game.config("config.json").toPath()), StandardCharsets.UTF_8); }

    /**
     * LOWEST priority with receiveCanceled set makes this handler run after the others and see a
     * cancelled event too, so it records the final cancelled state of the crosshair event.
     */
    public static final class CrosshairSeen {
        Boolean cancelled;
        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void pre(RenderGameOverlayEvent.Pre e) { if (e.type == RenderGameOverlayEvent.ElementType.CROSSHAIRS) cancelled = e.isCanceled(); }
    }

    @Test public void overlayDrawsEveryEnabledWidgetAndHidesUnderAlienScreens() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.tick(1);
        // Turns on every widget so the frame has to draw all that record themselves in renderAt.
        for (HudConfig.Widget widget : game.mod().config().hud.widgets.values()) widget.enabled = true;
        AbstractClientPlayer bob = bob(game, 2);
        // The attack on Bob followed by func_70606_j with 10 gives the target widget an entity and
        // a health value to show.
        game.mc.field_71442_b.func_78764_a(game.mc.field_71439_g, bob);
        bob.func_70606_j(10);
        // A helmet slot item that takes no damage, such as a pumpkin, shows "--", not "0%".
        game.mc.field_71439_g.field_71071_by.field_70460_b[3] = new ItemStack(new Item(), 1, 0);
        // With modernFont off, drawing goes through the FontRenderer that follows, whose override
        // records each string instead of drawing it.
        game.mod().config().hud.modernFont = false;
        final List<String> texts = new ArrayList<String>();
        game.mc.field_71466_p = new FontRenderer(game.mc.field_71474_y, null, null, false) {
            @Override public int func_175065_a(String text, float x, float y, int color, boolean shadow) { texts.add(text); return 0; }
        };
        game.launcher.frame();
        // Only these six ids are expected in renderAt, even though every widget is enabled.
        assertEquals(new HashSet<String>(Arrays.asList("target", "crosshair", "keys", "cps", "armor", "indicators")), drawn().keySet());
        assertTrue(texts.contains("--") && !texts.contains("0%"));
        assertFalse(((String) state(HudManager.class, "clockText", null)).isEmpty());
        assertNotNull(state(HudManager.class, "cachedModules", null));
        float health = UltimateHud.displayedHealth();
        // The displayed health is a value below 1 here, so it can be compared exactly in the
        // second frame.
        assertTrue(health < 1f);

        // RSHIFT opens an Alien screen. An equal renderAt map and an unchanged health value after
        // the frame show that the overlay drew nothing and animated nothing.
        game.launcher.key("RSHIFT");
        Map<String, Long> before = new HashMap<String, Long>(drawn());
        game.launcher.frame();
        assertEquals(before, drawn());
        assertEquals(health, UltimateHud.displayedHealth(), 0f);
    }

    /**
     * The vanilla crosshair is cancelled only while the crosshair widget is enabled and
     * field_74320_O is 0; with field_74320_O set to 1 it is drawn again.
     */
    @Test public void customCrosshairCancelsTheVanillaOneWhileActive() throws Exception {
        Game game = new Game();
        game.launcher.world();
        CrosshairSeen seen = new CrosshairSeen();
        MinecraftForge.EVENT_BUS.register(seen);
        game.launcher.frame();
        assertFalse(seen.cancelled);
        game.mod().config().hud.widgets.get("crosshair").enabled = true;
        game.launcher.frame();
        assertTrue(seen.cancelled);
        game.mc.field_71474_y.field_74320_O = 1;
        game.launcher.frame();
        assertFalse(seen.cancelled);
    }

    /**
     * The tracked target is an entity id, or -1 when nothing is tracked. Aiming at Bob sets it,
     * and it is dropped when he is 40 blocks away, when the hold time runs out, when he has been
     * attacked and func_70606_j is called with 0, and when a new world is entered.
     */
    @Test public void targetFollowsAttacksAndTheCrosshairAndIsDropped() throws Exception {
        Game game = new Game();
        game.launcher.world();
        AbstractClientPlayer bob = bob(game, 2);
        game.mc.field_71476_x = new MovingObjectPosition(bob);
        game.launcher.tick(1);
        assertEquals(bob.func_145782_y(), UltimateHud.trackedEntity());
        game.mc.field_71476_x = null;
        bob.func_70107_b(40, 64, 0);
        game.launcher.tick(1);
        assertEquals("out of range", -1, UltimateHud.trackedEntity());

        bob.func_70107_b(2, 64, 0);
        game.mc.field_71442_b.func_78764_a(game.mc.field_71439_g, bob);
        game.launcher.tick(1);
        assertEquals(bob.func_145782_y(), UltimateHud.trackedEntity());
        // targetHold is in seconds, so a hold of .5 has run out after sleeping 600 ms.
        game.mod().config().hud.targetHold = .5f;
        Thread.sleep(600);
        game.launcher.tick(1);
        assertEquals("held too long", -1, UltimateHud.trackedEntity());

        game.mc.field_71442_b.func_78764_a(game.mc.field_71439_g, bob);
        bob.func_70606_j(0);
        game.launcher.tick(1);
        assertEquals("dead", -1, UltimateHud.trackedEntity());

        // An attack on Carl, 3 blocks away, has to replace the dead target with his entity id.
        AbstractClientPlayer carl = bob(game, 3);
        game.mc.field_71442_b.func_78764_a(game.mc.field_71439_g, carl);
        game.launcher.tick(1);
        assertEquals(carl.func_145782_y(), UltimateHud.trackedEntity());
        game.launcher.world();
        game.launcher.tick(1);
        assertEquals("world changed", -1, UltimateHud.trackedEntity());
    }

    @Test public void cpsAndKeysCountMousePressesInGameOverTheLastSecond() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.tick(1);
        // Counts cover the last second, so clicks left over from earlier setup are waited out
        // first.
        if (HudManager.leftCps() + HudManager.rightCps() > 0) Thread.sleep(1000);
        // Three left clicks and one right click in game count. The left click made while the
        // RSHIFT screen is open must not add to the 3.
        for (int i = 0; i < 3; i++) game.launcher.click(0, 0, false);
        game.launcher.click(0, 0, true);
        game.launcher.key("RSHIFT");
        game.launcher.click(5, 5, false);
        game.launcher.key("ESCAPE");
        assertEquals(3, HudManager.leftCps());
        assertEquals(1, HudManager.rightCps());

        game.mod().config().hud.widgets.get("keys").enabled = true;
        game.launcher.mouse(0, true, 0, 0);
        game.launcher.frame();
        // Holding mouse button 0 for one frame has to give a positive fade for entry -100, the key
        // the map uses for that button.
        assertTrue((Float) ((Map<?, ?>) state(UltimateHud.class, "keyFade", null)).get(-100) > 0f);
        game.launcher.mouse(0, false, 0, 0);
        // After 1050 ms every counted click is older than one second, so both counters fall to 0.
        Thread.sleep(1050);
        assertEquals(0, HudManager.leftCps());
        assertEquals(0, HudManager.rightCps());
    }

    /**
     * Positions are fractions of a 427 by 240 scaled screen. The first drag leaves armor at 232
     * and 80 pixels. With LSHIFT held, the 13 by 5 drag moves it by exactly those amounts, to 245
     * and 85.
     */
    @Test public void editorSelectsDragsSnapsResizesScalesTogglesAlignsAndSaves() throws Exception {
        Game game = editor();
        HudConfig hud = game.mod().config().hud;
        HudConfig.Widget armor = hud.widgets.get("armor");
        game.launcher.drag(320, 100, 250, 121);
        assertEquals(232, Math.round(armor.x * 427));
        assertEquals(80, Math.round(armor.y * 240));
        game.launcher.hold("LSHIFT");
        game.launcher.drag(250, 100, 263, 105);
        game.launcher.release("LSHIFT");
        assertEquals(245, Math.round(armor.x * 427));
        assertEquals(85, Math.round(armor.y * 240));

        // Five presses of button 1 bring the scale to .5. Dragging the resize point 66 pixels to
        // the right brings it back to 1, and one scroll step adds .1, giving 1.1.
        for (int i = 0; i < 5; i++) game.pressId(1);
        assertEquals(.5f, armor.scale, 1e-4f);
        game.launcher.drag(305, 133, 371, 133);
        assertEquals(1f, armor.scale, .01f);
        game.launcher.scroll(1);
        assertEquals(1.1f, armor.scale, .01f);
        // A right click on the widget disables it, and button 0 enables it again.
        game.launcher.click(260, 100, true);
        assertFalse(armor.enabled);
        game.pressId(0);
        assertTrue(armor.enabled);
        game.press("Right");
        // Right alignment has to put the widget's right edge, x plus width from HudManager.bounds,
        // exactly at 427.
        assertEquals(427, HudManager.bounds("armor", armor, 427, 240)[0] + HudManager.bounds("armor", armor, 427, 240)[2]);
        game.press("Left");
        assertEquals(0f, armor.x, 0f);

        game.press("Style");
        game.press("Backdrop");
        assertFalse(hud.background);
        // Clicks the custom text field at 200,184 before typing. The expected saved file has to
        // hold both the typed text and the backdrop change.
        game.launcher.click(200, 184, false);
        game.launcher.type("zq");
        assertTrue(hud.customText.contains("zq"));
        game.press("Done");
        String saved = saved(game);
        assertTrue(saved.contains("zq") && saved.contains("\"background\": false"));
    }

    /**
     * Export writes hud/exports/layout.json with a widgets section. Import reads
     * hud/imports/layout.json, and a partial file changes only the keys it names.
     */
    @Test public void layoutExportsAndImportsUnderHudFolders() throws Exception {
        Game game = editor();
        game.press("Export");
        File exported = game.config("hud/exports/layout.json");
        assertTrue(new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8).contains("\"widgets\""));
        File imported = game.config("hud/imports/layout.json");
        imported.getParentFile().mkdirs();
        Files.write(imported.toPath(), "{\"customText\":\"Imported\",\"theme\":\"Cyan\"}".getBytes(StandardCharsets.UTF_8));
        game.press("Import");
        assertEquals("Imported", game.mod().config().hud.customText);
        // The open editor's text field shows the imported text, so typing in it keeps it.
        game.launcher.click(400, 184, false);
        game.launcher.type("!");
        assertEquals("Imported!", game.mod().config().hud.customText);
        assertEquals("Cyan", game.mod().config().hud.theme);
        // The imported file names no widgets, yet brand has to come out enabled.
        assertTrue(game.mod().config().hud.widgets.get("brand").enabled);
        assertTrue(saved(game).contains("Imported"));
    }

    /**
     * A plain file named exports takes the place of the export folder, so the export has to fail,
     * leave that file in place and keep the editor open.
     */
    @Test public void layoutFilesThatCannotBeWrittenOrReadShowTheirError() throws Exception {
        Game game = editor();
        File exports = game.config("hud/exports");
        exports.getParentFile().mkdirs();
        Files.write(exports.toPath(), new byte[0]);
        game.press("Export");
        assertTrue(exports.isFile());
        assertTrue(game.screen() instanceof HudEditorScreen);

        File imported = game.config("hud/imports/layout.json");
        game.press("Import");
        // Before any import file exists, the editor's private status has to show the expected path
        // and the 64 KiB limit.
        assertEquals("Use hud/imports/layout.json, maximum 64 KiB", state(HudEditorScreen.class, "status", game.screen()));
        // Eighteen nested arrays go over the nesting limit of 16, a number where a widgets object
        // is expected is refused, and a JSON null gives a missing config. In each case customText
        // keeps its default "Alien Client".
        String[][] bad = { { "[[[[[[[[[[[[[[[[[[]]]]]]]]]]]]]]]]]]", "HUD JSON nesting limit is 16" }, { "{\"widgets\": 5}", "Invalid HUD layout" },
                { "null", "Missing HUD config" } };
        for (String[] file : bad) {
            Files.write(imported.toPath(), file[0].getBytes(StandardCharsets.UTF_8));
            game.press("Import");
            assertEquals(file[1], state(HudEditorScreen.class, "status", game.screen()));
            assertEquals("Alien Client", game.mod().config().hud.customText);
        }
    }

    /**
     * PvP, Survival and Cinematic each set their own widgets, scales, opacity and backdrop.
     * Pressing Compact leaves the preset name as "Custom" with exactly 3 widgets enabled. A theme
     * press is saved at once, and Done returns to the editor.
     */
    @Test public void presetsAndThemesRearrangeTheHud() throws Exception {
        Game game = editor();
        game.press("HUD presets");
        assertTrue(game.screen() instanceof HudPresetsScreen);
        game.press("PvP");
        HudConfig hud = game.mod().config().hud;
        assertEquals("PvP", hud.preset);
        for (String id : new String[] { "brand", "target", "keys", "cps", "armor", "ping", "crosshair" }) assertTrue(id, hud.widgets.get(id).enabled);
        assertFalse(hud.widgets.get("modules").enabled);
        assertEquals(.85f, hud.widgets.get("keys").scale, 0f);
        game.press("Survival");
        assertTrue(hud.widgets.get("indicators").enabled && !hud.widgets.get("keys").enabled);
        game.press("Cinematic");
        assertFalse(hud.background);
        assertEquals(.65f, hud.widgets.get("brand").opacity, 0f);
        game.press("Compact");
        assertEquals("Custom", hud.preset);
        int on = 0;
        for (HudConfig.Widget widget : hud.widgets.values()) if (widget.enabled) on++;
        assertEquals(3, on);
        game.press("Cyan");
        assertEquals("Cyan", hud.theme);
        assertTrue(saved(game).contains("\"theme\": \"Cyan\""));
        game.press("Done");
        assertTrue(game.screen() instanceof HudEditorScreen);
    }

    @Test public void widgetOptionsSetStyleAndPerWidgetControls() throws Exception {
        Game game = editor();
        // Presses button 21 eleven times and then button 113, after which Options has to open the
        // crosshair's settings.
        for (int i = 0; i < 11; i++) game.pressId(21);
        game.pressId(113);
        game.press("Options");
        assertTrue(game.screen() instanceof HudWidgetSettingsScreen);
        CrosshairConfig crosshair = game.mod().config().hud.crosshair;
        // A 100 pixel drag along the gap slider has to give a gap of 8.5.
        game.launcher.drag(50, 88, 150, 88);
        assertEquals(8.5f, crosshair.gap, 0f);
        game.press("Dot");
        assertFalse(crosshair.dot);
        game.press("Shape");
        assertEquals("T", crosshair.shape);

        game.press("Style");
        HudConfig.Widget widget = game.mod().config().hud.widgets.get("crosshair");
        game.launcher.drag(20, 88, 112, 88);
        // Reads the opacity slider as starting at x 14 with a width of 195, mapping to .15 through
        // 1. Dropping at 112 gives .15 + 98 / 195 × .85, which is about .577.
        assertEquals(.15f + (112 - 14) / 195f * .85f, widget.opacity, .01f);
        game.press("Done");
        assertTrue(saved(game).contains("\"gap\": 8.5"));
        game.pressId(53);
        game.press("Style");
        game.press("Choose accent");
        assertTrue(game.screen() instanceof ColorPickerScreen);
    }
}
