/*
 * Collects frame times for one 15-second window, timed from the first accepted frame, then freezes
 * the mean, the 95th and the 99th percentile into a Result. A capture is single-use: once the
 * result exists, record ignores further input and keeps returning true.
 */
package dev.alien.client.performance;

import java.util.Arrays;

/** Deterministic fixed-duration frame-time capture; averages are not P95/P99. */
public final class BenchmarkCapture {
    public static final long DURATION_NANOS = 15_000_000_000L;

    public static final class Result {
        public final int samples;
        public final double meanMs;
        public final double p95Ms;
        public final double p99Ms;

        Result(int samples, double meanMs, double p95Ms, double p99Ms) {
            this.samples = samples;
            this.meanMs = meanMs;
            this.p95Ms = p95Ms;
            this.p99Ms = p99Ms;
        }
    }

    /**
     * Ring of the latest 4096 frames; after that, each new time pushes the oldest one out of both
     * the buffer and the running total.
     */
    private final double[] times = new double[4096];
    private int count;
    private int cursor;
    private double total;
    private long start = -1L;
    private Result result;

    public boolean record(double millis, long nanos) {
        if (result != null) return true;
        if (millis <= 0.0d || millis > 500.0d || Double.isNaN(millis) || Double.isInfinite(millis)) return false;
        if (start < 0L) start = nanos;
        if (count < times.length) count++;
        else total -= times[cursor];
        times[cursor] = millis;
        total += millis;
        cursor = (cursor + 1) % times.length;
        if (nanos - start < DURATION_NANOS) return false;
        double[] copy = Arrays.copyOf(times, count);
        Arrays.sort(copy);
        // Nearest-rank percentile: with 1000 samples, P95 is the 950th sorted value, at index 949.
        result = new Result(count, total / count, copy[Math.max(0, (int) Math.ceil(count * 0.95d) - 1)],
                copy[Math.max(0, (int) Math.ceil(count * 0.99d) - 1)]);
        return true;
    }

    public Result result() { return result; }
    public int samples() { return count; }
}
