// Stand-in for Minecraft's GlStateManager: passes the mod's state changes to the GL stand-in, which keeps what is read back.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

public class GlStateManager {
    public static void func_179094_E() { GL11.glPushMatrix(); }
    public static void func_179121_F() { GL11.glPopMatrix(); }
    public static void func_179109_b(float x, float y, float z) { GL11.glTranslatef(x, y, z); }
    public static void func_179137_b(double x, double y, double z) { GL11.glTranslated(x, y, z); }
    public static void func_179114_b(float angle, float x, float y, float z) { GL11.glRotatef(angle, x, y, z); }
    public static void func_179152_a(float x, float y, float z) { GL11.glScalef(x, y, z); }
    public static void func_179131_c(float red, float green, float blue, float alpha) { GL11.glColor4f(red, green, blue, alpha); }
    public static void func_179117_G() {}
    public static void func_179144_i(int texture) { GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); }
    public static void func_179138_g(int unit) { GL13.glActiveTexture(unit); }
    public static void func_179098_w() { GL11.glEnable(GL11.GL_TEXTURE_2D); }
    public static void func_179090_x() { GL11.glDisable(GL11.GL_TEXTURE_2D); }
    public static void func_179126_j() { GL11.glEnable(GL11.GL_DEPTH_TEST); }
    public static void func_179097_i() { GL11.glDisable(GL11.GL_DEPTH_TEST); }
    public static void func_179145_e() { GL11.glEnable(GL11.GL_LIGHTING); }
    public static void func_179140_f() { GL11.glDisable(GL11.GL_LIGHTING); }
    public static void func_179085_a(int light) { GL11.glEnable(GL11.GL_LIGHT0 + light); }
    public static void func_179122_b(int light) { GL11.glDisable(GL11.GL_LIGHT0 + light); }
    public static void func_179142_g() { GL11.glEnable(GL11.GL_COLOR_MATERIAL); }
    public static void func_179119_h() { GL11.glDisable(GL11.GL_COLOR_MATERIAL); }
    public static void func_179147_l() { GL11.glEnable(GL11.GL_BLEND); }
    public static void func_179101_C() {}
}
