/*
 * Builds the option screen for one HUD widget, named by the string passed in, with two tabs
 * switched by buttons 20 and 21: a style tab (opacity, scale, accent, custom color) and a tab of
 * controls picked by that widget string. Every control writes straight into the shared HudConfig
 * from AlienClient. Sliders write through setter lambdas while they move; buttons flip values in
 * the click handler, which then saves and rebuilds the layout so the ON/OFF labels show the new
 * state. Done and closing the screen both save the config.
 */
package dev.alien.client.hud;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ColorPickerScreen;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/** Per-widget option screen with widget controls and style settings. */
public final class HudWidgetSettingsScreen extends PremiumScreen {
    /**
     * Screen shown again when Done is pressed.
     */
    private final GuiScreen parent;
    /**
     * Key into hud().widgets and selector for which control set the controls tab shows.
     */
    private final String widget;
    /**
     * Current tab, true for style. It lives in a field so that a rebuild keeps the tab that was
     * open.
     */
    private boolean style;
    /**
     * Layout values set at the start of func_73866_w_; button() and slider() read them, so they
     * must be set before any control is added.
     */
    private int x;
    private int w;
    private int half;

    public HudWidgetSettingsScreen(GuiScreen parent, String widget) {
        this.parent = parent;
        this.widget = widget;
    }

    private HudConfig hud() {
        return AlienClient.get().config().hud;
    }

    /**
     * Looked up on every call rather than cached, so each setter writes to whatever object the map
     * holds for this widget at that moment.
     */
    private HudConfig.Widget item() {
        return hud().widgets.get(widget);
    }

    /**
     * Two-column grid: column 0 starts at x and column 1 at x + half + 8, with rows 28 px apart
     * from y 76. With half = 226, column 1 row 2 lands at x + 234, y 132.
     */
    private void button(int id, int col, int row, String text) {
        field_146292_n.add(new Ui.Button(id, x + col * (half + 8), 76 + row * 28, half, 21, text));
    }

    /**
     * Sliders always sit in the left column, so the buttons of a tab go in column 1 unless their
     * row has no slider.
     */
    private void slider(int id, int row, String label, float min, float max, float step, float v, Consumer<Float> setter) {
        field_146292_n.add(new Ui.Slider(id, x, 76 + row * 28, half, 23, label, min, max, step, v, setter));
    }

    @Override
    public void func_73866_w_() {
        field_146289_q = Ui.font();
        field_146292_n.clear();

        // The panel is at most 460 px wide and keeps a 14 px margin on each side. A width of 854
        // gives w 460, x 197 and half 226; a width of 400 gives w 372, x 14 and half 182.
        w = Math.min(460, field_146294_l - 28);
        x = (field_146294_l - w) / 2;
        half = (w - 8) / 2;
        field_146292_n.add(new Ui.Button(20, x, 42, half, 21, "Widget controls").selected(!style));
        field_146292_n.add(new Ui.Button(21, x + half + 8, 42, half, 21, "Style / scale").selected(style));
        // The style tab is the same for every widget. Widget strings that match no branch get only
        // the tabs and Done.
        if (style) {
            slider(1, 0, "Opacity", .15f, 1f, .01f, item().opacity, v -> item().opacity = v);
            slider(2, 1, "Scale", .5f, 3f, .05f, item().scale, v -> item().scale = v);
            button(3, 1, 0, "Choose accent");
            button(4, 1, 1, "Custom color: " + on(item().customColor));
        } else if ("crosshair".equals(widget)) {
            CrosshairConfig h = hud().crosshair;
            slider(100, 0, "Gap", 0, 12, .5f, h.gap, v -> h.gap = v);
            slider(101, 1, "Length", 1, 16, .5f, h.length, v -> h.length = v);
            slider(102, 2, "Thickness", .5f, 4, .25f, h.thickness, v -> h.thickness = v);
            slider(103, 3, "Dynamic spread", 0, 12, .5f, h.spread, v -> h.spread = v);
            button(110, 1, 0, "Dot: " + on(h.dot));
            button(111, 1, 1, "Outline: " + on(h.outline));
            button(112, 1, 2, "Centered: " + on(h.centered));
            button(113, 1, 3, "Dynamic: " + on(h.dynamic));
            button(114, 0, 4, "Shape / " + h.shape);
        } else if ("target".equals(widget)) {
            slider(120, 0, "Hold seconds", .5f, 8f, .25f, hud().targetHold, v -> hud().targetHold = v);
            slider(121, 1, "Health smoothing", .1f, 30f, .5f, hud().targetSmoothing, v -> hud().targetSmoothing = v);
            slider(122, 2, "Display range", 3f, 64f, 1f, hud().targetRange, v -> hud().targetRange = v);
            button(123, 1, 0, "Avatar: " + on(hud().targetAvatar));
        } else if ("keys".equals(widget)) {
            button(130, 0, 0, "Mouse keys: " + on(hud().mouseKeys));
            button(131, 1, 0, "Sprint state: " + on(hud().sprintKey));
        } else if ("cps".equals(widget)) {
            button(140, 0, 0, "Left CPS: " + on(hud().cpsLeft));
            button(141, 1, 0, "Right CPS: " + on(hud().cpsRight));
        } else if ("armor".equals(widget)) {
            button(150, 0, 0, "Percent: " + on(hud().armorPercent));
        } else if ("indicators".equals(widget)) {
            button(160, 0, 0, "Health: " + on(hud().indicatorHealth));
            button(161, 1, 0, "Speed: " + on(hud().indicatorSpeed));
            button(162, 0, 1, "Effects: " + on(hud().indicatorEffects));
            button(163, 1, 1, "Facing: " + on(hud().indicatorFacing));
        }
        field_146292_n.add(new Ui.Button(0, field_146294_l / 2 - 50, field_146295_m - 26, 100, 20, "Done"));
    }

