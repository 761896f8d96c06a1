/*
 * Computes a particle's opacity over its lifetime and interpolates values between ticks; both
 * clamp partialTicks to 0 to 1.
 */
package dev.alien.client.world;

/** Deterministic particle calculations kept separate from OpenGL drawing. */
public final class ParticleAppearance {
    private ParticleAppearance() {
    }

    private static float smooth(float value) {
        value = Math.max(0f, Math.min(1f, value));
        // Smoothstep curve; e.g. 0.25 gives 0.15625 and 0.5 gives 0.5.
        return value * value * (3f - 2f * value);
    }

    public static float fade(int initial, int remaining, float partialTicks) {
        if (initial <= 0 || remaining <= 0 || !Float.isFinite(partialTicks)) {
            return 0f;
        }
        partialTicks = Math.max(0f, Math.min(1f, partialTicks));
        // Fades in over the first 6 ticks and out over the last max(8, 30% of initial) ticks. E.g.
        // with initial 40 and partialTicks 0, the out window is 12; remaining 4 gives smooth(1/3)
        // ≈ 0.26 while the fade-in factor is already 1.
        return smooth((initial - remaining + partialTicks) / 6f)
                * smooth((remaining - partialTicks) / Math.max(8f, initial * 0.30f));
    }

    public static double interpolate(double previous, double current, float partialTicks) {
        return previous + (current - previous) * Math.max(0f, Math.min(1f, partialTicks));
    }
}
