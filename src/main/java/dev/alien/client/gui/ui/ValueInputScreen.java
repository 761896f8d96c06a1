/*
 * Modal screen that asks for one number within an inclusive range and starts prefilled with the
 * current value. Applying it, either with button 1 or Enter, parses the field and shows an error
 * line for non-finite or out-of-range input. Valid input is passed to the setter, the client's
 * settings are saved and the parent screen returns. Cancel and Escape return to the parent without
 * calling the setter. Init and drawing compute the same screen-centre offsets so the card and
 * widgets line up.
 */
package dev.alien.client.gui.ui;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

/** Small modal for entering a precise numeric value. */
public final class ValueInputScreen extends PremiumScreen {

    private final GuiScreen parent;
    private final String title;
    private final float minimum;
    private final float maximum;
    private final float value;
    private final Consumer<Float> setter;
    private ModernTextField input;
    private String error = "";

    public ValueInputScreen(GuiScreen parent, String title, float minimum,
                            float maximum, float value, Consumer<Float> setter) {
        this.parent = parent;
        this.title = title;
        this.minimum = minimum;
        this.maximum = maximum;
        this.value = value;
        this.setter = setter;
    }

    @Override
    public void func_73866_w_() {
        field_146289_q = Ui.font();
        Keyboard.enableRepeatEvents(true);
        // These offsets centre the 240 by 111 card.
        int x = field_146294_l / 2 - 120;
        int y = field_146295_m / 2 - 54;
        input = new ModernTextField(0, field_146289_q, x + 15, y + 37, 210, 24);
        input.func_146203_f(24);
        // Float.toString can produce forms such as "1.0E-5", which Float.parseFloat reads back.
        input.func_146180_a(Float.toString(value));
        input.func_146195_b(true);
        // Cleared first so repeated init calls don't add duplicate buttons; Apply must stay at
        // index 0 for the Enter handler.
        field_146292_n.clear();
        field_146292_n.add(new Ui.Button(1, x + 15, y + 72, 100, 23, "Apply value"));
        field_146292_n.add(new Ui.Button(2, x + 125, y + 72, 100, 23, "Cancel"));
    }

    @Override
    public void drawContents(int mouseX, int mouseY, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m);
        int x = field_146294_l / 2 - 120;
        int y = field_146295_m / 2 - 54;
        Ui.card(x, y, 240f, 111f);
        Ui.text(title, x + 15, y + 13, Ui.theme().text);
        input.func_146194_f();
        for (GuiButton button : field_146292_n) button.func_146112_a(field_146297_k, mouseX, mouseY);
        if (!error.isEmpty()) Ui.centered(error, field_146294_l / 2f, y + 100, 0xFFFF8799);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 2) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        try {
            float next = Float.parseFloat(input.func_146179_b());
            // parseFloat accepts "NaN" and "Infinity", so isFinite rejects them. Range failures
            // reuse the parse error path, and both bounds are inclusive: with 0 to 10, "10" passes
            // and "10.5" fails.
            if (!Float.isFinite(next) || next < minimum || next > maximum) throw new NumberFormatException();
            setter.accept(next);
            AlienClient.get().save();
            field_146297_k.func_147108_a(parent);
        } catch (NumberFormatException invalid) {
            // The message stays until a later apply succeeds and closes the screen.
            error = "Use a value from " + minimum + " to " + maximum;
        }
    }

    @Override
    protected void func_73869_a(char character, int key) throws IOException {
        if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
        else if (key == Keyboard.KEY_RETURN || key == Keyboard.KEY_NUMPADENTER) func_146284_a(field_146292_n.get(0));
        else input.func_146201_a(character, key);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The click goes to the text field first, then to the default handling for the buttons.
        input.func_146192_a(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73876_c() {
        input.func_146178_a();
    }

    @Override
    public void func_146281_b() {
        // Turns off the key repeat that init enabled.
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
