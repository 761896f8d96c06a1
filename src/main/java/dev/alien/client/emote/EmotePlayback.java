/*
 * Tracks playback time for a single emote and turns it into blended poses. An empty id means
 * inactive. play blends in from whatever pose is showing at that moment; update advances time each
 * frame and either loops the emote or ends it; stop starts a 0.2 s fade-out. sample builds the
 * pose at a small sub-frame offset for rendering.
 */
package dev.alien.client.emote;

public final class EmotePlayback {
    /**
     * previous is the pose captured when play was called and is blended out over 0.25 s; hold is
     * the snapshot that fades out after stop.
     */
    private final EmotePose previous = new EmotePose();
    private final EmotePose hold = new EmotePose();
    private final EmotePose raw = new EmotePose();
    private String id = "";
    /**
     * phase is emote time scaled by speed; age is real time since play.
     */
    private double phase;
    private double age;
    private double fadeAge;
    private float speed = 1.0f;
    private boolean loop;
    private boolean fading;

    public boolean active() {
        return !this.id.isEmpty();
    }

    public boolean playing() {
        return this.active() && !this.fading;
    }

    public String id() {
        return this.id;
    }

    public double phase() {
        return this.phase;
    }

    public boolean play(String selected, float rate, boolean repeat) {
        if (!EmoteLibrary.valid(selected)) {
            return false;
        }
        // The pose is sampled before id changes, so switching emotes starts from the pose on
        // screen; when nothing is active the sample is a cleared pose.
        this.sample(0.0, this.hold);
        this.previous.copy(this.hold);
        this.id = selected;
        // The rate is clamped to the range 0.5 to 1.5, and NaN or infinite rates become 1. For
        // example, 2.0 becomes 1.5.
        this.speed = Float.isFinite(rate) ? Math.max(0.5f, Math.min(1.5f, rate)) : 1.0f;
        this.loop = repeat && EmoteLibrary.loopable(selected);
        this.fadeAge = 0.0;
        this.age = 0.0;
        this.phase = 0.0;
        this.fading = false;
        return true;
    }

    public void update(double dt) {
        // Zero, negative and NaN steps are ignored. Each step is capped at 0.25 s so one long
        // frame cannot jump far ahead.
        if (!this.active() || !Double.isFinite(dt) || dt <= 0.0) {
            return;
        }
        dt = Math.min(0.25, dt);
        if (this.fading) {
            this.fadeAge += dt;
            if (this.fadeAge >= 0.2) {
                this.clear();
            }
            return;
        }
        this.age += dt;
        // With speed 1.5 and dt 0.1, phase advances 0.15 while age advances 0.1.
        this.phase += dt * this.speed;
        double duration = EmoteLibrary.duration(this.id);
        if (this.phase >= duration) {
            if (this.loop) {
                // The overshoot is kept: with duration 2, a phase of 2.3 becomes 0.3.
                this.phase %= duration;
            } else {
                // The phase stays just below the end so the last frame can be sampled, and stop
                // then fades out from that frame.
                this.phase = duration - 1.0E-6;
                this.stop();
            }
        }
    }

    public void stop() {
        // Calling stop again while fading, or while inactive, does nothing.
        if (!this.active() || this.fading) {
            return;
        }
        // The pose is captured before fading is set, so hold keeps the live blended pose.
        this.sample(0.0, this.hold);
        this.fading = true;
        this.fadeAge = 0.0;
    }

    public void clear() {
        this.id = "";
        this.fadeAge = 0.0;
        this.age = 0.0;
        this.phase = 0.0;
        this.fading = false;
        this.previous.clear();
        this.hold.clear();
    }

    public void sample(double partialSeconds, EmotePose out) {
        if (!this.active()) {
            out.clear();
            return;
        }
        // The look-ahead is clamped to the range 0 to 0.05 s.
        double extra = Double.isFinite(partialSeconds) ? Math.max(0.0, Math.min(0.05, partialSeconds)) : 0.0;
        if (this.fading) {
            out.copy(this.hold);
            // With fadeAge 0.1, t is 0.5 and smooth gives 0.5, so the pose is halved.
            out.scale(1.0f - smooth((this.fadeAge + extra) / 0.2));
            return;
        }
        EmoteLibrary.sample(this.id, this.loop ? (this.phase + extra * this.speed) % EmoteLibrary.duration(this.id) : Math.min(EmoteLibrary.duration(this.id) - 1.0E-6, this.phase + extra * this.speed), this.raw);
        // Blends from previous over the first 0.25 s of real time; after that the weight is 1 and
        // the result is raw.
        out.mix(this.previous, this.raw, smooth((this.age + extra) / 0.25));
    }

    // Smootherstep easing, clamped to [0, 1].
    private static float smooth(double t) {
        // With t = 0.5: 0.125 × (0.5 × (3 − 15) + 10) = 0.5.
        float f = (float)Math.max(0.0, Math.min(1.0, t));
        return f * f * f * (f * (f * 6.0f - 15.0f) + 10.0f);
    }
}
