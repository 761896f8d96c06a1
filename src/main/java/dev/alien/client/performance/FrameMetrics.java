/*
 * Keeps the latest 240 gameplay frame times with a running sum and a count of frames at or above a
 * spike threshold. It serves the mean, nearest-rank P95/P99 and an oldest-first copy. Each add
 * marks the cached percentiles dirty, so the next read sorts once.
 */
package dev.alien.client.performance;

import java.util.Arrays;

/**
 * Fixed ring of real gameplay frame times. Percentile sorting happens lazily
 * and only when this data changes.
 */
public final class FrameMetrics {
    private final double[] history = new double[240];
    private final boolean[] spikeHistory = new boolean[history.length];
    private double lastSpikeThreshold = Double.NaN;
    private int count, cursor, spikes;
    private double sum;
    private double cachedP95, cachedP99;
    private boolean dirty = true;

    public void add(double millis, double spikeThresholdMs) {
        if (Double.isNaN(millis) || Double.isInfinite(millis) || millis <= 0.0d || millis > 500.0d) return;
        // A new threshold reclassifies every stored frame, so the spike count always matches the
        // current threshold. The NaN starting value forces this on the first add.
        if (Double.compare(spikeThresholdMs, lastSpikeThreshold) != 0) {
            lastSpikeThreshold = spikeThresholdMs;
            spikes = 0;
            for (int i = 0; i < count; i++) {
                spikeHistory[i] = history[i] >= spikeThresholdMs;
                if (spikeHistory[i]) spikes++;
            }
        }
        // Once the ring is full, the slot at cursor holds the oldest frame, so its time and spike
        // flag are removed before it is overwritten.
        if (count == history.length) {
            sum -= history[cursor];
            if (spikeHistory[cursor]) spikes--;
        } else {
            count++;
        }
        history[cursor] = millis;
        spikeHistory[cursor] = millis >= spikeThresholdMs;
        if (spikeHistory[cursor]) spikes++;
        sum += millis;
        cursor = (cursor + 1) % history.length;
        dirty = true;
    }

    public int count() { return count; }
    public int spikes() { return spikes; }
    public double mean() { return count == 0 ? 0d : sum / count; }
    public double p95() { refresh(); return cachedP95; }
    public double p99() { refresh(); return cachedP99; }

    private void refresh() {
        if (!dirty) return;
        if (count == 0) {
            cachedP95 = cachedP99 = 0d;
            dirty = false;
            return;
        }
        double[] copy = Arrays.copyOf(history, count);
        Arrays.sort(copy);
        cachedP95 = copy[Math.max(0, (int) Math.ceil(count * 0.95d) - 1)];
        cachedP99 = copy[Math.max(0, (int) Math.ceil(count * 0.99d) - 1)];
        dirty = false;
    }

    public double[] snapshot() {
        double[] out = new double[count];
        // Before the ring wraps, the data starts at index 0; after it wraps, the oldest entry sits
        // at cursor.
        int start = count == history.length ? cursor : 0;
        for (int i = 0; i < count; i++) out[i] = history[(start + i) % history.length];
        return out;
    }

    /**
     * Stored times are left in history; a count of zero hides them from every reader.
     */
    public void clear() { cursor = count = 0; sum = cachedP95 = cachedP99 = 0d; spikes = 0; lastSpikeThreshold = Double.NaN; Arrays.fill(spikeHistory, false); dirty = true; }
}
