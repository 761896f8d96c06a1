/*
 * Draws the client's HUD widgets over the game screen and counts mouse clicks for a
 * clicks-per-second readout. Forge events drive it: mouse input pushes press timestamps into two
 * bounded deques, and the post-overlay event walks the configured widgets and calls render for
 * each enabled, known id. Tick, attack and pre-overlay events are passed on to UltimateHud. render
 * first sets activeOpacity and activeAccent, which the shared drawing helpers read, then gets the
 * widget's box from bounds and draws it translated and scaled. Module labels and the clock string
 * are cached in static fields between frames.
 */
package dev.alien.client.hud;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.Ui;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * HUD renderer. Every enabled widget is drawn at its configured normalized screen
 * position, scale, opacity and accent.
 */
public final class HudManager {
    /**
     * Each deque holds System.nanoTime stamps of presses, oldest first, capped at 512. count trims
     * entries older than one second, so its size is the number of clicks in the last second.
     */
    private static final Deque<Long> LEFT = new ArrayDeque<Long>();
    private static final Deque<Long> RIGHT = new ArrayDeque<Long>();
    // Profile of the widget currently being drawn, read by the drawing helpers.
    private static float activeOpacity = 1f;
    /**
     * Set by render before any helper runs; brand, modules, backdrop, key and text read it, so
     * calling them outside render uses the last widget's values.
     */
    private static int activeAccent;

    /**
     * Sorted labels from moduleLabels, reused for up to 100 ms; modulesAt is the nanoTime when
     * they were built.
     */
    private static List<String> cachedModules;
    private static long modulesAt;
    /**
     * Epoch second of the last formatted clock string; clockText is rebuilt only when this
     * changes.
     */
    private static long clockAt;
    private static String clockText = "";
    /**
     * 24-hour time in the default time zone, used only by clock().
     */
    private static final SimpleDateFormat CLOCK = new SimpleDateFormat("HH:mm:ss");

    @SubscribeEvent
    public void mouse(InputEvent.MouseInputEvent event) {
        // Both deques are pruned on every mouse event, including moves and releases, so old stamps
        // don't wait for a read to be dropped.
        count(LEFT);
        count(RIGHT);
        // Only press events are counted; releases and movement stop here.
        if (!Mouse.getEventButtonState()) {
            return;
        }
        if (Mouse.getEventButton() == 0) {
            // Dropping the oldest entry at 512 bounds the deque even if presses arrive very fast.
            if (LEFT.size() >= 512) {
                LEFT.removeFirst();
            }
            LEFT.addLast(System.nanoTime());
        }
        if (Mouse.getEventButton() == 1) {
            if (RIGHT.size() >= 512) {
                RIGHT.removeFirst();
            }
            RIGHT.addLast(System.nanoTime());
        }
    }

    @SubscribeEvent
    public void overlay(RenderGameOverlayEvent.Post event) {
        // Post fires once per overlay element; drawing only for ALL keeps the widgets from being
        // drawn several times a frame.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        HudConfig config = config();
        if (mc.field_71439_g == null || !config.enabled) {
            return;
        }
        // The HUD is skipped while a screen whose class is in the dev.alien.client package tree is
        // open; other screens still show it.
        if (mc.field_71462_r != null && mc.field_71462_r.getClass().getName().startsWith("dev.alien.client.")) {
            return;
        }
        if (config.hideWithDebug && mc.field_71474_y.field_74330_P) {
            return;
        }
        ScaledResolution resolution = new ScaledResolution(mc);
        for (Map.Entry<String, HudConfig.Widget> entry : config.widgets.entrySet()) {
            // Entries that are null, disabled, or have an id that known rejects are skipped.
            // Widgets draw in map order, so later ones cover earlier ones.
            if (entry.getValue() != null && entry.getValue().enabled && known(entry.getKey())) {
                render(entry.getKey(), entry.getValue(), resolution.func_78326_a(), resolution.func_78328_b(), false);
            }
        }
        // Notifications draw after every widget so they stay on top.
        Ui.notifications(resolution.func_78326_a(), resolution.func_78328_b());
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent e) {
        // Runs once per client tick, in the END phase only.
        if (e.phase == TickEvent.Phase.END) UltimateHud.tick();
    }

