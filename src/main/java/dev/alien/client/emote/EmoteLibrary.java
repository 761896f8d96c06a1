/*
 * Maps a fixed set of emote ids to display names and durations, and turns an id plus an elapsed
 * time into joint values written into an EmotePose. sample clears the pose, wraps the time into
 * the emote's duration, derives a few shared waves from the phase, then a branch per id sets limb
 * rotations, bends and root offsets. IDS and NAMES are parallel arrays looked up through index().
 * Unknown ids give an empty pose, the name "None" and a 4.0 duration.
 */
package dev.alien.client.emote;

/** Deterministic procedural emote animations; no external assets or generated geometry. */
public final class EmoteLibrary {

    /**
     * Parallel to NAMES: both arrays must keep the same length and order, because index() into IDS
     * is used directly to read NAMES.
     */
    public static final String[] IDS = {
            "floss", "orange_justice", "take_the_l", "best_mates", "dab",
            "jubilation", "wave", "robot"
    };
    private static final String[] NAMES = {
            "Floss", "Orange Justice", "Take the L", "Best Mates", "Dab",
            "Jubilation", "Wave", "Robot"
    };

    private EmoteLibrary() {
    }

    public static boolean valid(final String id) {
        return index(id) >= 0;
    }

    /**
     * Linear search with IDS[i].equals(id), so a null id simply returns -1 instead of throwing.
     */
    private static int index(final String id) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public static String name(final String id) {
        final int i = index(id);
        return i < 0 ? "None" : NAMES[i];
    }

    /** Whether an emote can continuously repeat without its gesture snapping at the loop point. */
    public static boolean loopable(final String id) {
        return valid(id) && !"dab".equals(id) && !"wave".equals(id);
    }

    /**
     * Seconds per emote cycle; every id other than dab and wave, unknown ones included, gets 4.0.
     * Since the phase is t·2π, 4.0 s holds whole cycles of every wave used below (slow completes
     * two), so the wrap in sample restarts in phase; 2.4 and 3.2 do not, and those two emotes fade
     * through envelopes instead.
     */
    public static double duration(final String id) {
        return "dab".equals(id) ? 2.4 : "wave".equals(id) ? 3.2 : 4.0;
    }

