/*
 * Snapshots Distant Horizons' client render state by reflection so it can be put back after a
 * camera pass. capture reads every public field of the render-state object, plus the render
 * wrapper's final level framebuffer id, and close writes them all back. Callers capture before
 * rendering a camera view and close afterwards, for example with try-with-resources. capture
 * returns null when the Distant Horizons option is off, and try-with-resources skips closing a
 * null resource.
 */
package hi.client.camera;

import hi.config.CameraMonitorClientConfig;

import java.lang.reflect.Field;

public final class DistantHorizonsCameraState implements AutoCloseable {
    private final Object state;
    private final Field[] fields;
    private final Object[] values;
    private Object wrapper;
    private Field framebufferField;
    private Object framebuffer;

    private DistantHorizonsCameraState(final Object state,
                                       final Field[] fields,
                                       final Object[] values) {
        this.state = state;
        this.fields = fields;
        this.values = values;
    }

    /**
     * A reflective failure, such as a renamed class or field, becomes an IllegalStateException
     * rather than a null, so a null result means only that the config option is off.
     */
    public static DistantHorizonsCameraState capture() {
        if (!CameraMonitorClientConfig.distantHorizons()) {
            return null;
        }
        try {
            final Object state =
                    Class.forName("com.seibel.distanthorizons.core.api.internal.ClientApi")
                            .getField("RENDER_STATE")
                            .get(null);
            final Field[] fields = state.getClass().getFields();
            final Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; ++i) {
                values[i] = fields[i].get(state);
                // Non-null matrix fields are stored as a new DhMat4f built through its DhApiMat4f
                // constructor from the current value, instead of as the live object itself.
                if (values[i] != null
                        && fields[i].getType().getName()
                        .equals("com.seibel.distanthorizons.core.util.math.DhMat4f")) {
                    values[i] = fields[i].getType()
                            .getConstructor(Class.forName(
                                    "com.seibel.distanthorizons.api.objects.math.DhApiMat4f"))
                            .newInstance(values[i]);
                }
            }
            final DistantHorizonsCameraState snapshot =
                    new DistantHorizonsCameraState(state, fields, values);
            final Class<?> wrapperClass = Class.forName(
                    "com.seibel.distanthorizons.common.wrappers.minecraft"
                            + ".MinecraftRenderWrapper_neoforge");
            snapshot.wrapper = wrapperClass.getField("INSTANCE").get(null);
            snapshot.framebufferField =
                    wrapperClass.getField("finalLevelFrameBufferId");
            snapshot.framebuffer = snapshot.framebufferField.get(snapshot.wrapper);
            return snapshot;
        } catch (final ReflectiveOperationException exception) {
            throw new IllegalStateException(
                    "Unsupported Distant Horizons camera render state",
                    exception);
        }
    }

    /**
     * Restores fields in the order getFields returned them, then the framebuffer id. An access
     * failure stops the restore at that field and is rethrown unchecked.
     */
    @Override
    public void close() {
        try {
            for (int i = 0; i < fields.length; ++i) {
                fields[i].set(state, values[i]);
            }
            framebufferField.set(wrapper, framebuffer);
        } catch (final IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
