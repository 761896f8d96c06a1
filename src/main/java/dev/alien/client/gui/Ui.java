/*
 * Draws the client's themed interface: colour helpers, frame-rate-aware easing, rounded gradient
 * shapes built from immediate-mode OpenGL, composite controls, vector icons, and two GuiButton
 * subclasses. Colours come from theme(), which reads the client's live config on every call and
 * falls back to a default ThemeConfig when that isn't available. Almost every filled shape goes
 * through gradient(), which saves and restores GL attribute state around its own changes.
 * finishFrame() resets texture and colour state afterwards. Button and Slider reuse the static
 * primitives when they draw, and Slider keeps its own value and hands each change to a setter
 * callback.
 */
package dev.alien.client.gui;

import com.lukflug.panelstudio.base.SettingsAnimation;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.theme.ThemeConfig;
import dev.alien.client.gui.ui.BackdropBlur;
import dev.alien.client.gui.ui.Notifications;
import dev.alien.client.gui.ui.SmoothFont;
import dev.alien.client.gui.ui.ValueInputScreen;
import dev.alien.client.studio.MenuScene;

import java.awt.Color;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

/** Theme primitives, controls, and OpenGL helpers. */
public final class Ui extends Gui {
    /**
     * Fixed opaque ARGB colours; the drawing methods below read their colours from theme()
     * instead.
     */
    public static final int TEXT = 0xFFF0EFF9;
    public static final int MUTED = 0xFF9496AE;
    public static final int PANEL = 0xFF14151F;

    /**
     * Returned whenever the client, its config or the config's ui section is null, so drawing
     * before the config loads still has colours.
     */
    private static final ThemeConfig FALLBACK = new ThemeConfig();

    private Ui() {
    }

    /**
     * Resolved fresh on each call, so a config edit shows on the next frame with no cache to
     * invalidate.
     */
    public static ThemeConfig theme() {
        return AlienClient.get() != null && AlienClient.get().config() != null && AlienClient.get().config().ui != null
                ? AlienClient.get().config().ui
                : FALLBACK;
    }

    /**
     * Only an exact, case-sensitive "Vanilla" selects the game's font; any other value, including
     * null, selects SmoothFont.
     */
    public static FontRenderer font() {
        return "Vanilla".equals(theme().font) ? Minecraft.func_71410_x().field_71466_p : SmoothFont.get();
    }

    /**
     * In rainbow mode the hue cycles every 12 seconds, e.g. a clock value ending in 3000 modulo
     * 12000 gives hue 0.25. Both branches force alpha to 0xFF, so the alpha of theme().primary is
     * ignored.
     */
    public static int accent() {
        if (AlienClient.get() != null && AlienClient.get().config().rainbowAccent) {
            float hue = (System.currentTimeMillis() % 12_000L) / 12_000.0F;
            return 0xFF000000 | Color.HSBtoRGB(hue, 0.65F, 1.0F);
        }
        return 0xFF000000 | theme().primary;
    }

