package hi.util;

import net.minecraft.world.phys.Vec3;

// Rate-limited steering: rotates a heading toward a desired direction by at most a given angle.
public final class SuperbWarfareFlightModel {
    public static Vec3 turnToward(Vec3 current, Vec3 desired, double maxDegrees) {
        // With no desired direction, the current one is kept, normalised.
        if (desired.lengthSqr() < 1.0E-8) return current.normalize();
        Vec3 to = desired.normalize();
        if (current.lengthSqr() < 1.0E-8) return to;
        Vec3 from = current.normalize();
        // Rounding can push the dot product just past ±1, and acos would then give NaN.
        double angle = Math.acos(Math.clamp(from.dot(to), -1.0D, 1.0D)), max = Math.toRadians(Math.max(0.0D, maxDegrees));
        if (angle <= max) return to;
        Vec3 axis = from.cross(to);
        if (axis.lengthSqr() < 1.0E-12) { // opposite: turn over any perpendicular axis
            axis = from.cross(new Vec3(0, 1, 0));
            // A vertical heading has no cross product with up, so the x axis is used.
            if (axis.lengthSqr() < 1.0E-12) axis = from.cross(new Vec3(1, 0, 0));
        }
        axis = axis.normalize();
        // Rodrigues rotation of 'from' about 'axis' (axis is perpendicular to 'from').
        return from.scale(Math.cos(max)).add(axis.cross(from).scale(Math.sin(max))).normalize();
    }

    private SuperbWarfareFlightModel() {}
}
