/*
 * Precomputes flat triangle meshes once per shape in static fields and hands them out by name,
 * with unknown names falling back to the diamond. point traces each outline, and create joins
 * consecutive points into a soft-edged fan: an opaque centre, an inner ring at 78% radius and a
 * transparent outer rim. Shape wraps the packed array and reads four floats per vertex.
 */
package dev.alien.client.world;

/** Immutable triangle shapes centred on the particle. */
final class ParticleShapes {
    private static final Shape DIAMOND = create(8, "Diamond");
    private static final Shape PETAL = create(24, "Petal");
    private static final Shape SPARK = create(12, "Spark");
    private static final Shape ORB = create(24, "Orb");
    /**
     * The glow mesh uses the Orb outline with 16 segments instead of 24.
     */
    private static final Shape GLOW = create(16, "Orb");

    private ParticleShapes() {
    }

    static Shape get(String name) {
        return "Petal".equals(name) ? PETAL : "Spark".equals(name) ? SPARK
                : "Orb".equals(name) ? ORB : DIAMOND;
    }

    static Shape glow() {
        return GLOW;
    }

    private static Shape create(int count, String type) {
        // Each segment takes 9 vertices, which make three triangles, and each vertex takes four
        // floats: x, y, alpha and shade. E.g. DIAMOND holds 8 × 9 × 4 = 288 floats.
        float[] v = new float[count * 9 * 4];
        int at = 0;
        for (int i = 0; i < count; i++) {
            // The modulo wraps the last segment back to the first point, which closes the outline.
            double[] a = point(i, count, type), b = point((i + 1) % count, count, type);
            // The first triangle runs from the centre to the inner ring. The next two form a quad
            // between the inner and outer rings, where alpha falls from 0.88 to 0.
            at = vertex(v, at, 0, 0, 1f, 1f);
            at = vertex(v, at, a[0] * 0.78, a[1] * 0.78, 0.88f, 0.35f);
            at = vertex(v, at, b[0] * 0.78, b[1] * 0.78, 0.88f, 0.35f);
            at = vertex(v, at, a[0] * 0.78, a[1] * 0.78, 0.88f, 0.35f);
            at = vertex(v, at, a[0], a[1], 0f, 0f);
            at = vertex(v, at, b[0], b[1], 0f, 0f);
            at = vertex(v, at, a[0] * 0.78, a[1] * 0.78, 0.88f, 0.35f);
            at = vertex(v, at, b[0], b[1], 0f, 0f);
            at = vertex(v, at, b[0] * 0.78, b[1] * 0.78, 0.88f, 0.35f);
        }
        return new Shape(v);
    }

    private static int vertex(float[] into, int at, double x, double y, float alpha, float shade) {
        into[at++] = (float) x; into[at++] = (float) y;
        into[at++] = alpha; into[at++] = shade; return at;
    }

    private static double[] point(int i, int n, String type) {
        // Points start at the top (90 degrees) and step counterclockwise in equal angles.
        double angle = Math.PI * 0.5 + Math.PI * 2.0 * i / n;
        // Spark puts every third point at full radius and the rest at 0.16, so 12 points give 4
        // spikes. Diamond alternates 1.0 and 0.60 before being scaled to 0.72 wide and 1.10 tall.
        double r = "Spark".equals(type) ? (i % 3 == 0 ? 1.0 : 0.16)
                : "Diamond".equals(type) ? ((i & 1) == 0 ? 1.0 : 0.60) : 1.0;
        double x = Math.cos(angle) * r;
        double y = Math.sin(angle) * r;
        if ("Diamond".equals(type)) {
            x *= 0.72; y *= 1.10;
        }
        if ("Petal".equals(type)) {
            // Petal widens x toward the top (factor 0.76 at y 1, 0.36 at y -1) and pushes the
            // middle sideways by up to 0.15, giving a lopsided teardrop.
            x *= 0.56 + 0.20 * y;
            x += 0.15 * (1.0 - y * y);
            y *= 1.08;
        }
        return new double[]{x, y};
    }

    static final class Shape {
        /**
         * The constructor stores the array itself, so each mesh is one shared instance for all
         * callers.
         */
        private final float[] data;

        Shape(float[] data) {
            this.data = data;
        }

        int vertexCount() {
            // Four floats per vertex; e.g. the diamond array gives 72 vertices.
            return data.length / 4;
        }

        float u(int i) {
            return data[i * 4];
        }

        float v(int i) {
            return data[i * 4 + 1];
        }

        float alpha(int i) {
            return data[i * 4 + 2];
        }

        float shade(int i) {
            return data[i * 4 + 3];
        }
    }
}
