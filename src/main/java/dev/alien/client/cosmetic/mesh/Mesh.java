/*
 * Holds a finished triangle mesh as flat per-vertex arrays of positions, normals and material
 * slots, and derives a clamped directional shade from each normal. The constructor checks shape
 * and finiteness, so readers can index any vertex below vertexCount without more checks.
 */
package dev.alien.client.cosmetic.mesh;

/** Immutable mesh stored as complete triangles with a material slot per vertex. */
public final class Mesh implements MeshView {
    public static final int MAIN = 0, ACCENT = 1, SHADOW = 2, HIGHLIGHT = 3;
    public static final Mesh EMPTY = new Mesh(new float[0], new float[0], new byte[0]);

    private final float[] positions;
    private final float[] normals;
    private final byte[] materials;

    Mesh(float[] positions, float[] normals, byte[] materials) {
        // The layout must be nine floats per triangle, normals equal in length to positions, and
        // one material byte per vertex.
        if (positions.length % 9 != 0 || positions.length != normals.length || positions.length / 3 != materials.length)
            throw new IllegalArgumentException("Expected complete triangles with normals and materials");
        // Cloning keeps later writes to the caller's arrays from changing this mesh.
        this.positions = positions.clone(); this.normals = normals.clone(); this.materials = materials.clone();
        for (float value : positions) if (!Float.isFinite(value)) throw new IllegalArgumentException("Non-finite mesh coordinate");
        for (float value : normals) if (!Float.isFinite(value)) throw new IllegalArgumentException("Non-finite mesh normal");
    }

    @Override public int vertexCount() { return materials.length; }
    @Override public float x(int vertex) { return positions[vertex * 3]; }
    @Override public float y(int vertex) { return positions[vertex * 3 + 1]; }
    @Override public float z(int vertex) { return positions[vertex * 3 + 2]; }
    @Override public float nx(int vertex) { return normals[vertex * 3]; }
    @Override public float ny(int vertex) { return normals[vertex * 3 + 1]; }
    @Override public float nz(int vertex) { return normals[vertex * 3 + 2]; }
    @Override public int material(int vertex) { return materials[vertex]; }
    @Override public float shade(int vertex) { return light(nx(vertex), ny(vertex), nz(vertex)); }

    static float light(float normalX, float normalY, float normalZ) {
        // Light comes from a fixed direction. A normal of (0,-1,0) gives 0.93, (0,0,-1) gives 0.90
        // and (0,1,0) gives 0.53, always kept within 0.48..1.03.
        return Math.max(0.48F, Math.min(1.03F, 0.73F + normalX * -0.16F + normalY * -0.20F + normalZ * -0.17F));
    }
}
