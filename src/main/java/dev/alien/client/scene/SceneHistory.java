/*
 * Keeps up to 32 timestamped positions in parallel arrays, oldest first. An entry is evicted from
 * the front when the caller's limit is reached or when it outlives a lifetime. add, expire and age
 * compare against whatever clock the caller passes in.
 */
package dev.alien.client.scene;

/** Bounded TTL history of positions; the oldest entry is dropped first. */
public final class SceneHistory {
    public static final int LIMIT = 32;
    private final double[] x = new double[LIMIT], y = new double[LIMIT], z = new double[LIMIT], time = new double[LIMIT];
    private int size;

    public int size() { return size; }
    public void clear() { size = 0; }
    public void add(double px, double py, double pz, double now, int requestedLimit) {
        // Non-finite input is dropped silently, so the arrays never hold NaN or infinity.
        if (!Double.isFinite(px) || !Double.isFinite(py) || !Double.isFinite(pz) || !Double.isFinite(now)) return;
        // A requested limit of 0 still allows one entry, and 50 is capped at 32.
        int limit = Math.max(1, Math.min(LIMIT, requestedLimit));
        while (size >= limit) removeFirst();
        x[size]=px; y[size]=py; z[size]=pz; time[size++]=now;
    }
    /**
     * Shifts every array left by one per eviction. Both callers invoke it only while size is at
     * least 1.
     */
    private void removeFirst() { size--; System.arraycopy(x,1,x,0,size); System.arraycopy(y,1,y,0,size); System.arraycopy(z,1,z,0,size); System.arraycopy(time,1,time,0,size); }
    public void expire(double now, double lifetime) { while (size > 0 && now - time[0] > lifetime) removeFirst(); }
    public double x(int i) { return x[i]; } public double y(int i) { return y[i]; } public double z(int i) { return z[i]; } public double age(int i, double now) { return now - time[i]; }
    public double lastDistanceSq(double px, double py, double pz) {
        if (size == 0) return Double.POSITIVE_INFINITY;
        double a=px-x[size-1], b=py-y[size-1], c=pz-z[size-1]; return a*a+b*b+c*c;
    }
}