    /**
     * Replaces the colour's alpha rather than scaling it: multiplier 0.5 gives round(127.5) = 128,
     * alpha 0x80, whatever the input alpha was. Values outside 0..1 clamp to 0 or 255.
     */
    public static int alpha(int color, float multiplier) {
        int alpha = Math.max(0, Math.min(255, Math.round(255.0F * multiplier)));
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Linear blend per RGB channel with amount clamped to 0..1. Input alpha is dropped and the
     * result is always opaque. Channels truncate, e.g. mix(0xFF000000, 0xFFFFFFFF, 0.5) gives 127
     * per channel, 0xFF7F7F7F.
     */
    public static int mix(int a, int b, float amount) {
        amount = Math.max(0.0F, Math.min(1.0F, amount));
        float i = 1.0F - amount;
        return 0xFF000000
                | ((int) (((a >> 16) & 255) * i + ((b >> 16) & 255) * amount) << 16)
                | ((int) (((a >> 8) & 255) * i + ((b >> 8) & 255) * amount) << 8)
                | (int) ((a & 255) * i + (b & 255) * amount);
    }

    /**
     * Exponential easing scaled by the last frame time, so the approach speed stays about the same
     * at any frame rate. At 16.67 ms and speed 1 the exponent is -0.233 and rate is about 0.21,
     * closing 21% of the gap each frame. At the 50 ms cap the rate is about 0.50. A speed of 0
     * leaves current unchanged, and with motion disabled the target is returned at once.
     */
    public static float animate(float current, float target) {
        boolean motion = AlienClient.get() != null && AlienClient.get().config().animations && !theme().reducedMotion;
        if (!motion) {
            return target;
        }
        float frame = AlienClient.get().performance() == null
                ? 16.67F
                : (float) AlienClient.get().performance().frameTimeMs();
        frame = Math.max(1.0F, Math.min(50.0F, frame));
        float speed = theme().animationSpeed;
        float rate = 1.0F - (float) Math.exp(-frame * 0.014F * speed);
        return current + (target - current) * rate;
    }

    /**
     * All text in this class is drawn here, so the theme's font choice applies everywhere. The
     * final argument passed is false.
     */
    public static void text(String value, float x, float y, int color) {
        font().func_175065_a(value, x, y, color, false);
    }

    /**
     * The width is measured with the same font() that draws the text, so centring holds for either
     * font.
     */
    public static void centered(String value, float x, float y, int color) {
        text(value, x - font().func_78256_a(value) / 2.0F, y, color);
    }

    /**
     * Thin delegations, so callers only need this class for notifications.
     */
    public static void notify(String message) {
        Notifications.push(message);
    }

    public static void notifications(int width, int height) {
        Notifications.render(width, height);
    }

    /**
     * Restores the texture, lightmap and color state expected by Minecraft's
     * normal font rendering after the untextured drawing done here.
     */
    public static void finishFrame() {
        // Unit 0 is selected first so the texture state calls that follow act on the main texture
        // unit, not on whichever unit was left active.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
        GlStateManager.func_179090_x();
        GlStateManager.func_179098_w();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        GlStateManager.func_179144_i(0);
        GlStateManager.func_179117_G();
        // Resets the current colour to opaque white, so later drawing is not tinted by a colour
        // left current.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * The menu scene is rendered only when mc.field_71441_e is null; the && short-circuits, so
     * MenuScene.render is never called otherwise. Its result decides whether the menu blur runs.
     */
    public static void background(int width, int height) {
        Minecraft mc = Minecraft.func_71410_x();
        boolean menu = mc.field_71441_e == null && MenuScene.render(width, height);
        if (menu && theme().blur > 0.0F) {
            BackdropBlur.renderMenu(theme().blur);
        }
        if (mc.field_71441_e != null && theme().blur > 0.0F) {
            BackdropBlur.render(theme().blur);
        }
        // Three cases: the menu scene drew, giving 0.52 so it shows through; no scene, giving a
        // fully opaque 1.0; otherwise 0.32 + 0.32 * theme opacity, e.g. 0.48 at opacity 0.5. The
        // bottom stop is 9% toward primary and 0.10 more opaque, capped at 1.
        float opacity = mc.field_71441_e == null
                ? menu ? 0.52F : 1.0F
                : 0.32F + 0.32F * theme().opacity;
        gradient(0, 0, width, height, 0.0F, alpha(theme().surface, opacity),
                alpha(mix(theme().surface, theme().primary, 0.09F), Math.min(1.0F, opacity + 0.10F)));
    }

    /**
     * The radius is capped at half the shorter side, e.g. w=10 and h=6 allow at most 3.
     */
    public static void panel(int x, int y, int w, int h, int color) {
        rounded(x, y, w, h, Math.min(theme().radius, Math.min(w, h) / 2.0F), color);
    }

    /**
     * The shadow is drawn first so the card body covers its centre and only the outer rings stay
     * visible.
     */
    public static void card(float x, float y, float w, float h) {
        shadow(x, y, w, h, theme().radius, theme().shadow);
        gradient(x, y, w, h, theme().radius, alpha(theme().surfaceRaised, theme().opacity),
                alpha(theme().surface, theme().opacity));
    }

    /**
     * Five nested rounded layers from the largest (grow 7) to the smallest (grow 1.4), each moved
     * 2 px down. Each layer's alpha is strength * 0.025 * (6 - i), so at strength 1 it runs from
     * 0.025 outermost to 0.125 innermost, and the overlaps darken toward the edge. A strength of 0
     * or less draws nothing.
     */
    public static void shadow(float x, float y, float w, float h, float radius, float strength) {
        if (strength <= 0.0F) {
            return;
        }
        strength = Math.min(1.0F, strength);
        for (int i = 5; i >= 1; i--) {
            float grow = i * 1.4F;
            rounded(x - grow, y - grow + 2.0F, w + grow * 2.0F, h + grow * 2.0F,
                    radius + grow, alpha(0x000000, strength * 0.025F * (6 - i)));
        }
    }

    /**
     * A solid fill is a gradient whose two stops are the same colour.
     */
    public static void rounded(float x, float y, float w, float h, float radius, int color) {
        gradient(x, y, w, h, radius, color, color);
    }

    /**
     * Empty or negative sizes return before any GL state is touched. The radius is clamped to
     * 0..half the shorter side so opposite corner arcs cannot cross.
     */
    public static void gradient(float x, float y, float w, float h, float radius, int top, int bottom) {
        if (w <= 0.0F || h <= 0.0F) {
            return;
        }
        radius = Math.max(0.0F, Math.min(radius, Math.min(w, h) / 2.0F));
        // The saved enable, blend, colour, lighting and depth-mask state is restored in the
        // finally block, so the disables below never leak to later drawing, even if drawing
        // throws.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT
                | GL11.GL_LIGHTING_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glShadeModel(GL11.GL_SMOOTH);

            // Fan from the centre through 4 corners of 9 arc points each, 36 in all. Corner 0 is
            // centred top-right and sweeps -90 to 0 degrees, from the top edge to the right edge.
            // Corners 1, 2 and 3 continue through bottom-right, bottom-left and top-left. Screen y
            // grows downward, so the order runs clockwise on screen. With radius 0, each corner's
            // points collapse into the rectangle's corner.
            GL11.glBegin(GL11.GL_TRIANGLE_FAN);
            vertex(x + w / 2.0F, y + h / 2.0F, x, y, h, top, bottom, 1.0F);
            for (int corner = 0; corner < 4; corner++) {
                for (int step = 0; step <= 8; step++) {
                    double angle = Math.toRadians(-90 + corner * 90 + step * 90.0 / 8.0);
                    float cx = corner < 2 ? x + w - radius : x + radius;
                    float cy = corner == 0 || corner == 3 ? y + radius : y + h - radius;
                    vertex(cx + (float) Math.cos(angle) * radius, cy + (float) Math.sin(angle) * radius,
                            x, y, h, top, bottom, 1.0F);
                }
            }
            // Repeats the first perimeter point, corner 0 at -90 degrees, to close the fan.
            vertex(x + w - radius, y, x, y, h, top, bottom, 1.0F);
            GL11.glEnd();

            // Thin edge fringe that fades out to transparent for smoothing.
            GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
            for (int step = 0; step <= 36; step++) {
                // Step 36 wraps to corner 0, local 0 through step % 36, so the strip ends where it
                // began and leaves no seam.
                int corner = (step % 36) / 9;
                int local = step % 9;
                double angle = Math.toRadians(-90 + corner * 90 + local * 90.0 / 8.0);
                float cx = corner < 2 ? x + w - radius : x + radius;
                float cy = corner == 0 || corner == 3 ? y + radius : y + h - radius;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                vertex(cx + cos * radius, cy + sin * radius, x, y, h, top, bottom, 1.0F);
                vertex(cx + cos * (radius + 0.55F), cy + sin * (radius + 0.55F), x, y, h, top, bottom, 0.0F);
            }
            GL11.glEnd();
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * Colour depends only on the vertex's height in the rectangle. Progress is clamped to 0..1, so
     * fringe vertices above or below take the pure top or bottom colour. Alpha is also
     * interpolated and then multiplied by opacity. It is read with >>> so high alpha values don't
     * sign-extend. With top alpha 255 and bottom 128, the midpoint is about 0.75.
     */
    private static void vertex(float vx, float vy, float x, float y, float h,
                               int top, int bottom, float opacity) {
        float progress = Math.max(0.0F, Math.min(1.0F, (vy - y) / h));
        float i = 1.0F - progress;
        GL11.glColor4f(
                (((top >> 16) & 255) * i + ((bottom >> 16) & 255) * progress) / 255.0F,
            (((top >> 8) & 255) * i + ((bottom >> 8) & 255) * progress) / 255.0F,
            ((top & 255) * i + (bottom & 255) * progress) / 255.0F,
                (((top >>> 24) & 255) * i + ((bottom >>> 24) & 255) * progress) / 255.0F * opacity);
        GL11.glVertex2f(vx, vy);
    }

    public static void slider(float x, float y, float w, float h, String label,
                              String value, float fraction, boolean hover) {
        // Controls at least 26 px tall put the label 2 px below y and the track 7 px above the
        // bottom. Shorter ones use y-1 and 5 px, so both fit.
        float top = h >= 26.0F ? y + 2.0F : y - 1.0F;
        float track = h >= 26.0F ? y + h - 7.0F : y + h - 5.0F;
        // The label is trimmed to leave room for the value text plus 10 px, but never below 20 px.
        text(font().func_78269_a(label, Math.max(20, (int) w - font().func_78256_a(value) - 10)),
                x, top, theme().muted);
        text(value, x + w - font().func_78256_a(value), top, hover ? accent() : theme().text);
        rounded(x, track, w, 3.0F, 1.5F, alpha(theme().muted, 0.18F));
        // The fraction is clamped so out-of-range values pin the knob to an end. At 0 no fill is
        // drawn.
        float f = Math.max(0.0F, Math.min(1.0F, fraction));
        if (f > 0.0F) {
            gradient(x, track, w * f, 3.0F, 1.5F, accent(), theme().secondary);
        }
        // The 6 px-wide knob is centred on the end of the fill (x + w*f - 3). Its shadow gets
        // strength 0 when not hovered, and shadow() then draws nothing.
        shadow(x + w * f - 3.0F, track - 2.0F, 6.0F, 7.0F, 3.0F, hover ? 0.5F : 0.0F);
        rounded(x + w * f - 3.0F, track - 2.0F, 6.0F, 7.0F, 3.0F, theme().text);
    }

    /**
     * Draws a labelled switch in the current theme. Hit detection and value
     * changes are left to the caller.
     */
    public static void switchControl(float x, float y, float w, float h,
                                     String label, boolean value, float hover) {
        text(font().func_78269_a(label, Math.max(10, (int) w - 34)),
                x + 9, y + (h - 10.0F) / 2.0F, theme().text);
        // The switch track is 21 px wide and ends 8 px from the right edge. The label width limit
        // w-34 keeps text clear of it. The 7 px knob sits 2 px from either end: offset 2 when off,
        // 12 when on (12+7 leaves 2).
        float sx = x + w - 29.0F;
        float sy = y + (h - 10.0F) / 2.0F;
        rounded(sx, sy, 21.0F, 11.0F, 5.5F,
                value ? accent() : mix(theme().surfaceRaised, theme().muted, 0.25F));
        rounded(sx + (value ? 12 : 2), sy + 2.0F, 7.0F, 7.0F, 3.5F,
                value ? 0xFFFFFFFF : theme().muted);
    }

    /**
     * The width is text plus 18 px padding, capped at screen width minus 16. The box sits 10 px
     * right of and 12 px below the cursor but is pulled back to stay 8 px inside the right and
     * bottom edges. Example: sw=200 and text 100 give w=118, and mx=150 gives x=min(74,160)=74.
     */
    public static void tooltip(String value, int mx, int my, int sw, int sh) {
        int w = Math.min(sw - 16, font().func_78256_a(value) + 18);
        int h = 25;
        int x = Math.min(sw - w - 8, mx + 10);
        int y = Math.min(sh - h - 8, my + 12);
        shadow(x, y, w, h, 5.0f, 0.7f);
        rounded(x, y, w, h, 5.0f, 0xF51B1B27);
        text(font().func_78269_a(value, w - 16), x + 8, y + 8, 0xFFEEEEFF);
    }

    /**
     * Shapes are laid out on a 16-unit grid scaled by u = size/16, so size 32 gives u=2. A null id
     * becomes an empty key and falls through to the default plus-in-a-square. Branch order
     * matters: "alien" and the equals-matched names are tested before the contains tests. An id
     * such as "world_search" therefore draws the search shape, not the world one.
     */
    public static void icon(String id, float x, float y, float size, int color) {
        String key = id == null ? "" : id.toLowerCase(Locale.ROOT);
        float u = size / 16.0F;
        if (key.contains("alien")) {
            rounded(x + u, y + u, 14 * u, 11 * u, 6 * u, color);
            // The triangle is drawn with raw GL, so its own attribute save is needed to undo the
            // texture and depth changes. Its alpha is forced to 1, unlike line().
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT);
            try {
                GL11.glDisable(GL11.GL_TEXTURE_2D);
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                GL11.glColor4f(((color >> 16) & 255) / 255.0f, ((color >> 8) & 255) / 255.0f,
                        (color & 255) / 255.0f, 1.0f);
                GL11.glBegin(GL11.GL_TRIANGLES);
                GL11.glVertex2f(x + 2 * u, y + 8 * u);
                GL11.glVertex2f(x + 14 * u, y + 8 * u);
                GL11.glVertex2f(x + 8 * u, y + 15 * u);
                GL11.glEnd();
            } finally {
                GL11.glPopAttrib();
            }
            // Each small shape is rotated about its own translated centre. The matrix is popped so
            // the rotation doesn't affect later drawing.
            GL11.glPushMatrix();
            GL11.glTranslatef(x + 5 * u, y + 7 * u, 0.0f);
            GL11.glRotatef(28.0f, 0.0f, 0.0f, 1.0f);
            rounded(-2 * u, -u, 4 * u, 2 * u, u, theme().surface);
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            GL11.glTranslatef(x + 11 * u, y + 7 * u, 0.0f);
            GL11.glRotatef(-28.0f, 0.0f, 0.0f, 1.0f);
            rounded(-2 * u, -u, 4 * u, 2 * u, u, theme().surface);
            GL11.glPopMatrix();
        } else if (key.equals("combat")) {
            line(x + 3 * u, y + 3 * u, x + 13 * u, y + 13 * u, 2 * u, color);
            line(x + 13 * u, y + 3 * u, x + 3 * u, y + 13 * u, 2 * u, color);
            line(x + u, y + 10 * u, x + 6 * u, y + 15 * u, 1.5f * u, color);
            line(x + 10 * u, y + 15 * u, x + 15 * u, y + 10 * u, 1.5f * u, color);
        } else if (key.equals("grid")) {
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 2; b++) {
                    rounded(x + (2 + a * 7) * u, y + (2 + b * 7) * u, 5 * u, 5 * u, u, color);
                }
            }
        } else if (key.equals("eye")) {
            ring(x + 8 * u, y + 8 * u, 5 * u, u, color);
            rounded(x + 6 * u, y + 6 * u, 4 * u, 4 * u, 2 * u, color);
        } else if (key.equals("spark")) {
            line(x + 8 * u, y + u, x + 8 * u, y + 15 * u, 1.2f * u, color);
            line(x + u, y + 8 * u, x + 15 * u, y + 8 * u, 1.2f * u, color);
            line(x + 4 * u, y + 4 * u, x + 12 * u, y + 12 * u, u, color);
            line(x + 12 * u, y + 4 * u, x + 4 * u, y + 12 * u, u, color);
        } else if (key.equals("folder")) {
            rounded(x + u, y + 5 * u, 14 * u, 9 * u, 2 * u, color);
            rounded(x + u, y + 2 * u, 6 * u, 5 * u, 1.5f * u, color);
        } else if (key.equals("player")) {
            rounded(x + 5 * u, y + u, 6 * u, 6 * u, 3 * u, color);
            rounded(x + 2 * u, y + 9 * u, 12 * u, 6 * u, 3 * u, color);
        } else if (key.equals("close")) {
            line(x + 3 * u, y + 3 * u, x + 13 * u, y + 13 * u, 1.4f * u, color);
            line(x + 13 * u, y + 3 * u, x + 3 * u, y + 13 * u, 1.4f * u, color);
        } else if (key.equals("sun")) {
            ring(x + 8 * u, y + 8 * u, 3 * u, u, color);
            for (int i = 0; i < 8; i++) {
                double a = i * Math.PI / 4.0;
                line(x + 8 * u + (float) Math.cos(a) * 5 * u, y + 8 * u + (float) Math.sin(a) * 5 * u,
                        x + 8 * u + (float) Math.cos(a) * 7 * u, y + 8 * u + (float) Math.sin(a) * 7 * u,
                        u, color);
            }
        } else if (key.equals("power")) {
            ring(x + 8 * u, y + 8 * u, 5 * u, u, color);
            line(x + 8 * u, y + u, x + 8 * u, y + 8 * u, 2 * u, color);
        } else if (key.contains("search")) {
            ring(x + 6 * u, y + 6 * u, 4 * u, 1.5f * u, color);
            line(x + 9 * u, y + 9 * u, x + 14 * u, y + 14 * u, 1.5f * u, color);
        } else if (key.contains("hud")) {
            rounded(x, y, size, size, 3 * u, alpha(color, 0.15f));
            // These radii are a fixed 1, not scaled by u.
            rounded(x + 3 * u, y + 3 * u, 10 * u, 3 * u, 1, color);
            rounded(x + 3 * u, y + 8 * u, 4 * u, 5 * u, 1, color);
            rounded(x + 9 * u, y + 8 * u, 4 * u, 5 * u, 1, color);
        } else if (key.contains("cosmetic")) {
            line(x + 2 * u, y + 7 * u, x + 8 * u, y + 2 * u, 1.5f * u, color);
            line(x + 8 * u, y + 2 * u, x + 14 * u, y + 7 * u, 1.5f * u, color);
            line(x + u, y + 8 * u, x + 15 * u, y + 8 * u, 1.5f * u, color);
            ring(x + 8 * u, y + 12 * u, 3 * u, u, color);
        } else if (key.contains("world") || key.contains("sky")) {
            ring(x + 8 * u, y + 8 * u, 6 * u, 1.2f * u, color);
            line(x + 2 * u, y + 8 * u, x + 14 * u, y + 8 * u, u, color);
            line(x + 8 * u, y + 2 * u, x + 8 * u, y + 14 * u, u, color);
        } else if (key.contains("effect") || key.contains("performance")) {
            line(x + 10 * u, y + u, x + 5 * u, y + 9 * u, 2 * u, color);
            line(x + 5 * u, y + 9 * u, x + 11 * u, y + 8 * u, 2 * u, color);
            line(x + 11 * u, y + 8 * u, x + 7 * u, y + 15 * u, 2 * u, color);
        } else if (key.contains("star") || key.contains("favorite")) {
            // Each point connects to the one two places ahead (4π/5 further round), tracing a
            // five-pointed star outline of radius 6u.
            for (int i = 0; i < 5; i++) {
                double a = -Math.PI / 2 + i * 2 * Math.PI / 5;
                double b = a + 4 * Math.PI / 5;
                line(x + 8 * u + (float) Math.cos(a) * 6 * u, y + 8 * u + (float) Math.sin(a) * 6 * u,
                        x + 8 * u + (float) Math.cos(b) * 6 * u, y + 8 * u + (float) Math.sin(b) * 6 * u,
                        1.1f * u, color);
            }
        } else if (key.contains("config") || key.contains("setting")) {
            // Three horizontal lines, each with a small block; the middle block is moved right.
            for (int i = 0; i < 3; i++) {
                line(x + 2 * u, y + (4 + i * 4) * u, x + 14 * u, y + (4 + i * 4) * u, u, color);
                rounded(x + (i == 1 ? 9 : 5) * u, y + (2 + i * 4) * u, 3 * u, 4 * u, 1, color);
            }
        } else if (key.contains("theme") || key.contains("color")) {
            // A surface-coloured dot is drawn over the filled circle.
            rounded(x + 2 * u, y + 2 * u, 12 * u, 12 * u, 6 * u, color);
            rounded(x + 5 * u, y + 5 * u, 3 * u, 3 * u, 1.5f * u, theme().surface);
        } else {
            rounded(x + 3 * u, y + 3 * u, 10 * u, 10 * u, 3 * u, alpha(color, 0.2f));
            line(x + 5 * u, y + 8 * u, x + 11 * u, y + 8 * u, 1.5f * u, color);
            line(x + 8 * u, y + 5 * u, x + 8 * u, y + 11 * u, 1.5f * u, color);
        }
    }

