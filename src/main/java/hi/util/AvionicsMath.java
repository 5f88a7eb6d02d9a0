/*
 * Stateless helpers for the deploy animation, wing positions, glide speed, sound falloff and range
 * text. deployment and soundEnvelope both pass a clamped 0..1 value through the smoothstep curve
 * 3t² − 2t³.
 */
package hi.util;

import java.util.Locale;

/** Pure avionics calculations. */
public final class AvionicsMath {
	public static final int DEPLOY_TICKS = 0;

	private AvionicsMath() {}

	/**
	 * Reaches 1 at 20 ticks past DEPLOY_TICKS. For example, age 10 gives t = 0.5 and a result of
	 * 0.5.
	 */
	public static float deployment(double age) {
		double t = Math.clamp((age - DEPLOY_TICKS) / 20.0, 0, 1);
		return (float) (t * t * (3 - 2 * t));
	}

	/**
	 * Only a coordinate at ±17.5 moves, toward ±77.5 with the same sign. wingZ does the same for
	 * ±10 toward ±45.
	 */
	public static float wingY(float initial, float progress) {
		return Math.abs(Math.abs(initial) - 17.5f) < 0.001f
				? initial + (Math.copySign(77.5f, initial) - initial) * progress
				: initial;
	}

	public static float wingZ(float initial, float progress) {
		return Math.abs(Math.abs(initial) - 10f) < 0.001f
				? initial + (Math.copySign(45f, initial) - initial) * progress
				: initial;
	}

	/**
	 * Eases toward 3, rising by at most 0.025 and falling by at most 0.08 per call, and never
	 * drops below 0.25. For example, 1.0 becomes 1.025.
	 */
	public static double glideSpeed(double current) {
		return Math.max(0.25, current + Math.clamp(3.0 - current, -0.08, 0.025));
	}

	public static double soundEnvelope(double distance, double range) {
		double t = Math.clamp(1 - distance / range, 0, 1);
		return t * t * (3 - 2 * t);
	}

	/**
	 * For example, 1500 gives "1.5КМ". Values below 1000 are shown as whole blocks capped at 999.
	 */
	public static String range(double blocks) {
		return blocks >= 1000
				? String.format(Locale.ROOT, "%.1fКМ", blocks / 1000)
				: String.format(Locale.ROOT, "%.0f", Math.min(999, blocks));
	}
}
