/*
 * Draws a panel with live frame statistics from PerformanceEngine and a bar graph of recent
 * gameplay frames. Its buttons toggle adaptive scaling and metrics, step the target FPS, and start
 * or cancel 15-second BASE/EFFECTS samples. func_73866_w_ rebuilds layout and buttons and runs
 * again after each button action, so labels follow the config. Panels shorter than 335 pixels show
 * either the stats or the graph, switched by compactGraph.
 */
package dev.alien.client.performance;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.io.IOException;
import java.util.Locale;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

public final class PerformanceDashboardScreen extends PremiumScreen {
    private final GuiScreen parent;
    private int left, top, panelWidth, panelHeight;
    private boolean compactGraph;
    private String notice = "Graph shows the last 240 gameplay frames, not menu FPS.";

    public PerformanceDashboardScreen(GuiScreen parent) {
        this.parent = parent;
    }

    private PerformanceEngine engine() { return AlienClient.get().performance(); }
    private PerformanceConfig config() { return AlienClient.get().config().performance; }

    @Override
    public void func_73866_w_() {
        field_146289_q = Ui.font();
        // The panel is at most 690×425, keeps a 9-pixel margin on each side of a smaller window,
        // and is centred.
        panelWidth = Math.min(690, field_146294_l - 18);
        panelHeight = Math.min(425, field_146295_m - 18);
        left = (field_146294_l - panelWidth) / 2;
        top = (field_146295_m - panelHeight) / 2;
        field_146292_n.clear();
        // Four equal button columns share the width minus 30 pixels of gaps and edges, and are
        // never narrower than 65; a width of 690 gives 165.
        int bw = Math.max(65, (panelWidth - 30) / 4);
        int y = top + panelHeight - 70;
        field_146292_n.add(new Ui.Button(0, left + panelWidth - 68, top + 8, 58, 20, "Back"));
        // The stats/graph toggle appears only on short panels, where both views cannot fit. Its
        // label names the view it switches to.
        if (panelHeight < 335) field_146292_n.add(new Ui.Button(9, left + panelWidth - 136, top + 8, 58, 20, compactGraph ? "Stats" : "Graph"));
        field_146292_n.add(new Ui.Button(1, left + 10, top + 37, bw, 21, "Adaptive " + (config().adaptiveEnabled ? "ON" : "OFF")));
        field_146292_n.add(new Ui.Button(2, left + 14 + bw, top + 37, bw, 21, "Metrics " + (config().diagnostics ? "ON" : "OFF")));
        field_146292_n.add(new Ui.Button(3, left + 18 + 2 * bw, top + 37, bw, 21, "FPS -10"));
        field_146292_n.add(new Ui.Button(4, left + 22 + 3 * bw, top + 37, bw, 21, "FPS +10"));

        field_146292_n.add(new Ui.Button(5, left + 10, y, bw, 21, "Sample BASE"));
        field_146292_n.add(new Ui.Button(6, left + 14 + bw, y, bw, 21, "Sample EFFECTS"));
        field_146292_n.add(new Ui.Button(7, left + 18 + 2 * bw, y, bw, 21, "Cancel sample"));
        field_146292_n.add(new Ui.Button(8, left + 22 + 3 * bw, y, bw, 21, "Reset scale"));
    }

