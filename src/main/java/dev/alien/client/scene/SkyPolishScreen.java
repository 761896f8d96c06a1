/*
 * Sky atmosphere editor. A left card holds a scrollable column of buttons and sliders bound to the
 * scene config, and a right card draws a live sky preview from that config every frame. Widgets
 * are rebuilt from scratch after each scroll or setting change, because their y positions bake in
 * the scroll offset. Clicks on the list count only inside the visible band, the same band the
 * scissor clip draws. The Done button stays outside both the clip and the band.
 */
package dev.alien.client.scene;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class SkyPolishScreen extends PremiumScreen {
    /**
     * left and right are the two card x positions and column is their width; top and bottom bound
     * the card band; scroll is the list offset in pixels.
     */
    private final GuiScreen parent; private int left, right, column, top, bottom, scroll;
    public SkyPolishScreen(GuiScreen parent) {this.parent = parent;}
    private SceneConfig scenes() {return AlienClient.get().config().scenes;}
    /**
     * Rows are 28px apart, starting 26px below the card top; subtracting scroll moves the whole
     * list up.
     */
    private void button(int id, int row, String label) {field_146292_n.add(new Ui.Button(id, left + 10, top + 26 + row * 28 - scroll, column - 20, 23, label));}
    /**
     * Each slider change is saved at once, while buttons save in the action handler.
     */
    private void slider(int id, int row, String label, float min, float max, float value, Consumer<Float> set) {field_146292_n.add(new Ui.Slider(id, left + 10, top + 26 + row * 28 - scroll, column - 20, 23, label, min, max, .05F, value, v -> {set.accept(v); AlienClient.get().save();}));}

    @Override public void func_73866_w_() {
        field_146289_q = Ui.font(); field_146292_n.clear();
        // Example: a 600px wide screen gives w=576, left=12, column=282 and right=306.
        int w = Math.min(850, field_146294_l - 24); left = (field_146294_l - w) / 2; column = (w - 12) / 2; right = left + column + 12; top = 46; bottom = field_146295_m - 38;
        field_146292_n.add(new Ui.Button(0, left + w - 64, field_146295_m - 28, 64, 21, "Done"));
        button(1, 0, "Earlier skies smooth: " + (scenes().skyPolish ? "ON" : "OFF"));
        // The smoothing toggle is enabled only while the sky is not Realistic.
        field_146292_n.get(field_146292_n.size() - 1).field_146124_l = !"Realistic".equals(scenes().sky);
        button(2, 1, "Use Realistic sky");
        slider(3, 2, "Cloud coverage", 0, 1, scenes().cloudCoverage, v -> scenes().cloudCoverage = v);
        slider(4, 3, "Cloud softness", 0, 1, scenes().cloudSoftness, v -> scenes().cloudSoftness = v);
        slider(5, 4, "Horizon haze", 0, 1, scenes().horizonHaze, v -> scenes().horizonHaze = v);
        slider(6, 5, "Star density", 0, 1, scenes().starDensity, v -> scenes().starDensity = v);
        slider(7, 6, "Cloud motion", 0, 3, scenes().skySpeed, v -> scenes().skySpeed = v);
        button(8, 7, "Reset atmosphere controls");
    }

    @Override public void drawContents(int mx, int my, float pt) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.text("ALIEN / SKY ATMOSPHERE", left, 15, Ui.theme().text);
        Ui.card(left, top, column, bottom - top); Ui.card(right, top, column, bottom - top);
        Ui.text("APPEARANCE", left + 10, top + 9, Ui.theme().muted);
        // Done is drawn first and outside the clip, so scrolling never hides it.
        for (GuiButton b : field_146292_n) if (b.field_146127_k == 0) b.func_146112_a(field_146297_k, mx, my);
        float scale = framebufferScale();
        // The scissor and enable bits are pushed here and popped in finally, so they are restored
        // even if a widget draw throws.
        GL11.glPushAttrib(GL11.GL_SCISSOR_BIT | GL11.GL_ENABLE_BIT);
        try {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            // Scissor takes framebuffer pixels with the origin at the bottom, so y is the display
            // height minus the scaled bottom edge. The height ends 23px below top, clipping the
            // list to the band under the APPEARANCE heading.
            GL11.glScissor(Math.round(left * scale), field_146297_k.field_71440_d - Math.round(bottom * scale),
                    Math.round(column * scale), Math.round((bottom - top - 23) * scale));
            for (GuiButton b : field_146292_n) if (b.field_146127_k != 0) b.func_146112_a(field_146297_k, mx, my);
        } finally {GL11.glPopAttrib();}
        Ui.text("LIVE SKY / " + scenes().sky, right + 10, top + 10, Ui.accent());
        // The preview is never shorter than 20px.
        SceneShaders.skyPreview(scenes(), scenes().skyIndex(), right + 8, top + 30, column - 16, Math.max(20, bottom - top - 61), field_146294_l, field_146295_m);
        Ui.centered("World Studio / server time", right + column / 2, bottom - 19, Ui.theme().muted);
    }

    @Override protected void func_146284_a(GuiButton b) {
        if (b.field_146127_k == 0) field_146297_k.func_147108_a(parent);
        else {
            if (b.field_146127_k == 1) scenes().skyPolish = !scenes().skyPolish;
            if (b.field_146127_k == 2) {scenes().sky = "Realistic"; scenes().enabled = true;}
            // Reset writes fixed atmosphere defaults and turns smoothing back on.
            if (b.field_146127_k == 8) {scenes().cloudCoverage = .55F; scenes().cloudSoftness = .7F; scenes().horizonHaze = .55F; scenes().starDensity = .6F; scenes().skyPolish = true; scenes().skySpeed = 1;}
            // Every non-Done action saves and rebuilds, so labels and the enabled state refresh.
            AlienClient.get().save(); func_73866_w_();
        }
    }
    @Override protected void func_73864_a(int x, int y, int button) throws IOException {
        if (button != 0) return;
        for (GuiButton b : field_146292_n) {
            // Done reacts anywhere. List widgets react only when y is in [top+23, bottom), the
            // band the scissor shows, so rows scrolled out of view can't be hit. The first hit
            // wins.
            if ((b.field_146127_k == 0 || (y >= top + 23 && y < bottom)) && b.func_146116_c(field_146297_k, x, y)) {
                // Sliders handle their own press in the hit test above; sending them through the
                // action handler would rebuild the widgets mid-drag.
                if (!(b instanceof Ui.Slider)) func_146284_a(b);
                return;
            }
        }
    }
    /**
     * The release goes to every widget, so a dragged slider lets go even if the cursor has left
     * it.
     */
    @Override protected void func_146286_b(int x, int y, int state) {for (GuiButton b : field_146292_n) b.func_146118_a(x, y);}
    /**
     * The content is 8 rows x 28px = 224px, and the max scroll is that minus the visible list
     * height, floored at 0; each wheel notch moves one row. Example: height 300 gives bottom 262,
     * visible 262-46-26=190 and max scroll 34.
     */
    @Override public void func_146274_d() throws IOException {super.func_146274_d(); int d = Mouse.getEventDWheel(); if (d != 0) {scroll = Math.max(0, Math.min(Math.max(0, 224 - (bottom - top - 26)), scroll + (d < 0 ? 28 : -28))); func_73866_w_();}}
    /**
     * Only Escape is handled, returning to the parent; other keys do nothing.
     */
    @Override protected void func_73869_a(char c, int key) throws IOException {if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);}
    @Override public void func_146281_b() {AlienClient.get().save();}
    @Override public boolean func_73868_f() {return false;}
}
