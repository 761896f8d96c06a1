/*
 * Turns movement input into the bend and sway values the cape is drawn with, using two damped
 * springs advanced in small sub-steps. State persists between calls. bend stays within 0..5 and
 * sway within -2..2, the same ranges CapeCloth.update clamps pitchBend and sway to.
 */
package dev.alien.client.cosmetic.mesh;

/** Damped spring controller for the cape's backward bend and lateral sway, integrated in small sub-steps. */
public final class CapeDynamics {
    private float age = Float.NaN;
    private float bend;
    private float sway;
    private float bendVelocity;
    private float swayVelocity;

    public void update(float now, float speed, float lateral, float vertical, float yawDelta) {
        if (!Float.isFinite(now)) { reset(); return; }
        // The first call, a clock that runs backward, or a gap over 10 only records the time and
        // puts the springs at rest.
        if (!Float.isFinite(age) || now < age || now - age > 10) {
            age = now; swayVelocity = 0; bendVelocity = 0; sway = 0; bend = 0; return;
        }
        float dt = Math.min((now - age) / 20, 0.1F);
        age = now;
        if (dt <= 0) return;
        float bendTarget = clamp(speed * 1.15F + vertical * 0.32F, 0, 4.5F);
        float swayTarget = clamp(lateral * 0.40F - yawDelta * 0.055F, -1.8F, 1.8F);
        // Sub-steps of at most 0.016 keep the stiff springs stable; for example, dt 0.05 runs 4
        // steps of 0.0125.
        int steps = Math.max(1, (int) Math.ceil(dt / 0.016F));
        float step = dt / steps;
        for (int index = 0; index < steps; index++) {
            bendVelocity += (55 * (bendTarget - bend) - 13 * bendVelocity) * step;
            bend = clamp(bend + bendVelocity * step, 0, 5);
            swayVelocity += (44 * (swayTarget - sway) - 12 * swayVelocity) * step;
            sway = clamp(sway + swayVelocity * step, -2, 2);
        }
    }

    /**
     * Unlike the clamp in CapeCloth, a non-finite value becomes 0 here.
     */
    private static float clamp(float value, float min, float max) { return Float.isFinite(value) ? Math.max(min, Math.min(max, value)) : 0; }

    public void reset() { age = Float.NaN; swayVelocity = 0; bendVelocity = 0; sway = 0; bend = 0; }
    public float bend() { return bend; }
    public float sway() { return sway; }
}
