/*
 * Edits an accessory's trail: on/off and style toggles, width, lifetime and opacity sliders,
 * texture and preset cycling, per-stop colours, and a draggable width or opacity curve over tail,
 * middle and head. func_73866_w_ rebuilds every control from the accessory's current values, so
 * state changes are followed by a rebuild to refresh labels and enabled flags. Button actions,
 * mouse releases and closing the screen save through AlienClient. The scrollable body is clipped
 * with a GL scissor rectangle, while the four header and footer controls are drawn and clicked
 * outside it.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ColorPickerScreen;
import dev.alien.client.gui.ui.ValueInputScreen;

import java.awt.Desktop;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class CosmeticTrailScreen extends PremiumScreen {
    private final GuiScreen parent;
    private final CosmeticConfig.Accessory accessory;
    /**
     * bodyTop and bodyBottom bound the scrolled region; selectedStop indexes STOPS (0 to 2); drag
     * is -1 when no curve point is being dragged, otherwise the stop being dragged.
     */
    private int left, panelWidth, column, right, bodyTop = 72, bodyBottom, scroll, maximumScroll, selectedStop = 1, drag = -1, previewY, graphX, graphY, graphWidth, graphHeight = 54;
    /**
     * True when the graph shows and edits the opacity channel, false for the width multiplier.
     */
    private boolean opacity;
    /**
     * Control pressed with the left button, kept so the release can be forwarded to it.
     */
    private GuiButton activeControl;
    /**
     * Built-in texture names followed by "PNG / " plus each imported file name; null forces a
     * rebuild on the next init.
     */
    private List<String> textures;
    private String message = "Drag points / right-click: exact value.";
    /**
     * Index i here matches curve position i * 0.5, so 0 is the tail and 2 the head.
     */
    private static final String[] STOPS = {"Tail", "Middle", "Head"};

    public CosmeticTrailScreen(GuiScreen parent, CosmeticConfig.Accessory accessory) { this.parent = parent; this.accessory = accessory; }
    public int[] curveCanvasBounds() { return new int[]{graphX, graphY, graphWidth, graphHeight}; }
    /**
     * Same {x, y, width, height} layout as curveCanvasBounds, placed inside the live preview card.
     */
    public int[] materialCanvasBounds() { return new int[]{right + 12, previewY + 20, column - 24, 58}; }
    private TrailDesign design() { return accessory.trailDesign; }
    /**
     * Done, trail toggle, style and designer ids: drawn outside the scissor and clickable whatever
     * the scroll.
     */
    private boolean fixed(int id) { return id == 0 || id == 1 || id == 2 || id == 10; }
    private void button(int id, int x, int y, int w, String text) { this.field_146292_n.add(new Ui.Button(id, x, y, w, 20, text)); }

    @Override public void func_73866_w_() {
        this.field_146289_q = Ui.font(); accessory.normalize(); this.field_146292_n.clear(); activeControl = null; drag = -1;
        // Panel is at most 760 wide with a 12 px margin per side; for a 500 px screen panelWidth
        // is 476 and left is 12.
        panelWidth = Math.min(760, this.field_146294_l - 24); left = (this.field_146294_l - panelWidth) / 2; bodyBottom = this.field_146295_m - 31;
        // Two columns from 520 up: at 760, column is (760 - 12) / 2 = 374 and right is left + 386;
        // narrower panels stack both cards in one column.
        boolean wide = panelWidth >= 520; column = wide ? (panelWidth - 12) / 2 : panelWidth; right = wide ? left + column + 12 : left;
        // Stacked content is about twice as tall; with a 300 px screen the body is 269 - 72 = 197
        // high, giving maximumScroll 57 when wide. Clamping keeps scroll valid after a resize
        // shrinks the range.
        int contentHeight = wide ? 254 : 516; maximumScroll = Math.max(0, contentHeight - (bodyBottom - bodyTop)); scroll = Math.min(scroll, maximumScroll);
        // Controls are positioned with the scroll offset already applied, which is why scrolling
        // must rebuild them.
        int top = bodyTop - scroll; int rightTop = wide ? top : top + 258;
        // The last header button takes the leftover width so rounding leaves no gap: at 476, third
        // is 154 and Designer gets 156.
        int third = (panelWidth - 12) / 3; button(1, left, 43, third, "Trail: " + (accessory.trail ? "ON" : "OFF")); button(2, left + third + 6, 43, third, "Style / " + accessory.trailStyle); button(10, left + (third + 6) * 2, 43, panelWidth - (third + 6) * 2, "Designer: " + (design().enabled ? "ON" : "OFF"));
        this.field_146292_n.add(new Ui.Slider(3, left + 12, top + 28, column - 24, 23, "Base width", 0.04f, 0.45f, 0.01f, accessory.trailWidth, value -> accessory.trailWidth = value));
        this.field_146292_n.add(new Ui.Slider(4, left + 12, top + 57, column - 24, 23, "Lifetime / seconds", 0.25f, 2.0f, 0.05f, accessory.trailLifetime, value -> accessory.trailLifetime = value));
        this.field_146292_n.add(new Ui.Slider(5, left + 12, top + 86, column - 24, 23, "Master opacity", 0.1f, 1.0f, 0.05f, accessory.trailOpacity, value -> accessory.trailOpacity = value));
        button(11, left + 12, top + 119, column - 24, "Texture / " + ("PNG".equals(design().texture) ? design().customTexture : design().texture));
        // Tuning tiling or scroll by hand moves the design off its named preset.
        this.field_146292_n.add(new Ui.Slider(14, left + 12, top + 146, column - 24, 23, "Texture repeats / block", 0.25f, 8.0f, 0.05f, design().tiling, value -> { design().tiling = value; design().preset = "Custom"; }));
        this.field_146292_n.add(new Ui.Slider(15, left + 12, top + 175, column - 24, 23, "Texture scroll", -2.0f, 2.0f, 0.05f, design().scroll, value -> { design().scroll = value; design().preset = "Custom"; }));
        button(12, left + 12, top + 207, (column - 30) / 2, "PNG folder"); button(13, left + 18 + (column - 30) / 2, top + 207, (column - 30) / 2, "Reload PNGs"); button(30, left + 12, top + 228, column - 24, "Preset / " + design().preset);
        previewY = rightTop; int stopWidth = (column - 32) / 3;
        for (int i = 0; i < 3; i++) this.field_146292_n.add(new Ui.Button(20 + i, right + 12 + i * (stopWidth + 4), rightTop + 84, stopWidth, 20, STOPS[i]).selected(selectedStop == i));
        // Colour shown as six uppercase hex digits of the selected stop.
        button(23, right + 12, rightTop + 110, column - 24, STOPS[selectedStop] + " color / #" + String.format(Locale.ROOT, "%06X", design().color(selectedStop)));
        this.field_146292_n.add(new Ui.Button(26, right + 12, rightTop + 139, (column - 30) / 2, 20, "Width curve").selected(!opacity));
        this.field_146292_n.add(new Ui.Button(27, right + 18 + (column - 30) / 2, rightTop + 139, (column - 30) / 2, 20, "Opacity curve").selected(opacity));
        graphX = right + 24; graphY = rightTop + 182; graphWidth = column - 48; button(0, left + panelWidth - 90, this.field_146295_m - 27, 90, "Done");
        // Ids 3 to 5 and 10 work only in Ribbon style; ids 11 and above (texture, stops, colour,
        // curve mode, preset) also need the designer on. Ids 0 to 2 stay enabled.
        boolean ribbon = "Ribbon".equals(accessory.trailStyle); for (GuiButton control : this.field_146292_n) { if (control.field_146127_k >= 3 && control.field_146127_k <= 5) control.field_146124_l = ribbon; else if (control.field_146127_k == 10) control.field_146124_l = ribbon; else if (control.field_146127_k >= 11) control.field_146124_l = ribbon && design().enabled; }
        // The list is built once and kept across rebuilds until Reload PNGs clears it.
        if (textures == null) { textures = new ArrayList<>(Arrays.asList(TrailDesign.TEXTURES)); for (String file : TrailTextureLoader.files(TrailTextures.directory())) textures.add("PNG / " + file); }
    }

    @Override protected void func_146284_a(GuiButton control) throws IOException {
        // Needed because func_73864_a calls this directly for any hit button, including disabled
        // ones.
        if (!control.field_146124_l) return;
        if (control.field_146127_k == 0) { this.field_146297_k.func_147108_a(parent); return; }
        // Texture and preset cycling step to the next list entry with wrap-around; an entry not
        // found gives indexOf -1, so (−1 + 1) % size selects the first.
        if (control.field_146127_k == 1) accessory.trail = !accessory.trail;
        else if (control.field_146127_k == 2) accessory.trailStyle = "Ribbon".equals(accessory.trailStyle) ? "Particles" : "Ribbon";
        else if (control.field_146127_k == 10) design().enabled = !design().enabled;
        else if (control.field_146127_k == 11) { String current = "PNG".equals(design().texture) ? "PNG / " + design().customTexture : design().texture; String next = textures.get((textures.indexOf(current) + 1) % textures.size()); design().texture = next.startsWith("PNG / ") ? "PNG" : next; design().customTexture = next.startsWith("PNG / ") ? next.substring(6) : ""; design().preset = "Custom"; }
        else if (control.field_146127_k == 12) {
            // Ensures the folder exists, passes its path to func_146275_d and opens it through
            // Desktop when supported; any exception only swaps in a message naming the folder.
            try { TrailTextureLoader.ensureDirectory(TrailTextures.directory()); GuiScreen.func_146275_d(TrailTextures.directory().getAbsolutePath()); if (Desktop.isDesktopSupported()) Desktop.getDesktop().open(TrailTextures.directory()); message = "Folder path copied / add a PNG, then Reload PNGs."; }
            catch (Exception failure) { message = "PNG folder: config/alien-client/cosmetics/trails"; }
        } else if (control.field_146127_k == 13) { TrailTextures.reloadImported(); textures = null; message = "PNGs reloaded / maximum 1 MiB and 1024 x 1024"; }
        else if (control.field_146127_k >= 20 && control.field_146127_k <= 22) selectedStop = control.field_146127_k - 20;
        else if (control.field_146127_k == 23) { int stop = selectedStop; this.field_146297_k.func_147108_a(new ColorPickerScreen(this, STOPS[stop] + " trail color", design().color(stop) | 0xFF000000, false, rgb -> design().color(stop, rgb))); return; }
        else if (control.field_146127_k == 26) opacity = false;
        else if (control.field_146127_k == 27) opacity = true;
        else if (control.field_146127_k == 30) { int at = Arrays.asList(TrailDesign.PRESETS).indexOf(design().preset); design().applyPreset(TrailDesign.PRESETS[(at + 1) % TrailDesign.PRESETS.length]); }
        // The colour and Done branches return before this, so they neither save nor rebuild here.
        AlienClient.get().save(); func_73866_w_();
    }

    @Override public void drawContents(int mx, int my, float partial) {
        Ui.background(this.field_146294_l, this.field_146295_m); Ui.text("ALIEN / TRAIL STUDIO", left, 15, Ui.theme().text);
        for (GuiButton control : this.field_146292_n) if (fixed(control.field_146127_k)) control.func_146112_a(this.field_146297_k, mx, my);
        // Scissor and enable state are pushed so the finally block restores them even if preview
        // drawing throws.
        String materialError = ""; float scale = framebufferScale(); GL11.glPushAttrib(GL11.GL_SCISSOR_BIT | GL11.GL_ENABLE_BIT);
        try {
            // GL scissor y counts from the framebuffer bottom, so the box starts at displayHeight
            // − bodyBottom × scale and spans the body height.
            GL11.glEnable(GL11.GL_SCISSOR_TEST); GL11.glScissor(Math.round(left * scale), this.field_146297_k.field_71440_d - Math.round(bodyBottom * scale), Math.round(panelWidth * scale), Math.round((bodyBottom - bodyTop) * scale));
            int top = bodyTop - scroll; Ui.card(left, top, column, 254); Ui.card(right, previewY, column, 254);
            Ui.text("RIBBON MATERIAL", left + 12, top + 10, Ui.theme().muted); Ui.text("LIVE MATERIAL PREVIEW", right + 12, previewY + 8, Ui.theme().muted); Ui.rounded(right + 12, previewY + 23, column - 24, 53, 5, 0xFF10121C);
            // A non-empty error from the preview later turns the footer note red.
            if ("Ribbon".equals(accessory.trailStyle)) materialError = TrailPreview.draw(accessory, right + 20, previewY + 23, column - 40, 53); else Ui.text("Particle mode / ribbon preview paused", right + 20, previewY + 45, Ui.theme().muted);
            drawCurve(); for (GuiButton control : this.field_146292_n) if (!fixed(control.field_146127_k)) control.func_146112_a(this.field_146297_k, mx, my);
        } finally { GL11.glPopAttrib(); }
        String note = "Particles".equals(accessory.trailStyle) ? "Particle style uses its existing settings; select Ribbon to design." : message;
        // The note is trimmed to the panel width minus room for the Done button.
        if (!materialError.isEmpty()) note = "Soft fallback / " + materialError; Ui.text(this.field_146289_q.func_78269_a(note, panelWidth - 102), left, this.field_146295_m - 18, materialError.isEmpty() ? Ui.theme().muted : 0xFFFF8799);
        // Shown only when the content is taller than the body.
        if (maximumScroll > 0) Ui.text("Scroll", left + panelWidth - 42, 15, Ui.theme().muted);
    }

    /**
     * Grid, 64-segment curve, three stop handles and the value label for the active channel.
     */
    private void drawCurve() {
        boolean editable = design().enabled && "Ribbon".equals(accessory.trailStyle); Ui.rounded(graphX - 6, graphY - 8, graphWidth + 12, graphHeight + 25, 4, 0xFF11131D);
        // Guide lines at the top, middle and bottom of the graph.
        for (int y = 0; y <= 2; y++) Ui.rounded(graphX, graphY + y * graphHeight / 2f, graphWidth, 1, 0, 0xFF333645);
        // Values are scaled against 1 for opacity and 1.5 for width: width 0.75 plots at graphY +
        // 54 × 0.5 = graphY + 27. Each segment fills y1 to y2 plus 2 px so flat stretches stay
        // visible; colour follows the trail only while editable.
        for (int i = 0; i < 64; i++) { float t = i / 64f, next = (i + 1) / 64f, value = opacity ? design().opacityAt(t) : design().widthAt(t), following = opacity ? design().opacityAt(next) : design().widthAt(next), y1 = graphY + graphHeight * (1 - value / (opacity ? 1f : 1.5f)), y2 = graphY + graphHeight * (1 - following / (opacity ? 1f : 1.5f)); Gui.func_73734_a(Math.round(graphX + t * graphWidth), Math.round(Math.min(y1, y2)), Math.round(graphX + next * graphWidth) + 1, Math.round(Math.max(y1, y2)) + 2, editable ? design().colorAt(t) | 0xFF000000 : 0xFF666875); }
        // Handles sit at t = 0, 0.5 and 1; the selected one gets a white ring.
        for (int i = 0; i < 3; i++) { float value = opacity ? design().opacityAt(i * .5f) : design().widthAt(i * .5f), y = graphY + graphHeight * (1 - value / (opacity ? 1f : 1.5f)); Ui.rounded(graphX + i * .5f * graphWidth - 5, y - 5, 10, 10, 5, i == selectedStop ? 0xFFFFFFFF : 0xFF9396AA); Ui.rounded(graphX + i * .5f * graphWidth - 3, y - 3, 6, 6, 3, design().color(i) | 0xFF000000); }
        Ui.text(String.format(Locale.ROOT, "%s / %.2f%s", STOPS[selectedStop], opacity ? design().opacityAt(selectedStop * .5f) : design().widthAt(selectedStop * .5f), opacity ? " opacity" : " x width"), graphX, graphY - 19, Ui.theme().muted); Ui.text("Tail", graphX, graphY + graphHeight + 6, Ui.theme().muted); Ui.text("Head", graphX + graphWidth - 25, graphY + graphHeight + 6, Ui.theme().muted);
    }

    /**
     * Inverts the plot mapping: in width mode y = graphY + 27 gives (1 − 0.5) × 1.5 = 0.75.
     */
    private void point(int y) { design().point(selectedStop, opacity, (1 - (y - graphY) / (float) graphHeight) * (opacity ? 1f : 1.5f)); }
    @Override protected void func_73864_a(int x, int y, int button) throws IOException {
        // Hits within 7 px of the graph, inside the visible body, pick the nearest stop: x at 30%
        // of the width gives round(0.6) = 1, the middle. Right-click opens exact entry limited to
        // 0–1 or 0–1.5; left-click starts a drag and moves the point at once.
        if (design().enabled && "Ribbon".equals(accessory.trailStyle) && y >= bodyTop && y < bodyBottom && x >= graphX - 7 && x <= graphX + graphWidth + 7 && y >= graphY - 7 && y <= graphY + graphHeight + 7) { selectedStop = Math.max(0, Math.min(2, Math.round((x - graphX) * 2f / graphWidth))); if (button == 1) { int stop = selectedStop; boolean channel = opacity; this.field_146297_k.func_147108_a(new ValueInputScreen(this, STOPS[stop] + (channel ? " opacity" : " width multiplier"), 0, channel ? 1 : 1.5f, channel ? design().opacityAt(stop * .5f) : design().widthAt(stop * .5f), value -> design().point(stop, channel, value))); return; } if (button == 0) { drag = selectedStop; point(y); } return; }
        // Only the left button reaches controls; scrolled controls respond only inside the body,
        // the first hit wins, and sliders skip the action handler.
        if (button != 0) return; for (GuiButton control : this.field_146292_n) { if ((fixed(control.field_146127_k) || y >= bodyTop && y < bodyBottom) && control.func_146116_c(this.field_146297_k, x, y)) { activeControl = control; if (!(control instanceof Ui.Slider)) func_146284_a(control); break; } }
    }
    /**
     * Dragging follows the vertical position only; the stop stays fixed.
     */
    @Override protected void func_146273_a(int x, int y, int button, long elapsed) { if (button == 0 && drag >= 0) point(y); }
    /**
     * Every left release saves, but only a finished drag rebuilds, refreshing the colour and value
     * labels.
     */
    @Override protected void func_146286_b(int x, int y, int button) { if (activeControl != null) { activeControl.func_146118_a(x, y); activeControl = null; } if (button == 0) { boolean moved = drag >= 0; drag = -1; AlienClient.get().save(); if (moved) func_73866_w_(); } }
    /**
     * Each 120-unit wheel step scrolls 35 px: a delta of −240 adds 70. Ignored during a drag, and
     * the rebuild moves controls to the new offset.
     */
    @Override public void func_146274_d() throws IOException { super.func_146274_d(); int wheel = Mouse.getEventDWheel(); if (wheel != 0 && drag < 0) { scroll = Math.max(0, Math.min(maximumScroll, scroll + (wheel < 0 ? 1 : -1) * 35 * Math.max(1, Math.abs(wheel) / 120))); func_73866_w_(); } }
    /**
     * Escape goes straight back to the parent without reaching the superclass handler.
     */
    @Override protected void func_73869_a(char character, int key) throws IOException { if (key == Keyboard.KEY_ESCAPE) { this.field_146297_k.func_147108_a(parent); return; } super.func_73869_a(character, key); }
    /**
     * Closing clears any drag and saves, covering changes made without a final release.
     */
    @Override public void func_146281_b() { drag = -1; AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
