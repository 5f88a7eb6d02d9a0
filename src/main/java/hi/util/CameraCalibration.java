/*
 * Samples an 80-tick camera sweep around a base pose. Yaw eases out to +75, across to −75 and back
 * to 0; pitch follows the same path within limits, and roll stays 0.
 */
package hi.util;

/** Pure sampling for the first-person camera self-test. */
public final class CameraCalibration {
	public static final int DURATION = 80;

	public record Pose(float yaw, float pitch, float roll) {}

	/**
	 * Quintic smootherstep, with zero slope and zero curvature at both ends.
	 */
	private static double ease(double t) {
		t = Math.clamp(t, 0, 1);
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	/**
	 * Ticks 0–20 ease up to positive, ticks 20–60 cross over to negative, and ticks 60–80 return
	 * to 0.
	 */
	private static float sweep(int tick, float positive, float negative) {
		if (tick <= 0 || tick >= DURATION) return 0;
		if (tick < 20) return (float) (positive * ease(tick / 20.0));
		if (tick < 60) return (float) (positive + (negative - positive) * ease((tick - 20) / 40.0));
		return (float) (negative * (1 - ease((tick - 60) / 20.0)));
	}

	public static Pose at(float yaw, float pitch, int tick) {
		// Limits the swing so pitch plus offset stays within ±89. For example, pitch 70 allows
		// only 19 degrees up.
		float up = Math.min(35, 89 - pitch);
		float down = Math.max(-35, -89 - pitch);
		return new Pose(
				yaw + sweep(tick, 75, -75),
				pitch + sweep(tick, up, down),
				0);
	}

	private CameraCalibration() {}
}
