package dev.alien.client.cosmetic.mesh;

import java.util.Arrays;

/**
 * Collects triangles for a Mesh. Points and normals are float[3] arrays; every call copies the
 * values it is given, so callers may reuse or change their arrays afterwards.
 */
public final class MeshBuilder {
    private float[] positions = new float[9 * 64];
    private float[] normals = new float[9 * 64];
    private byte[] materials = new byte[3 * 64];
    private int vertices;

    public static float[] p(double x, double y, double z) { return new float[]{(float) x, (float) y, (float) z}; }

    /**
     * Unit vector along (x, y, z). A zero vector has no direction and gives (0, 1, 0), so a
     * degenerate input still yields a finite normal. Non-finite input stays non-finite, and Mesh
     * rejects it.
     */
    public static float[] normalized(double x, double y, double z) {
        // Dividing by the largest component first keeps tiny or huge vectors from underflowing or
        // overflowing when squared.
        double scale = Math.max(Math.abs(x), Math.max(Math.abs(y), Math.abs(z)));
        if (scale == 0) return new float[]{0, 1, 0};
        x /= scale; y /= scale; z /= scale;
        double length = Math.sqrt(x * x + y * y + z * z);
        return p(x / length, y / length, z / length);
    }

    /** Flat-shaded: the normal is normalize((b - a) x (c - a)), so a, b, c wind around it counter-clockwise. */
    public void triangle(float[] a, float[] b, float[] c, int material) {
        float[] n = faceNormal(a, b, c);
        vertex(a, n, material); vertex(b, n, material); vertex(c, n, material);
    }

    /** Flat-shaded as the two triangles (a, b, c) and (a, c, d), each with its own normal. */
    public void quad(float[] a, float[] b, float[] c, float[] d, int material) {
        triangle(a, b, c, material); triangle(a, c, d, material);
    }

    /**
     * Split like quad, but each corner keeps the normal given for it. Zero-area triangles, such as
     * the ones at a sphere's poles, are kept.
     */
    public void smoothQuad(float[] p0, float[] p1, float[] p2, float[] p3,
                           float[] n0, float[] n1, float[] n2, float[] n3, int material) {
        vertex(p0, n0, material); vertex(p1, n1, material); vertex(p2, n2, material);
        vertex(p0, n0, material); vertex(p2, n2, material); vertex(p3, n3, material);
    }

    /** The builder can go on after this; the mesh keeps its own copy. */
    public Mesh build() {
        return new Mesh(Arrays.copyOf(positions, vertices * 3), Arrays.copyOf(normals, vertices * 3),
                Arrays.copyOf(materials, vertices));
    }

    private static float[] faceNormal(float[] a, float[] b, float[] c) {
        double ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
        double vx = c[0] - a[0], vy = c[1] - a[1], vz = c[2] - a[2];
        return normalized(uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx);
    }

    private void vertex(float[] position, float[] normal, int material) {
        if (vertices == materials.length) {
            positions = Arrays.copyOf(positions, positions.length * 2);
            normals = Arrays.copyOf(normals, normals.length * 2);
            materials = Arrays.copyOf(materials, materials.length * 2);
        }
        int at = vertices * 3;
        positions[at] = position[0]; positions[at + 1] = position[1]; positions[at + 2] = position[2];
        normals[at] = normal[0]; normals[at + 1] = normal[1]; normals[at + 2] = normal[2];
        materials[vertices++] = (byte) material;
    }
}
