/*
 * Gives per-vertex read access to a triangle list, where vertices 3k, 3k+1 and 3k+2 form triangle
 * k.
 */
package dev.alien.client.cosmetic.mesh;

/** Read-only view of a triangle mesh. */
public interface MeshView {
    int vertexCount();
    default int triangleCount() { return vertexCount() / 3; }
    float x(int vertex);
    float y(int vertex);
    float z(int vertex);
    float nx(int vertex);
    float ny(int vertex);
    float nz(int vertex);
    int material(int vertex);
    float shade(int vertex);
}
