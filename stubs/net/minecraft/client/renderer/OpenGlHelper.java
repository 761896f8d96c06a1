// Stand-in for Minecraft's OpenGlHelper: shaders and framebuffer objects are supported; texture units 0 and 1.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL13;

public class OpenGlHelper {
    public static boolean field_148824_g = true;
    public static int field_77478_a = GL13.GL_TEXTURE0;
    public static int field_77476_b = GL13.GL_TEXTURE1;

    public static boolean func_148822_b() { return true; }
}
