// Stand-in for LWJGL 2's org.lwjgl.opengl.ContextCapabilities: OpenGL 2.0 is supported.
package org.lwjgl.opengl;

public class ContextCapabilities {
    /**
     * Always true here; LWJGL sets it from what the driver reports.
     */
    public final boolean OpenGL20 = true;
}
