// Stand-in for LWJGL 2's org.lwjgl.opengl.GL12: the one constant the mod uses.
package org.lwjgl.opengl;

public class GL12 {
    public static final int GL_CLAMP_TO_EDGE = 0x812F;
}
