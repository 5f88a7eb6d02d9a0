/*
 * Tracks feed textures in a map keyed by camera position and aspect. Each feed has a scene target
 * with depth and an output target registered with the texture manager. Monitors call requestFeed
 * to create or refresh a feed and get its texture location, and the renderer calls activeFeeds,
 * which first prunes stale feeds. Both entry points drop every feed when the client level object
 * changes, so feeds never outlive the world they were made in.
 */
package hi.client.camera;

import com.mojang.blaze3d.pipeline.TextureTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * One feed texture per (camera, wide) pair: a stable location backed by the post-processed target. A feed lives while
 * monitors keep requesting it; one not requested for two seconds is released.
 */
public final class CameraFeedTextureManager {
    private record Key(long camera, boolean wide) {}

    static final class Feed {
        final long camera;
        final boolean wide;
        final ResourceLocation location;
        TextureTarget scene, output;
        long requested, rendered;

        Feed(final long camera, final boolean wide) {
            this.camera = camera;
            this.wide = wide;
            location = ResourceLocation.fromNamespaceAndPath("create_the_air_wars",
                    String.format(Locale.ROOT, "dynamic/camera_feed_%016x_%s", camera, wide ? "wide" : "square"));
        }

        /**
         * Wide feeds are 9:5; resolution 256 gives 288x160, while square feeds are resolution by
         * resolution.
         */
        int width() { return wide ? CameraFeedRuntimeSettings.getFeedResolution() * 9 / 8 : CameraFeedRuntimeSettings.getFeedResolution(); }
        int height() { return wide ? CameraFeedRuntimeSettings.getFeedResolution() * 5 / 8 : CameraFeedRuntimeSettings.getFeedResolution(); }

        /** Creates or resizes both targets to the current feed resolution. */
        void prepare() {
            if (output == null) {
                // Only the scene target has a depth buffer, since level rendering needs depth and
                // the post pass disables depth testing.
                scene = new TextureTarget(width(), height(), true, Minecraft.ON_OSX);
                output = new TextureTarget(width(), height(), false, Minecraft.ON_OSX);
                Minecraft.getInstance().getTextureManager().register(location, new FramebufferTexture(output));
            } else if (output.width != width() || output.height != height()) {
                scene.resize(width(), height(), Minecraft.ON_OSX);
                output.resize(width(), height(), Minecraft.ON_OSX);
            }
        }

        void release() {
            Minecraft.getInstance().getTextureManager().release(location);
            // A null output means prepare never ran, so there are no buffers to destroy.
            if (output != null) {
                scene.destroyBuffers();
                output.destroyBuffers();
            }
        }
    }

    private static final long KEEP = 2_000_000_000L;
    private static final Map<Key, Feed> FEEDS = new HashMap<>();
    /**
     * The level object the feeds belong to, compared by identity, so any new level instance drops
     * all feeds.
     */
    private static Object world;

    public static ResourceLocation requestFeed(final long cameraPos, final boolean wide) {
        checkWorld();
        final Feed feed = FEEDS.computeIfAbsent(new Key(cameraPos, wide), key -> new Feed(cameraPos, wide));
        // Refreshing the timestamp keeps the feed alive for the two-second window checked in
        // activeFeeds.
        feed.requested = System.nanoTime();
        feed.prepare();
        return feed.location;
    }

    /** Feeds requested recently; the others are released. */
    static List<Feed> activeFeeds() {
        checkWorld();
        final long now = System.nanoTime();
        FEEDS.values().removeIf(feed -> {
            if (now - feed.requested <= KEEP) return false;
            feed.release();
            return true;
        });
        // Returns a copy, so the renderer iterates a snapshot rather than the live map.
        return new ArrayList<>(FEEDS.values());
    }

    private static void checkWorld() {
        final Object level = Minecraft.getInstance().level;
        if (level != world) {
            FEEDS.values().forEach(Feed::release);
            FEEDS.clear();
            world = level;
        }
    }

    private CameraFeedTextureManager() {}
}
