/*
 * Times each render tick's end against the previous one and feeds the gap to FrameMetrics, the
 * adaptive controller and an optional single-use benchmark, then exposes the statistics and scaled
 * budgets to the dashboard. Any change of world, including leaving to none, wipes the history, the
 * adaptive scale, a running capture and both stored results. Frames count only when the world and
 * player are set, field_71462_r is null and func_147113_T is false.
 */
package dev.alien.client.performance;

import dev.alien.client.AlienClient;
import dev.alien.client.config.ClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class PerformanceEngine {
    private final FrameMetrics history = new FrameMetrics();
    private final AdaptiveBudget adaptive = new AdaptiveBudget();
    private final BenchmarkCapture.Result[] results = new BenchmarkCapture.Result[2];
    private BenchmarkCapture capturing;
    private int captureSlot = -1;
    private long lastFrame, lastAdaptiveCheck;
    private Object lastWorld;
    private boolean adaptiveWasEnabled;

    @SubscribeEvent
    public void onRender(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        long now = System.nanoTime();
        // A reference comparison detects the world swap, and lastFrame is zeroed so the gap across
        // the swap is never measured.
        if (lastWorld != mc.field_71441_e) {
            history.clear();
            adaptive.reset();
            capturing = null;
            captureSlot = -1;
            results[0] = results[1] = null;
            lastWorld = mc.field_71441_e;
            lastAdaptiveCheck = lastFrame = 0L;
        }
        PerformanceConfig config = AlienClient.get().config().performance;
        // Switching adaptive off resets the scale once, on the first tick that sees it off.
        if (!config.adaptiveEnabled && adaptiveWasEnabled) adaptive.reset();
        adaptiveWasEnabled = config.adaptiveEnabled;
        // lastFrame is updated on every tick, even a skipped one, so the first frame after a menu
        // or pause measures a single tick rather than the whole gap.
        if (lastFrame != 0L && mc.field_71441_e != null && mc.field_71439_g != null
                && mc.field_71462_r == null && !mc.func_147113_T()) {
            double ms = (now - lastFrame) / 1_000_000d;
            // Nothing is recorded unless something uses it: diagnostics, adaptive scaling or an
            // active capture.
            if (ms > 0d && ms <= 500d && (config.diagnostics || config.adaptiveEnabled || capturing != null)) {
                history.add(ms, config.spikeThresholdMs);
                // The adaptive check runs at most once per second, and AdaptiveBudget adds its own
                // 120-sample and five-second gates.
                if (config.adaptiveEnabled && (lastAdaptiveCheck == 0L || now - lastAdaptiveCheck >= 1_000_000_000L)) {
                    adaptive.update(history.p95(), history.count(), config.targetFps, now);
                    lastAdaptiveCheck = now;
                }
                // On completion the result is stored in the requested slot and the capture is
                // dropped, so later frames are not fed to it.
                if (capturing != null && capturing.record(ms, now)) {
                    results[captureSlot] = capturing.result();
                    capturing = null;
                    captureSlot = -1;
                }
            }
        }
        lastFrame = now;
    }

    public int fps() { return Minecraft.func_175610_ah(); }
    public double frameTimeMs() { return history.mean(); }
    public double percentile95Ms() { return history.p95(); }
    public double percentile99Ms() { return history.p99(); }
    public int spikeCount() { return history.spikes(); }
    public int frameCount() { return history.count(); }
    public double[] frameHistory() { return history.snapshot(); }

    public float qualityScale() { return AlienClient.get().config().performance.adaptiveEnabled ? adaptive.scale() : 1f; }
    /**
     * With adaptive on, the cap is scaled; 80 particles at scale 0.4 give 32.
     */
    public int particleBudget() { PerformanceConfig c = AlienClient.get().config().performance; return c.adaptiveEnabled ? adaptive.cap(c.maxParticles) : c.maxParticles; }
    public int cosmeticBudget() { PerformanceConfig c = AlienClient.get().config().performance; return c.adaptiveEnabled ? adaptive.cap(c.maxCosmetics) : c.maxCosmetics; }
    /**
     * Effect distance never falls below 4 blocks, the same floor normalize uses.
     */
    public float effectDistance() { PerformanceConfig c = AlienClient.get().config().performance; return c.adaptiveEnabled ? Math.max(4f, adaptive.cap(c.effectDistance)) : c.effectDistance; }
    public long usedMemoryMb() { Runtime r = Runtime.getRuntime(); return (r.totalMemory() - r.freeMemory()) / 1_048_576L; }

    public boolean startBenchmark(int slot) {
        Minecraft mc = Minecraft.func_71410_x();
        if (slot < 0 || slot >= results.length || mc.field_71441_e == null || mc.field_71439_g == null) return false;
        // Starting clears the slot's old result and replaces any capture in progress, even one for
        // the other slot.
        results[slot] = null;
        capturing = new BenchmarkCapture();
        captureSlot = slot;
        return true;
    }

    public int benchmarkSlot() { return captureSlot; }
    public BenchmarkCapture.Result benchmarkResult(int slot) { return slot >= 0 && slot < results.length ? results[slot] : null; }
    public void cancelBenchmark() { capturing = null; captureSlot = -1; }

    /**
     * An unknown preset throws before anything is written; a known one overwrites the three caps
     * directly and does not save.
     */
    public static void applyPreset(ClientConfig config, String preset) {
        if (!"Competitive".equals(preset) && !"Balanced".equals(preset) && !"Cinematic".equals(preset)) throw new IllegalArgumentException("Unknown preset");
        config.performance.preset = preset;
        if ("Competitive".equals(preset)) { config.performance.maxParticles = 16; config.performance.maxCosmetics = 8; config.performance.effectDistance = 16f; }
        else if ("Cinematic".equals(preset)) { config.performance.maxParticles = 200; config.performance.maxCosmetics = 64; config.performance.effectDistance = 64f; }
        else { config.performance.maxParticles = 80; config.performance.maxCosmetics = 32; config.performance.effectDistance = 32f; }
    }
}
