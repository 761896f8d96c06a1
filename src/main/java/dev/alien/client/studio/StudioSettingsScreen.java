/*
 * Edits four numeric and three on/off settings spread across the studio and scenes configs.
 * func_73866_w_ rebuilds every control from the current config values. Sliders write back through
 * their lambdas, toggle buttons flip a flag, save, and rebuild so the labels show the new state.
 * Done saves and returns to the parent, and func_146281_b saves once more.
 */
package dev.alien.client.studio;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.scene.SceneConfig;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/** Player, depth and zoom controls backed by StudioConfig and SceneConfig. */
public final class StudioSettingsScreen extends PremiumScreen {
    private final GuiScreen parent;

    public StudioSettingsScreen(GuiScreen parent) {
        this.parent = parent;
    }

    /**
     * Looked up on each call instead of cached, so the slider lambdas write into whatever config
     * object is current when they run.
     */
    private StudioConfig c() {
        return AlienClient.get().config().studio;
    }

    private SceneConfig s() {
        return AlienClient.get().config().scenes;
    }

    @Override
    public void func_73866_w_() {
        this.field_146289_q = Ui.font();
        this.field_146292_n.clear();
        // The width is capped at 460 with a 14-pixel margin per side and split into two halves
        // with an 8-pixel gap: a field_146294_l of 320 gives w 292, x 14 and half 142.
        int w = Math.min(460, field_146294_l - 28), x = (field_146294_l - w) / 2, half = (w - 8) / 2;
        // Six rows start at y 40 with a gap of at most 35; a field_146295_m of 240 gives (240 -
        // 67) / 6 = 28.
        int step = Math.min(35, (field_146295_m - 67) / 6);
        field_146292_n.add(new Ui.Slider(1, x, 40, w, 25, "Mist density", .05F, 1, .05F, s().mistDensity,
                v -> s().mistDensity = v));
        field_146292_n.add(new Ui.Slider(2, x, 40 + step, w, 25, "Bokeh strength", 0, 1, .05F, s().bokehStrength,
                v -> s().bokehStrength = v));
        field_146292_n.add(new Ui.Slider(3, x, 40 + step * 2, w, 25, "Zoom factor / hold C",
                1.5F, 8, .1F, c().zoomFactor, v -> c().zoomFactor = v));
        field_146292_n.add(new Ui.Slider(4, x, 40 + step * 3, w, 25, "Hand motion",
                0, 1, .05F, c().handStrength, v -> c().handStrength = v));
        // Labels are read once when the button is built, which is why each toggle rebuilds the
        // screen.
        field_146292_n.add(new Ui.Button(5, x, 40 + step * 4, half, 23, "Zoom / " + (c().zoom ? "ON" : "OFF")));
        field_146292_n.add(new Ui.Button(6, x + half + 8, 40 + step * 4, half, 23, "Hand motion / " + (c().handMovement ? "ON" : "OFF")));
        field_146292_n.add(new Ui.Button(7, x, 40 + step * 5, half, 23, "Names / " + (c().nameTags ? "ON" : "OFF")));
        field_146292_n.add(new Ui.Button(0, x + half + 8, 40 + step * 5, half, 23, "Done"));
    }

    @Override
    protected void func_146284_a(GuiButton b) {
        // Sliders 1-4 handle their own press and drag; rebuilding here would replace them mid-drag.
        if (b.field_146127_k >= 1 && b.field_146127_k <= 4) {
            return;
        }
        if (b.field_146127_k == 0) {
            // Saves before leaving, because the parent screen may read the updated config straight
            // away.
            AlienClient.get().save();
            field_146297_k.func_147108_a(parent);
            return;
        }
        if (b.field_146127_k == 5) {
            c().zoom = !c().zoom;
        }
        if (b.field_146127_k == 6) {
            c().handMovement = !c().handMovement;
        }
        if (b.field_146127_k == 7) {
            c().nameTags = !c().nameTags;
        }
        // Any other id saves and rebuilds, even an id with no toggle.
        AlienClient.get().save();
        func_73866_w_();
    }

    @Override
    public void drawContents(int mouseX, int mouseY, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.text("ALIEN / PLAYER & DEPTH FX", 14, 16, Ui.theme().text);
        super.drawContents(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146281_b() {
        // Saves again whenever func_146281_b runs, so the Done path saves twice.
        AlienClient.get().save();
    }
}
