/*
 * Saved performance settings, with normalize forcing each one into its allowed range.
 */
package dev.alien.client.performance;

import dev.alien.client.config.ClientConfig;

public final class PerformanceConfig {
    public String preset = "Balanced";
    public int maxParticles = 80;
    public int maxCosmetics = 32;
    public float effectDistance = 32f;
    public boolean diagnostics = true;
    public boolean adaptiveEnabled = false;
    public int targetFps = 90;
    public float spikeThresholdMs = 50f;

    /**
     * Unknown presets fall back to Balanced. Particles are kept in 0..512, cosmetics in 0..128 and
     * target FPS in 30..240. Effect distance and spike threshold go through ClientConfig.clamp
     * with bounds 4–128 and 20–250.
     */
    public void normalize() {
        if (!"Competitive".equals(preset) && !"Balanced".equals(preset) && !"Cinematic".equals(preset)) preset = "Balanced";
        maxParticles = Math.max(0, Math.min(512, maxParticles));
        maxCosmetics = Math.max(0, Math.min(128, maxCosmetics));
        effectDistance = ClientConfig.clamp(effectDistance, 4f, 128f);
        targetFps = Math.max(30, Math.min(240, targetFps));
        spikeThresholdMs = ClientConfig.clamp(spikeThresholdMs, 20f, 250f);
    }
}
