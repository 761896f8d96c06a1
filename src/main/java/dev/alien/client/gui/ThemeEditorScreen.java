/*
 * Edits the shared ThemeConfig from AlienClient's config on a screen with two tabs. The Colors tab
 * has six colour slots, a saturation/brightness square, hue and alpha strips, four numeric channel
 * fields and a hex field; the Style & motion tab has sliders and toggles. func_73866_w_ lays
 * everything out from tab, selectedColor and hsv, and button handlers change one of these and call
 * it again to rebuild. Picker and field edits go through setColor, which writes the chosen slot,
 * keeps the ColorValue in step and calls syncLegacy to copy theme values into older config fields.
 */
package dev.alien.client.gui;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.theme.ColorValue;
import dev.alien.client.gui.theme.ThemeConfig;
import dev.alien.client.gui.ui.BackdropBlur;
import dev.alien.client.gui.ui.ModernTextField;

import java.awt.Color;
import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public final class ThemeEditorScreen extends PremiumScreen {
    private final GuiScreen parent;
    /**
     * tab is 0 for Colors and 1 for Style. drag is 0 when idle, and 1, 2 or 3 while dragging the
     * square, the hue strip or the alpha strip. The layout values are recomputed in func_73866_w_
     * and colorControls.
     */
    private int left, top, panelWidth, navWidth, contentX, contentWidth, tab, selectedColor, drag, pickerX, pickerY, pickerSize;
    private boolean hsv;
    private ModernTextField hex;
    private final ModernTextField[] channels = new ModernTextField[4];
    /**
     * Working copy of the selected slot in HSB plus alpha. The picker and the text fields read
     * from it, and colorControls rebuilds it from the theme.
     */
    private ColorValue color;
    private String status = "Changes are shared by every Alien screen";
    /**
     * Indexes match selectedColor and button ids 10 to 15. selectedArgb and setColor map the same
     * indexes to theme fields.
     */
    private static final String[] COLOR_NAMES = {"Main", "Glow", "Base", "Card", "Text", "Hint"};

    public ThemeEditorScreen(GuiScreen parent) {
        this.parent = parent;
    }
    private ThemeConfig theme() { return AlienClient.get().config().ui; }

    /**
     * Clears and rebuilds every button, both for the first layout and after a change of tab, slot,
     * mode or preset. Example: with field_146294_l at 500, panelWidth is 480, left is 10, navWidth
     * is max(90, min(135, 120)) = 120, contentX is 150 and contentWidth is 328.
     */
    @Override public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        this.field_146289_q = Ui.font();
        this.field_146292_n.clear();
        panelWidth = Math.min(this.field_146294_l - 20, 820);
        left = (this.field_146294_l - panelWidth) / 2; top = 10;
        navWidth = Math.max(90, Math.min(135, panelWidth / 4));
        contentX = left + navWidth + 20; contentWidth = panelWidth - navWidth - 32;
        field_146292_n.add(new Ui.Button(0, left + panelWidth - 65, top + 12, 53, 20, "Done"));
        int y = top + 50;
        // Preset buttons take ids from 100 upward, and func_146284_a maps ids 100 to 105 back to
        // PRESETS index id - 100. The button whose name equals the current preset is drawn
        // selected.
        for (int i = 0; i < ThemeConfig.PRESETS.length; i++) {
            field_146292_n.add(new Ui.Button(100 + i, left + 10, y, navWidth - 8, 20, ThemeConfig.PRESETS[i])
                    .selected(ThemeConfig.PRESETS[i].equals(theme().preset)));
            y += 23;
        }
        int half = (contentWidth - 5) / 2;
        field_146292_n.add(new Ui.Button(20, contentX, top + 50, half, 20, "Colors").selected(tab == 0));
        field_146292_n.add(new Ui.Button(21, contentX + half + 5, top + 50, contentWidth - half - 5, 20, "Style & motion").selected(tab == 1));
        // Only the active tab's controls are built. Channel and hex fields from an earlier Colors
        // layout stay in place, but they are not drawn or given input while tab is 1.
        if (tab == 0) colorControls(); else styleControls();
    }

    private void colorControls() {
        color = new ColorValue(selectedArgb());
        // Narrow content drops to three swatches per row, which gives two rows. Example at
        // contentWidth 328: six per row and cell = (328 - 15) / 6 = 52.
        int perRow = contentWidth < 220 ? 3 : 6;
        int cell = (contentWidth - (perRow - 1) * 3) / perRow;
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            field_146292_n.add(new Ui.Button(10 + i, contentX + (i % perRow) * (cell + 3), top + 77 + (i / perRow) * 19, cell, 16, COLOR_NAMES[i])
                    .selected(selectedColor == i));
        }
        // The picker moves down by one row height, 19, when the swatches wrap to two rows.
        pickerX = contentX; pickerY = top + 101 + (perRow == 3 ? 19 : 0);
        // The square's side is capped at 78. It is also limited by 42% of the content width and by
        // the room left below pickerY, then raised to at least 40.
        pickerSize = Math.min(78, Math.min(Math.round(contentWidth * 0.42f), this.field_146295_m - pickerY - 40));
        pickerSize = Math.max(40, pickerSize);
        // Channel fields sit to the right of the hue and alpha strips, which reach pickerSize +
        // 24. The 13 pixel offset leaves room for the channel letter drawn in drawColorEditor.
        int labelX = pickerX + pickerSize + 28;
        int inputWidth = Math.max(32, contentX + contentWidth - labelX - 15);
        for (int i = 0; i < 4; i++) {
            // Text fields are not in the button list. Drawing, clicks, keys and ticks are
            // therefore forwarded to them by hand.
            channels[i] = new ModernTextField(200 + i, this.field_146289_q, labelX + 13, pickerY + i * 18, inputWidth, 16);
            channels[i].func_146203_f(3);
        }
        int hexY = pickerY + pickerSize + 8;
        field_146292_n.add(new Ui.Button(22, contentX, hexY, 43, 17, hsv ? "HSV" : "RGBA"));
        hex = new ModernTextField(210, this.field_146289_q, contentX + 49, hexY, contentWidth - 49, 17).placeholder("RRGGBBAA");
        // fillFields comes last because it returns early until hex exists.
        hex.func_146203_f(9); fillFields();
    }

    private void styleControls() {
        int half = (contentWidth - 8) / 2; int y = top + 77;
        // Each slider callback writes the theme field directly, so the preview changes while
        // dragging.
        slider(40, contentX, y, half, "Opacity", .30f, 1f, .01f, theme().opacity, v -> theme().opacity = v);
        slider(41, contentX + half + 8, y, half, "Corners", 0f, 14f, 1f, theme().radius, v -> theme().radius = v);
        slider(42, contentX, y + 33, half, "Shadows", 0f, 1f, .01f, theme().shadow, v -> theme().shadow = v);
        slider(43, contentX + half + 8, y + 33, half, "Motion", .25f, 3f, .05f, theme().animationSpeed, v -> theme().animationSpeed = v);
        slider(44, contentX, y + 66, half, "Menu scale", .75f, 1.25f, .05f, theme().menuScale, v -> theme().menuScale = v);
        Ui.Slider blur = slider(45, contentX + half + 8, y + 66, half, "Blur", 0f, 1f, .05f, theme().blur, v -> theme().blur = v);
        // The blur slider takes BackdropBlur.supported() in field_146124_l. drawContents shows a
        // matching tooltip and status message.
        blur.field_146124_l = BackdropBlur.supported();
        field_146292_n.add(new Ui.Button(30, contentX, y + 101, half, 18, "Font / " + theme().font));
        field_146292_n.add(new Ui.Button(31, contentX + half + 8, y + 101, half, 18,
                "Hover / " + (theme().hoverEffects ? "On" : "Off")));
        field_146292_n.add(new Ui.Button(32, contentX, y + 123, contentWidth, 17, "Reduced motion / " + (theme().reducedMotion ? "On" : "Off")));
    }

    private Ui.Slider slider(int id, int x, int y, int w, String label, float min, float max, float step, float val, Consumer<Float> c) {
        // Wraps the caller's setter so each value change also runs syncLegacy. Saving waits until
        // mouse release in func_146286_b.
        Ui.Slider s = new Ui.Slider(id, x, y, w, 28, label, min, max, step, val, v -> { c.accept(v); syncLegacy(); });
        field_146292_n.add(s); return s;
    }
    /**
     * Index 0 and any unlisted index fall through to primary, matching the default branch in
     * setColor.
     */
    private int selectedArgb() {
        ThemeConfig t = theme(); switch (selectedColor) {
            case 1: return t.secondary; case 2: return t.surface; case 3: return t.surfaceRaised;
            case 4: return t.text; case 5: return t.muted; default: return t.primary; }
    }
    private void setColor(int argb, boolean fields) {
        ThemeConfig t = theme(); switch (selectedColor) {
            case 1: t.secondary = argb; break;
            case 2: t.surface = argb; break;
            case 3: t.surfaceRaised = argb; break;
            case 4: t.text = argb; break;
            case 5: t.muted = argb; break;
            default: t.primary = argb; break;
        }
        // Any hand edit renames the preset to Custom RGB, and the preset buttons compare against
        // that name on the next rebuild.
        t.preset = "Custom RGB"; color.set(argb); syncLegacy();
        // Picker drags pass true so the new colour appears in the fields. commitFields passes
        // false and refills the fields itself after a successful parse.
        if (fields) fillFields();
    }
    private void fillFields() {
        // hex is null until colorControls has run once.
        if (hex == null) return; int argb = color.argb();
        // HSV mode shows hue in degrees 0 to 360 and saturation and brightness in percent. Alpha
        // is always the top byte, 0 to 255. Example: 0x80FF0000 in RGBA mode gives 255, 0, 0, 128.
        int[] v = hsv ? new int[]{Math.round(color.hue * 360), Math.round(color.saturation * 100),
                Math.round(color.brightness * 100), argb >>> 24}
                : new int[]{(argb >> 16) & 255, (argb >> 8) & 255, argb & 255, argb >>> 24};
        for (int i = 0; i < 4; i++) channels[i].func_146180_a(Integer.toString(v[i]));
        hex.func_146180_a(ColorValue.hex(argb));
    }
    private void syncLegacy() {
        // normalize runs first, so the top-level accentColor, opacity, animationSpeed and theme
        // fields receive the normalized theme values.
        theme().normalize(); AlienClient.get().config().accentColor = theme().primary;
        AlienClient.get().config().opacity = theme().opacity; AlienClient.get().config().animationSpeed = theme().animationSpeed;
        AlienClient.get().config().theme = theme().preset;
    }
    private void commitFields() {
        // Commits apply only on the Colors tab.
        if (tab != 0) return; try {
            // When hex.func_146206_l() is true, the hex text is used and the channel fields are
            // ignored.
            if (hex.func_146206_l()) setColor(ColorValue.parseHex(hex.func_146179_b()), false);
            else {
                int[] n = new int[4];
                // Integer.parseInt throws NumberFormatException, a subclass of
                // IllegalArgumentException. An empty or non-numeric field therefore ends in the
                // error status and leaves the colour unchanged.
                for (int i = 0; i < 4; i++) n[i] = Integer.parseInt(channels[i].func_146179_b());
                if (hsv) {
                    // Each HSV entry is clamped to its range and scaled to 0 to 1. Example: 180,
                    // 50, 100, 255 gives hue 0.5, saturation 0.5, brightness 1 and alpha 1.
                    color.hue = Math.max(0, Math.min(360, n[0])) / 360f; color.saturation = Math.max(0, Math.min(100, n[1])) / 100f;
                    color.brightness = Math.max(0, Math.min(100, n[2])) / 100f; color.alpha = Math.max(0, Math.min(255, n[3])) / 255f;
                    setColor(color.argb(), false);
                } else setColor(ColorValue.rgba(n[0], n[1], n[2], n[3]), false);
            }
            // Refilling shows the clamped result, so out-of-range entries visibly snap back.
            fillFields(); status = "Color saved / " + ColorValue.hex(color.argb()); AlienClient.get().save();
        } catch (IllegalArgumentException e) { status = "Use numeric channels or RRGGBB / RRGGBBAA"; }
    }

    /**
     * Drawing goes back to front: backdrop and panel first, then header, divider, buttons, editor,
     * swatches and status. Tooltips come last so they stay on top.
     */
    @Override public void drawContents(int mx, int my, float partialTicks) {
        Ui.background(this.field_146294_l, this.field_146295_m);
        Ui.shadow(left, top, panelWidth, this.field_146295_m - 20, theme().radius, theme().shadow);
        Ui.rounded(left, top, panelWidth, this.field_146295_m - 20, theme().radius,
                Ui.alpha(theme().surface, theme().opacity));
        Ui.rounded(left + 10, top + 12, 5, 21, 2, theme().primary);
        field_146289_q.func_78276_b("Theme studio", left + 23, top + 13, theme().text);
        field_146289_q.func_78276_b("LIVE PREVIEW / ENTER APPLIES CHANNELS", left + 23, top + 27, theme().muted);
        field_146289_q.func_78276_b("PALETTES", left + 13, top + 40, theme().muted);
        Ui.rounded(left + navWidth + 8, top + 49, 1, this.field_146295_m - 80, 0, Ui.alpha(theme().muted, .15f));
        for (GuiButton b : this.field_146292_n) b.func_146112_a(this.field_146297_k, mx, my);
        // On the Style tab, the status line is overwritten every frame while blur is unsupported.
        if (tab == 0) drawColorEditor();
        else if (!BackdropBlur.supported())
            status = "Blur unavailable on this OpenGL device";
        int sx = left + 13, sy = this.field_146295_m - 29;
        // The five swatches preview primary, secondary, surfaceRaised, text and muted; surface
        // shows as the panel fill.
        for (int i = 0; i < 5; i++) Ui.rounded(sx + i * 15, sy, 11, 7, 2, (new int[]{theme().primary,
                theme().secondary, theme().surfaceRaised, theme().text, theme().muted})[i]);
        // The status text is drawn only when field_146295_m exceeds 280, and it is passed through
        // func_78269_a with contentWidth.
        if (this.field_146295_m > 280)
            field_146289_q.func_78276_b(this.field_146289_q.func_78269_a(status, contentWidth), contentX, this.field_146295_m - 24, theme().muted);
        // The hit test is half-open, so a pointer exactly on a button's right or bottom edge does
        // not count.
        for (GuiButton b : this.field_146292_n) if (mx >= b.field_146128_h && mx < b.field_146128_h + b.field_146120_f && my >= b.field_146129_i && my < b.field_146129_i + b.field_146121_g) {
            if (b.field_146127_k == 45) Ui.tooltip(BackdropBlur.supported()
                    ? "Blur previews over the loaded world" : "Blur unavailable on this OpenGL device",
                    mx, my, this.field_146294_l, this.field_146295_m);
            if (b.field_146127_k == 22) Ui.tooltip("Switch RGBA / HSV. Enter applies typed channels.", mx, my, this.field_146294_l, this.field_146295_m);
        }
    }

    private void drawColorEditor() {
        drawPicker();
        String[] labels = hsv ? new String[]{"H", "S", "V", "A"} : new String[]{"R", "G", "B", "A"};
        for (int i = 0; i < 4; i++) {
            field_146289_q.func_78276_b(labels[i], channels[i].field_146209_f - 12, channels[i].field_146210_g + 4, theme().muted);
            channels[i].func_146194_f();
        }
        hex.func_146194_f();
    }

    private void drawPicker() {
        // The pure hue at full saturation and brightness; it forms the square's top-right corner.
        int base = Color.HSBtoRGB(color.hue, 1f, 1f);
        // GL state is popped in finally, so the changes made here never carry over into later
        // drawing, even if drawing throws.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glDisable(GL11.GL_DEPTH_TEST); GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_LIGHTING); GL11.glDisable(GL11.GL_ALPHA_TEST); GL11.glDepthMask(false);
            GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); GL11.glShadeModel(GL11.GL_SMOOTH);
            // One smooth-shaded quad runs from white at top-left, to pure hue at top-right, to
            // black along the bottom. Saturation grows rightward and brightness falls downward, as
            // editPicker reads positions.
            GL11.glBegin(GL11.GL_QUADS); vertex(pickerX, pickerY, 0xFFFFFFFF); vertex(pickerX + pickerSize, pickerY, base);
            vertex(pickerX + pickerSize, pickerY + pickerSize, 0xFF000000); vertex(pickerX, pickerY + pickerSize, 0xFF000000); GL11.glEnd();
            // Six stacked quads, each blending between hue stops i/6 and (i + 1)/6, so red appears
            // at both ends of the strip.
            for (int i = 0; i < 6; i++) {
                float y0 = pickerY + pickerSize * i / 6f, y1 = pickerY + pickerSize * (i + 1) / 6f;
                int c0 = Color.HSBtoRGB(i / 6f, 1f, 1f), c1 = Color.HSBtoRGB((i + 1) / 6f, 1f, 1f);
                GL11.glBegin(GL11.GL_QUADS); vertex(pickerX + pickerSize + 4, y0, c0); vertex(pickerX + pickerSize + 11, y0, c0);
                vertex(pickerX + pickerSize + 11, y1, c1); vertex(pickerX + pickerSize + 4, y1, c1); GL11.glEnd();
            }
            int ax = pickerX + pickerSize + 16; GL11.glBegin(GL11.GL_QUADS);
            // A checkerboard of 4 by 5 cells in two columns. The second column is clipped to the 7
            // pixel width and the last row to pickerSize, so transparency shows through the alpha
            // gradient.
            for (int y = 0; y < pickerSize; y += 5) for (int x = 0; x < 7; x += 4) {
                int c = ((y / 5 + x / 4) & 1) == 0 ? 0xFFE5E7ED : 0xFF707582;
                vertex(ax + x, pickerY + y, c); vertex(ax + Math.min(7, x + 4), pickerY + y, c);
                vertex(ax + Math.min(7, x + 4), pickerY + Math.min(pickerSize, y + 5), c);
                vertex(ax + x, pickerY + Math.min(pickerSize, y + 5), c);
            }
            // The gradient goes from the colour fully opaque at the top to fully transparent at
            // the bottom. It is drawn over the checkerboard in the same quad batch.
            int opaque = 0xFF000000 | color.argb() & 0xFFFFFF, clear = color.argb() & 0xFFFFFF;
            vertex(ax, pickerY, opaque); vertex(ax + 7, pickerY, opaque); vertex(ax + 7, pickerY + pickerSize, clear);
            vertex(ax, pickerY + pickerSize, clear); GL11.glEnd();
        } finally { GL11.glPopAttrib(); }
        // Markers map back from ColorValue. Saturation runs right and brightness up; hue runs down
        // from the top and alpha up from the bottom, mirroring editPicker.
        int sxPos = Math.round(pickerX + color.saturation * pickerSize), syPos = Math.round(pickerY + (1f - color.brightness) * pickerSize);
        Ui.rounded(sxPos - 3, syPos - 3, 6, 6, 3, 0xFF11131B); Ui.rounded(sxPos - 2, syPos - 2, 4, 4, 2, -1);
        int hy = Math.round(pickerY + color.hue * pickerSize), ay = Math.round(pickerY + (1f - color.alpha) * pickerSize);
        func_73734_a(pickerX + pickerSize + 3, hy - 1, pickerX + pickerSize + 12, hy + 1, -1);
        func_73734_a(pickerX + pickerSize + 15, ay - 1, pickerX + pickerSize + 24, ay + 1, -1);
    }
    /**
     * Example: 0xFF000000 gives 0, 0, 0, 1, and 0x00FFFFFF gives white at alpha 0.
     */
    private static void vertex(float x, float y, int c) { GL11.glColor4f(((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f, (c & 255) / 255f, (c >>> 24) / 255f); GL11.glVertex2f(x, y); }

    /**
     * Button ids: 0 Done, 10 to 15 slots, 20 to 21 tabs, 22 mode, 30 to 32 toggles, 100 upward
     * presets. Any other id, such as a slider's, returns without saving.
     */
    @Override protected void func_146284_a(GuiButton b) {
        if (b.field_146127_k == 0) { syncLegacy(); AlienClient.get().save(); this.field_146297_k.func_147108_a(parent); return; }
        if (b.field_146127_k >= 100 && b.field_146127_k < 106) {
            // applyPreset replaces the palette. The rebuild then refreshes color and the preset
            // highlight.
            theme().applyPreset(ThemeConfig.PRESETS[b.field_146127_k - 100]); syncLegacy(); AlienClient.get().save(); func_73866_w_(); return;
        }
        if (b.field_146127_k >= 10 && b.field_146127_k < 16) { selectedColor = b.field_146127_k - 10; func_73866_w_(); return; }
        if (b.field_146127_k == 20 || b.field_146127_k == 21) { tab = b.field_146127_k - 20; func_73866_w_(); return; }
        if (b.field_146127_k == 22) { hsv = !hsv; func_73866_w_(); return; }
        // Font alternates between Modern and Vanilla; any other stored value becomes Modern.
        if (b.field_146127_k == 30) theme().font = "Modern".equals(theme().font) ? "Vanilla" : "Modern";
        else if (b.field_146127_k == 31) theme().hoverEffects = !theme().hoverEffects;
        else if (b.field_146127_k == 32) theme().reducedMotion = !theme().reducedMotion;
        else return;
        syncLegacy(); AlienClient.get().save(); func_73866_w_();
    }
    /**
     * Fields get every click first. A left click in the square or either strip sets drag, edits at
     * once and returns, so the buttons never see it.
     */
    @Override protected void func_73864_a(int mx, int my, int b) throws IOException {
        if (tab == 0) {
            for (ModernTextField f : channels) f.func_146192_a(mx, my, b);
            hex.func_146192_a(mx, my, b);
            if (b == 0 && my >= pickerY && my <= pickerY + pickerSize) {
                // Hit zones have slack around the drawn strips. Hue accepts pickerSize + 3 to + 12
                // against a drawn 4 to 11, and alpha accepts 15 to 24 against 16 to 23.
                if (mx >= pickerX && mx <= pickerX + pickerSize) drag = 1; else if (mx >= pickerX + pickerSize + 3 && mx <= pickerX + pickerSize + 12) drag = 2;
                else if (mx >= pickerX + pickerSize + 15 && mx <= pickerX + pickerSize + 24) drag = 3;
                if (drag > 0) { editPicker(mx, my); return; }
            }
        }
        super.func_73864_a(mx, my, b);
    }
    /**
     * Example with pickerSize 78: on the hue strip, my at pickerY + 39 gives hue 0.5. Positions
     * outside the picker are clamped at its edges.
     */
    private void editPicker(int mx, int my) {
        if (drag == 1) { color.saturation = ColorValue.clamp((mx - pickerX) / (float) pickerSize); color.brightness = 1f - ColorValue.clamp((my - pickerY) / (float) pickerSize); }
        else if (drag == 2) color.hue = ColorValue.clamp((my - pickerY) / (float) pickerSize);
        else if (drag == 3) color.alpha = 1f - ColorValue.clamp((my - pickerY) / (float) pickerSize);
        // Hue is written back after setColor, so color.set(argb) cannot replace the picked value.
        // At zero saturation or brightness, the ARGB value carries no hue.
        float old = color.hue; setColor(color.argb(), true); color.hue = old;
    }
    @Override protected void func_146273_a(int mx, int my, int b, long time) { if (drag > 0) editPicker(mx, my); else super.func_146273_a(mx, my, b, time); }
    /**
     * Releasing the button ends any drag and saves, which also stores slider changes.
     */
    @Override protected void func_146286_b(int mx, int my, int state) { drag = 0; super.func_146286_b(mx, my, state); syncLegacy(); AlienClient.get().save(); }
    @Override protected void func_73869_a(char c, int key) throws IOException {
        // Escape saves and returns to the parent screen on either tab.
        if (key == Keyboard.KEY_ESCAPE) { syncLegacy(); AlienClient.get().save(); this.field_146297_k.func_147108_a(parent); return; }
        // A non-Enter key goes to the first channel field whose func_146201_a returns true,
        // otherwise to hex. Enter commits the fields.
        if (tab != 0) return; if (key != Keyboard.KEY_RETURN && key != Keyboard.KEY_NUMPADENTER) {
            for (ModernTextField f : channels) if (f.func_146201_a(c, key)) return; hex.func_146201_a(c, key); return;
        }
        commitFields();
    }
    @Override public void func_73876_c() { if (tab == 0) { for (ModernTextField f : channels) f.func_146178_a(); hex.func_146178_a(); } }
    /**
     * Syncs and saves on the way out as well.
     */
    @Override public void func_146281_b() { Keyboard.enableRepeatEvents(false); syncLegacy(); AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