    public static void sample(final String id, final double seconds, final EmotePose p) {
        p.clear();
        if (!valid(id)) {
            return;
        }
        // NaN, infinite or negative times become 0, so the pose is the t=0 pose rather than NaN
        // angles; the modulo then keeps t in [0, duration).
        double t = Double.isFinite(seconds) ? Math.max(0.0, seconds) : 0.0;
        t %= duration(id);
        // One full cycle per second: t=0.25 gives a=π/2.
        final double a = t * Math.PI * 2.0;
        // A sine whose phase is nudged by 0.08·sin(2a); at a=π/2 the nudge is 0, so s=1, while
        // elsewhere the peaks shift slightly.
        final double s = Math.sin(a - 0.08 * Math.sin(a * 2.0));
        final double c = Math.cos(a);
        // Half-rate wave: one full cycle every 2 s, so it still returns to 0 at t=4.0.
        final double slow = Math.sin(a * 0.5);
        final double bounce = Math.sin(a * 2.0);
        switch (id) {
            case "floss":
                p.set(EmotePose.RIGHT_ARM, 0.26 * slow + 0.08 * Math.sin(a - 0.20), 0.20 * c,
                        0.88 * s - 0.08);
                p.set(EmotePose.LEFT_ARM, 0.26 * slow + 0.08 * Math.sin(a - 0.20), -0.20 * c,
                        0.88 * s + 0.08);
                // The 0.5+0.5·sin term maps into [0,1], so this bend ranges from -0.12 to -0.34,
                // with the two entries offset in phase by 0.5 rad.
                p.bends[0] = (float) (-0.12 - 0.22 * (0.5 + 0.5 * Math.sin(a - 0.25)));
                p.bends[1] = (float) (-0.12 - 0.22 * (0.5 + 0.5 * Math.sin(a + 0.25)));
                p.bends[2] = (float) (0.06 + 0.08 * (0.5 + 0.5 * bounce));
                p.bends[3] = (float) (0.06 + 0.08 * (0.5 - 0.5 * bounce));
                p.set(EmotePose.BODY, 0.0, -0.12 * s, -0.08 * s);
                p.set(EmotePose.HEAD, 0.0, 0.12 * s, 0.05 * s);
                // Legs swing opposite each other.
                p.set(EmotePose.RIGHT_LEG, -0.14 * s, 0.0, -0.05);
                p.set(EmotePose.LEFT_LEG, 0.14 * s, 0.0, 0.05);
                p.sway = (float) (0.07 * s);
                p.yaw = (float) (0.08 * slow);
                break;
            case "orange_justice":
                p.set(EmotePose.RIGHT_ARM, -0.68 + 0.72 * s, 0.38 * c, -0.58 - 0.38 * c);
                p.set(EmotePose.LEFT_ARM, -0.68 - 0.72 * s, -0.38 * c, 0.58 - 0.38 * c);
                p.bends[0] = (float) (-0.82 - 0.48 * Math.sin(a + 0.45));
                p.bends[1] = (float) (-0.82 + 0.48 * Math.sin(a - 0.45));
                p.bends[2] = (float) (0.24 + 0.24 * (0.5 + 0.5 * Math.sin(a + 0.3)));
                p.bends[3] = (float) (0.24 + 0.24 * (0.5 - 0.5 * Math.sin(a - 0.3)));
                p.set(EmotePose.BODY, 0.10 + 0.08 * bounce, 0.12 * s, 0.09 * s);
                p.set(EmotePose.HEAD, 0.10 * bounce, 0.0, -0.08 * s);
                // Sweep from behind the body to ahead of it; vanilla limb X is inverted.
                p.set(EmotePose.RIGHT_LEG, 0.55 * s, 0.0, -0.22 - 0.10 * c);
                p.set(EmotePose.LEFT_LEG, -0.55 * s, 0.0, 0.22 - 0.10 * c);
                // 1 - cos(2a) lies in [0,2], so lift runs from 0 up to 0.09 and back twice per
                // second, touching 0 at t=0.
                p.lift = (float) (0.045 * (1.0 - Math.cos(a * 2.0)));
                break;
            case "take_the_l":
                p.set(EmotePose.RIGHT_ARM, -1.75, -0.55, -0.22);
                p.set(EmotePose.LEFT_ARM, -0.22 + 0.24 * s, 0.0, 0.40);
                p.bends[0] = -1.0F;
                p.bends[1] = (float) (-0.28 - 0.15 * Math.sin(a - 0.2));
                // positive of a cosine is 0 for half the cycle, so bends 2 and 3 take turns: one
                // rises while the other rests at 0.18.
                p.bends[2] = (float) (0.18 + 0.70 * positive(-c));
                p.bends[3] = (float) (0.18 + 0.70 * positive(c));
                p.set(EmotePose.RIGHT_LEG, positive(s) * -0.78, 0.0, -0.15);
                p.set(EmotePose.LEFT_LEG, positive(-s) * -0.78, 0.0, 0.15);
                p.set(EmotePose.HEAD, 0.05, 0.0, -0.10);
                p.set(EmotePose.BODY, 0.07, 0.0, 0.07 * s);
                p.lift = (float) (0.04 * (1.0 - Math.cos(a * 2.0)));
                p.sway = (float) (0.035 * s);
                break;
            case "best_mates":
                p.set(EmotePose.RIGHT_ARM, -0.50 - 0.55 * s, 0.0, -0.32);
                p.set(EmotePose.LEFT_ARM, -0.50 + 0.55 * s, 0.0, 0.32);
                p.bends[0] = (float) (-0.65 - 0.20 * s);
                p.bends[1] = (float) (-0.65 + 0.20 * s);
                p.bends[2] = (float) (0.25 + 0.45 * positive(-s));
                p.bends[3] = (float) (0.25 + 0.45 * positive(s));
                p.set(EmotePose.RIGHT_LEG, -0.95 * s, 0.0, -0.10);
                p.set(EmotePose.LEFT_LEG, 0.95 * s, 0.0, 0.10);
                p.set(EmotePose.BODY, 0.06, 0.0, 0.09 * s);
                p.lift = (float) (0.07 * Math.abs(s));
                break;
            case "dab": {
                // Ramps 0→1 over the first 0.35 s and 1→0 over the last 0.5 s; t=0.175 gives 0.5,
                // t=1.0 gives 1, t=2.15 gives 0.5. Every value below is scaled by it, so the pose
                // starts and ends at zero.
                final double envelope = Math.min(1.0, t / 0.35)
                        * Math.min(1.0, Math.max(0.0, (2.4 - t) / 0.50));
                p.set(EmotePose.HEAD, 0.48 * envelope, -0.60 * envelope, -0.25 * envelope);
                p.bends[0] = (float) (-0.70 * envelope);
                p.bends[1] = (float) (-0.12 * envelope);
                p.set(EmotePose.RIGHT_ARM, -1.10 * envelope, -0.70 * envelope, -1.00 * envelope);
                p.set(EmotePose.LEFT_ARM, -0.05 * envelope, 0.10 * envelope, -2.25 * envelope);
                p.set(EmotePose.BODY, 0.05 * envelope, 0.0, -0.08 * envelope);
                break;
            }
            case "jubilation":
                p.bends[0] = (float) (-0.35 - 0.15 * s);
                p.bends[1] = (float) (-0.35 + 0.15 * s);
                p.set(EmotePose.RIGHT_ARM, -2.45 + 0.22 * s, 0.20 * c, -0.25 - 0.15 * s);
                p.set(EmotePose.LEFT_ARM, -2.45 - 0.22 * s, -0.20 * c, 0.25 - 0.15 * s);
                p.set(EmotePose.BODY, 0.0, 0.0, 0.08 * s);
                p.set(EmotePose.HEAD, -0.12, 0.0, 0.0);
                p.set(EmotePose.RIGHT_LEG, 0.15 * s, 0.0, -0.08);
                p.set(EmotePose.LEFT_LEG, -0.15 * s, 0.0, 0.08);
                p.lift = (float) (0.045 * Math.abs(bounce));
                break;
            case "wave": {
                // Same shape as the dab envelope: in over 0.4 s, out over the last 0.5 s of 3.2,
                // so the raised arm returns to rest before the wrap.
                final double envelope = Math.min(1.0, t / 0.40)
                        * Math.min(1.0, Math.max(0.0, (3.2 - t) / 0.50));
                p.bends[0] = (float) ((-0.42 + 0.20 * Math.sin(a * 1.5)) * envelope);
                p.set(EmotePose.RIGHT_ARM, -0.20 * envelope, 0.0, (-2.65 + 0.25 * Math.sin(a * 1.5)) * envelope);
                p.set(EmotePose.HEAD, 0.0, 0.0, -0.08 * envelope);
                break;
            }
            case "robot": {
                // Four discrete steps of 0.25 s each; t=0.6 gives floor(2.4)=2, so turn=0.35 and
                // arm=-0.35.
                final double step = Math.floor(t * 4.0) % 4.0;
                final double turn = step < 2.0 ? -0.35 : 0.35;
                final double arm = step % 2.0 == 0.0 ? -0.35 : -1.65;
                p.set(EmotePose.HEAD, 0.0, turn, 0.0);
                p.set(EmotePose.BODY, 0.0, turn * 0.35, 0.0);
                p.set(EmotePose.RIGHT_ARM, arm, 0.10, -0.25);
                // -2.0 - arm mirrors the right arm between the same two values: arm -0.35 gives
                // -1.65 and arm -1.65 gives -0.35, so the arms alternate each step.
                p.set(EmotePose.LEFT_ARM, -2.0 - arm, -0.10, 0.25);
                p.set(EmotePose.RIGHT_LEG, step == 0.0 ? -0.25 : 0.0, 0.0, 0.0);
                p.set(EmotePose.LEFT_LEG, step == 2.0 ? -0.25 : 0.0, 0.0, 0.0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Negative input becomes 0, then the cubic x²(3-2x) eases it; callers pass sines or cosines,
     * so the result stays in [0,1], e.g. 0.5 gives 0.5 and 1 gives 1. Inputs above 1 are not
     * clamped.
     */
    private static double positive(final double v) {
        final double x = Math.max(0.0, v);
        return x * x * (3.0 - 2.0 * x);
    }
}
