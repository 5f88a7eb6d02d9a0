/*
 * Holds the feed rate, resolution and view distance as static values that the feed renderer and
 * texture manager read each time they need them.
 */
package hi.client.camera;

/** Feed quality the server sends (CameraMonitorSettingsPacket); defaults until it arrives. */
public final class CameraFeedRuntimeSettings {
    private static int feedFps = 20, feedResolution = 256, feedViewDistance = 8;

    public static void applyServerSettings(final int fps, final int resolution, final int viewDistance) {
        // Clamps each value into range; fps 0 becomes 1, which keeps the renderer's 1e9/fps
        // interval defined.
        feedFps = Math.clamp(fps, 1, 60);
        feedResolution = Math.clamp(resolution, 64, 1024);
        feedViewDistance = Math.clamp(viewDistance, 2, 32);
    }

    public static int getFeedFps() { return feedFps; }
    public static int getFeedResolution() { return feedResolution; }
    public static int getFeedViewDistance() { return feedViewDistance; }

    private CameraFeedRuntimeSettings() {}
}
