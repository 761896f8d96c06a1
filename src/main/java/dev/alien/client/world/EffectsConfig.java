/*
 * Holds the local particle and camera-effect settings as public mutable fields that screens and
 * presets write directly. normalize repairs the values: unknown quality or shape strings fall back
 * to Balanced and Diamond, colors lose any alpha byte, and numbers are clamped to fixed ranges
 * with defaults for NaN. effectiveBudget then combines budget with the cap set by quality.
 */
package dev.alien.client.world;

public final class EffectsConfig {
    public boolean enabled = false;
    public boolean movement = false;
    public boolean landing = false;
    public boolean trails = false;
    public boolean ambient = false;
    public String shape = "Diamond";
    public String quality = "Balanced";
    public int color = 0xAF83FF;
    public int secondaryColor = 0xE8C7FF;
    public float opacity = 0.80f;
    public float glow = 0.40f;
    public float flow = 0.65f;
    public float lifetime = 1.00f;
    public float size = 3.00f;
    public float distance = 24.00f;
    public int budget = 96;
    public boolean colorFilter = false;
    public float filterStrength = 0.08f;
    public boolean cameraSway = false;
    public float swayStrength = 0.40f;

    public void normalize() {
        if (!"Low".equals(quality) && !"Balanced".equals(quality) && !"High".equals(quality)) quality = "Balanced";
        if (!"Diamond".equals(shape) && !"Petal".equals(shape) && !"Spark".equals(shape) && !"Orb".equals(shape)) shape = "Diamond";
        // bounded also replaces infinities with the fallback. Size, distance and the two strengths
        // below only default on NaN, so an infinite value clamps to the end of its range instead.
        opacity = bounded(opacity, 0.10f, 1.00f, 0.80f);
        glow = bounded(glow, 0f, 1f, 0.40f);
        flow = bounded(flow, 0f, 2f, 0.65f);
        lifetime = bounded(lifetime, 0.50f, 2.00f, 1.00f);
        // Keeps only 24-bit RGB; e.g. 0xFF72E5F2 becomes 0x72E5F2.
        color &= 0xFFFFFF; secondaryColor &= 0xFFFFFF;
        size = Float.isNaN(size) ? 3f : Math.max(1f, Math.min(8f, size));
        distance = Float.isNaN(distance) ? 24f : Math.max(4f, Math.min(64f, distance));
        budget = Math.max(0, Math.min(256, budget));
        filterStrength = Float.isNaN(filterStrength) ? 0.08f : Math.max(0f, Math.min(0.25f, filterStrength));
        swayStrength = Float.isNaN(swayStrength) ? 0.40f : Math.max(0f, Math.min(1.5f, swayStrength));
    }

    private static float bounded(float value, float min, float max, float fallback) {
        return Float.isFinite(value) ? Math.max(min, Math.min(max, value)) : fallback;
    }

    public int effectiveBudget() {
        // Low caps at 32, High at 256 and anything else at 96; e.g. a budget of 200 on Balanced
        // yields 96, and a negative budget yields 0.
        int max = "Low".equals(quality) ? 32 : "High".equals(quality) ? 256 : 96;
        return Math.max(0, Math.min(Math.min(budget, max), 256));
    }
}
