/*
 * Altitude and release formulas relative to a target's Y. For example, target Y 64 gives a glide
 * height of 360 and a glide distance of 1480, and at that distance a release height of 380.
 */
package hi.util;

/** Pure altitude and release calculations for bombing raids. */
public final class BombRaidMath {
	private BombRaidMath() {}
	public static double dropHeight(int distance, double targetY) {
		return Math.max(distance, targetY + 90);
	}
	public static double glideHeight(double targetY) {
		return Math.max(360, targetY + 120);
	}
	public static double glideDistance(double targetY) {
		return Math.clamp((glideHeight(targetY) - targetY) * 5, 480, 1800);
	}
	public static double glideReleaseHeight(double distance, double targetY) {
		return targetY + Math.max(30, distance / 5 + 20);
	}
}
