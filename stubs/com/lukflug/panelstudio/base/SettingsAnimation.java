// A small stand-in for PanelStudio's SettingsAnimation, written from its one caller (Ui.Button's
// hover fade): a value that moves to a target over a duration read from settings on every frame.
package com.lukflug.panelstudio.base;

import java.util.function.Supplier;

public class SettingsAnimation {
    private final Supplier<Integer> duration;
    private final Supplier<Long> time;
    private double start, target;
    private long startedAt;

    /** durationMs is read each time getValue runs; 0 or less means no transition. */
    public SettingsAnimation(Supplier<Integer> durationMs, Supplier<Long> nowMs) {
        this.duration = durationMs; this.time = nowMs;
    }

    /** Jumps to value with no transition. */
    public void initValue(double value) { start = target = value; startedAt = time.get(); }

    /** Starts a transition from wherever the value is now to the new target. */
    public void setValue(double value) { start = getValue(); target = value; startedAt = time.get(); }

    public double getTarget() { return target; }

    /** Linear from the start value to the target over the duration, then the target. */
    public double getValue() {
        Integer ms = duration.get();
        if (ms == null || ms <= 0) return target;
        double t = (time.get() - startedAt) / (double) ms;
        if (t >= 1) return target;
        if (t <= 0) return start;
        return start + (target - start) * t;
    }
}
