// Stand-in for LWJGL 2's org.lwjgl.opengl.GL13: the active texture unit is kept (read back through GL11.glGetInteger).
package org.lwjgl.opengl;

public class GL13 {
    public static final int GL_TEXTURE0 = 0x84C0, GL_TEXTURE1 = 0x84C1, GL_ACTIVE_TEXTURE = 0x84E0;

    public static void glActiveTexture(int texture) { GL11.activeTexture = texture; }
}