    /**
     * One anti-aliased segment with the colour's full ARGB alpha. The width is clamped to at least
     * 1, and the GL state is saved and restored like gradient().
     */
    private static void line(float x1, float y1, float x2, float y2, float width, int color) {
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glEnable(GL11.GL_LINE_SMOOTH);
            GL11.glLineWidth(Math.max(1.0f, width));
            GL11.glColor4f(((color >> 16) & 255) / 255.0f, ((color >> 8) & 255) / 255.0f,
                    (color & 255) / 255.0f, (color >>> 24) / 255.0f);
            GL11.glBegin(GL11.GL_LINES);
            GL11.glVertex2f(x1, y1);
            GL11.glVertex2f(x2, y2);
            GL11.glEnd();
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * The circle is approximated by a closed loop of 28 points spaced π/14 apart (about 12.9
     * degrees), centred at (x, y).
     */
    private static void ring(float x, float y, float r, float width, int color) {
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glEnable(GL11.GL_LINE_SMOOTH);
            GL11.glLineWidth(Math.max(1.0f, width));
            GL11.glColor4f(((color >> 16) & 255) / 255.0f, ((color >> 8) & 255) / 255.0f,
                    (color & 255) / 255.0f, (color >>> 24) / 255.0f);
            GL11.glBegin(GL11.GL_LINE_LOOP);
            for (int i = 0; i < 28; i++) {
                double a = i * Math.PI / 14.0;
                GL11.glVertex2f(x + (float) Math.cos(a) * r, y + (float) Math.sin(a) * r);
            }
            GL11.glEnd();
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * Themed button that animates hover and press tints. A label ending in ": on" or ": off" is
     * drawn as a switch instead of plain text.
     */
    public static class Button extends GuiButton {
        private boolean selected;
        private float hover;
        private float press;
        private float toggleProgress;
        private long pressedAt;
        /**
         * The supplier gives 0 when motion is off; otherwise 150 / speed with speed floored at
         * 0.25. Speed 2 gives 75, and any speed below 0.25 gives 600. The clock is
         * System.currentTimeMillis.
         */
        private final SettingsAnimation hoverAnimation = new SettingsAnimation(() -> {
            if (AlienClient.get() == null || !AlienClient.get().config().animations || theme().reducedMotion) {
                return 0;
            }
            float speed = Math.max(0.25F, theme().animationSpeed);
            return Math.max(1, Math.round(150.0F / speed));
        }, System::currentTimeMillis);

        public Button(int id, int x, int y, int width, int height, String text) {
            super(id, x, y, width, height, text);
            // Starts at 0 so a new button is not drawn hovered.
            hoverAnimation.initValue(0.0);
        }

        /**
         * Returns this so callers can chain it after the constructor.
         */
        public Button selected(boolean value) {
            selected = value;
            return this;
        }

        @Override
        public void func_146112_a(Minecraft mc, int mx, int my) {
            // When this flag is false the button neither draws nor updates its animation state.
            if (!field_146125_m) {
                return;
            }
            // The hover test includes the left and top edges and excludes the right and bottom, so
            // adjacent buttons never both report hover.
            field_146123_n = mx >= field_146128_h && my >= field_146129_i
                    && mx < field_146128_h + field_146120_f
                    && my < field_146129_i + field_146121_g;
            // Hover is only animated toward 1 when field_146124_l is true and the theme enables
            // hover effects.
            double target = field_146123_n && field_146124_l && theme().hoverEffects ? 1.0 : 0.0;
            // Only retargets on a change, so the animation is not restarted every frame while the
            // pointer stays still.
            if (hoverAnimation.getTarget() != target) {
                hoverAnimation.setValue(target);
            }
            hover = (float) hoverAnimation.getValue();
            // The press tint targets 1 for 100 ms after a click and then eases back. pressedAt
            // starts at 0, so an unclicked button targets 0.
            press = animate(press, System.currentTimeMillis() - pressedAt < 100L ? 1.0F : 0.0F);
            int base = selected ? mix(theme().surfaceRaised, accent(), 0.28F)
                    : theme().surfaceRaised;
            gradient(field_146128_h, field_146129_i, field_146120_f, field_146121_g,
                    Math.min(theme().radius, 6.0F),
                    mix(base, accent(), hover * 0.12F + press * 0.12F), base);
            // The suffix test ignores case, but the label is cut from the original text, e.g.
            // "Sprint: ON" drops 4 characters and shows "Sprint".
            String lower = field_146126_j.toLowerCase(Locale.ROOT);
            boolean toggle = lower.endsWith(": on") || lower.endsWith(": off");
            if (toggle) {
                boolean on = lower.endsWith(": on");
                toggleProgress = animate(toggleProgress, on ? 1.0F : 0.0F);
                String label = field_146126_j.substring(0, field_146126_j.length() - (on ? 4 : 5));
                text(font().func_78269_a(label, Math.max(10, field_146120_f - 34)),
                        field_146128_h + 9, field_146129_i + (field_146121_g - 10) / 2.0F, theme().text);
                float sx = field_146128_h + field_146120_f - 29;
                float sy = field_146129_i + (field_146121_g - 10) / 2.0F;
                rounded(sx, sy, 21.0F, 11.0F, 5.5F,
                        mix(mix(theme().surfaceRaised, theme().muted, 0.25F), accent(), toggleProgress));
                // The knob slides continuously from offset 2 to 12 as toggleProgress eases, and
                // the track blends from muted to accent.
                rounded(sx + 2.0F + 10.0F * toggleProgress, sy + 2.0F, 7.0F, 7.0F, 3.5F,
                        mix(theme().muted, 0xFFFFFFFF, toggleProgress));
            } else {
                if (selected) {
                    rounded(field_146128_h + 3, field_146129_i + field_146121_g * 0.25F,
                            2.0F, field_146121_g * 0.5F, 1.0F, accent());
                }
                // Disabled buttons use the muted colour; selected enabled ones use white.
                int color = field_146124_l ? selected ? 0xFFFFFFFF : theme().text : theme().muted;
                // Trimmed to the width minus 16, leaving 8 px padding on each side.
                String value = font().func_78269_a(field_146126_j, Math.max(0, field_146120_f - 16));
                text(value, field_146128_h + 8,
                        field_146129_i + (field_146121_g - font().field_78288_b) / 2.0F, color);
            }
            func_146119_b(mc, mx, my);
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int x, int y) {
            // The press time is recorded only when the base class reports a hit, so missed clicks
            // don't flash the tint.
            boolean pressed = super.func_146116_c(mc, x, y);
            if (pressed) {
                pressedAt = System.currentTimeMillis();
            }
            return pressed;
        }
    }

    /**
     * Value slider kept within min..max and snapped to step. It starts dragging on a click and
     * reports each new value to the setter.
     */
    public static class Slider extends GuiButton {
        private final String label;
        private final float min;
        private final float max;
        private final float step;
        private float value;
        private boolean dragging;
        private final Consumer<Float> setter;

        public Slider(int id, int x, int y, int w, int h, String label,
                      float min, float max, float step, float value, Consumer<Float> setter) {
            super(id, x, y, w, h, label);
            this.label = label;
            this.min = min;
            this.max = max;
            this.step = step;
            this.value = value;
            this.setter = setter;
        }

        public float value() {
            return value;
        }

        @Override
        public void func_146112_a(Minecraft mc, int mx, int my) {
            if (!field_146125_m) {
                return;
            }
            // Slider's override of this method updates the value while dragging. Calling it on
            // every draw makes the value follow the cursor each frame.
            func_146119_b(mc, mx, my);
            // A step of 1 or more shows a rounded integer; finer steps show two decimals.
            String val = step >= 1.0F
                    ? Integer.toString(Math.round(value))
                    : String.format(Locale.ROOT, "%.2f", value);
            Ui.slider(field_146128_h, field_146129_i, field_146120_f, field_146121_g,
                    label, val, (value - min) / (max - min),
                    mx >= field_146128_h && my >= field_146129_i
                            && mx < field_146128_h + field_146120_f
                            && my < field_146129_i + field_146121_g);
        }

        private void update(int mx) {
            // Maps the pointer's position across the width to a fraction clamped to 0..1 and
            // scales it into the range. The result is then rounded to the nearest step, unless
            // step is 0 or less. Example: min 0, max 10, step 1, width 100 and offset 37 give 3.7,
            // which rounds to 4.
            float next = min + Math.max(0.0F, Math.min(1.0F,
                    (float) (mx - field_146128_h) / field_146120_f)) * (max - min);
            // The outer clamp covers rounding past an end, e.g. max 9.5 with step 1 rounds 9.5 up
            // to 10, which is clamped back to 9.5.
            next = Math.max(min, Math.min(max, step > 0.0F
                    ? Math.round(next / step) * step
                    : next));
            // The setter runs only on a real change, so dragging within one step doesn't call it
            // again.
            if (next != value) {
                value = next;
                setter.accept(next);
            }
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int x, int y) {
            if (!super.func_146116_c(mc, x, y)) {
                return false;
            }
            // Clicking the value area in the top-right opens exact value entry.
            if (y < field_146129_i + 12 && x > field_146128_h + field_146120_f - 46) {
                mc.func_147108_a(new ValueInputScreen(mc.field_71462_r, label, min, max, value, next -> {
                    value = next;
                    setter.accept(next);
                }));
                return true;
            }
            // update runs immediately so a plain click moves the value to the click point.
            dragging = true;
            update(x);
            return true;
        }

        @Override
        protected void func_146119_b(Minecraft mc, int x, int y) {
            // Moves the value only while a drag that began with a click on this slider is active.
            if (dragging) {
                update(x);
            }
        }

        @Override
        public void func_146118_a(int x, int y) {
            dragging = false;
        }
    }
}