    @Override
    public void drawContents(int mx, int my, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.panel(left, top, panelWidth, panelHeight, Ui.theme().surface);
        // The title is trimmed to leave room for the Back button, plus the toggle button on short
        // panels.
        Ui.text(field_146289_q.func_78269_a("ALIEN / PERFORMANCE ENGINE 2.0", panelWidth - (panelHeight < 335 ? 153 : 85)), left + 12, top + 12, Ui.theme().text);
        Ui.text("Target: " + config().targetFps + " FPS   |   Quality: " + Math.round(engine().qualityScale() * 100f) + "%  |  Alien-only budgets", left + 12, top + 66, Ui.theme().muted);

        int x = left + 12, y = top + 88;
        // The stats are hidden only on a short panel in graph mode.
        if (panelHeight >= 335 || !compactGraph) {
            Ui.text(String.format(Locale.ROOT, "Frame %.1fms     P95 %.1fms     P99 %.1fms", engine().frameTimeMs(), engine().percentile95Ms(), engine().percentile99Ms()), x, y, Ui.theme().text);
            Ui.text("Frames " + engine().frameCount() + "   |   Spikes " + engine().spikeCount() + "   |   Heap " + engine().usedMemoryMb() + "MB", x, y + 15, Ui.theme().muted);
            Ui.text("Effective caps: " + engine().particleBudget() + " particles, " + engine().cosmeticBudget() + " cosmetics, " + Math.round(engine().effectDistance()) + " blocks", x, y + 29, Ui.theme().muted);
        }

        // Short panels put a 43-pixel graph where the stats would be. Tall panels place it below
        // the stats and give it the leftover height, at least 25.
        int graphX = x, graphY = top + (panelHeight < 335 ? 86 : 151), graphW = panelWidth - 24, graphH = panelHeight < 335 ? 43 : Math.max(25, panelHeight - 316);
        if (panelHeight >= 335 || compactGraph) {
            Ui.rounded(graphX, graphY, graphW, graphH, 5f, Ui.theme().surfaceRaised);
            double[] samples = engine().frameHistory();
            // The graph top is the largest of 33.3 ms, 1.5 times the spike threshold and 1.5 times
            // the current P99, so a P99 frame reaches about two thirds of the height.
            double maxMs = Math.max(33.3d, Math.max(config().spikeThresholdMs * 1.5d, engine().percentile99Ms() * 1.5d));
            int bars = Math.min(graphW, 150);
            for (int col = 0; col < bars && samples.length > 0; col++) {
                // Each column covers a slice of samples, and the slowest frame in it sets the bar;
                // 240 samples over 150 columns gives slices one or two frames wide.
                int start = (int) ((long) col * samples.length / bars);
                int end = (int) ((col + 1L) * samples.length / bars);
                // With fewer samples than columns, end would equal start, so the column is widened
                // to one sample.
                if (end <= start) end = start + 1;
                double slowest = 0d;
                for (int i = start; i < end && i < samples.length; i++) slowest = Math.max(slowest, samples[i]);
                if (slowest <= 0d) continue;
                // Height is linear in frame time and clamped to 1..graphH-4 pixels, so bars stay
                // inside the rounded box.
                int bh = Math.min(graphH - 4, Math.max(1, (int) Math.round(slowest / maxMs * (graphH - 5))));
                int color = slowest >= config().spikeThresholdMs ? 0xFFF16E84 : Ui.accent();
                // Bar edges come from neighbouring column boundaries, so the bars tile the graph
                // width without gaps.
                int bx = graphX + (int) ((long) col * graphW / bars), bw = Math.max(1, (int) ((col + 1L) * graphW / bars) - (int) ((long) col * graphW / bars));
                func_73734_a(bx, graphY + graphH - 2 - bh, bx + bw, graphY + graphH - 2, color);
            }
            Ui.text("Last gameplay frames  |  Red: slow frame (>" + Math.round(config().spikeThresholdMs) + " ms)", x, graphY + graphH + 6, Ui.theme().muted);
        }

        int benchY = top + panelHeight - 122;
        // Tall panels show both sample results; a short panel in stats view shows a hint instead.
        if (panelHeight >= 335) {
            Ui.text("Manual 15s comparison: BASE / EFFECTS (no automatic switches)", x, benchY, Ui.theme().muted);
            Ui.text(field_146289_q.func_78269_a(resultLine(0, "BASE"), panelWidth - 24), x, benchY + 14, Ui.theme().text);
            Ui.text(field_146289_q.func_78269_a(resultLine(1, "EFFECTS"), panelWidth - 24), x, benchY + 28, Ui.theme().text);
        } else if (!compactGraph) {
            Ui.text(field_146289_q.func_78269_a("Tap Graph above for frame history / smaller GUI Scale for full view", panelWidth - 24), x, top + 135, Ui.theme().muted);
        }
        Ui.text(field_146289_q.func_78269_a(notice, panelWidth - 24), x, top + panelHeight - 38, Ui.theme().muted);
        for (GuiButton button : field_146292_n) button.func_146112_a(field_146297_k, mx, my);
    }

    private String resultLine(int slot, String name) {
        BenchmarkCapture.Result result = engine().benchmarkResult(slot);
        if (result == null) return name + ": no sample yet";
        return String.format(Locale.ROOT, "%s: %d frames  /  mean %.1f ms  /  P95 %.1f  /  P99 %.1f",
                name, result.samples, result.meanMs, result.p95Ms, result.p99Ms);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Toggles, FPS steps, cancel and reset fall through to save the config and rebuild the
        // buttons. Back, the view toggle, a started sample and unknown ids return early without
        // saving.
        switch (button.field_146127_k) {
            case 0: field_146297_k.func_147108_a(parent); return;
            case 1: config().adaptiveEnabled = !config().adaptiveEnabled; break;
            case 2: config().diagnostics = !config().diagnostics; break;
            // FPS steps stay within 30..240, the same range normalize enforces.
            case 3: config().targetFps = Math.max(30, config().targetFps - 10); break;
            case 4: config().targetFps = Math.min(240, config().targetFps + 10); break;
            case 5:
            case 6:
                // Button ids 5 and 6 map to slots 0 and 1. On success the screen is closed,
                // because the engine records frames only while field_71462_r is null.
                if (engine().startBenchmark(button.field_146127_k - 5)) {
                    notice = "Sampling gameplay for 15 seconds. Stay in-world; reopen Performance to see results.";
                    field_146297_k.func_147108_a(null);
                    return;
                }
                notice = "Join a world before starting a sample.";
                break;
            case 7:
                engine().cancelBenchmark();
                notice = "Sample cancelled.";
                break;
            case 8:
                // With adaptive off, the engine reports a scale of 100% and resets its controller
                // on the next render tick; the saved caps stay as they are.
                config().adaptiveEnabled = false;
                notice = "Adaptive OFF; effective quality is now 100%. Saved budgets unchanged.";
                break;
            case 9: compactGraph = !compactGraph; func_73866_w_(); return;
            default: return;
        }
        AlienClient.get().save();
        func_73866_w_();
    }

    @Override
    protected void func_73869_a(char character, int key) throws IOException {
        // Escape returns to the parent screen instead of closing to the game.
        if (key == Keyboard.KEY_ESCAPE) { field_146297_k.func_147108_a(parent); return; }
        super.func_73869_a(character, key);
    }

    @Override public boolean func_73868_f() { return false; }
}
