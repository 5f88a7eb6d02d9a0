/*
 * Camera progress is complete once the scene tick passes the update tick; otherwise it is the
 * clamped partial tick.
 */
package hi.util;

public final class PonderCameraTiming {
    public static float progress(int sceneTick, int updateTick, float partial) {
        return sceneTick > updateTick ? 1.0f : Math.clamp(partial, 0.0f, 1.0f);
    }

    private PonderCameraTiming() {
    }
}
