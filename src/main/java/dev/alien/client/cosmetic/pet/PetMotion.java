/*
 * Keeps a smoothed pet position, yaw and three state weights, updated once per client tick by
 * update from the owner's position, yaw and speed. Each update first copies the current values
 * into previous-value fields and then advances them. The accessors interpolate between the two
 * sets by the partial-tick delta, clamped to 0..1. pose feeds those interpolated values into a
 * PetPose for rendering.
 */
package dev.alien.client.cosmetic.pet;

/** Interpolates companion position and owner state between client ticks. */
public final class PetMotion {
    private boolean initialized;
    private double x;
    private double y;
    private double z;
    private double px;
    private double py;
    private double pz;
    private double time;
    private double previousTime;
    private double idle;
    private float moving;
    private float previousMoving;
    private float sleeping;
    private float previousSleeping;
    private float dancing;
    private float previousDancing;
    private float yaw;
    private float previousYaw;

    public void update(PetDesign design, double dt, double ox, double oy, double oz,
                       float ownerYaw, double ownerSpeed, boolean emoting, boolean animate) {
        // Non-finite or non-positive input returns before anything changes. The previous and
        // current values stay as they were, so interpolation keeps showing the last tick.
        if (!Double.isFinite(dt) || dt <= 0.0
                || !Double.isFinite(ox) || !Double.isFinite(oy) || !Double.isFinite(oz)
                || !Float.isFinite(ownerYaw)) return;
        ownerYaw = wrap(ownerYaw);
        // Caps a single step at 0.25 so a long stall cannot throw the smoothing far in one tick.
        dt = Math.min(0.25, dt);

        // The snapshot must be taken before any mutation, otherwise the interpolation accessors
        // would blend from already-updated values.
        previousTime = time;
        previousMoving = moving;
        previousSleeping = sleeping;
        previousDancing = dancing;
        previousYaw = yaw;
        px = x;
        py = y;
        pz = z;

        // Time is frozen while animation is off and is scaled by the design speed when it is on.
        if (animate) time += dt * design.speed;
        double facing = Math.toRadians(ownerYaw);
        double side = design.right ? 1.0 : -1.0;
        double followDistance = design.distance;
        double forward = 0.55;
        double followHeight = design.height;

        if ("Shoulder".equals(design.mode)) {
            followDistance = 0.42;
            forward = 0.02;
            followHeight = 1.60;
        }
        if ("Orbit".equals(design.mode)) {
            // Turns the offset with time. At 0.65 radians per unit, one full circle takes about
            // 9.7 time units.
            facing += time * 0.65;
            forward = 0.0;
        }

        // At yaw 0 (cos 1, sin 0), with right set and distance 1.05, the target sits at x = ox -
        // 1.05 and z = oz - 0.55.
        double targetX = ox - Math.cos(facing) * followDistance * side + Math.sin(facing) * forward;
        double targetY = oy + followHeight;
        double targetZ = oz - Math.sin(facing) * followDistance * side - Math.cos(facing) * forward;
        double jump = (x - targetX) * (x - targetX)
                + (y - targetY) * (y - targetY)
                + (z - targetZ) * (z - targetZ);
        // Squared distance above 144 means the pet is more than 12 units away. The first update
        // also snaps.
        boolean teleport = !initialized || jump > 144.0;
        // Exponential smoothing that depends on dt: with dt 0.05, alpha is 1 - e^-0.4 ≈ 0.33. With
        // animation off, alpha is 1 and the pet jumps to the target.
        double alpha = animate ? 1.0 - Math.exp(-dt * 8.0) : 1.0;

        if (teleport) {
            // Setting the previous position too prevents the snap from being interpolated as a
            // streak across the world.
            px = targetX;
            x = targetX;
            py = targetY;
            y = targetY;
            pz = targetZ;
            z = targetZ;
            previousYaw = ownerYaw;
            yaw = ownerYaw;
            initialized = true;
        } else {
            x += (targetX - x) * alpha;
            y += (targetY - y) * alpha;
            z += (targetZ - z) * alpha;
            // Wrapping makes the turn take the short way. With yaw 170 and owner -170, the delta
            // is +20 rather than -340.
            float delta = wrap(ownerYaw - yaw);
            yaw += (float) (delta * (1.0 - Math.exp(-dt * 10.0)));
        }

        // Maps speed to 0..1 by dividing by 4, so a speed of 2 gives 0.5. NaN gives 0.
        float targetMoving = Double.isFinite(ownerSpeed) ? (float) Math.max(0.0, Math.min(1.0, ownerSpeed / 4.0)) : 0.0f;
        moving += (targetMoving - moving) * (float) (1.0 - Math.exp(-dt * 9.0));
        boolean active = targetMoving > 0.08 || emoting;
        // Idle time grows only while the owner is still and not emoting, that is, speed 0.32 or
        // below. It is capped at 30, and sleep starts once it passes 6.
        idle = active ? 0.0 : Math.min(30.0, idle + dt);
        float targetSleeping = design.sleep && idle > 6.0 ? 1.0f : 0.0f;
        float targetDancing = design.reactEmotes && emoting ? 1.0f : 0.0f;
        // The pet wakes at rate 12 but falls asleep at rate 3, so waking is faster.
        sleeping += (targetSleeping - sleeping) * (float) (1.0 - Math.exp(-dt * (active ? 12 : 3)));
        dancing += (targetDancing - dancing) * (float) (1.0 - Math.exp(-dt * 10.0));
    }

    public double x(float delta) { return lerp(px, x, delta); }

    public double y(float delta) { return lerp(py, y, delta); }

    public double z(float delta) { return lerp(pz, z, delta); }

    /**
     * Interpolates through the wrapped difference, so crossing ±180 does not spin the pet the long
     * way.
     */
    public float yaw(float delta) { return previousYaw + wrap(yaw - previousYaw) * unit(delta); }

    public float movement(float delta) { return (float) lerp(previousMoving, moving, delta); }

    public float sleeping(float delta) { return (float) lerp(previousSleeping, sleeping, delta); }

    public float dancing(float delta) { return (float) lerp(previousDancing, dancing, delta); }

    public double time(float delta) { return lerp(previousTime, time, delta); }

    public void pose(float delta, boolean animate, PetPose target) {
        target.sample(time(delta), movement(delta), sleeping(delta), dancing(delta), animate);
    }

    private static double lerp(double previous, double current, float delta) {
        return previous + (current - previous) * unit(delta);
    }

    private static float unit(float value) {
        return Float.isFinite(value) ? Math.max(0.0f, Math.min(1.0f, value)) : 0.0f;
    }

    private static float wrap(float angle) {
        // Java's % keeps the sign of the dividend, so both corrections are needed to land in
        // [-180, 180): 190 becomes -170, and -190 becomes 170.
        angle %= 360.0f;
        if (angle >= 180.0f) angle -= 360.0f;
        if (angle < -180.0f) angle += 360.0f;
        return angle;
    }
}
