// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI, DEG_TO_RAD = PI / 180;
    /**
     * Exact Math.sin and Math.cos here; Minecraft reads a precomputed table, so results differ
     * slightly.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float abs(float v) { return Math.abs(v); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static float wrapDegrees(float v) { float r = v % 360; if (r >= 180) r -= 360; if (r < -180) r += 360; return r; }
    public static float degreesDifference(float a, float b) { return wrapDegrees(b - a); }
    public static float approach(float v, float target, float step) { step = abs(step); return v < target ? clamp(v + step, v, target) : clamp(v - step, target, v); }
    public static float approachDegrees(float v, float target, float step) { return approach(v, v + degreesDifference(v, target), step); }
    private Mth() {}
}
