/*
 * Keeps the smoothed inputs for one aura: movement, dance and darkness levels in 0..1 plus a phase
 * counter. update saves the previous values before advancing, so the getters can interpolate
 * between the last two updates by a partial fraction. energy combines those values with the
 * design's gains, and clear resets everything to zero.
 */
package dev.alien.client.cosmetic.aura;

public final class AuraResponse {
    private float movement, dance, darkness, oldMovement, oldDance, oldDarkness;
    private double phase, oldPhase;

    public void update(AuraDesign d, double seconds, double horizontalSpeed, boolean emoteActive, double visualHour) {
        if (!Double.isFinite(seconds) || seconds <= 0) return;
        // Zero, negative or non-finite steps leave all state untouched, and longer steps are
        // capped at 0.25 s.
        seconds = Math.min(.25, seconds);
        oldMovement = movement; oldDance = dance; oldDarkness = darkness; oldPhase = phase;
        // A speed of 5.6 gives full movement, so 2.8 gives 0.5.
        float movementTarget = d.motion && Double.isFinite(horizontalSpeed) ? clamp((float) (horizontalSpeed / 5.6)) : 0f;
        movement = approach(movement, movementTarget, seconds, d.response);
        dance = approach(dance, d.emotes && emoteActive ? 1f : 0f, seconds, d.response);
        darkness = approach(darkness, d.night ? nightAt(visualHour) : 0f, seconds, d.response);
        phase += seconds * d.speed;
        // oldPhase shifts with phase, so interpolation does not jump back. Because 120 is a whole
        // number, sin(phase*2pi) stays continuous.
        if (phase >= 120.0) { phase -= 120.0; oldPhase -= 120.0; }
    }

    public static float nightAt(double hour) {
        if (!Double.isFinite(hour)) return 0f;
        hour = ((hour % 24.0) + 24.0) % 24.0;
        // At midnight cos is -1, giving (-0.15 + 1) * 2 = 1.7, which is clamped to 1. At hour 6
        // cos is 0, giving -0.3, clamped to 0.
        return clamp((float) ((-.15 - Math.cos((hour - 12.0) * Math.PI / 12.0)) * 2.0));
    }

    private static float approach(float current, float target, double seconds, float response) {
        // Exponential smoothing with falling twice as slow as rising. With response 0.22, a rising
        // 0.05 s step closes about 20% of the gap.
        double tau = Math.max(.05, response) * (target > current ? 1 : 2);
        return current + (target - current) * (float) (1 - Math.exp(-seconds / tau));
    }
    public float movement(float partial) { return mix(oldMovement, movement, partial); }
    public float dance(float partial) { return mix(oldDance, dance, partial); }
    public float night(float partial) { return mix(oldDarkness, darkness, partial); }
    public double phase(float partial) { return oldPhase + (phase - oldPhase) * clamp(partial); }
    public float energy(AuraDesign d, float partial) {
        // Energy is the idle level plus each gain times its input, scaled by intensity and kept
        // within 0..2.2.
        return Math.min(2.2f, Math.max(0f, (d.idle + d.motionGain * movement(partial) + d.emoteGain * dance(partial) + d.nightGain * night(partial)) * d.intensity));
    }
    public void clear() { oldMovement = oldDance = oldDarkness = movement = dance = darkness = 0f; oldPhase = phase = 0; }
    private static float mix(float previous, float current, float partial) { return previous + (current - previous) * clamp(partial); }
    private static float clamp(float v) { return Float.isFinite(v) ? Math.max(0f, Math.min(1f, v)) : 0f; }
}
