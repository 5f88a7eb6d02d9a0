package hi.util;

// Pure Kh-101 flight calculations.
public final class Kh101FlightMath {
    public static final double CEP = 6.0D, MAX_ERROR = 4.0D * CEP;
    public static final double MAX_CLIMB = 1.6D, MAX_SINK = 0.9D, HEIGHT_GAIN = 0.08D, VERTICAL_ACCELERATION = 0.12D;

    // Aim point error from two uniform samples: Rayleigh radius with the given circular error probable, uniform bearing.
    public static double[] coordinateError(double u1, double u2) {
        // The Rayleigh median is sigma * sqrt(2 ln 2), so this sigma (about 5.1) puts half of all
        // aim points within CEP.
        double sigma = CEP / Math.sqrt(2.0D * Math.log(2.0D));
        // The 1e-12 floor keeps u1 = 1 from taking log(0). The radius is capped at four CEP, 24
        // blocks.
        double radius = Math.min(MAX_ERROR, sigma * Math.sqrt(-2.0D * Math.log(Math.max(1.0E-12, 1.0D - u1))));
        double bearing = u2 * Math.PI * 2.0D;
        return new double[] {Math.cos(bearing) * radius, Math.sin(bearing) * radius};
    }

    // Vertical speed that closes the height error, changing by a bounded step per tick.
    public static double terrainVelocity(double heightError, double verticalSpeed) {
        // Example: 10 blocks too low asks for a 0.8 climb; the clamp limits climb to 1.6 and sink
        // to 0.9.
        double wanted = Math.clamp(heightError * HEIGHT_GAIN, -MAX_SINK, MAX_CLIMB);
        return Math.clamp(verticalSpeed + Math.clamp(wanted - verticalSpeed, -VERTICAL_ACCELERATION, VERTICAL_ACCELERATION), -MAX_SINK, MAX_CLIMB);
    }

    // Height on the terminal dive: level at diveHeight when the dive begins, steepening down to targetY at the target.
    public static double approachHeight(double targetY, double diveHeight, double diveRange, double remaining) {
        double t = Math.clamp(remaining / Math.max(1.0E-6, diveRange), 0.0D, 1.0D);
        // Quadratic ease: at half the dive range the missile still holds 75% of its height above
        // the target.
        return targetY + (diveHeight - targetY) * (1.0D - (1.0D - t) * (1.0D - t));
    }

    private Kh101FlightMath() {}
}
