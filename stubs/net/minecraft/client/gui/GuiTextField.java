// Stand-in for Minecraft's GuiTextField: text, cursor, focus, maximum length, typing,
// Backspace/Delete and Ctrl+A/C/V/X. Drawing does nothing.
package net.minecraft.client.gui;

import org.lwjgl.input.Keyboard;

public class GuiTextField extends Gui {
    public int field_146209_f, field_146210_g, field_146218_h, field_146219_i;
    private final int id;
    private final FontRenderer font;
    private String text = "";
    private int maxLength = 32, cursor, selectionEnd;
    private boolean focused, background = true, visible = true;

    public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
        this.id = id; this.font = font; field_146209_f = x; field_146210_g = y; field_146218_h = width; field_146219_i = height;
    }

    public void func_146178_a() {}
    public String func_146179_b() { return text; }
    public void func_146180_a(String value) {
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        cursor = selectionEnd = text.length();
    }
    public void func_146203_f(int length) {
        maxLength = length;
        if (text.length() > length) func_146180_a(text);
    }
    public void func_146185_a(boolean value) { background = value; }
    public void func_146193_g(int color) {}
    public void func_146204_h(int color) {}
    public boolean func_146176_q() { return visible; }
    public void func_146195_b(boolean value) { focused = value; }
    public boolean func_146206_l() { return focused; }
    public void func_146194_f() {}

    public void func_146192_a(int mouseX, int mouseY, int button) {
        focused = mouseX >= field_146209_f && mouseX < field_146209_f + field_146218_h && mouseY >= field_146210_g && mouseY < field_146210_g + field_146219_i;
        // Unlike the game, the scroll offset and the 4-unit inset of a drawn background are
        // ignored when placing the cursor.
        if (focused && button == 0) cursor = selectionEnd = font.func_78269_a(text, mouseX - field_146209_f).length();
    }

    private String selected() { return text.substring(Math.min(cursor, selectionEnd), Math.max(cursor, selectionEnd)); }

    private void write(String value) {
        StringBuilder filtered = new StringBuilder();
        for (char c : value.toCharArray()) if (c >= ' ' && c != 127 && c != '\u00a7') filtered.append(c);
        int start = Math.min(cursor, selectionEnd), end = Math.max(cursor, selectionEnd);
        String inserted = filtered.toString();
        int room = maxLength - text.length() + (end - start);
        if (inserted.length() > room) inserted = inserted.substring(0, Math.max(0, room));
        text = text.substring(0, start) + inserted + text.substring(end);
        cursor = selectionEnd = start + inserted.length();
    }

    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!focused) return false;
        boolean control = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
        if (control && keyCode == Keyboard.KEY_A) { cursor = text.length(); selectionEnd = 0; return true; }
        if (control && keyCode == Keyboard.KEY_C) { GuiScreen.func_146275_d(selected()); return true; }
        if (control && keyCode == Keyboard.KEY_V) { write(GuiScreen.func_146277_j()); return true; }
        if (control && keyCode == Keyboard.KEY_X) { GuiScreen.func_146275_d(selected()); write(""); return true; }
        // Unlike the game, Ctrl does not make these keys delete a whole word.
        if (keyCode == Keyboard.KEY_BACK || keyCode == Keyboard.KEY_DELETE) {
            if (cursor == selectionEnd) {
                if (keyCode == Keyboard.KEY_BACK && cursor > 0) selectionEnd = cursor - 1;
                else if (keyCode == Keyboard.KEY_DELETE && cursor < text.length()) selectionEnd = cursor + 1;
            }
            write("");
            return true;
        }
        // Unlike the game, Shift does not extend the selection and Ctrl does not jump by word with
        // Left or Right.
        if (keyCode == Keyboard.KEY_LEFT) { cursor = selectionEnd = Math.max(0, Math.min(cursor, selectionEnd) - 1); return true; }
        if (keyCode == Keyboard.KEY_RIGHT) { cursor = selectionEnd = Math.min(text.length(), Math.max(cursor, selectionEnd) + 1); return true; }
        if (keyCode == Keyboard.KEY_HOME) { cursor = selectionEnd = 0; return true; }
        if (keyCode == Keyboard.KEY_END) { cursor = selectionEnd = text.length(); return true; }
        if (typedChar >= ' ' && typedChar != 127 && typedChar != '\u00a7') { write(Character.toString(typedChar)); return true; }
        return false;
    }
}
