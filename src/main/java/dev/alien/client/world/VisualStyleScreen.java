/*
 * Builds a settings page for the effects section of the client config, with two toggle buttons and
 * two sliders that each write straight into the shared object from
 * AlienClient.get().config().effects. func_73866_w_ lays the controls out in a centred column.
 * func_146284_a reruns it after a toggle so the ON/OFF labels reflect the new state. The Done and
 * Escape paths both call AlienClient.get().save() before returning to parent, so slider edits,
 * which only change the config in memory, are persisted even without a button press.
 */
package dev.alien.client.world;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

/** Premium camera-sway + color-filter settings page. */
public final class VisualStyleScreen extends PremiumScreen {
    /**
     * Screen passed to func_147108_a on field_146297_k when Done or Escape is used.
     */
    private final GuiScreen parent;

    public VisualStyleScreen(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        field_146289_q = Ui.font();
        field_146292_n.clear();
        EffectsConfig c = AlienClient.get().config().effects;
        // Column width is field_146294_l minus a 30-pixel margin, capped at 300 and then centred;
        // e.g. 250 gives w = 220 and x = 15, while 800 gives w = 300 and x = 250.
        int w = Math.min(field_146294_l - 30, 300);
        int x = (field_146294_l - w) / 2;
        int y = 45;
        field_146292_n.add(new Ui.Button(1, x, y, w, 20, "Camera sway: " + (c.cameraSway ? "ON" : "OFF")));
        y += 24;
        // The callback sets swayStrength on every change without saving; slider ids start at 10,
        // which keeps them out of the save-and-rebuild branch in func_146284_a.
        field_146292_n.add(new StudioSlider(10, x, y, w, "Sway degrees", 0.0f, 1.5f, c.swayStrength,
                new StudioSlider.Change() { @Override public void set(float value) { c.swayStrength = value; } }));
        y += 24;
        field_146292_n.add(new Ui.Button(2, x, y, w, 20, "Screen color filter: " + (c.colorFilter ? "ON" : "OFF")));
        y += 24;
        field_146292_n.add(new StudioSlider(11, x, y, w, "Tint strength", 0.0f, 0.25f, c.filterStrength,
                new StudioSlider.Change() { @Override public void set(float value) { c.filterStrength = value; } }));
        // A wider 29-pixel step separates Done from the settings rows.
        y += 29;
        field_146292_n.add(new Ui.Button(0, x, y, w, 20, "Done"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        EffectsConfig c = AlienClient.get().config().effects;
        // Id 0 saves before leaving, because the slider callbacks have only mutated the config
        // object.
        if (button.field_146127_k == 0) {
            AlienClient.get().save();
            field_146297_k.func_147108_a(parent);
            return;
        }
        if (button.field_146127_k == 1) c.cameraSway = !c.cameraSway;
        if (button.field_146127_k == 2) c.colorFilter = !c.colorFilter;
        // Only ids below 10 save and rebuild the button list. Rebuilding recreates every button,
        // so labels pick up the flipped booleans.
        if (button.field_146127_k < 10) {
            AlienClient.get().save();
            func_73866_w_();
        }
    }

    @Override
    public void drawContents(int x, int y, float ticks) {
        Ui.background(field_146294_l, field_146295_m);
        // The card is centred, at most 348 wide, with an 8-pixel minimum margin; e.g.
        // field_146294_l = 300 gives x = max(8, -24) = 8 and width min(348, 284) = 284.
        Ui.card(Math.max(8, field_146294_l / 2 - 174), 6, Math.min(348, field_146294_l - 16), field_146295_m - 12);
        func_73732_a(field_146289_q, "ALIEN / CAMERA & COLOR", field_146294_l / 2, 15, Ui.accent());
        super.drawContents(x, y, ticks);
        // The two footnote lines are drawn only when field_146295_m exceeds 250.
        if (field_146295_m > 250) {
            func_73732_a(field_146289_q, "Uses the particle RGB color. Master visual-effects switch must be ON.",
                    field_146294_l / 2, field_146295_m - 37, 0xB4A9C5);
            func_73732_a(field_146289_q, "Roll and tint are purely visual; player aim stays unchanged.",
                    field_146294_l / 2, field_146295_m - 24, 0x958CA5);
        }
    }

    @Override
    protected void func_73869_a(char c, int key) throws IOException {
        // Escape saves and returns to parent. Every other key is ignored here and is not passed to
        // the superclass.
        if (key == Keyboard.KEY_ESCAPE) {
            AlienClient.get().save();
            field_146297_k.func_147108_a(parent);
        }
    }

    /**
     * A further save at this point, on top of those in the Done and Escape paths.
     */
    @Override public void func_146281_b() { AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
