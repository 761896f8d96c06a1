// Stand-in for LWJGL 2's org.lwjgl.opengl.GL20: shader and program ids count up from 1, compiles and links succeed.
package org.lwjgl.opengl;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class GL20 {
    public static final int GL_FRAGMENT_SHADER = 0x8B30, GL_VERTEX_SHADER = 0x8B31, GL_COMPILE_STATUS = 0x8B81,
            GL_LINK_STATUS = 0x8B82, GL_CURRENT_PROGRAM = 0x8B8D;

    static int currentProgram;
    private static int objects;
    private static final Map<Integer, Map<String, Integer>> uniforms = new HashMap<Integer, Map<String, Integer>>();

    public static int glCreateShader(int type) { return ++objects; }
    public static int glCreateProgram() { return ++objects; }
    public static void glShaderSource(int shader, String source) {}
    public static void glCompileShader(int shader) {}
    public static void glAttachShader(int program, int shader) {}
    public static void glLinkProgram(int program) {}
    public static void glDeleteShader(int shader) {}
    public static void glDeleteProgram(int program) { uniforms.remove(program); }
    public static void glUseProgram(int program) { currentProgram = program; }

    public static int glGetShaderi(int shader, int pname) {
        if (pname == GL_COMPILE_STATUS) return 1;
        throw new UnsupportedOperationException("glGetShaderi " + pname + " is not kept by the stand-in");
    }

    public static int glGetProgrami(int program, int pname) {
        if (pname == GL_LINK_STATUS) return 1;
        throw new UnsupportedOperationException("glGetProgrami " + pname + " is not kept by the stand-in");
    }

    public static String glGetShaderInfoLog(int shader, int maxLength) { return ""; }
    public static String glGetProgramInfoLog(int program, int maxLength) { return ""; }

    // Each program hands out locations 0, 1, 2, ... to the uniform names in the order they are asked for.
    public static int glGetUniformLocation(int program, String name) {
        // Never returns -1: any name, even one no shader declares, gets a new location, while
        // OpenGL gives -1 for a name that is not an active uniform.
        Map<String, Integer> names = uniforms.get(program);
        if (names == null) uniforms.put(program, names = new HashMap<String, Integer>());
        Integer location = names.get(name);
        if (location == null) names.put(name, location = names.size());
        return location;
    }

    public static void glUniform1i(int location, int v0) {}
    public static void glUniform1f(int location, float v0) {}
    public static void glUniform2f(int location, float v0, float v1) {}
    public static void glUniform3f(int location, float v0, float v1, float v2) {}
    public static void glUniform4(int location, FloatBuffer values) {}
    public static void glUniformMatrix4(int location, boolean transpose, FloatBuffer matrices) {}
}
