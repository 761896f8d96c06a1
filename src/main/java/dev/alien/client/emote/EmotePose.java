/*
 * Holds a fixed-size pose: three angles for each of six parts, four limb bends, and lift, sway and
 * yaw. Every operation writes in place, so callers reuse the same instances.
 */
package dev.alien.client.emote;

import java.util.Arrays;

public final class EmotePose {
    public static final int HEAD = 0;
    public static final int BODY = 1;
    public static final int RIGHT_ARM = 2;
    public static final int LEFT_ARM = 3;
    public static final int RIGHT_LEG = 4;
    public static final int LEFT_LEG = 5;
    /**
     * Part p uses indices p*3 through p*3+2; for example, RIGHT_ARM uses 6 to 8.
     */
    public final float[] angles = new float[18];
    /**
     * One bend per limb, in the order RIGHT_ARM through LEFT_LEG, matching the joints order in
     * EmoteModels.
     */
    public final float[] bends = new float[4];
    public float lift;
    public float sway;
    public float yaw;

    public void clear() {
        Arrays.fill(this.angles, 0.0f);
        Arrays.fill(this.bends, 0.0f);
        this.yaw = 0.0f;
        this.sway = 0.0f;
        this.lift = 0.0f;
    }

    /**
     * A part outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public void set(int part, double x, double y, double z) {
        int at = part * 3;
        this.angles[at] = (float)x;
        this.angles[at + 1] = (float)y;
        this.angles[at + 2] = (float)z;
    }

    public void copy(EmotePose p) {
        System.arraycopy(p.angles, 0, this.angles, 0, 18);
        System.arraycopy(p.bends, 0, this.bends, 0, 4);
        this.lift = p.lift;
        this.sway = p.sway;
        this.yaw = p.yaw;
    }

    /**
     * Performs linear interpolation: weight 0 gives a and 1 gives b. this may be a or b, because
     * each element is read before it is written.
     */
    public void mix(EmotePose a, EmotePose b, float weight) {
        for (int i = 0; i < 18; ++i) {
            this.angles[i] = a.angles[i] + (b.angles[i] - a.angles[i]) * weight;
        }
        for (int i = 0; i < 4; ++i) {
            this.bends[i] = a.bends[i] + (b.bends[i] - a.bends[i]) * weight;
        }
        this.lift = a.lift + (b.lift - a.lift) * weight;
        this.sway = a.sway + (b.sway - a.sway) * weight;
        this.yaw = a.yaw + (b.yaw - a.yaw) * weight;
    }

    /**
     * Used by playback to fade a pose toward zero.
     */
    public void scale(float value) {
        for (int i = 0; i < 18; ++i) {
            this.angles[i] *= value;
        }
        for (int i = 0; i < 4; ++i) {
            this.bends[i] *= value;
        }
        this.lift *= value;
        this.sway *= value;
        this.yaw *= value;
    }

    public boolean visible() {
        // Lift, sway and yaw are summed before the threshold test; angles and bends are tested one
        // at a time.
        if (Math.abs(this.lift) + Math.abs(this.sway) + Math.abs(this.yaw) > 1.0E-4f) {
            return true;
        }
        for (float v : this.angles) {
            // NaN compares false, so a NaN value never counts as visible.
            if (!(Math.abs(v) > 1.0E-4f)) continue;
            return true;
        }
        for (float v : this.bends) {
            if (!(Math.abs(v) > 1.0E-4f)) continue;
            return true;
        }
        return false;
    }

    /**
     * Returns false if any value is NaN or infinite.
     */
    public boolean finite() {
        if (!Float.isFinite(this.lift) || !Float.isFinite(this.sway) || !Float.isFinite(this.yaw)) {
            return false;
        }
        for (float v : this.angles) {
            if (Float.isFinite(v)) continue;
            return false;
        }
        for (float v : this.bends) {
            if (Float.isFinite(v)) continue;
            return false;
        }
        return true;
    }
}
