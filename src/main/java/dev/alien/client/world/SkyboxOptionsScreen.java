/*
 * Edits the sky settings in the shared WorldConfig with three StudioSlider controls for yaw, drift
 * and brightness, plus a star toggle and a reset button. Sliders write through their callbacks,
 * while the toggle and the reset save the settings and rebuild the controls so their labels show
 * the new values. Settings are also saved on Done, on Escape and when the screen closes.
 */
package dev.alien.client.world;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

public final class SkyboxOptionsScreen extends PremiumScreen {
    private final GuiScreen parent;
    private int left, panelWidth;

    public SkyboxOptionsScreen(GuiScreen parent) { this.parent = parent; }
    private WorldConfig settings() { return AlienClient.get().config().world; }

    @Override public void func_73866_w_() {
        field_146289_q = Ui.font();
        field_146292_n.clear();
        // panelWidth is capped at 440 and leaves 14 pixels on each side, and left centers it.
        panelWidth = Math.min(440, field_146294_l - 28);
        left = (field_146294_l - panelWidth) / 2;
        WorldConfig w = settings();
        // A range of 0 to 360 is above 2, so this slider moves in whole steps of 1.
        field_146292_n.add(new StudioSlider(1, left, 53, panelWidth, "Skybox yaw", 0F, 360F, w.skyboxYaw, v -> w.skyboxYaw = v));
        // Because the maximum is 2, the step is (2 - 0) / 1000 = 0.002.
        field_146292_n.add(new StudioSlider(2, left, 81, panelWidth, "Drift deg/sec", 0F, 2F, w.skyboxDrift, v -> w.skyboxDrift = v));
        // The step here is (1 - 0.2) / 1000 = 0.0008.
        field_146292_n.add(new StudioSlider(3, left, 109, panelWidth, "PNG brightness", 0.2F, 1F, w.skyboxBrightness, v -> w.skyboxBrightness = v));
        field_146292_n.add(new Ui.Button(4, left, 143, panelWidth, 23, "Twinkling stars: " + (w.twinklingStars ? "ON" : "OFF")));
        field_146292_n.add(new Ui.Button(5, left, 173, panelWidth, 22, "Reset skybox options"));
        field_146292_n.add(new Ui.Button(0, field_146294_l / 2 - 64, field_146295_m - 27, 128, 22, "Done"));
    }

    @Override protected void func_146284_a(GuiButton button) throws IOException {
        // Done saves and returns to the parent without rebuilding the controls.
        if (button.field_146127_k == 0) { AlienClient.get().save(); field_146297_k.func_147108_a(parent); return; }
        if (button.field_146127_k == 4) settings().twinklingStars = !settings().twinklingStars;
        else if (button.field_146127_k == 5) { WorldConfig w = settings(); w.skyboxYaw = 0; w.skyboxDrift = 0; w.skyboxBrightness = 1; w.twinklingStars = false; }
        else return;
        // Only ids 4 and 5 reach this point, because any other id, including the slider ids 1 to
        // 3, returns above without rebuilding.
        AlienClient.get().save();
        func_73866_w_();
    }

    @Override public void drawContents(int mouseX, int mouseY, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.card(left - 8, 8, panelWidth + 16, field_146295_m - 15);
        Ui.rounded(left + 3, 10, panelWidth - 6, 2, 1, Ui.accent());
        func_73732_a(field_146289_q, "ALIEN / SKYBOX OPTIONS", field_146294_l / 2, 18, Ui.theme().text);
        func_73732_a(field_146289_q, "Panorama PNG or six-face 3x2 .cube.png atlas", field_146294_l / 2, 32, Ui.theme().muted);
        super.drawContents(mouseX, mouseY, partialTicks);
        // The footnote is drawn only when field_146295_m is at least 245.
        if (field_146295_m >= 245) func_73732_a(field_146289_q, "Local visuals only - world time and server weather stay unchanged", field_146294_l / 2, field_146295_m - 41, Ui.theme().muted);
    }

    @Override protected void func_73869_a(char c, int key) throws IOException { if (key == Keyboard.KEY_ESCAPE) { AlienClient.get().save(); field_146297_k.func_147108_a(parent);} else super.func_73869_a(c,key); }
    @Override public void func_146281_b() { AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
