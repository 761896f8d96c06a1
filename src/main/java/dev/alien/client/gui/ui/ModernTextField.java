package dev.alien.client.gui.ui;

import dev.alien.client.gui.Ui;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiTextField;

public final class ModernTextField extends GuiTextField {
    private String placeholder = "";
    public ModernTextField(int id,FontRenderer fr,int x,int y,int w,int h) {super(id,fr,x,y,w,h);func_146185_a(false);}
    public ModernTextField placeholder(String s) {placeholder=s==null?"":s; return this;}
    /**
     * Draws a rounded background with an accent line along the bottom. While its text is empty and
     * func_146206_l() is false, it also draws a muted placeholder.
     */
    @Override public void func_146194_f() {
        if(!func_146176_q()) return;
        Ui.rounded(field_146209_f, field_146210_g, field_146218_h, field_146219_i, Math.min(5, Ui.theme().radius), Ui.mix(Ui.theme().surface, Ui.theme().surfaceRaised, .65F));
        if (func_146206_l()) Ui.rounded(field_146209_f, field_146210_g + field_146219_i - 1, field_146218_h, 1, 0, Ui.alpha(Ui.accent(), .8F));
        // Temporarily inset the bounds so the vanilla renderer draws text with padding.
        int ox=field_146209_f,oy=field_146210_g,ow=field_146218_h;
        // Pulls the left edge in by 7 pixels and the width by 14, which pads both sides. It also
        // centres the text vertically: with a height of 20 and a font value of 8, the top moves
        // down 6.
        field_146209_f += 7; field_146210_g += (field_146219_i - Ui.font().field_78288_b) / 2; field_146218_h -= 14;
        func_146193_g(Ui.theme().text); func_146204_h(Ui.theme().muted);
        // The finally block puts the original bounds back even if the inherited drawing throws.
        // Without it, the next frame would inset the field a second time.
        try {
            super.func_146194_f();
            if(func_146179_b().isEmpty() && !func_146206_l()) Ui.text(Ui.font().func_78269_a(placeholder, field_146218_h), field_146209_f, field_146210_g, Ui.theme().muted);
        } finally {field_146209_f=ox;field_146210_g=oy;field_146218_h=ow;}
    }
    @Override public void func_146192_a(int x,int y,int b) {
        // Containment is tested against the unpadded bounds, before they are inset.
        boolean inside = x >= field_146209_f && x < field_146209_f + field_146218_h && y >= field_146210_g && y < field_146210_g + field_146219_i;
        int ox=field_146209_f,ow=field_146218_h;
        field_146209_f += 7; field_146218_h -= 14;
        // Clicks inside the field are clamped into the padded area. A click 2 pixels from the left
        // edge is passed on as 7 pixels in, so the padding still counts as the field.
        try {super.func_146192_a(inside ? Math.max(field_146209_f, Math.min(field_146209_f + field_146218_h - 1, x)) : x,y,b);}
        finally {field_146209_f=ox;field_146218_h=ow;}
    }
}
