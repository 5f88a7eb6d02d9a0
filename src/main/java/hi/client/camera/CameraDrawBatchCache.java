/*
 * Empties the draw commands of Sodium draw batches used by a camera pass and remembers each batch,
 * so finishCameraPass can empty every one again and then forget them.
 */
package hi.client.camera;

import hi.mixin.sodium.SodiumDrawBatchAccess;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class CameraDrawBatchCache {
    /**
     * Batches are matched by reference rather than equals, and a batch prepared twice in one pass
     * is held only once.
     */
    private static final Set<SodiumDrawBatchAccess> TOUCHED =
            Collections.newSetFromMap(new IdentityHashMap<>());

    private CameraDrawBatchCache() { }

    public static void prepareCameraBatch(final SodiumDrawBatchAccess batch) {
        batch.ctaw$clearDrawCommands();
        TOUCHED.add(batch);
    }

    public static void finishCameraPass() {
        for (final SodiumDrawBatchAccess batch : TOUCHED) {
            batch.ctaw$clearDrawCommands();
        }
        TOUCHED.clear();
    }
}