    private static String on(boolean b) {
        return b ? "ON" : "OFF";
    }

    @Override
    protected void func_146284_a(GuiButton b) throws IOException {
        int id = b.field_146127_k;
        HudConfig c = hud();
        CrosshairConfig h = c.crosshair;
        // Sliders apply while dragging; rebuilding here would replace the slider mid-drag.
        if (b instanceof Ui.Slider) return;
        // Done saves, then returns to the parent, skipping the rebuild below.
        if (id == 0) {
            AlienClient.get().save();
            field_146297_k.func_147108_a(parent);
            return;
        }
        // A tab click has no early return, so it also reaches the save and rebuild at the end.
        if (id == 20 || id == 21) style = id == 21;
        // The picker is opened with this screen as its parent. Its callback stores the color and
        // switches customColor on, so choosing an accent also enables it.
        if (id == 3) {
            field_146297_k.func_147108_a(new ColorPickerScreen(this, "HUD accent", item().color, false, v -> {
                item().color = v;
                item().customColor = true;
            }));
            return;
        }
        if (id == 4) item().customColor = !item().customColor;
        if (id == 110) h.dot = !h.dot;
        if (id == 111) h.outline = !h.outline;
        if (id == 112) h.centered = !h.centered;
        if (id == 113) h.dynamic = !h.dynamic;
        // Cycles Plus, T, Circle, Dot, then back to Plus. A shape not in this array is left
        // unchanged.
        if (id == 114) {
            String[] s = {"Plus", "T", "Circle", "Dot"};
            for (int i = 0; i < s.length; i++)
                if (s[i].equals(h.shape)) {
                    h.shape = s[(i + 1) % s.length];
                    break;
                }
        }
        if (id == 123) c.targetAvatar = !c.targetAvatar;
        if (id == 130) c.mouseKeys = !c.mouseKeys;
        if (id == 131) c.sprintKey = !c.sprintKey;
        if (id == 140) c.cpsLeft = !c.cpsLeft;
        if (id == 141) c.cpsRight = !c.cpsRight;
        if (id == 150) c.armorPercent = !c.armorPercent;
        if (id == 160) c.indicatorHealth = !c.indicatorHealth;
        if (id == 161) c.indicatorSpeed = !c.indicatorSpeed;
        if (id == 162) c.indicatorEffects = !c.indicatorEffects;
        if (id == 163) c.indicatorFacing = !c.indicatorFacing;
        // Each button click that gets this far saves and then rebuilds the controls, so the labels
        // read the flipped values.
        AlienClient.get().save();
        func_73866_w_();
    }

    @Override
    public void drawContents(int mx, int my, float pt) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.centered(HudConfig.label(widget) + " / OPTIONS", field_146294_l / 2, 17, Ui.theme().text);
        super.drawContents(mx, my, pt);
    }

    /**
     * Closing the screen by any path saves again, including after Done has already saved.
     */
    @Override
    public void func_146281_b() {
        AlienClient.get().save();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
