/*
 * Edits the shared effects settings returned by c() through preset buttons, shape buttons, an
 * on/off toggle and six sliders, and saves them with AlienClient.get().save(). Sliders write
 * straight into the settings through their callbacks. Every other button changes a field, then
 * saves and rebuilds the control list so labels and the selected shape show the new values. The
 * two color buttons hand off to a ColorPickerScreen that returns here, and Done saves and reopens
 * the parent screen.
 */
package dev.alien.client.world;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ColorPickerScreen;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public final class ParticleStudioScreen extends PremiumScreen {
    private final GuiScreen parent;

    public ParticleStudioScreen(GuiScreen parent) { this.parent = parent; }

    /**
     * The settings are looked up on every call rather than held in a field, so edits go to
     * whatever effects object the config holds at that moment.
     */
    private EffectsConfig c() { return AlienClient.get().config().effects; }

    /**
     * Every slider made here has a height of 23, and set receives each new value the slider
     * reports.
     */
    private void slider(int id, int x, int y, int w, String text, float min, float max, float step,
                        float val, Consumer<Float> set) {
        field_146292_n.add(new Ui.Slider(id, x, y, w, 23, text, min, max, step, val, set));
    }

    @Override public void func_73866_w_() {
        field_146289_q = Ui.font();
        field_146292_n.clear();
        // w is capped at 470 and leaves 14 on each side, while half and third subtract the 8 and
        // 12 pixels used as gaps; with field_146294_l = 400 this gives w = 372, x = 14, half = 182
        // and third = 120.
        int w = Math.min(470, field_146294_l - 28), x = (field_146294_l - w) / 2, half = (w - 8) / 2, third = (w - 12) / 3;
        EffectsConfig c = c();
        field_146292_n.add(new Ui.Button(33, field_146294_l - 116, 11, 102, 22, "Effects: " + (c.enabled ? "ON" : "OFF")));

        String[] presets = {"PvP clean", "Cinematic glow", "Sakura petals"};
        // Preset buttons take ids 1 to 3, in the same order as the preset keys in the action
        // handler.
        for (int i = 0; i < 3; i++) field_146292_n.add(new Ui.Button(1 + i, x + i * (third + 6), 45, third, 22, presets[i]));
        String[] shapes = {"Diamond", "Petal", "Spark", "Orb"};
        int quarter = (w - 18) / 4;
        // Shape buttons take ids 10 to 13, and the button whose label equals c.shape is marked
        // selected, so these labels must match the names the handler stores.
        for (int i = 0; i < 4; i++) field_146292_n.add(new Ui.Button(10 + i, x + i * (quarter + 6), 73, quarter, 22, shapes[i]).selected(shapes[i].equals(c.shape)));

        slider(20, x, 105, half, "Opacity", 0.1F, 1F, 0.05F, c.opacity, v -> c.opacity = v);
        slider(21, x + half + 8, 105, half, "Glow", 0F, 1F, 0.05F, c.glow, v -> c.glow = v);
        slider(22, x, 135, half, "Flow", 0F, 2F, 0.05F, c.flow, v -> c.flow = v);
        slider(23, x + half + 8, 135, half, "Lifetime", 0.5F, 2F, 0.05F, c.lifetime, v -> c.lifetime = v);
        slider(24, x, 165, half, "Size", 1F, 8F, 0.1F, c.size, v -> c.size = v);
        // Budget is stored as a whole number, so the slider's float is rounded; for example, 127.6
        // becomes 128.
        slider(25, x + half + 8, 165, half, "Budget", 0F, 256F, 1F, c.budget, v -> c.budget = Math.round(v));

        field_146292_n.add(new Ui.Button(31, x, field_146295_m - 27, third, 21, "Primary"));
        field_146292_n.add(new Ui.Button(32, x + third + 6, field_146295_m - 27, third, 21, "Secondary"));
        field_146292_n.add(new Ui.Button(0, x + (third + 6) * 2, field_146295_m - 27, third, 21, "Done"));
    }

    @Override protected void func_146284_a(GuiButton button) throws IOException {
        // Done saves and goes back to the parent without rebuilding the controls.
        if (button.field_146127_k == 0) { AlienClient.get().save(); field_146297_k.func_147108_a(parent); return; }
        // Sliders 20-25 write through their callbacks; rebuilding here would replace them mid-drag.
        if (button.field_146127_k >= 20 && button.field_146127_k <= 25) return;
        // The button id minus 1 picks the key passed to ParticlePresets.apply, and these keys
        // differ from the button labels.
        if (button.field_146127_k >= 1 && button.field_146127_k <= 3) ParticlePresets.apply(c(), (new String[]{"PvP", "Cinematic", "Sakura"})[button.field_146127_k - 1]);
        if (button.field_146127_k >= 10 && button.field_146127_k <= 13) c().shape = (new String[]{"Diamond", "Petal", "Spark", "Orb"})[button.field_146127_k - 10];
        if (button.field_146127_k == 33) c().enabled = !c().enabled;
        if (button.field_146127_k == 31 || button.field_146127_k == 32) {
            boolean primary = button.field_146127_k == 31;
            // The picker starts from the stored color with full alpha added, and the callback
            // masks with 0xFFFFFF to store only the 24 color bits; the return below skips the save
            // and rebuild because this screen is being replaced.
            field_146297_k.func_147108_a(new ColorPickerScreen(this,
                    primary ? "Particle primary" : "Particle secondary", 0xFF000000 | (primary ? c().color : c().secondaryColor), false,
                    v -> { if (primary) c().color = v & 0xFFFFFF; else c().secondaryColor = v & 0xFFFFFF; }));
            return;
        }
        // Preset, shape and toggle clicks reach this point, and the save and rebuild refresh the
        // toggle label and the shape selection.
        AlienClient.get().save();
        func_73866_w_();
    }

    @Override public void drawContents(int mouseX, int mouseY, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.text("PARTICLE STUDIO", 14, 17, Ui.theme().text);
        super.drawContents(mouseX, mouseY, partialTicks);
    }

    /**
     * Saving when the screen closes also keeps slider edits, which never go through the action
     * handler.
     */
    @Override public void func_146281_b() { AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
