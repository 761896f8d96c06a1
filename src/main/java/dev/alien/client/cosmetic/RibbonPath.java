/*
 * Keeps a trail of up to 48 timestamped points, oldest first, in parallel arrays together with a
 * running arc length. add filters each point and appends it, dropping the oldest when full, and
 * expire trims expired points from the front. sample interpolates with Catmull-Rom and clamps
 * indices at the ends, while alpha and distanceAt give the fade and arc length used when drawing.
 */
package dev.alien.client.cosmetic;

public final class RibbonPath {
    public static final int CAPACITY = 48;

    private final double[] x = new double[CAPACITY];

    private final double[] y = new double[CAPACITY];

    private final double[] z = new double[CAPACITY];

    /**
     * The tick passed to add, compared against by expire and alpha.
     */
    private final long[] born = new long[CAPACITY];

    /**
     * Cumulative length from the first stored point; removing points does not rebase it, so values
     * only grow until clear.
     */
    private final double[] distance = new double[CAPACITY];

    private int size;

    public int size() {
        return size;
    }

    /**
     * Only the count resets; the arrays keep their old values.
     */
    public void clear() {
        size = 0;
    }

    /**
     * Stops at the first point that is still alive, which relies on ticks reaching add in
     * non-decreasing order.
     */
    public void expire(long now, int lifetime) {
        while (size > 0 && now - born[0] >= lifetime) {
            removeFirst();
        }
    }

    /**
     * Shifts every array left by one, costing time in proportion to size.
     */
    private void removeFirst() {
        size--;
        System.arraycopy(x, 1, x, 0, size);
        System.arraycopy(y, 1, y, 0, size);
        System.arraycopy(z, 1, z, 0, size);
        System.arraycopy(born, 1, born, 0, size);
        System.arraycopy(distance, 1, distance, 0, size);
    }

    public void add(double px, double py, double pz, long tick) {
        // A non-finite point discards the whole trail.
        if (!Double.isFinite(px) || !Double.isFinite(py) || !Double.isFinite(pz)) {
            clear();
            return;
        }
        if (size > 0) {
            double dx = px - x[size - 1];
            double dy = py - y[size - 1];
            double dz = pz - z[size - 1];
            double squared = dx * dx + dy * dy + dz * dz;
            // A jump of more than 8 (squared 64) restarts the trail, and a move under 0.02
            // (squared 0.0004) is ignored.
            if (squared > 64.0) {
                clear();
            } else if (squared < 0.0004) {
                return;
            }
        }
        if (size == CAPACITY) {
            removeFirst();
        }
        // After a restart size is 0, so the new trail's length starts at 0.
        distance[size] = size == 0 ? 0.0
                : distance[size - 1] + Math.sqrt(Math.pow(px - x[size - 1], 2)
                + Math.pow(py - y[size - 1], 2) + Math.pow(pz - z[size - 1], 2));
        x[size] = px;
        y[size] = py;
        z[size] = pz;
        born[size++] = tick;
    }

    /**
     * t is the remaining fraction of the lifetime, clamped to 0..1, then smoothstepped; e.g. t
     * 0.25 gives 0.15625 and t 0.5 gives 0.5.
     */
    public float alpha(int i, double now, int lifetime) {
        float t = (float) Math.max(0.0, Math.min(1.0, 1.0 - (now - born[i]) / lifetime));
        return t * t * (3.0f - 2.0f * t);
    }

    public double coordinate(int axis, int index) {
        // Out-of-range indices repeat the first or last point, which gives sample its end
        // tangents.
        index = Math.max(0, Math.min(size - 1, index));
        return axis == 0 ? x[index] : axis == 1 ? y[index] : z[index];
    }

    /**
     * Linear between the two points' lengths with t clamped to 0..1.
     */
    public double distanceAt(int segment, double t) {
        if (size == 0) {
            return 0.0;
        }
        int start = Math.max(0, Math.min(size - 1, segment));
        int next = Math.min(size - 1, start + 1);
        return distance[start] + (distance[next] - distance[start]) * Math.max(0.0, Math.min(1.0, t));
    }

    /**
     * Uniform Catmull-Rom between points segment and segment+1: t 0 gives b and t 1 gives c.
     */
    public double sample(int axis, int segment, double t) {
        double a = coordinate(axis, segment - 1);
        double b = coordinate(axis, segment);
        double c = coordinate(axis, segment + 1);
        double d = coordinate(axis, segment + 2);
        return 0.5 * (2.0 * b + (-a + c) * t + (2.0 * a - 5.0 * b + 4.0 * c - d) * t * t
                + (-a + 3.0 * b - 3.0 * c + d) * t * t * t);
    }
}
