// Stand-in for LWJGL 2's org.lwjgl.opengl.GLContext: the current context reports OpenGL 2.0.
package org.lwjgl.opengl;

public class GLContext {
    private static final ContextCapabilities capabilities = new ContextCapabilities();

    public static ContextCapabilities getCapabilities() { return capabilities; }
}
