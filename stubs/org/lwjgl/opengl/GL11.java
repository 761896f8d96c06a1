// Stand-in for LWJGL 2's org.lwjgl.opengl.GL11: drawing does nothing; the state the mod reads back is kept here.
package org.lwjgl.opengl;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class GL11 {
    public static final int GL_FALSE = 0, GL_ONE = 1;
    public static final int GL_POINTS = 0x0, GL_LINES = 0x1, GL_LINE_LOOP = 0x2, GL_LINE_STRIP = 0x3, GL_TRIANGLES = 0x4,
            GL_TRIANGLE_STRIP = 0x5, GL_TRIANGLE_FAN = 0x6, GL_QUADS = 0x7, GL_QUAD_STRIP = 0x8;
    public static final int GL_CURRENT_BIT = 0x1, GL_POINT_BIT = 0x2, GL_LINE_BIT = 0x4, GL_POLYGON_BIT = 0x8,
            GL_LIGHTING_BIT = 0x40, GL_FOG_BIT = 0x80, GL_DEPTH_BUFFER_BIT = 0x100, GL_VIEWPORT_BIT = 0x800, GL_ENABLE_BIT = 0x2000,
            GL_COLOR_BUFFER_BIT = 0x4000, GL_TEXTURE_BIT = 0x40000, GL_SCISSOR_BIT = 0x80000, GL_ALL_ATTRIB_BITS = 0xFFFFF;
    public static final int GL_LEQUAL = 0x203, GL_GREATER = 0x204, GL_SRC_ALPHA = 0x302, GL_ONE_MINUS_SRC_ALPHA = 0x303, GL_EXP2 = 0x801;
    public static final int GL_LINE_SMOOTH = 0xB20, GL_CULL_FACE = 0xB44, GL_LIGHTING = 0xB50, GL_LIGHT_MODEL_AMBIENT = 0xB53,
            GL_COLOR_MATERIAL = 0xB57, GL_FOG = 0xB60, GL_FOG_MODE = 0xB65, GL_DEPTH_TEST = 0xB71, GL_MATRIX_MODE = 0xBA0,
            GL_MODELVIEW_MATRIX = 0xBA6, GL_PROJECTION_MATRIX = 0xBA7, GL_ALPHA_TEST = 0xBC0, GL_BLEND = 0xBE2,
            GL_SCISSOR_BOX = 0xC10, GL_SCISSOR_TEST = 0xC11, GL_TEXTURE_2D = 0xDE1;
    public static final int GL_DIFFUSE = 0x1201, GL_COMPILE = 0x1300, GL_MODELVIEW = 0x1700, GL_PROJECTION = 0x1701,
            GL_DEPTH_COMPONENT = 0x1902, GL_RGB = 0x1907, GL_SMOOTH = 0x1D01, GL_MODULATE = 0x2100,
            GL_TEXTURE_ENV_MODE = 0x2200, GL_TEXTURE_ENV = 0x2300, GL_LINEAR = 0x2601, GL_TEXTURE_MAG_FILTER = 0x2800,
            GL_TEXTURE_MIN_FILTER = 0x2801, GL_TEXTURE_WRAP_S = 0x2802, GL_TEXTURE_WRAP_T = 0x2803, GL_CLAMP = 0x2900,
            GL_REPEAT = 0x2901, GL_LIGHT0 = 0x4000, GL_LIGHT1 = 0x4001, GL_TEXTURE_BINDING_2D = 0x8069;

    // Kept state: enabled capabilities, the 2D texture bound on each unit, the active unit, matrix mode, scissor box.
    static final Set<Integer> enabled = new HashSet<Integer>();
    static final int[] bound = new int[32];
    static int activeTexture = GL13.GL_TEXTURE0;
    static int matrixMode = GL_MODELVIEW;
    static final int[] scissor = new int[4];
    private static int textures, lists;
    private static final Deque<Object[]> attribs = new ArrayDeque<Object[]>();
    // Attribute groups (OpenGL spec) and the capabilities each one saves besides GL_ENABLE_BIT.
    private static final int[][] GROUPS = {{GL_COLOR_BUFFER_BIT, GL_ALPHA_TEST, GL_BLEND}, {GL_DEPTH_BUFFER_BIT, GL_DEPTH_TEST},
            {GL_LIGHTING_BIT, GL_LIGHTING, GL_COLOR_MATERIAL, GL_LIGHT0, GL_LIGHT0 + 1, GL_LIGHT0 + 2, GL_LIGHT0 + 3, GL_LIGHT0 + 4,
                    GL_LIGHT0 + 5, GL_LIGHT0 + 6, GL_LIGHT0 + 7},
            {GL_SCISSOR_BIT, GL_SCISSOR_TEST}, {GL_FOG_BIT, GL_FOG}, {GL_LINE_BIT, GL_LINE_SMOOTH}, {GL_POLYGON_BIT, GL_CULL_FACE}};
    private static final int TRANSFORM_BIT = 0x1000;

    public static void glEnable(int cap) { enabled.add(cap); }
    public static void glDisable(int cap) { enabled.remove(cap); }
    public static boolean glIsEnabled(int cap) { return enabled.contains(cap); }

    /**
     * Names only count up from 1 and are never freed or reused.
     */
    public static int glGenTextures() { return ++textures; }
    public static void glBindTexture(int target, int texture) { if (target == GL_TEXTURE_2D) bound[activeTexture - GL13.GL_TEXTURE0] = texture; }
    /**
     * Always succeeds: from a fresh start, glGenLists(3) returns 1 and sets lists to 3, so the
     * next call returns 4; OpenGL may instead return 0 when it cannot allocate.
     */
    public static int glGenLists(int range) { int first = lists + 1; lists += range; return first; }
    public static void glMatrixMode(int mode) { matrixMode = mode; }
    public static void glScissor(int x, int y, int width, int height) { scissor[0] = x; scissor[1] = y; scissor[2] = width; scissor[3] = height; }

    public static int glGetInteger(int pname) {
        switch (pname) {
            case GL_TEXTURE_BINDING_2D: return bound[activeTexture - GL13.GL_TEXTURE0];
            case GL13.GL_ACTIVE_TEXTURE: return activeTexture;
            case GL20.GL_CURRENT_PROGRAM: return GL20.currentProgram;
            case GL_MATRIX_MODE: return matrixMode;
            // OpenGL answers any valid query, but here any pname not listed above throws
            // UnsupportedOperationException.
            default: throw new UnsupportedOperationException("glGetInteger " + pname + " is not kept by the stand-in");
        }
    }

    public static void glGetInteger(int pname, IntBuffer params) {
        if (pname != GL_SCISSOR_BOX) { params.put(params.position(), glGetInteger(pname)); return; }
        for (int i = 0; i < 4; i++) params.put(params.position() + i, scissor[i]);
    }

    public static void glGetFloat(int pname, FloatBuffer params) {
        if (pname != GL_MODELVIEW_MATRIX && pname != GL_PROJECTION_MATRIX)
            throw new UnsupportedOperationException("glGetFloat " + pname + " is not kept by the stand-in");
        // Always writes the identity, whatever was rotated, scaled or translated. i % 5 == 0 holds
        // only for 0, 5, 10 and 15, the diagonal of a column-major 4x4, so those get 1 and the
        // rest 0. OpenGL returns the current matrix instead.
        for (int i = 0; i < 16; i++) params.put(params.position() + i, i % 5 == 0 ? 1 : 0);
    }

    public static void glPushAttrib(int mask) {
        attribs.push(new Object[] {mask, new HashSet<Integer>(enabled), bound.clone(), activeTexture, matrixMode, scissor.clone()});
    }

    @SuppressWarnings("unchecked")
    public static void glPopAttrib() {
        // Popping with nothing pushed throws NoSuchElementException from ArrayDeque, where OpenGL
        // only records a stack underflow error.
        Object[] saved = attribs.pop();
        int mask = (Integer) saved[0];
        Set<Integer> caps = (Set<Integer>) saved[1];
        if ((mask & GL_ENABLE_BIT) != 0) { enabled.clear(); enabled.addAll(caps); }
        else for (int[] group : GROUPS) if ((mask & group[0]) != 0) for (int i = 1; i < group.length; i++) {
            if (caps.contains(group[i])) enabled.add(group[i]); else enabled.remove(group[i]);
        }
        if ((mask & GL_TEXTURE_BIT) != 0) { System.arraycopy((int[]) saved[2], 0, bound, 0, bound.length); activeTexture = (Integer) saved[3]; }
        if ((mask & TRANSFORM_BIT) != 0) matrixMode = (Integer) saved[4];
        if ((mask & GL_SCISSOR_BIT) != 0) System.arraycopy((int[]) saved[5], 0, scissor, 0, 4);
    }

    public static void glNewList(int list, int mode) {}
    public static void glEndList() {}
    public static void glCallList(int list) {}
    public static void glDeleteLists(int list, int range) {}
    public static void glAlphaFunc(int func, float ref) {}
    public static void glBlendFunc(int sfactor, int dfactor) {}
    public static void glClear(int mask) {}
    public static void glColor4f(float red, float green, float blue, float alpha) {}
    public static void glCopyTexImage2D(int target, int level, int internalFormat, int x, int y, int width, int height, int border) {}
    public static void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {}
    public static void glDepthFunc(int func) {}
    public static void glDepthMask(boolean flag) {}
    public static void glDepthRange(double zNear, double zFar) {}
    public static void glFogi(int pname, int param) {}
    public static void glLight(int light, int pname, FloatBuffer params) {}
    public static void glLightModel(int pname, FloatBuffer params) {}
    public static void glLineWidth(float width) {}
    public static void glPointSize(float size) {}
    public static void glShadeModel(int mode) {}
    public static void glTexEnvi(int target, int pname, int param) {}
    public static void glTexParameteri(int target, int pname, int param) {}
    public static void glViewport(int x, int y, int width, int height) {}
    public static void glLoadIdentity() {}
    public static void glPushMatrix() {}
    public static void glPopMatrix() {}
    public static void glOrtho(double left, double right, double bottom, double top, double zNear, double zFar) {}
    public static void glRotated(double angle, double x, double y, double z) {}
    public static void glRotatef(float angle, float x, float y, float z) {}
    public static void glScaled(double x, double y, double z) {}
    public static void glScalef(float x, float y, float z) {}
    public static void glTranslated(double x, double y, double z) {}
    public static void glTranslatef(float x, float y, float z) {}
    public static void glBegin(int mode) {}
    public static void glEnd() {}
    public static void glNormal3f(float nx, float ny, float nz) {}
    public static void glTexCoord2d(double s, double t) {}
    public static void glTexCoord2f(float s, float t) {}
    public static void glVertex2d(double x, double y) {}
    public static void glVertex2f(float x, float y) {}
    public static void glVertex3d(double x, double y, double z) {}
    public static void glVertex3f(float x, float y, float z) {}
}
