/*
 * Holds a multiplier from 0.40 to 1 that shrinks Alien workload caps when 95th-percentile frame
 * time runs over the frame budget, and raises it again when frame time runs well under.
 */
package dev.alien.client.performance;

/** Conservative controller for Alien-owned workloads only; it never writes vanilla settings. */
public final class AdaptiveBudget {
    private float scale = 1f;
    private long lastChange;
    private int warmupSamples;

    public float scale() { return scale; }

    /**
     * The first accepted call only arms the timer, and after that scale changes at most once per
     * five seconds. Example: target 90 gives an 11.1 ms budget, so scale steps down above 13.3 ms
     * and up below 9.1 ms.
     */
    public boolean update(double p95Ms, int samples, int targetFps, long nowNanos) {
        if (samples < 120 || p95Ms <= 0 || Double.isNaN(p95Ms) || Double.isInfinite(p95Ms)) return false;
        if (warmupSamples == 0) { warmupSamples = samples; lastChange = nowNanos; return false; }
        if (nowNanos - lastChange < 5_000_000_000L || nowNanos < lastChange) return false;
        double budgetMs = 1000d / Math.max(30, Math.min(240, targetFps));
        float before = scale;
        // Gap keeps one stable scale inside the recovery band instead of oscillating every check.
        if (p95Ms > budgetMs * 1.20d) scale = Math.max(0.40f, scale - 0.15f);
        else if (p95Ms < budgetMs * 0.82d) scale = Math.min(1f, scale + 0.05f);
        if (before != scale) lastChange = nowNanos;
        return before != scale;
    }

    public int cap(int configured) {
        // The value is rounded, so 80 at scale 0.55 gives 44.
        return configured <= 0 ? 0 : Math.max(0, Math.min(configured, Math.round(configured * scale)));
    }
    public float cap(float configured) { return configured <= 0f ? 0f : configured * scale; }
    public void reset() { scale = 1f; warmupSamples = 0; lastChange = 0L; }
}
