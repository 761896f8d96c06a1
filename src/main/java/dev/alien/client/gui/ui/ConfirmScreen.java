/*
 * A modal yes-or-no dialog that draws a title and a wrapped message on a card and offers Confirm
 * and Cancel. The layout formula is computed the same way in func_73866_w_ and drawContents, so
 * the buttons line up with the card. Confirm runs the callback before going back to parent, while
 * Cancel and Escape return without running it.
 */
package dev.alien.client.gui.ui;

import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

public final class ConfirmScreen extends PremiumScreen
{
    private final GuiScreen parent;
    private final String title, message;
    private final Runnable confirmed;

    public ConfirmScreen(GuiScreen parent, String title, String message, Runnable confirmed)
    {
        this.parent = parent;
        this.title = title;
        this.message = message;
        this.confirmed = confirmed;
    }

    @Override
    public void func_73866_w_()
    {
        field_146289_q = Ui.font();
        // The card is up to 340 wide, with a 16-pixel margin each side on narrow windows, and sits
        // 60 above the vertical centre. The two buttons share its width minus 40.
        int w = Math.min(340, field_146294_l - 32), x = (field_146294_l - w) / 2, y = field_146295_m / 2 - 60;
        field_146292_n.clear();
        field_146292_n.add(new Ui.Button(1, x + 16, y + 83, (w - 40) / 2, 24, "Confirm"));
        field_146292_n.add(new Ui.Button(2, x + w / 2 + 4, y + 83, (w - 40) / 2, 24, "Cancel"));
    }

    @Override
    public void drawContents(int mx, int my, float pt)
    {
        Ui.background(field_146294_l, field_146295_m);
        int w = Math.min(340, field_146294_l - 32), x = (field_146294_l - w) / 2, y = field_146295_m / 2 - 60;
        Ui.card(x, y, w, 123F);
        Ui.icon("settings", x + 16, y + 17, 15F, Ui.accent());
        Ui.text(title, x + 40, y + 18, Ui.theme().text);
        field_146289_q.func_78279_b(message, x + 16, y + 43, w - 32, Ui.theme().muted);
        for (GuiButton b : field_146292_n)
            b.func_146112_a(field_146297_k, mx, my);
    }

    @Override
    protected void func_146284_a(GuiButton b)
    {
        // Every button returns to parent, but only id 1 runs the callback first.
        if (b.field_146127_k == 1)
            confirmed.run();
        field_146297_k.func_147108_a(parent);
    }

    @Override
    protected void func_73869_a(char ch, int key) throws IOException
    {
        if (key == Keyboard.KEY_ESCAPE)
            field_146297_k.func_147108_a(parent);
    }

    @Override
    public boolean func_73868_f()
    {
        return false;
    }
}
