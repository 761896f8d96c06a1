/*
 * Shows a two-page settings screen: a palettes page whose three buttons hand a preset name to
 * AtmospherePresets.apply, and a particles page that toggles or cycles fields of the shared
 * effects config. Each click that changes the config is saved through AlienClient, and the button
 * list is then rebuilt by func_73866_w_ so the labels show current values. The page index decides
 * which buttons that rebuild creates. Done, Escape and the particle-settings button switch screens
 * instead, and func_146281_b saves once more.
 */
package dev.alien.client.world;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

public final class AtmospherePresetScreen extends PremiumScreen {
    private final GuiScreen parent;
    /**
     * Page 0 is the palettes page and 1 the particles page; it is set from the tab button id minus
     * one, so tab id 2 gives page 1.
     */
    private int page;
    private int left;
    private int panelWidth;
    private String message = "Choose a complete visual palette or tune your particles";

    public AtmospherePresetScreen(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        this.field_146289_q = Ui.font();
        this.field_146292_n.clear();
        // The panel is capped at 420 wide and keeps 14px free on each side; e.g. a screen 300 wide
        // gives panelWidth 272 and left 14.
        panelWidth = Math.min(420, field_146294_l - 28);
        left = (field_146294_l - panelWidth) / 2;
        field_146292_n.add(new Ui.Button(1, left, 34, panelWidth / 2 - 3, 22, "Palettes").selected(page == 0));
        field_146292_n.add(new Ui.Button(2, left + panelWidth / 2 + 3, 34, panelWidth / 2 - 3, 22, "Particles").selected(page == 1));
        if (page == 0) {
            field_146292_n.add(new Ui.Button(10, left, 69, panelWidth, 27, "CRYSTAL  /  cyan sky + mint diamonds"));
            field_146292_n.add(new Ui.Button(11, left, 109, panelWidth, 27, "SAKURA  /  rose dusk + drifting petals"));
            field_146292_n.add(new Ui.Button(12, left, 149, panelWidth, 27, "NEBULA  /  violet night + star sparks"));
        } else {
            EffectsConfig c = AlienClient.get().config().effects;
            field_146292_n.add(new Ui.Button(20, left, 69, panelWidth, 23, "Shape: " + c.shape));
            field_146292_n.add(new Ui.Button(21, left, 98, panelWidth, 23, "Ambient particles: " + (c.ambient ? "ON" : "OFF")));
            field_146292_n.add(new Ui.Button(22, left, 127, panelWidth, 23, "Particles: " + (c.enabled ? "ON" : "OFF")));
            field_146292_n.add(new Ui.Button(23, left, 156, panelWidth, 23, "More particle settings"));
        }
        field_146292_n.add(new Ui.Button(0, field_146294_l / 2 - 65, field_146295_m - 27, 130, 21, "Done"));
    }

    @Override protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 0) { field_146297_k.func_147108_a(parent); return; }
        if (button.field_146127_k == 1 || button.field_146127_k == 2) { page = button.field_146127_k - 1; func_73866_w_(); return; }
        EffectsConfig c = AlienClient.get().config().effects;
        if (button.field_146127_k >= 10 && button.field_146127_k <= 12) {
            // Button ids 10 to 12 index this array, so id 11 picks "Sakura"; the ids and the array
            // order must stay aligned.
            String preset = new String[]{"Crystal", "Sakura", "Nebula"}[button.field_146127_k - 10];
            AtmospherePresets.apply(AlienClient.get().config().world, c, preset); message = preset + " palette applied to your sky and local effects";
        }
        // Cycles Diamond to Petal to Spark and back to Diamond; "Orb" or any other value falls
        // through to Diamond.
        if (button.field_146127_k == 20) c.shape = "Diamond".equals(c.shape) ? "Petal" : "Petal".equals(c.shape) ? "Spark" : "Diamond";
        if (button.field_146127_k == 21) c.ambient = !c.ambient;
        if (button.field_146127_k == 22) c.enabled = !c.enabled;
        // Opens the detailed editor with this screen as its parent and returns before the save and
        // rebuild below.
        if (button.field_146127_k == 23) { field_146297_k.func_147108_a(new EffectsScreen(this)); return; }
        AlienClient.get().save(); func_73866_w_();
    }

    @Override public void drawContents(int x, int y, float partial) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.card(Math.max(8, field_146294_l / 2 - 174), 6, Math.min(348, field_146294_l - 16), field_146295_m - 12);
        Ui.card(left - 10, 8, panelWidth + 20, field_146295_m - 15);
        func_73733_a(left - 10, 8, left + panelWidth + 10, 10, Ui.accent(), 0xFF61D5DC);
        func_73732_a(this.field_146289_q, "ALIEN / ATMOSPHERE", field_146294_l / 2, 18, Ui.theme().text);
        super.drawContents(x, y, partial);
        // The status message is drawn only when the screen is at least 240 tall, and it is trimmed
        // to the panel width.
        if (field_146295_m >= 240) func_73732_a(this.field_146289_q, this.field_146289_q.func_78269_a(message, panelWidth), field_146294_l / 2, field_146295_m - 42, Ui.theme().muted);
    }
    /**
     * Escape goes back to the parent; every other key is ignored because super is not called.
     */
    @Override protected void func_73869_a(char c, int code) throws IOException { if (code == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent); }
    @Override public void func_146281_b() { AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
