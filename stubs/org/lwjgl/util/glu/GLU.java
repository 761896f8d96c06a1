// Stand-in for LWJGL 2's org.lwjgl.util.glu.GLU: drawing does nothing.
package org.lwjgl.util.glu;

public class GLU {
    /**
     * Empty here, unlike LWJGL, which multiplies the current matrix by a perspective projection.
     */
    public static void gluPerspective(float fovy, float aspect, float zNear, float zFar) {}
}
