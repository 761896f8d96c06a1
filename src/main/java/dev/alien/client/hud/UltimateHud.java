/*
 * Draws the built-in HUD widgets (target card, crosshair, keys, CPS, armor, indicators) and tracks
 * a living entity for the target card. tick() resets all state when the world object changes and
 * picks up the entity under the crosshair while no screen is open. It drops that entity once it is
 * dead, gone, out of range or unseen for longer than targetHold seconds. render() is the entry
 * point for each widget: it computes that widget's frame delta, sets the static alpha and accent
 * that every helper reads, and translates and scales to HudManager's bounds before dispatching.
 * Because this state is static and shared, the helpers are only correct when called from inside
 * render().
 */
package dev.alien.client.hud;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.Ui;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class UltimateHud extends Gui {
    /**
     * Entity shown on the target card; null when nothing is tracked.
     */
    private static EntityLivingBase target;
    /**
     * Last world seen by tick(), compared by reference to detect a world change.
     */
    private static Object world;
    /**
     * System.nanoTime() of the last observe(), used for the hold timeout.
     */
    private static long seen;
    /**
     * Last render time for each widget id, so each widget gets its own frame delta.
     */
    private static final Map<String, Long> renderAt = new HashMap<>();
    /**
     * health and trail are the displayed bar ratios. dt is the delta of the widget currently being
     * drawn, and alpha is that widget's combined opacity.
     */
    private static float health = 1, trail = 1, dt = .016f, alpha = 1;
    private static int accent;
    /**
     * Fade level per key code. Boxes that share a code share one fade entry.
     */
    private static final Map<Integer, Float> keyFade = new HashMap<>();

    private UltimateHud() {
    }

    private static Minecraft mc() {
        return Minecraft.func_71410_x();
    }

    private static HudConfig cfg() {
        return AlienClient.get().config().hud;
    }

    /**
     * Ignores the local player, entities from another world and dead ones. The bars are reset only
     * when the target changes, so they never animate from a previous entity's value.
     */
    public static void observe(EntityLivingBase e) {
        if (e == null || e == mc().field_71439_g || e.field_70170_p != mc().field_71441_e || e.field_70128_L)
            return;
        if (target != e) health = trail = HudMath.ratio(e.func_110143_aJ(), e.func_110138_aP());
        target = e;
        seen = System.nanoTime();
    }

    public static void tick() {
        Minecraft m = mc();
        // A new world object invalidates the target, the fades and the per-widget timers, which
        // all refer to the old session.
        if (world != m.field_71441_e) {
            world = m.field_71441_e;
            target = null;
            keyFade.clear();
            renderAt.clear();
        }
        if (m.field_71439_g == null) {
            target = null;
            return;
        }
        // New targets are picked up only while no screen is open.
        if (m.field_71462_r == null && m.field_71476_x != null && m.field_71476_x.field_72308_g instanceof EntityLivingBase)
            observe((EntityLivingBase) m.field_71476_x.field_72308_g);
        // The world lookup by id must return this same object. The hold time is converted to
        // nanoseconds, so 2.5 s allows 2.5e9 ns since the last observe().
        if (target != null && (target.field_70128_L || target.field_70170_p != m.field_71441_e ||
                m.field_71441_e.func_73045_a(target.func_145782_y()) != target || target.func_110143_aJ() <= 0
                || m.field_71439_g.func_70032_d(target) > cfg().targetRange ||
                System.nanoTime() - seen > cfg().targetHold * 1_000_000_000d))
            target = null;
    }

    /**
     * Returns -1 when no entity is tracked.
     */
    public static int trackedEntity() {
        return target == null ? -1 : target.func_145782_y();
    }

    public static float displayedHealth() {
        return health;
    }

    public static boolean handles(String id) {
        return "target".equals(id) || "crosshair".equals(id) || "keys".equals(id) || "cps".equals(id)
                || "armor".equals(id) || "indicators".equals(id);
    }

    /**
     * True only with a player, no open screen, the HUD and the crosshair widget enabled, view
     * setting 0, a false func_175149_v, and the debug flag off whenever hideWithDebug is set.
     */
    public static boolean crosshairActive() {
        Minecraft m = mc();
        HudConfig c = cfg();
        return m.field_71439_g != null && m.field_71462_r == null && c.enabled
                && c.widgets.get("crosshair").enabled && (!c.hideWithDebug || !m.field_71474_y.field_74330_P)
                && m.field_71474_y.field_74320_O == 0 && !m.field_71439_g.func_175149_v();
    }

    /**
     * Cyan and Light use fixed accents; every other theme falls back to Ui.accent().
     */
    public static int themeAccent() {
        return "Cyan".equals(cfg().theme) ? 0xff43d9ed : "Light".equals(cfg().theme) ? 0xff7455c3 : Ui.accent();
    }

    public static int textColor() {
        return "Light".equals(cfg().theme) ? 0xff202636 : "Inherit".equals(cfg().theme) ? Ui.theme().text : 0xfff5f3fc;
    }

    public static int muted() {
        return "Light".equals(cfg().theme) ? 0xff536074 : "Inherit".equals(cfg().theme) ? Ui.theme().muted : 0xff98a7bc;
    }

    /**
     * Themes other than Light, Midnight and Cyan use the UI theme's surface color.
     */
    public static int surface() {
        return "Light".equals(cfg().theme) ? 0xffeef1f7 : "Midnight".equals(cfg().theme) ? 0xff10121b
                : "Cyan".equals(cfg().theme) ? 0xff10191f : Ui.theme().surface;
    }

    /**
     * Scales the color's own alpha by the widget alpha: 0xff with alpha .5 gives .5, and 0x80 with
     * alpha .5 gives about .25.
     */
    private static int color(int c) {
        return Ui.alpha(c, alpha * ((c >>> 24) / 255f));
    }

    private static void text(String s, int x, int y, int c) {
        (cfg().modernFont ? Ui.font() : mc().field_71466_p).func_175065_a(s, x, y, color(c), false);
    }

    /**
     * Drawn at the origin because render() has already translated. The optional border is a 2 px
     * accent strip inset 6 px from the top and bottom.
     */
    private static void card(int w, int h) {
        if (!cfg().background) return;
        if (cfg().shadows) Ui.shadow(0, 0, w, h, 6, .2f * alpha);
        Ui.gradient(0, 0, w, h, 6, color(surface()), color(Ui.mix(surface(), accent, cfg().gradient ? .09f : 0)));
        if (cfg().borders) Ui.rounded(0, 6, 2, h - 12, 1, color(accent));
    }

    public static void render(String id, HudConfig.Widget w, int sw, int sh, boolean preview) {
        // Preview mode draws the widget even without a target or an active crosshair.
        if ("target".equals(id) && target == null && !preview) return;
        if ("crosshair".equals(id) && !preview && !crosshairActive()) return;
        long now = System.nanoTime();
        Long prev = renderAt.put(id, now);
        // The first render of a widget assumes .016 s. Later deltas are clamped to .001–.1 s, so a
        // 250 ms stall counts as .1 s and smoothing does not jump.
        dt = prev == null ? .016f : Math.min(.1f, Math.max(.001f, (now - prev) / 1_000_000_000f));
        // Global and widget opacity multiply: .8 and .5 give .4.
        alpha = cfg().opacity * w.opacity;
        accent = w.customColor ? w.color : themeAccent();
        int[] b = HudManager.bounds(id, w, sw, sh);
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(b[0], b[1], 0);
        // The card uses b[4] and b[5] after scaling, so those are unscaled sizes that grow with
        // w.scale.
        GlStateManager.func_179152_a(w.scale, w.scale, 1);
        try {
            // The crosshair has no card behind it.
            if (!"crosshair".equals(id)) card(b[4], b[5]);
            if ("target".equals(id)) target(preview);
            else if ("crosshair".equals(id)) crosshair();
            else if ("keys".equals(id)) keys();
            else if ("cps".equals(id)) {
                text("CLICKS / SECOND", 8, 6, muted());
                String l = cfg().cpsLeft ? HudManager.leftCps() + " LMB" : "";
                String r = cfg().cpsRight ? HudManager.rightCps() + " RMB" : "";
                // The three-space separator appears only when both counters are shown.
                text(l + (!l.isEmpty() && !r.isEmpty() ? "   " : "") + r, 8, 22, textColor());
            } else if ("armor".equals(id)) armor();
            else if ("indicators".equals(id)) indicators();
        } finally {
            GlStateManager.func_179131_c(1, 1, 1, 1);
            GlStateManager.func_179121_F();
        }
    }

    private static void target(boolean preview) {
        // Without a target, render() has already returned unless this is a preview. The local
        // player is therefore shown only in previews.
        EntityLivingBase e = target != null ? target : mc().field_71439_g;
        if (e == null) {
            text("Join a world for preview", 8, 22, muted());
            return;
        }
        // Both bars ease toward the real ratio. The trail's smoothing is capped at 3, so above 3
        // it moves at a different rate from the main bar.
        float real = HudMath.ratio(e.func_110143_aJ(), e.func_110138_aP());
        if (AlienClient.get().config().animations && !Ui.theme().reducedMotion) {
            health = HudMath.smooth(health, real, dt, cfg().targetSmoothing);
            trail = HudMath.smooth(trail, real, dt, Math.min(3, cfg().targetSmoothing));
        } else {
            health = trail = real;
        }
        if (cfg().targetAvatar && e instanceof AbstractClientPlayer) {
            ResourceLocation skin = ((AbstractClientPlayer) e).func_110306_p();
            GlStateManager.func_179131_c(1, 1, 1, alpha);
            mc().func_110434_K().func_110577_a(skin);
            // Copies the 8×8 face region at (8, 8) of the 64×64 skin, scaled to 34×34, then the
            // overlay layer at (40, 8) on top of it.
            Gui.func_152125_a(7, 8, 8, 8, 8, 8, 34, 34, 64, 64);
            Gui.func_152125_a(7, 8, 40, 8, 8, 8, 34, 34, 64, 64);
            GlStateManager.func_179131_c(1, 1, 1, 1);
        } else {
            Ui.rounded(7, 8, 34, 34, 6, color(Ui.mix(surface(), accent, .3f)));
            // Without an avatar, the first character of the name stands in for it.
            text(e.func_70005_c_().substring(0, 1), 19, 20, textColor());
        }
        // The name is trimmed to 116 px so it stays inside the card.
        text(Ui.font().func_78269_a(e.func_70005_c_(), 116), 49, 9, textColor());
        text(String.format(Locale.ROOT, "%.1f / %.1f HP", e.func_110143_aJ(), e.func_110138_aP()), 49, 24, muted());
        // Drawn in order: track, then trail, then health on top. Each bar is 158 px times its
        // ratio, so 0.5 gives 79 px.
        Ui.rounded(8, 46, 158, 6, 3, color(Ui.mix(surface(), accent, .17f)));
        Ui.rounded(8, 46, 158 * trail, 6, 3, color(0xffb095b4));
        Ui.rounded(8, 46, 158 * health, 6, 3, color(accent));
        if (preview && target == null) text("Your player / editor preview", 8, 57, muted());
    }

    private static void crosshair() {
        CrosshairConfig h = cfg().crosshair;
        float speed = mc().field_71439_g == null ? 0 : HudMath.speed(mc().field_71439_g.field_70165_t - mc().field_71439_g.field_70169_q, mc().field_71439_g.field_70161_v - mc().field_71439_g.field_70166_s);
        // The dynamic spread grows linearly until speed reaches 5: at speed 2.5 with spread 4 the
        // gap widens by 2.
        float gap = h.gap + (h.dynamic ? Math.min(1, speed / 5) * h.spread : 0);
        // The outline is drawn first, 2 px thicker and with arms 1 px longer, so the accent shape
        // covers its middle.
        if (h.outline) crossShape(h, gap, h.thickness + 2, 0xff080b12, 1);
        crossShape(h, gap, h.thickness, accent, 0);
    }

    private static void crossShape(CrosshairConfig h, float gap, float t, int c, float pad) {
        // The center is fixed at (48, 48) in the widget's translated and scaled space.
        float cx = 48, cy = 48, half = t / 2, len = h.length + pad;
        // The circle has 48 vertices spaced π/24 (7.5°) apart at radius gap + len/2. The GL
        // attribute push and pop restore texture, blend, line and color state.
        if ("Circle".equals(h.shape)) {
            GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT);
            try {
                GL11.glDisable(GL11.GL_TEXTURE_2D);
                GL11.glEnable(GL11.GL_BLEND);
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                GL11.glLineWidth(t);
                // Uses the widget alpha alone and ignores the color's own alpha byte.
                GL11.glColor4f(((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f, (c & 255) / 255f, alpha);
                GL11.glBegin(GL11.GL_LINE_LOOP);
                for (int i = 0; i < 48; i++) {
                    double a = i * Math.PI / 24;
                    GL11.glVertex2d(cx + Math.cos(a) * (gap + len / 2), cy + Math.sin(a) * (gap + len / 2));
                }
                GL11.glEnd();
            } finally { GL11.glPopAttrib(); }
        } else if (!"Dot".equals(h.shape)) {
            Ui.rounded(cx - gap - len, cy - half, len, t, .5f, color(c));
            Ui.rounded(cx + gap, cy - half, len, t, .5f, color(c));
            Ui.rounded(cx - half, cy + gap, t, len, .5f, color(c));
            if (!"T".equals(h.shape)) Ui.rounded(cx - half, cy - gap - len, t, len, .5f, color(c));
        }
        if (h.dot || "Dot".equals(h.shape)) Ui.rounded(cx - half, cy - half, t, t, t / 2, color(c));
    }

    private static void keys() {
        // Movement keys are laid out as one key above a row of three, with a 70 px jump bar under
        // them.
        key(mc().field_71474_y.field_74351_w, 28, 4, 22, 22);
        key(mc().field_71474_y.field_74370_x, 4, 28, 22, 22);
        key(mc().field_71474_y.field_74368_y, 28, 28, 22, 22);
        key(mc().field_71474_y.field_74366_z, 52, 28, 22, 22);
        key(mc().field_71474_y.field_74314_A, 4, 52, 70, 18);
        // The mouse row and the sprint row start at y 74; each optional row shifts the next one
        // down by 22.
        int y = 74;
        if (cfg().mouseKeys) {
            keyBox(-100, "LMB", Mouse.isButtonDown(0), 4, y, 34, 18);
            keyBox(-99, "RMB", Mouse.isButtonDown(1), 40, y, 34, 18);
            y += 22;
        }
        if (cfg().sprintKey) keyBox(-500, "SPRINT", mc().field_71439_g != null && mc().field_71439_g.func_70051_ag(), 4, y, 70, 16);
    }

    private static void key(KeyBinding b, int x, int y, int w, int h) {
        int code = b.func_151463_i();
        // Negative codes are mouse buttons offset by 100, so -100 is button 0. Zero and codes from
        // 256 up show "--".
        String name = code < 0 ? Mouse.getButtonName(code + 100) : code > 0 && code < 256 ? Keyboard.getKeyName(code) : "--";
        if (b == mc().field_71474_y.field_74314_A) name = "JUMP";
        keyBox(code, name, b.func_151470_d(), x, y, w, h);
    }

    private static void keyBox(int code, String name, boolean down, int x, int y, int w, int h) {
        // A code with no stored fade starts at 0. Without animations the fade snaps to 0 or 1.
        float fade = keyFade.containsKey(code) ? keyFade.get(code) : 0;
        fade = AlienClient.get().config().animations && !Ui.theme().reducedMotion ? HudMath.smooth(fade, down ? 1 : 0, dt, 18) : down ? 1 : 0;
        keyFade.put(code, fade);
        // The box tint moves from a faint accent mix toward the full accent as the fade rises.
        Ui.rounded(x, y, w, h, 4, color(Ui.mix(Ui.mix(surface(), accent, .13f), accent, fade)));
        name = Ui.font().func_78269_a(name, w - 4);
        // The label is centered on a 9 px line: a 22 px box puts the text 6 px down.
        text(name, x + (w - Ui.font().func_78256_a(name)) / 2, y + (h - 9) / 2, textColor());
    }

    private static void armor() {
        if (mc().field_71439_g == null) {
            text("Join a world / real armor", 8, 8, muted());
            return;
        }
        // Item lighting is on only for the icon pass and is switched off in finally, before the
        // text pass below.
        RenderHelper.func_74520_c();
        try {
            // Slots go from index 3 down to 0, each 24 px below the last: 3 sits at y 5 and 0 at y
            // 77.
            for (int i = 3; i >= 0; i--) {
                ItemStack st = mc().field_71439_g.field_71071_by.field_70460_b[i];
                int y = 5 + (3 - i) * 24;
                if (st != null) mc().func_175599_af().func_180450_b(st, 6, y);
            }
        } finally {
            RenderHelper.func_74518_a();
            GlStateManager.func_179140_f();
        }
        for (int i = 3; i >= 0; i--) {
            ItemStack st = mc().field_71439_g.field_71071_by.field_70460_b[i];
            int y = 5 + (3 - i) * 24;
            if (st == null) {
                text("Empty slot", 29, y + 5, muted());
                continue;
            }
            // Items without durability show "--", as HudManager's armor branch does.
            if (!st.func_77984_f()) {
                text("--", 29, y + 5, textColor());
                continue;
            }
            int max = st.func_77958_k();
            // Remaining durability is clamped at 0. Max 165 with damage 33 leaves 132, f .8, shown
            // as "80%".
            int left = Math.max(0, max - st.func_77952_i());
            float f = HudMath.ratio(left, max);
            text(cfg().armorPercent ? Math.round(f * 100) + "%" : left + " / " + max, 29, y + 2, textColor());
            Ui.rounded(29, y + 15, 88, 3, 1, color(Ui.mix(surface(), accent, .2f)));
            // The bar turns a warning color below 20% remaining.
            Ui.rounded(29, y + 15, 88 * f, 3, 1, color(f < .2f ? 0xffff697f : accent));
        }
    }

    private static void indicators() {
        if (mc().field_71439_g == null) {
            text("Join a world / live indicators", 8, 8, muted());
            return;
        }
        // Each enabled line moves the next one down by 15 px.
        int y = 7;
        if (cfg().indicatorHealth) {
            text(String.format(Locale.ROOT, "Health %.1f / %.1f", mc().field_71439_g.func_110143_aJ(), mc().field_71439_g.func_110138_aP()), 8, y, textColor());
            y += 15;
        }
        if (cfg().indicatorSpeed) {
            text(String.format(Locale.ROOT, "Speed %.2f b/s", HudMath.speed(mc().field_71439_g.field_70165_t - mc().field_71439_g.field_70169_q, mc().field_71439_g.field_70161_v - mc().field_71439_g.field_70166_s)), 8, y, muted());
            y += 15;
        }
        if (cfg().indicatorFacing) {
            text("Facing " + mc().field_71439_g.func_174811_aO().func_176610_l(), 8, y, muted());
            y += 15;
        }
        if (cfg().indicatorEffects) {
            int n = 0;
            // Shows at most four effects, since the fifth pass breaks. Each line gives the
            // localized name, amplifier + 1 and the duration text, trimmed to 145 px.
            for (PotionEffect e : mc().field_71439_g.func_70651_bq()) {
                if (n++ == 4) break;
                text(Ui.font().func_78269_a(I18n.func_135052_a(Potion.field_76425_a[e.func_76456_a()].func_76393_a()) + " " + (e.func_76458_c() + 1) + " / " + Potion.func_76389_a(e), 145), 8, y, muted());
                y += 14;
            }
            if (n == 0) text("No active effects", 8, y, muted());
        }
    }
}
