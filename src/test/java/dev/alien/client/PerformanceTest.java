/*
 * Drives the performance layer through the test Game harness: frames fed by launcher.frame() reach
 * PerformanceEngine, which counts frames, tracks percentiles and spikes, steps an adaptive quality
 * scale and fills benchmark slots. The Performance settings page and the dashboard screen edit
 * PerformanceConfig, and the tests check the saved JSON afterwards. performancePage and dashboard
 * share the navigation: a world, one frame, the menu key, Settings and Performance, then five
 * wheel notches down to the dashboard button. The last test drives AdaptiveBudget, FrameMetrics
 * and BenchmarkCapture directly, with hand-picked timestamps in nanoseconds.
 */
package dev.alien.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dev.alien.client.gui.AlienMenuScreen;
import dev.alien.client.performance.AdaptiveBudget;
import dev.alien.client.performance.BenchmarkCapture;
import dev.alien.client.performance.FrameMetrics;
import dev.alien.client.performance.PerformanceConfig;
import dev.alien.client.performance.PerformanceDashboardScreen;
import dev.alien.client.performance.PerformanceEngine;

import org.junit.Test;

public class PerformanceTest {
    /**
     * Returns a game on the Performance settings page, reached from a loaded world through the
     * menu key after one rendered frame.
     */
    static Game performancePage() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.frame();
        game.launcher.key("RSHIFT");
        game.press("Settings");
        game.press("Performance");
        return game;
    }

    static void dashboard(Game game) throws Exception {
        // Some presses close the menu (Sample BASE does), so the page is reopened when no screen
        // is open; otherwise the open screen is taken to be the Performance page.
        if (game.screen() == null) { game.launcher.key("RSHIFT"); game.press("Settings"); game.press("Performance"); }
        // Five notches down bring button 204 into reach; if the press misses the dashboard, the
        // assertion fails here rather than in the caller.
        for (int i = 0; i < 5; i++) game.launcher.scroll(-1);
        game.pressId(204);
        assertTrue(game.screen() instanceof PerformanceDashboardScreen);
    }

    @Test public void framesInAWorldGiveMeanPercentilesAndSpikes() throws Exception {
        Game game = new Game();
        game.launcher.world();
        PerformanceEngine engine = game.mod().performance();
        for (int i = 0; i < 20; i++) game.launcher.frame();
        // Twenty frames give 19 counted frames, so the first frame only starts the clock and each
        // later frame adds one interval.
        assertEquals(19, engine.frameCount());
        // The 60 ms pause makes the next interval the single spike: p99 rises to at least 60 ms
        // while p95 stays under 50 ms and the mean stays below p99.
        Thread.sleep(60);
        game.launcher.frame();
        assertEquals(20, engine.frameCount());
        assertEquals(1, engine.spikeCount());
        assertTrue(engine.percentile99Ms() >= 60 && engine.percentile95Ms() < 50);
        assertTrue(engine.frameTimeMs() >= 3 && engine.frameTimeMs() < engine.percentile99Ms());

        // With the menu open, frames are not counted, so the count stays at 20.
        game.launcher.key("RSHIFT");
        game.launcher.frame();
        game.launcher.frame();
        assertEquals(20, engine.frameCount());
        // Leaving the world clears the metrics, so the next frame reads zero.
        game.launcher.leave();
        game.launcher.frame();
        assertEquals(0, engine.frameCount());
    }

    @Test public void adaptiveBudgetLowersQualityAndTheDerivedCaps() throws Exception {
        Game game = new Game();
        game.launcher.world();
        PerformanceEngine engine = game.mod().performance();
        PerformanceConfig config = game.mod().config().performance;
        config.adaptiveEnabled = true;
        // A 240 FPS target cannot be met with a 6 ms sleep per frame, so the loop waits up to 12 s
        // for the first downward step.
        config.targetFps = 240;
        long end = System.nanoTime() + 12_000_000_000L;
        while (engine.qualityScale() == 1f && System.nanoTime() < end) {
            Thread.sleep(6);
            game.launcher.frame();
        }
        // One step gives .85 and the budgets are derived from it, for example 80 particles × .85 =
        // 68, while config.maxParticles itself stays at 80.
        assertEquals(.85f, engine.qualityScale(), 1e-6f);
        assertEquals(68, engine.particleBudget());
        assertEquals(27, engine.cosmeticBudget());
        assertEquals(27.2f, engine.effectDistance(), 1e-4f);
        assertEquals(80, config.maxParticles);

        dashboard(game);
        // Reset scale turns adaptive mode off and restores scale 1, so the particle budget is the
        // full 80 again.
        game.press("Reset scale");
        assertFalse(config.adaptiveEnabled);
        assertEquals(1f, engine.qualityScale(), 0f);
        assertEquals(80, engine.particleBudget());
    }

    @Test public void benchmarkSlotKeepsAFifteenSecondCapture() throws Exception {
        Game game = performancePage();
        dashboard(game);
        PerformanceEngine engine = game.mod().performance();
        // Starting a sample closes the menu so frames keep coming, and slot 0 stays active while
        // it runs.
        game.press("Sample BASE");
        assertNull(game.screen());
        assertEquals(0, engine.benchmarkSlot());
        long start = System.nanoTime();
        // Frames arrive at least 20 ms apart for up to 20 s until slot 0 has a result; the 20 ms
        // sleeps keep the mean at or above 20 ms.
        while (engine.benchmarkResult(0) == null && System.nanoTime() - start < 20_000_000_000L) {
            Thread.sleep(20);
            game.launcher.frame();
        }
        assertTrue(System.nanoTime() - start >= BenchmarkCapture.DURATION_NANOS);
        BenchmarkCapture.Result result = engine.benchmarkResult(0);
        assertNotNull(result);
        assertTrue(result.samples > 300 && result.meanMs >= 20 && result.p99Ms >= result.p95Ms);
        // A finished capture frees the active slot (-1) and leaves the other slots empty.
        assertEquals(-1, engine.benchmarkSlot());
        assertNull(engine.benchmarkResult(1));

        dashboard(game);
        game.press("Sample EFFECTS");
        assertEquals(1, engine.benchmarkSlot());
        dashboard(game);
        // Cancelling ends slot 1 without touching the stored result in slot 0.
        game.press("Cancel sample");
        assertEquals(-1, engine.benchmarkSlot());
        assertNotNull(engine.benchmarkResult(0));
    }

    @Test public void dashboardTogglesAdaptiveMetricsAndTargetFps() throws Exception {
        Game game = performancePage();
        dashboard(game);
        PerformanceConfig config = game.mod().config().performance;
        // Labels show the current state, so pressing Adaptive OFF turns adaptive mode on and
        // pressing Metrics ON turns diagnostics off.
        game.press("Adaptive OFF");
        assertTrue(config.adaptiveEnabled);
        game.press("Metrics ON");
        assertFalse(config.diagnostics);
        // -10 followed by +10 twice yields 100, which implies a start of 90; twenty more presses
        // stop at the 240 ceiling.
        game.press("FPS -10");
        game.press("FPS +10");
        game.press("FPS +10");
        assertEquals(100, config.targetFps);
        String saved = HudTest.saved(game);
        assertTrue(saved.contains("\"adaptiveEnabled\": true") && saved.contains("\"targetFps\": 100"));
        for (int i = 0; i < 20; i++) game.press("FPS +10");
        assertEquals(240, config.targetFps);
        game.press("Back");
        assertTrue(game.screen() instanceof AlienMenuScreen);
    }

    @Test public void menuPageTwoPresetsAndCapSliders() throws Exception {
        Game game = performancePage();
        PerformanceConfig config = game.mod().config().performance;
        // Presets overwrite the caps: Competitive sets 16 particles, 8 cosmetics and distance 16,
        // and Cinematic sets 200 and 64.
        game.press("Competitive");
        assertEquals("Competitive", config.preset);
        assertEquals(16, config.maxParticles);
        assertEquals(8, config.maxCosmetics);
        assertEquals(16f, config.effectDistance, 0f);
        game.press("Cinematic");
        assertEquals(200, config.maxParticles);
        assertEquals(64, config.maxCosmetics);

        // Each drag sets a slider from the pointer x; the effect-distance slider sits lower on the
        // page, hence the three notches down first.
        game.launcher.drag(150, 157, 269, 157);
        assertEquals(249, config.maxParticles);
        game.launcher.drag(150, 190, 200, 190);
        assertEquals(30, config.maxCosmetics);
        for (int i = 0; i < 3; i++) game.launcher.scroll(-1);
        game.launcher.drag(150, 147, 269, 147);
        assertEquals(52f, config.effectDistance, 0f);
        game.press("Performance diagnostics");
        assertFalse(config.diagnostics);
        String saved = HudTest.saved(game);
        assertTrue(saved.contains("\"maxParticles\": 249") && saved.contains("\"effectDistance\": 52.0") && saved.contains("\"diagnostics\": false"));
    }

    @Test public void budgetMetricsAndCaptureRules() throws Exception {
        AdaptiveBudget budget = new AdaptiveBudget();
        long s = 1_000_000_000L;
        // update returns true only when the scale changes; nothing changes through the 5 s
        // timestamp, and the first step comes at 6 s.
        assertFalse(budget.update(20, 119, 90, s));
        assertFalse(budget.update(20, 120, 90, s));
        assertFalse(budget.update(20, 240, 90, 5 * s));
        assertTrue(budget.update(20, 240, 90, 6 * s));
        // Calls at 12, 18 … 42 s step down by .15 (1 → .85 → .70 → .55 → .40) and then hold, so
        // .40 is the floor.
        for (int i = 2; i < 8; i++) budget.update(20, 240, 90, 6 * i * s);
        assertEquals(.40f, budget.scale(), 1e-6f);
        // A first argument of 10 leaves the scale alone at 50 s, while 9 at 60 s raises it by .05
        // to .45.
        assertFalse(budget.update(10, 240, 90, 50 * s));
        assertTrue(budget.update(9, 240, 90, 60 * s));
        assertEquals(.45f, budget.scale(), 1e-6f);
        // A negative cap clamps to 0.
        assertEquals(0, budget.cap(-3));

        FrameMetrics metrics = new FrameMetrics();
        // The NaN and 600 ms samples with a second argument of 50 add no spike; the 5 ms sample
        // with 20 adds one.
        metrics.add(30, 50);
        metrics.add(Double.NaN, 50);
        metrics.add(600, 50);
        assertEquals(0, metrics.spikes());
        metrics.add(5, 20);
        assertEquals(1, metrics.spikes());
        // After 239 frames of 1 ms the spike count is back to 0 and p99 is 1 ms, so the earlier
        // samples have aged out of the window.
        for (int i = 0; i < 239; i++) metrics.add(1, 20);
        assertEquals(0, metrics.spikes());
        assertEquals(1d, metrics.p99(), 0d);

        BenchmarkCapture capture = new BenchmarkCapture();
        // The 0 ms sample at time 0 is not counted; the window opens at 5 s, 19 s still returns
        // false and 20 s completes it.
        assertFalse(capture.record(0, 0));
        assertFalse(capture.record(10, 5 * s));
        assertFalse(capture.record(20, 19 * s));
        assertTrue(capture.record(30, 20 * s));
        // Records after completion still return true but add nothing: the result holds 10, 20 and
        // 30, three samples with mean 20.
        assertTrue(capture.record(99, 21 * s));
        assertEquals(3, capture.result().samples);
        assertEquals(20d, capture.result().meanMs, 1e-9);

        Game game = new Game();
        // A benchmark cannot start before a world is loaded, and with diagnostics off no frames
        // are counted in a world.
        assertFalse(game.mod().performance().startBenchmark(0));
        game.mod().config().performance.diagnostics = false;
        game.launcher.world();
        for (int i = 0; i < 5; i++) game.launcher.frame();
        assertEquals(0, game.mod().performance().frameCount());
    }
}