    @SubscribeEvent
    public void attack(AttackEntityEvent e) {
        // Only attacks by the local player on living targets are passed on.
        if (e.entityPlayer == Minecraft.func_71410_x().field_71439_g && e.target instanceof EntityLivingBase) UltimateHud.observe((EntityLivingBase) e.target);
    }

    @SubscribeEvent
    public void crosshair(RenderGameOverlayEvent.Pre e) {
        // Cancelling the Pre event for CROSSHAIRS hides the vanilla crosshair while UltimateHud's
        // crosshair is active.
        if (e.type == RenderGameOverlayEvent.ElementType.CROSSHAIRS && UltimateHud.crosshairActive()) e.setCanceled(true);
    }

    /**
     * Calling this also prunes the deque, as count does.
     */
    public static int leftCps() {
        return count(LEFT);
    }

    public static int rightCps() {
        return count(RIGHT);
    }

    /**
     * Ids UltimateHud handles are accepted along with the listed built-ins. "target", "crosshair"
     * and "indicators" have sizes in bounds but pass here only if UltimateHud handles them.
     */
    static boolean known(String id) {
        return UltimateHud.handles(id) || "fps".equals(id) || "cps".equals(id) || "keys".equals(id) || "coordinates".equals(id) || "ping".equals(id) || "clock".equals(id) || "inventory".equals(id) || "armor".equals(id) || "performance".equals(id) || "text".equals(id) || "brand".equals(id) || "modules".equals(id);
    }

    static HudConfig config() {
        return AlienClient.get().config().hud;
    }

    /**
     * Returns {x, y, scaledWidth, scaledHeight, baseWidth, baseHeight}. Base size comes from a
     * per-id table (default 96x20) or, for brand, modules and text, from measured text; scaled
     * size is base times widget.scale, rounded. Position is widget.x and widget.y as fractions of
     * the screen, clamped so the box stays on screen. Example: screen 480x270, coordinates at
     * scale 1.5 is 237x30; widget.x 0.9 gives 432, clamped to 480-237 = 243.
     */
    public static int[] bounds(String id, HudConfig.Widget widget, int screenWidth, int screenHeight) {
        int w = 96;
        int h = 20;
        if ("brand".equals(id)) {
            w = Math.max(124, font().func_78256_a("ALIEN  |  " + Minecraft.func_175610_ah() + " FPS") + 14);
            h = 22;
        } else if ("modules".equals(id)) {
            List<String> labels = moduleLabels();
            w = 84;
            for (String label : labels) {
                w = Math.max(w, font().func_78256_a(label) + 12);
            }
            // One 12-pixel row per label, and at least one row tall when the list is empty.
            h = Math.max(12, labels.size() * 12);
        } else if ("target".equals(id)) {
            w = 174;
            h = 72;
        } else if ("crosshair".equals(id)) {
            w = 96;
            h = 96;
        } else if ("indicators".equals(id)) {
            w = 164;
            h = 112;
        } else if ("cps".equals(id)) {
            w = 124;
            h = 40;
        } else if ("keys".equals(id)) {
            w = 78;
            // The base 74 fits the WASD and space keys; the optional mouse and sprint rows add 22
            // and 20.
            h = 74 + (config().mouseKeys ? 22 : 0) + (config().sprintKey ? 20 : 0);
        } else if ("inventory".equals(id)) {
            w = 168;
            h = 60;
        } else if ("armor".equals(id)) {
            w = 126;
            h = 102;
        } else if ("performance".equals(id)) {
            w = 180;
            h = 70;
        } else if ("coordinates".equals(id)) {
            w = 158;
            h = 20;
        } else if ("text".equals(id)) {
            w = Math.max(20, font().func_78256_a(config().customText) + 12);
        }
        int width = Math.round(w * widget.scale);
        int height = Math.round(h * widget.scale);
        // The inner Math.max(0, ...) keeps the upper bound from going negative when the box is
        // wider than the screen, so x falls back to 0.
        int x = Math.max(0, Math.min(Math.round(widget.x * screenWidth), Math.max(0, screenWidth - width)));
        int y = Math.max(0, Math.min(Math.round(widget.y * screenHeight), Math.max(0, screenHeight - height)));
        // A centred crosshair ignores the stored position, and goes negative if its box is larger
        // than the screen.
        if ("crosshair".equals(id) && config().crosshair.centered) {
            x = (screenWidth - width) / 2;
            y = (screenHeight - height) / 2;
        }
        return new int[] { x, y, width, height, w, h };
    }

