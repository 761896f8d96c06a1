/*
 * Holds crosshair drawing settings as public mutable fields; normalize resets an unrecognised
 * shape to Plus and passes each size to HudMath.clamp with its lower bound, upper bound and
 * default.
 */
package dev.alien.client.hud;

public final class CrosshairConfig {
    public String shape = "Plus"; public float gap = 3f;
    public float length = 6f; public float thickness = 1f;
    public float spread = 3f; public boolean dot = true;
    public boolean outline = true; public boolean centered = true;
    public boolean dynamic = true;
    public void normalize() {
        if (!("Plus".equals(shape) || "T".equals(shape) || "Circle".equals(shape) || "Dot".equals(shape))) shape = "Plus";
        gap = HudMath.clamp(gap, 0, 12, 3); length = HudMath.clamp(length, 1, 16, 6);
        thickness = HudMath.clamp(thickness, 0.5f, 4, 1); spread = HudMath.clamp(spread, 0, 12, 3);
    }
}
