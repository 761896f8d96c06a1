/*
 * Converts an animation time and three weights (movement, rest and reaction) into the pose fields
 * that renderers read after sample returns. Every field is reset first, so with animation off the
 * result is a neutral pose: eyes and breath at 1, everything else at 0. Otherwise each field is a
 * sum of sine sways. The movement weight adds walking lean and swing, the dance weight raises and
 * waves the right arm, and awake = 1 - rest fades the idle sways as the pet sleeps.
 */
package dev.alien.client.cosmetic.pet;

/** Procedural animation values shared by both companion models. */
public final class PetPose {
    public float bob;
    public float tilt;
    public float headYaw;
    public float headTilt;
    public float headPitch;
    public float rightArm;
    public float leftArm;
    public float rightElbow;
    public float leftElbow;
    public float wrist;
    public float feet;
    public float antenna;
    public float gazeX;
    public float gazeY;
    public float eyes = 1.0f;
    public float breath = 1.0f;
    public double animationTime;
    public float movement;
    public float rest;
    public float reaction;

    public void sample(double time, float movement, float rest, float reaction, boolean animate) {
        // Resets before the early return so a disabled animation never leaves values from an
        // earlier frame.
        bob = 0.0f;
        tilt = 0.0f;
        headYaw = 0.0f;
        headTilt = 0.0f;
        headPitch = 0.0f;
        rightArm = 0.0f;
        leftArm = 0.0f;
        rightElbow = 0.0f;
        leftElbow = 0.0f;
        wrist = 0.0f;
        feet = 0.0f;
        antenna = 0.0f;
        gazeX = 0.0f;
        gazeY = 0.0f;
        eyes = 1.0f;
        breath = 1.0f;
        animationTime = 0.0;
        this.movement = 0.0f;
        this.rest = 0.0f;
        this.reaction = 0.0f;
        if (!animate) return;

        // Non-finite time falls back to 0, and each weight is clamped to 0..1.
        double safe = Double.isFinite(time) ? time : 0.0;
        float motion = unit(movement);
        float sleep = unit(rest);
        float dance = unit(reaction);
        float awake = 1.0f - sleep;
        double idle = Math.sin(safe * 2.1);
        double wave = Math.sin(safe * 5.2);

        this.animationTime = safe;
        this.movement = motion;
        this.rest = sleep;
        this.reaction = dance;
        // At full rest the bob drops to 30% of its awake size.
        bob = ((float) (idle * 0.026 + Math.sin(safe * 4.6) * 0.009 * motion)) * (1.0f - sleep * 0.7f);
        breath = 1.0f + (float) Math.sin(safe * 2.1 - 0.5) * 0.018f * (1.0f - motion * 0.5f);
        tilt = -motion * 9.0f + (float) Math.sin(safe * 1.2) * 0.8f * awake;
        headYaw = (float) Math.sin(safe * 0.65) * 5.0f * awake;
        headTilt = sleep * 17.0f + (float) Math.sin(safe * 1.3) * 2.0f * awake;
        headPitch = sleep * 13.0f - motion * 3.0f + (float) Math.sin(safe * 1.1) * 1.5f * awake;
        // Blends from a walking swing to a raised wave. At full dance the value is -(64 +
        // 10·wave), which ranges from -74 to -54.
        rightArm = -motion * 19.0f * (1.0f - dance) - dance * (64.0f + (float) wave * 10.0f)
                + (float) idle * 2.0f * awake * (1.0f - dance);
        leftArm = motion * 12.0f * (1.0f - dance) - dance * 12.0f
                + (float) Math.sin(safe * 2.1 + 0.7) * 2.0f * awake;
        rightElbow = 4.0f + motion * 5.0f + dance * (25.0f + (float) Math.sin(safe * 5.2 + 0.7) * 12.0f);
        leftElbow = 5.0f + (float) idle * 2.0f * awake;
        wrist = (float) Math.sin(safe * 6.2) * 16.0f * dance;
        feet = (float) Math.sin(safe * 4.6) * 8.0f * motion + (float) Math.sin(safe * 2.1 + 0.8) * 1.5f * awake;
        antenna = (float) Math.sin(safe * 2.1 - 0.5) * 4.0f * awake + motion * 9.0f + dance * 4.0f;
        gazeX = (float) Math.sin(safe * 0.55) * 0.09f * awake;
        gazeY = (float) Math.sin(safe * 0.8 + 0.4) * 0.045f * awake;

        // The blink cycle repeats every 4.8 units. The blink is open from 4.38 to 4.62 with its
        // peak at 4.5, where blink is 1 and the open factor is 0.06.
        double blinkTime = safe % 4.8;
        double blinkPhase = (blinkTime - 4.5) / 0.12;
        float blink = Math.abs(blinkPhase) < 1.0 ? (float) (0.5 + 0.5 * Math.cos(blinkPhase * Math.PI)) : 0.0f;
        // The 0.055 floor keeps the eyes from closing completely. At full rest with no blink, the
        // factor is 0.06.
        eyes = Math.max(0.055f, (1.0f - blink * 0.94f) * (1.0f - sleep * 0.94f));
    }

    private static float unit(float value) {
        // Clamps to 0..1, and non-finite input gives 0.
        return Float.isFinite(value) ? Math.max(0.0f, Math.min(1.0f, value)) : 0.0f;
    }
}
