package hi.util;

import net.minecraft.world.phys.Vec3;

// FAB-1500 glide kit: from rest the bomb noses over, deploys its wings, glides toward the target at a shallow angle with
// rate-limited turns, then pushes over into a final dive once the target is steeply below (the caller detects arrival).
public final class FabGlideFlight {
    public record Step(Vec3 velocity, double yawRate, double pitchRate, boolean finalApproach) {}

    public static final double GLIDE_ANGLE = Math.toRadians(-10.0D), DIVE_LINE = Math.toRadians(-35.0D);
    public static final double FALL_ANGLE = Math.toRadians(-70.0D), MIN_PITCH = Math.toRadians(-89.0D), MAX_PITCH = Math.toRadians(10.0D);
    public static final double FINAL_RANGE = 24.0D, TERMINAL_TURN = 20.0D, MAX_DIVE_SPEED = 4.0D, GRAVITY = 0.05D;

    // yaw is a mob-convention heading in degrees, used only while the bomb is at rest.
    public static Step step(Vec3 pos, Vec3 vel, Vec3 target, float yaw, double yawRate, double pitchRate, boolean finalApproach, float deployment) {
        Vec3 to = target.subtract(pos);
        double range = to.horizontalDistance(), speed = vel.length();
        // A heading of atan2(-x, z) follows the mob yaw convention, so the stored yaw can stand in
        // when the bomb has almost no horizontal motion.
        double heading = vel.horizontalDistance() > 1.0E-4 ? Math.atan2(-vel.x, vel.z) : Math.toRadians(yaw);
        double pitch = speed > 1.0E-4 ? Math.atan2(vel.y, vel.horizontalDistance()) : 0.0D;
        double sight = Math.atan2(to.y, range);
        // The returned Step carries this flag, so once the caller passes it back the dive holds
        // even if range or sight angle recover.
        boolean dive = finalApproach || range < FINAL_RANGE || sight < DIVE_LINE;
        // Gravity along the path speeds a descending bomb up; the glide speed law holds it near 3.
        speed = Math.min(MAX_DIVE_SPEED, AvionicsMath.glideSpeed(speed) + GRAVITY * Math.max(0.0D, -Math.sin(pitch)));
        // Terminal homing starts within eight ticks of travel at the current speed, e.g. 24 blocks
        // at speed 3.
        if (dive && to.length() < speed * 8.0D) {
            // Terminal homing: steer straight at the aim point.
            Vec3 direction = SuperbWarfareFlightModel.turnToward(speed > 0 && vel.lengthSqr() > 1.0E-8 ? vel : to, to, TERMINAL_TURN);
            return new Step(direction.scale(speed), 0.0D, 0.0D, true);
        }
        double wing = Math.clamp(deployment, 0.0F, 1.0F);
        // Without wings the bomb falls nose-down; deployed wings hold the glide or dive angle.
        double wantedPitch = FALL_ANGLE + ((dive ? sight : GLIDE_ANGLE) - FALL_ANGLE) * wing;
        double wantedHeading = range > 1.0E-3 ? Math.atan2(-to.x, to.z) : heading;
        // Turn limit per tick: 6 degrees in the dive, otherwise 1 degree stowed rising to 4 fully
        // deployed; the rate itself changes by a quarter of that per tick.
        double maxRate = Math.toRadians(dive ? 6.0D : 1.0D + 3.0D * wing), acceleration = maxRate * 0.25D;
        // IEEEremainder wraps the heading error into -pi..pi, so the bomb turns the short way.
        double wantedYawRate = Math.clamp(Math.IEEEremainder(wantedHeading - heading, Math.PI * 2.0D) * 0.25D, -maxRate, maxRate);
        double wantedPitchRate = Math.clamp((wantedPitch - pitch) * 0.25D, -maxRate, maxRate);
        yawRate += Math.clamp(wantedYawRate - yawRate, -acceleration, acceleration);
        pitchRate += Math.clamp(wantedPitchRate - pitchRate, -acceleration, acceleration);
        // Heading only changes with deployed wings; at deployment 0 the yaw rate builds up but the
        // bomb does not turn.
        heading += yawRate * wing;
        // Gravity bends the path of a slow bomb downward until the wings carry it.
        double droop = GRAVITY * Math.cos(pitch) / Math.max(speed, 0.25D) * (1.0D - wing);
        pitch = Math.clamp(pitch + pitchRate - droop, MIN_PITCH, MAX_PITCH);
        Vec3 direction = new Vec3(-Math.sin(heading) * Math.cos(pitch), Math.sin(pitch), Math.cos(heading) * Math.cos(pitch));
        return new Step(direction.scale(speed), yawRate, pitchRate, dive);
    }

    private FabGlideFlight() {}
}
