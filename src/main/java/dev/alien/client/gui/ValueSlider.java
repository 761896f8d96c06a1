/*
 * A GUI button that shows a label and the value of a bounded float, set either by dragging or by
 * typing in a ValueInputScreen opened from a zone near the right of the control. While dragging,
 * change fires for each new stepped value, and commit runs once when the drag ends; the typed path
 * calls change and commit together. The value is clamped into range on construction and on each
 * drag update.
 */
package dev.alien.client.gui;

import dev.alien.client.gui.ui.ValueInputScreen;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

/** Draggable typed numeric control for the configuration GUI. */
public final class ValueSlider extends GuiButton {
    private final String label;
    private final float minimum;
    private final float maximum;
    private final float step;
    private final Consumer<Float> change;
    private final Runnable commit;
    private float value;
    private boolean dragging;

    public ValueSlider(int id, int x, int y, int width, String label, float minimum, float maximum,
            float step, float value, Consumer<Float> change, Runnable commit) {
        super(id, x, y, width, 25, label);
        this.label = label;
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        // Clamped so the fraction passed to Ui.slider starts between 0 and 1.
        this.value = Math.max(minimum, Math.min(maximum, value));
        this.change = change;
        this.commit = commit;
    }

    @Override
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
        if (!field_146125_m) return;
        func_146119_b(mc, mouseX, mouseY);
        // Whole steps print as integers, for example 3; finer steps print two decimals, for
        // example 0.25 as "0.25", always with a dot because of Locale.ROOT.
        String formatted = step >= 1.0F ? Integer.toString(Math.round(value))
                : String.format(Locale.ROOT, "%.2f", value);
        Ui.slider(field_146128_h, field_146129_i, field_146120_f, field_146121_g, label, formatted,
                (value - minimum) / (maximum - minimum),
                mouseX >= field_146128_h && mouseX < field_146128_h + field_146120_f
                && mouseY >= field_146129_i && mouseY < field_146129_i + field_146121_g);
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        if (!super.func_146116_c(mc, mouseX, mouseY)) return false;
        // A press with mouseY below field_146129_i + 12 and mouseX beyond field_146128_h +
        // field_146120_f - 46 opens typed entry instead of starting a drag.
        if (mouseY < field_146129_i + 12 && mouseX > field_146128_h + field_146120_f - 46) {
            mc.func_147108_a(new ValueInputScreen(mc.field_71462_r, label, minimum, maximum, value,
                    next -> { value = next; change.accept(next); commit.run(); }));
            return true;
        }
        dragging = true;
        update(mouseX);
        return true;
    }

    @Override
    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
        // Re-reads the mouse on every draw while dragging, so the value follows the pointer even
        // between press events.
        if (dragging) update(mouseX);
    }

    @Override
    public void func_146118_a(int mouseX, int mouseY) {
        // commit runs only if a drag was started, so a release after typed entry does not commit
        // twice.
        if (dragging) {
            dragging = false;
            commit.run();
        }
    }

    /**
     * Maps the pointer's offset across field_146120_f to the range, then snaps to the step. With
     * min 0, max 3, step 0.25, width 100 and offset 40: 0.4 × 3 = 1.2, 1.2 / 0.25 = 4.8 rounds to
     * 5, giving 1.25.
     */
    private void update(int mouseX) {
        float next = minimum + Math.max(0.0F, Math.min(1.0F, (float)(mouseX - field_146128_h) / field_146120_f))
                * (maximum - minimum);
        next = Math.max(minimum, Math.min(maximum, Math.round(next / step) * step));
        // change fires only on an actual change, so holding still during a drag sends nothing.
        if (next != value) {
            value = next;
            change.accept(next);
        }
    }
}
