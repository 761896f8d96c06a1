// Stand-in for Minecraft's Framebuffer: a size, a framebuffer id and a colour texture id from the GL stand-in; binding draws nothing.
package net.minecraft.client.shader;

import org.lwjgl.opengl.GL11;

public class Framebuffer {
    private static int framebuffers;
    public int field_147621_c;
    public int field_147618_d;
    public int field_147617_g;
    private int id;

    public Framebuffer(int width, int height, boolean useDepth) {
        field_147621_c = width;
        field_147618_d = height;
        id = ++framebuffers;
        field_147617_g = GL11.glGenTextures();
    }

    public void func_147610_a(boolean setViewport) { if (setViewport) GL11.glViewport(0, 0, field_147621_c, field_147618_d); }
    /**
     * Empty here; Minecraft sets the colour texture's filter.
     */
    public void func_147607_a(int filter) {}
    public void func_147608_a() { id = -1; field_147617_g = -1; }
}
