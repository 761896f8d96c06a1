/*
 * Builds the pet's parts once, at class initialisation, as constant Mesh values: stretched spheres
 * for the solid parts, thin rings, and a small curved tube for the mouth. Every shape goes through
 * MeshBuilder.smoothQuad with four corners and an analytic normal computed for each corner.
 */
package dev.alien.client.cosmetic.mesh;

/** Immutable runtime-generated vertical ellipsoid, torus, and smile meshes for the Alien pet. */
public final class PetMeshes {
    public static final Mesh HEAD = ellipsoid(2.95, 2.85, 2.25, 24, 16, true, Mesh.MAIN);
    public static final Mesh BODY = ellipsoid(1.65, 2.10, 1.30, 16, 10, false, Mesh.MAIN);
    public static final Mesh ARM = ellipsoid(0.60, 1.25, 0.65, 10, 6, false, Mesh.MAIN);
    public static final Mesh FOOT = ellipsoid(0.70, 0.80, 0.95, 10, 6, false, Mesh.MAIN);
    public static final Mesh EYE = ellipsoid(0.78, 1.14, 0.27, 12, 8, false, Mesh.ACCENT);
    public static final Mesh DOT = ellipsoid(0.30, 0.30, 0.25, 6, 4, false, Mesh.MAIN);
    public static final Mesh STEM = ellipsoid(0.18, 0.85, 0.18, 8, 6, false, Mesh.MAIN);
    public static final Mesh TIP = ellipsoid(0.42, 0.42, 0.42, 10, 6, false, Mesh.ACCENT);
    public static final Mesh COLLAR = torus(1.15, 0.90, 0.11, 24);
    public static final Mesh RING = torus(2.45, 2.45, 0.065, 32);
    public static final Mesh SMILE = smile();

    private PetMeshes() {}

    private static Mesh ellipsoid(double rx, double ry, double rz, int segments, int rings, boolean egg, int material) {
        MeshBuilder builder = new MeshBuilder();
        for (int ring = 0; ring < rings; ring++) {
            for (int segment = 0; segment < segments; segment++) {
                double a = segment * Math.PI * 2 / segments, b = (segment + 1) * Math.PI * 2 / segments;
                // Latitude bands run from the bottom pole (-π/2) to the top pole (π/2), so the
                // first and last rings each have an edge collapsed to a pole.
                double low = -Math.PI / 2 + ring * Math.PI / rings, high = -Math.PI / 2 + (ring + 1) * Math.PI / rings;
                float[] c0 = point(rx, ry, rz, a, low, egg), c1 = point(rx, ry, rz, b, low, egg),
                        c2 = point(rx, ry, rz, b, high, egg), c3 = point(rx, ry, rz, a, high, egg);
                // Corners are passed in the order a-low, a-high, b-high, b-low, each with the
                // normal at that same point.
                builder.smoothQuad(c0, c3, c2, c1, normal(c0, rx, ry, rz, egg), normal(c3, rx, ry, rz, egg),
                        normal(c2, rx, ry, rz, egg), normal(c1, rx, ry, rz, egg), material);
            }
        }
        return builder.build();
    }

    private static float[] point(double rx, double ry, double rz, double angle, double latitude, boolean egg) {
        // The egg taper narrows only x: 0.72 at the bottom pole, 0.86 at the equator and 1 at the
        // top.
        double taper = egg ? 0.86 + 0.14 * Math.sin(latitude) : 1;
        return MeshBuilder.p(Math.cos(angle) * Math.cos(latitude) * rx * taper, Math.sin(latitude) * ry,
                Math.sin(angle) * Math.cos(latitude) * rz);
    }

    private static float[] normal(float[] point, double rx, double ry, double rz, boolean egg) {
        // point[1] / ry equals sin(latitude), so this rebuilds the same taper the point was made
        // with.
        double taper = egg ? 0.86 + 0.14 * point[1] / ry : 1;
        double nx = point[0] / (rx * rx * taper * taper);
        // This is half the gradient of (x/(rx·taper))² + (y/ry)² + (z/rz)². The extra y term comes
        // from taper depending on y.
        double ny = point[1] / (ry * ry) - (egg ? point[0] * point[0] * 0.14 / (rx * rx * taper * taper * taper * ry) : 0);
        return MeshBuilder.normalized(nx, ny, point[2] / (rz * rz));
    }

    private static Mesh torus(double rx, double rz, double tube, int segments) {
        MeshBuilder builder = new MeshBuilder();
        for (int a = 0; a < segments; a++) {
            for (int b = 0; b < 4; b++) {
                double u0 = a * Math.PI * 2 / segments, u1 = (a + 1) * Math.PI * 2 / segments;
                // The tube has only four steps around it, a quarter turn each, so its
                // cross-section is coarse.
                double v0 = b * Math.PI / 2, v1 = (b + 1) * Math.PI / 2;
                builder.smoothQuad(ringPoint(rx, rz, tube, u0, v0), ringPoint(rx, rz, tube, u0, v1),
                        ringPoint(rx, rz, tube, u1, v1), ringPoint(rx, rz, tube, u1, v0),
                        ringNormal(u0, v0), ringNormal(u0, v1), ringNormal(u1, v1), ringNormal(u1, v0), Mesh.ACCENT);
            }
        }
        return builder.build();
    }

    private static float[] ringPoint(double rx, double rz, double tube, double u, double v) {
        // rx and rz set the ring's radius along x and z separately. The ring lies in the xz plane,
        // with tube as the thickness radius.
        return MeshBuilder.p(Math.cos(u) * (rx + tube * Math.cos(v)), tube * Math.sin(v), Math.sin(u) * (rz + tube * Math.cos(v)));
    }

    /**
     * The unit normal comes from the angles alone; rx, rz and tube do not enter it.
     */
    private static float[] ringNormal(double u, double v) { return MeshBuilder.p(Math.cos(u) * Math.cos(v), Math.sin(v), Math.sin(u) * Math.cos(v)); }

    private static Mesh smile() {
        MeshBuilder builder = new MeshBuilder();
        // Ten steps of 0.2 along t from -1 to 1, and four quarter turns around; the tube ends are
        // left open.
        for (int x = 0; x < 10; x++) for (int y = 0; y < 4; y++) {
            double x0 = -1 + x * 0.2, x1 = x0 + 0.2, y0 = y * Math.PI / 2, y1 = (y + 1) * Math.PI / 2;
            builder.smoothQuad(smilePoint(x0, y0), smilePoint(x0, y1), smilePoint(x1, y1), smilePoint(x1, y0),
                    smileNormal(x0, y0), smileNormal(x0, y1), smileNormal(x1, y1), smileNormal(x1, y0), Mesh.MAIN);
        }
        return builder.build();
    }

    private static float[] smilePoint(double t, double height) {
        float[] base = smileNormal(t, height);
        // The centre curve is (0.42t, -1.4 + 0.12t², 1.99) with tube radius 0.05. At t = 0 and
        // height 0 the point is (0, -1.35, 1.99).
        return MeshBuilder.p(t * 0.42 + base[0] * 0.05, -1.4 + 0.12 * t * t + base[1] * 0.05, 1.99 + base[2] * 0.05);
    }

    private static float[] smileNormal(double t, double height) {
        // (0.42, 0.24t) is the curve's tangent in x and y. Its normalised perpendicular is mixed
        // with +z by the angle around the tube.
        double length = Math.hypot(0.42, 0.24 * t);
        return MeshBuilder.p(-0.24 * t / length * Math.cos(height), 0.42 / length * Math.cos(height), Math.sin(height));
    }
}
