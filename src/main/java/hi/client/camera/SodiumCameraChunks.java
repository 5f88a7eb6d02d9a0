/*
 * Forwards chunk load and unload events to Sodium's chunk tracker through reflection. The first
 * call resolves the holder and tracker methods. If Sodium is absent or the lookup fails, the
 * handles stay null and every later call returns at once.
 */
package hi.client.camera;

import java.lang.reflect.Method;

import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

public final class SodiumCameraChunks {
    private static boolean resolved;
    private static boolean warned;
    private static Method holderGet;
    private static Method added;
    private static Method removed;

    private SodiumCameraChunks() {
    }

    public static void terrainStatus(final ClientLevel level,
                                     final int x,
                                     final int z,
                                     final boolean loaded) {
        // resolved is set before the lookup, so a skipped or failed lookup is never tried again.
        if (!resolved) {
            resolved = true;
            if (!ModList.get().isLoaded("sodium")) {
                return;
            }
            try {
                final Class<?> holderClass =
                        Class.forName("net.caffeinemc.mods.sodium.client.render.chunk.map.ChunkTrackerHolder");
                final Class<?> trackerClass =
                        Class.forName("net.caffeinemc.mods.sodium.client.render.chunk.map.ChunkTracker");
                holderGet = holderClass.getMethod("get", ClientLevel.class);
                added =
                        trackerClass.getMethod("onChunkStatusAdded", int.class, int.class, int.class);
                removed =
                        trackerClass.getMethod("onChunkStatusRemoved", int.class, int.class, int.class);
            } catch (final ReflectiveOperationException error) {
                warn(error);
                return;
            }
        }
        if (holderGet == null || added == null || removed == null) {
            return;
        }
        try {
            // Gets the tracker for this level and reports column (x, z), with a fixed third
            // argument of 1, as added or removed. An invocation error is logged once and this
            // status change is lost.
            final Object tracker = holderGet.invoke(null, level);
            (loaded ? added : removed).invoke(tracker, x, z, 1);
        } catch (final ReflectiveOperationException error) {
            warn(error);
        }
    }

    /**
     * Logs only the first error.
     */
    private static void warn(final Exception error) {
        if (!warned) {
            warned = true;
            LoggerFactory.getLogger("CTAW-Camera")
                    .error("Sodium camera chunk notification failed", error);
        }
    }
}
