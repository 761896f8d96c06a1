/*
 * Base screen that draws at a menu scale. On resize it records the native size and lays out at the
 * native size divided by the scale. Each frame it scales GL drawing up and mouse coordinates down
 * by the same factor. Subclasses override drawContents, because the draw method is final.
 */
package dev.alien.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public class PremiumScreen extends GuiScreen {
    private int nativeWidth, nativeHeight;
    private float appliedScale = 1.0f;
    @Override public void func_146280_a(Minecraft mc, int width, int height) {
        nativeWidth = width;
        nativeHeight = height;
        appliedScale = effectiveScale(width, height);
        // The logical size has a floor of 256x192; for example, 1920x1080 at 1.25 lays out at
        // 1536x864.
        super.func_146280_a(mc, Math.max(256, Math.round(width / appliedScale)), Math.max(192, Math.round(height / appliedScale)));
    }
    private float effectiveScale(int width, int height) {
        // menuScale is clamped to 0.75..1.25 and then capped by width/320 and height/240; for
        // example, a 300x240 window allows at most 0.9375.
        return Math.min(Math.max(0.75f, Math.min(1.25f, Ui.theme().menuScale)), Math.min(width / 320f, height / 240f));
    }
    @Override public final void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        float desired = effectiveScale(nativeWidth, nativeHeight);
        // A scale change is applied only while the left mouse button is up, and only after a first
        // resize has set the native size.
        if (nativeWidth > 0 && desired != appliedScale && !Mouse.isButtonDown(0))
            func_146280_a(field_146297_k, nativeWidth, nativeHeight);
        GL11.glPushMatrix();
        try {
            GL11.glScalef(appliedScale, appliedScale, 1f);
            drawContents(Math.round(mouseX / appliedScale), Math.round(mouseY / appliedScale), partialTicks);
            Ui.notifications(field_146294_l, field_146295_m);
        } finally {
            GL11.glPopMatrix();
            Ui.finishFrame();
        }
    }
    public void drawContents(int mouseX, int mouseY, float partialTicks) { super.func_73863_a(mouseX, mouseY, partialTicks); }

    /**
     * The ratio of the real display width to the logical width.
     */
    protected float framebufferScale() { return (float) field_146297_k.field_71443_c / field_146294_l; }
}
