// Stand-in for Minecraft's GuiScreen: the vanilla screen behaviour the mod's screens build on.
// Input is read from the stand-in Mouse and Keyboard events; the clipboard is a kept string.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
    private static String clipboard = "";
    public Minecraft field_146297_k;
    public int field_146294_l, field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<GuiButton>();
    protected FontRenderer field_146289_q;
    private GuiButton selectedButton;
    private int eventButton = -1;
    private long lastMouseEvent;

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : new ArrayList<GuiButton>(field_146292_n)) button.func_146112_a(field_146297_k, mouseX, mouseY);
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(null);
    }

    public static String func_146277_j() { return clipboard; }
    public static void func_146275_d(String text) { clipboard = text == null ? "" : text; }
    public static boolean func_146272_n() { return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT); }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) return;
        for (GuiButton button : new ArrayList<GuiButton>(field_146292_n)) {
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                selectedButton = button;
                button.func_146113_a(field_146297_k.func_147118_V());
                // Unlike Forge, no ActionPerformedEvent is posted before or after the button
                // action.
                func_146284_a(button);
            }
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (selectedButton != null && state == 0) {
            selectedButton.func_146118_a(mouseX, mouseY);
            selectedButton = null;
        }
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {}
    protected void func_146284_a(GuiButton button) throws IOException {}

    public void func_146280_a(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146289_q = mc.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        // Unlike Forge, no InitGuiEvent is posted before or after this call.
        func_73866_w_();
    }

    public void func_73866_w_() {}

    /** Mouse pixels are converted with this screen's own size against the display size. */
    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            eventButton = button;
            lastMouseEvent = Minecraft.func_71386_F();
            func_73864_a(x, y, button);
        } else if (button != -1) {
            eventButton = -1;
            func_146286_b(x, y, button);
        } else if (eventButton != -1 && lastMouseEvent > 0L) {
            func_146273_a(x, y, eventButton, Minecraft.func_71386_F() - lastMouseEvent);
        }
    }

    public void func_146282_l() throws IOException {
        if (Keyboard.getEventKeyState()) func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    public void func_73876_c() {}
    public void func_146281_b() {}
    public void func_146270_b(int tint) {}
    public boolean func_73868_f() { return true; }
}
