/*
 * Saves three fields of Sodium's render section manager around a camera view: the section
 * collector, the last section collector and the camera position. close writes them back to the
 * same manager and marks its graph dirty, so Sodium's visibility is rebuilt from the restored
 * values. capture returns null if Sodium is absent, lacks a sectionCollector field, or has no
 * renderer or manager at the moment.
 */
package hi.client.camera;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

final class SodiumPerspectiveState implements AutoCloseable {
    /**
     * Reflective handles are shared by all instances and are resolved only on the first capture.
     */
    private static boolean resolved;
    private static boolean warned;
    private static Method instance;
    private static Method markDirty;
    private static Field managerField;
    private static Field[] fields;

    private final Object manager;
    private final Object[] values;

    private SodiumPerspectiveState(final Object manager, final Object[] values) {
        this.manager = manager;
        this.values = values;
    }

    static SodiumPerspectiveState capture() {
        // On a failed or skipped lookup, fields stays null, so every later capture returns null.
        if (!resolved) {
            resolved = true;
            if (!ModList.get().isLoaded("sodium")) {
                return null;
            }
            try {
                final Class<?> renderer =
                        Class.forName("net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer");
                final Class<?> manager =
                        Class.forName("net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager");
                // Checked first, so a Sodium build without this field returns null without logging
                // an error.
                if (!Arrays.stream(manager.getDeclaredFields())
                        .anyMatch(field -> field.getName().equals("sectionCollector"))) {
                    return null;
                }
                instance = renderer.getMethod("instanceNullable");
                managerField = renderer.getDeclaredField("renderSectionManager");
                managerField.setAccessible(true);
                final Field[] resolvedFields = {
                        manager.getDeclaredField("sectionCollector"),
                        manager.getDeclaredField("lastSectionCollector"),
                        manager.getDeclaredField("cameraPosition")
                };
                for (final Field field : resolvedFields) {
                    field.setAccessible(true);
                }
                markDirty = manager.getMethod("markGraphDirty");
                // Assigned last, so a non-null fields means that instance, managerField and
                // markDirty are all set.
                fields = resolvedFields;
            } catch (final ReflectiveOperationException | RuntimeException error) {
                warn(error);
            }
        }
        if (fields == null) {
            return null;
        }
        try {
            final Object renderer = instance.invoke(null);
            if (renderer == null) {
                return null;
            }
            final Object manager = managerField.get(renderer);
            if (manager == null) {
                return null;
            }
            final Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; ++i) {
                values[i] = fields[i].get(manager);
            }
            return new SodiumPerspectiveState(manager, values);
        } catch (final ReflectiveOperationException | RuntimeException error) {
            warn(error);
            return null;
        }
    }

    /**
     * Writes the values back in field order and then marks the graph dirty. A failure stops at
     * that step and is logged once instead of thrown.
     */
    @Override
    public void close() {
        try {
            for (int i = 0; i < fields.length; ++i) {
                fields[i].set(manager, values[i]);
            }
            markDirty.invoke(manager);
        } catch (final ReflectiveOperationException | RuntimeException error) {
            warn(error);
        }
    }

    /**
     * Logs only the first failure from either capture or close.
     */
    private static void warn(final Exception error) {
        if (!warned) {
            warned = true;
            LoggerFactory.getLogger("CTAW-Camera")
                    .error("Cannot isolate Sodium perspective collectors", error);
        }
    }
}
