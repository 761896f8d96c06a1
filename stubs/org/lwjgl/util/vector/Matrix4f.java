// Stand-in for LWJGL 2's org.lwjgl.util.vector.Matrix4f: a 4x4 float matrix, loaded and stored as 16 floats.
package org.lwjgl.util.vector;

import java.nio.FloatBuffer;

public class Matrix4f {
    /**
     * Holds the matrix in a private 16-float array, read column by column as index col*4+row,
     * whereas LWJGL's Matrix4f exposes it as the public fields m00 to m33.
     */
    private final float[] m = new float[16];

    public Matrix4f() { setIdentity(); }

    public Matrix4f setIdentity() {
        for (int i = 0; i < 16; i++) m[i] = i % 5 == 0 ? 1 : 0;
        return this;
    }

    public Matrix4f load(FloatBuffer buf) {
        for (int i = 0; i < 16; i++) m[i] = buf.get();
        return this;
    }

    public Matrix4f store(FloatBuffer buf) {
        for (int i = 0; i < 16; i++) buf.put(m[i]);
        return this;
    }

    // Gauss-Jordan elimination with partial pivoting; returns null when src is singular.
    public static Matrix4f invert(Matrix4f src, Matrix4f dest) {
        double[][] a = new double[4][8];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) a[r][c] = src.m[c * 4 + r];
            a[r][4 + r] = 1;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int r = col + 1; r < 4; r++) if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) pivot = r;
            if (a[pivot][col] == 0) return null;
            double[] swap = a[col]; a[col] = a[pivot]; a[pivot] = swap;
            double p = a[col][col];
            for (int c = 0; c < 8; c++) a[col][c] /= p;
            for (int r = 0; r < 4; r++) {
                if (r == col || a[r][col] == 0) continue;
                double f = a[r][col];
                for (int c = 0; c < 8; c++) a[r][c] -= f * a[col][c];
            }
        }
        if (dest == null) dest = new Matrix4f();
        for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) dest.m[c * 4 + r] = (float) a[r][4 + c];
        return dest;
    }
}
