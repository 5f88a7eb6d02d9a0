package hi.util;

// Pure light curves of explosions (strength = effect strength, s = seconds since the blast) and rocket engines.
public final class ExplosionLightCurve {
    // Flash brightness 0..1: full at the blast, gone within a few tenths of a second.
    public static float flash(float strength, double s) {
        if (s < 0) return 0;
        // For example, strength 4 gives time 0.18 + 0.05 = 0.23 s; at s = 0.23 about e^-3, or 5%,
        // is left.
        double time = 0.18D + 0.025D * Math.sqrt(Math.max(0, strength));
        return (float) Math.exp(-3.0D * s / time);
    }

    static double decay(float strength) { return 0.35D + 0.05D * Math.sqrt(Math.max(0, strength)); }

    // Light energy: a short rise, then exponential cooling.
    public static float energy(float strength, double s) {
        if (s < 0) return 0;
        // The rise factor starts at 0.25 and reaches 1 at s = 0.0225. The peak scale is 4 + 2 *
        // strength.
        return (float) ((4.0D + 2.0D * Math.max(0, strength)) * Math.min(1.0D, s / 0.03D + 0.25D) * Math.exp(-s / decay(strength)));
    }

    /**
     * For example, strength 4 gives 24 + 40 = 64 blocks. Negative strength counts as 0.
     */
    public static float radius(float strength) { return (float) Math.clamp(24.0D + 20.0D * Math.sqrt(Math.max(0, strength)), 24.0D, 256.0D); }

    // Seconds until the light has cooled below 1% of its peak.
    public static double duration(float strength) { return decay(strength) * Math.log(100.0D); }

    // Engine flicker around 1.
    public static float enginePulse(float ticks) {
        return (float) (1.0D + 0.08D * Math.sin(ticks * 1.9D) + 0.05D * Math.sin(ticks * 5.3D + 1.0D));
    }

    // 0 at full day, 1 at night, smooth through dusk and dawn (day time 6000 = noon, 18000 = midnight).
    public static float nightFactor(long dayTime) {
        double sun = Math.sin(Math.floorMod(dayTime, 24000L) / 24000.0D * Math.PI * 2.0D);
        // t is 0 while sun ≥ 0.25 and 1 while sun ≤ -0.25, then smoothstepped.
        double t = Math.clamp(0.5D - sun * 2.0D, 0.0D, 1.0D);
        return (float) (t * t * (3.0D - 2.0D * t));
    }

    private ExplosionLightCurve() {}
}
