package hi.util;

// How long an impact site burns, and how eagerly it emits as it dies down.
public final class ImpactBurnCurve {
    public static final int BASE_FIRE_TICKS = 40, FIRE_TICKS_PER_STRENGTH = 20, MAX_FIRE_TICKS = 600;

    public static int fireTicks(float strength) {
        // Negative strength counts as zero. Example: strength 5 burns 140 ticks, and strength 28
        // or more hits the 600 cap.
        return (int) Math.clamp(BASE_FIRE_TICKS + FIRE_TICKS_PER_STRENGTH * Math.max(0, strength), BASE_FIRE_TICKS, MAX_FIRE_TICKS);
    }

    // Emission probability: 1 at the start, falling to 0 at the end of the span.
    public static float emission(int age, int total) {
        if (total <= 0 || age >= total) return 0;
        double left = 1.0D - Math.max(0, age) / (double) total;
        // left^1.5 falls faster than linear; halfway through, the probability is about 0.35.
        return (float) (left * Math.sqrt(left));
    }

    private ImpactBurnCurve() {}
}
