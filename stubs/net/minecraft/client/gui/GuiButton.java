// Stand-in for Minecraft's GuiButton: id, bounds, text, enabled, visible and hovered state.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;

public class GuiButton extends Gui {
    public int field_146120_f, field_146121_g, field_146128_h, field_146129_i, field_146127_k;
    public String field_146126_j;
    public boolean field_146124_l = true, field_146125_m = true;
    protected boolean field_146123_n;

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        field_146127_k = id; field_146128_h = x; field_146129_i = y; field_146120_f = width; field_146121_g = height; field_146126_j = text;
    }

    public GuiButton(int id, int x, int y, String text) { this(id, x, y, 200, 20, text); }

    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
        if (!field_146125_m) return;
        field_146123_n = inside(mouseX, mouseY);
        func_146119_b(mc, mouseX, mouseY);
    }
    protected int func_146114_a(boolean hovered) { return !field_146124_l ? 0 : hovered ? 2 : 1; }
    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {}
    public void func_146118_a(int mouseX, int mouseY) {}
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) { return field_146124_l && field_146125_m && inside(mouseX, mouseY); }
    /**
     * This stub plays no click, unlike the game's button.
     */
    public void func_146113_a(SoundHandler sound) {}

    private boolean inside(int x, int y) {
        return x >= field_146128_h && y >= field_146129_i && x < field_146128_h + field_146120_f && y < field_146129_i + field_146121_g;
    }
}