    /**
     * Draws one widget. preview is passed on to UltimateHud; for built-in widgets it only changes
     * what an empty modules list shows.
     */
    public static void render(String id, HudConfig.Widget widget, int sw, int sh, boolean preview) {
        // Widgets handled by UltimateHud draw themselves.
        if (UltimateHud.handles(id)) { UltimateHud.render(id, widget, sw, sh, preview); return; }
        Minecraft mc = Minecraft.func_71410_x();
        // Set before bounds and any drawing, so every helper below uses this widget's opacity and
        // accent.
        activeOpacity = widget.opacity;
        activeAccent = widget.customColor ? widget.color : UltimateHud.themeAccent();
        int[] b = bounds(id, widget, sw, sh);
        // Push, translate to the box origin, then scale, so everything below draws in unscaled
        // base coordinates (b[4] by b[5]); the pop at the end must stay paired with this push.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(b[0], b[1], 0f);
        GlStateManager.func_179152_a(widget.scale, widget.scale, 1f);
        GlStateManager.func_179147_l();
        // brand and modules draw their own backgrounds: brand a fixed 22-high backdrop, modules
        // one strip per row.
        boolean custom = "brand".equals(id) || "modules".equals(id);
        if (!custom) {
            backdrop(b[4], b[5]);
        }
        if ("brand".equals(id)) {
            brand(b[4]);
        } else if ("modules".equals(id)) {
            modules(b[4], preview);
        } else if ("fps".equals(id)) {
            text(Minecraft.func_175610_ah() + " FPS", 7, 6, 0xFFEEEEFF);
        } else if ("cps".equals(id)) {
            text(count(LEFT) + " / " + count(RIGHT) + " CPS", 7, 6, 0xFFEEEEFF);
        } else if ("ping".equals(id)) {
            text(ping(mc) + " ms", 7, 6, 0xFFEEEEFF);
        } else if ("clock".equals(id)) {
            text(clock(), 7, 6, 0xFFEEEEFF);
        } else if ("coordinates".equals(id)) {
            // Coordinates are shown with no decimals, and a placeholder is shown when there is no
            // player.
            String value = mc.field_71439_g == null ? "XYZ 0 / 64 / 0" : String.format("XYZ %.0f / %.0f / %.0f", mc.field_71439_g.field_70165_t, mc.field_71439_g.field_70163_u, mc.field_71439_g.field_70161_v);
            text(value, 7, 6, 0xFFEEEEFF);
        } else if ("text".equals(id)) {
            text(config().customText, 7, 6, 0xFFEEEEFF);
        } else if ("keys".equals(id)) {
            key(mc.field_71474_y.field_74351_w, "W", 28, 3, 22, 22);
            key(mc.field_71474_y.field_74370_x, "A", 4, 27, 22, 22);
            key(mc.field_71474_y.field_74368_y, "S", 28, 27, 22, 22);
            key(mc.field_71474_y.field_74366_z, "D", 52, 27, 22, 22);
            // W sits above A, S and D in 22-pixel cells with 2-pixel gaps, and a 70-wide space bar
            // runs underneath.
            key(mc.field_71474_y.field_74314_A, "SPACE", 4, 51, 70, 21);
        } else if ("performance".equals(id)) {
            dev.alien.client.performance.PerformanceEngine metrics = AlienClient.get().performance();
            if (AlienClient.get().config().performance.diagnostics) {
                text(String.format("Frame %.1f ms", metrics.frameTimeMs()), 7, 6, 0xFFEEEEFF);
                text(String.format("P95 %.1f / P99 %.1f ms", metrics.percentile95Ms(), metrics.percentile99Ms()), 7, 22, 0xFFB6BDD1);
                text("Heap " + metrics.usedMemoryMb() + " MB  /  Spikes " + metrics.spikeCount(), 7, 38, 0xFFB6BDD1);
                text("Alien quality " + Math.round(metrics.qualityScale() * 100f) + "%", 7, 54, 0xFFB6BDD1);
            } else {
                text("Diagnostics disabled", 7, 6, 0xFF8790A5);
                text("Enable in Performance", 7, 22, 0xFF8790A5);
            }
        } else if ("inventory".equals(id)) {
            if (mc.field_71439_g == null) {
                text("Inventory preview", 7, 6, 0xFFEEEEFF);
            } else {
                RenderHelper.func_74520_c();
                // Indices 9 to 35 form a 3x9 grid of 18-pixel cells; index 9 lands at (5,3), and
                // index 20 at (5+2*18, 3+1*18) = (41,21).
                for (int index = 9; index < 36; index++) {
                    ItemStack stack = mc.field_71439_g.field_71071_by.field_70462_a[index];
                    int x = 5 + ((index - 9) % 9) * 18;
                    int y = 3 + ((index - 9) / 9) * 18;
                    Gui.func_73734_a(x, y, x + 17, y + 17, 0x443A4058);
                    if (stack != null) {
                        mc.func_175599_af().func_180450_b(stack, x, y);
                        mc.func_175599_af().func_180453_a(mc.field_71466_p, stack, x, y, null);
                    }
                }
                // The lighting state turned on for item drawing is turned off again before
                // anything else draws.
                RenderHelper.func_74518_a();
                GlStateManager.func_179140_f();
            }
        } else if ("armor".equals(id)) {
            if (mc.field_71439_g == null) {
                text("Armor preview", 7, 6, 0xFFEEEEFF);
            } else {
                // Indices 3 down to 0 are drawn top to bottom, 19 pixels apart, so index 3 sits at
                // y 3 and index 0 at y 60.
                for (int index = 3; index >= 0; index--) {
                    ItemStack stack = mc.field_71439_g.field_71071_by.field_70460_b[index];
                    int y = 3 + (3 - index) * 19;
                    if (stack == null) {
                        text("--", 28, y + 5, 0xFF8790A5);
                    } else {
                        RenderHelper.func_74520_c();
                        mc.func_175599_af().func_180450_b(stack, 6, y);
                        RenderHelper.func_74518_a();
                        GlStateManager.func_179140_f();
                        String durability = stack.func_77984_f() ? Integer.toString(stack.func_77958_k() - stack.func_77952_i()) : "--";
                        text(durability, 28, y + 5, 0xFFEEEEFF);
                    }
                }
            }
        }
        // Colour is reset to opaque white before the pop so later drawing isn't tinted.
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179121_F();
    }

    private static void brand(int width) {
        int accent = activeAccent;
        backdrop(width, 22);
        Gui.func_73734_a(0, 2, 2, 18, accent);
        text("§lALIEN", 7, 6, 0xFFFAF8FF);
        // The divider sits 13 pixels right of the bold brand text, and the FPS text starts 7
        // pixels beyond it.
        int divider = font().func_78256_a("§lALIEN") + 13;
        Gui.func_73734_a(divider, 5, divider + 1, 15, 0x887F788D);
        text(Minecraft.func_175610_ah() + " FPS", divider + 7, 6, 0xFFE8E5F0);
        Gui.func_73734_a(7, 19, 28, 20, accent);
    }

    private static String clock() {
        // The string is formatted at most once per wall-clock second; later calls in the same
        // second get the cached one.
        long second = System.currentTimeMillis() / 1000L;
        if (clockAt != second) {
            clockAt = second;
            clockText = CLOCK.format(new Date());
        }
        return clockText;
    }

    private static List<String> moduleLabels() {
        long now = System.nanoTime();
        // The cached list is reused for 100 ms (1e8 ns) and shared by every caller, so it must not
        // be modified.
        if (cachedModules != null && now - modulesAt < 100000000L) {
            return cachedModules;
        }
        List<String> labels = HudModules.active(AlienClient.get().config());
        // Sorts widest label first by measured pixel width, giving a stepped list;
        // Collections.sort is stable, so ties keep their insertion order.
        Collections.sort(labels, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(font().func_78256_a(b), font().func_78256_a(a));
            }
        });
        cachedModules = labels;
        modulesAt = now;
        return labels;
    }

    private static void modules(int width, boolean preview) {
        List<String> labels = moduleLabels();
        // With nothing active the live HUD draws nothing, while a preview shows a placeholder.
        if (labels.isEmpty()) {
            if (preview) {
                text("No active visuals", 6, 2, 0xFF9991A8);
            }
            return;
        }
        int y = 0;
        int accent = activeAccent;
        for (String label : labels) {
            // Each row's background fits its own label plus 12 pixels, not the widget width.
            int rowWidth = font().func_78256_a(label) + 12;
            if (config().background) {
                dev.alien.client.gui.Ui.rounded(0f, y, rowWidth, 12f, 3f, dev.alien.client.gui.Ui.alpha(UltimateHud.surface(), config().opacity * activeOpacity));
            }
            Gui.func_73734_a(0, y + 2, 1, y + 10, accent);
            text(label, 6, y + 2, 0xFFEFEDF7);
            y += 12;
        }
    }

    private static FontRenderer font() {
        return config().modernFont ? dev.alien.client.gui.Ui.font() : Minecraft.func_71410_x().field_71466_p;
    }

    private static void backdrop(int w, int h) {
        if (!config().background) {
            return;
        }
        // Surface colour whose alpha scales with the global opacity times the widget's opacity.
        int base = dev.alien.client.gui.Ui.alpha(UltimateHud.surface(), config().opacity * activeOpacity);
        if (config().shadows) {
            dev.alien.client.gui.Ui.shadow(0, 0, w, h, 5f, 0.25f);
        }
        if (config().gradient) {
            dev.alien.client.gui.Ui.gradient(0, 0, w, h, 5f, base, dev.alien.client.gui.Ui.alpha(dev.alien.client.gui.Ui.mix(UltimateHud.surface(), activeAccent, 0.12f), config().opacity * activeOpacity));
        } else {
            dev.alien.client.gui.Ui.rounded(0, 0, w, h, 5f, base);
        }
        if (config().borders) {
            // 2-pixel accent bar on the left edge, inset 4 from the top and the bottom.
            dev.alien.client.gui.Ui.rounded(0, 4, 2, h - 8, 1f, activeAccent);
        }
    }

    private static int count(Deque<Long> clicks) {
        // Stamps are appended in time order, so the loop stops at the first one inside the last
        // second.
        long cutoff = System.nanoTime() - 1000000000L;
        while (!clicks.isEmpty() && clicks.peekFirst() < cutoff) {
            clicks.removeFirst();
        }
        return clicks.size();
    }

    private static String ping(Minecraft mc) {
        // Shows "--" when there is no player or no network handler; a missing player-list entry
        // below does the same.
        if (mc.field_71439_g == null || mc.func_147114_u() == null) {
            return "--";
        }
        NetworkPlayerInfo info = mc.func_147114_u().func_175102_a(mc.field_71439_g.func_110124_au());
        return info == null ? "--" : Integer.toString(info.func_178853_c());
    }

    private static void text(String text, int x, int y, int color) {
        // The RGB of the passed colour is ignored: three specific muted values map to the theme's
        // muted colour and every other value to the theme text colour. Only the top byte is kept,
        // as an alpha factor times both opacities; 0xFF gives a factor of 1.
        font().func_175063_a(text, x, y, dev.alien.client.gui.Ui.alpha(color == 0xFF8790A5 || color == 0xFFB6BDD1 || color == 0xFF9991A8 ? UltimateHud.muted() : UltimateHud.textColor(), config().opacity * activeOpacity * ((color >>> 24) / 255f)));
    }

    private static void key(KeyBinding binding, String label, int x, int y, int w, int h) {
        int code = binding.func_151463_i();
        // Negative codes are mouse buttons offset by -100, so -100 is button 0. Positive codes
        // below 256 are read from the keyboard, and 0 or 256 and up count as not pressed.
        boolean pressed = code < 0 ? Mouse.isButtonDown(code + 100) : code > 0 && code < 256 && Keyboard.isKeyDown(code);
        dev.alien.client.gui.Ui.rounded(x, y, w, h, 4f, pressed ? activeAccent : dev.alien.client.gui.Ui.alpha(dev.alien.client.gui.Ui.mix(UltimateHud.surface(), activeAccent, 0.12f), config().opacity * activeOpacity));
        int tw = font().func_78256_a(label);
        // The label is centred in the box, with 8 taken as the text height.
        text(label, x + (w - tw) / 2, y + (h - 8) / 2, 0xFFEEEEFF);
    }
}
