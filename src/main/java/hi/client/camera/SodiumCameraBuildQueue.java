/*
 * Holds back Sodium chunk build tasks seen during a secondary pass and gives them back to the same
 * manager later. A call with secondary true copies every queued section into an ordered set for
 * that manager and task type. A later call with false removes those sets and appends each section
 * that is not already queued. The private taskLists field is looked up once, from the first
 * manager's class, and then reused.
 */
package hi.client.camera;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.slf4j.LoggerFactory;

public final class SodiumCameraBuildQueue {
    /**
     * Weak keys let a discarded manager and its pending sections be collected. LinkedHashSet keeps
     * sections in the order they were first seen and ignores repeats.
     */
    private static final Map<Object, Map<Object, LinkedHashSet<Object>>> PENDING =
            new WeakHashMap<>();
    private static Field taskLists;
    private static boolean warned;

    private SodiumCameraBuildQueue() {
    }

    public static void transfer(final Object manager, final boolean secondary) {
        try {
            if (taskLists == null) {
                taskLists = manager.getClass().getDeclaredField("taskLists");
                taskLists.setAccessible(true);
            }
            final Map<Object, ArrayDeque<Object>> lists =
                    (Map<Object, ArrayDeque<Object>>) taskLists.get(manager);
            // This path only copies; the manager's own lists are left unchanged.
            if (secondary) {
                final Map<Object, LinkedHashSet<Object>> pending =
                        PENDING.computeIfAbsent(manager, ignored -> new HashMap<>());
                lists.forEach((type, list) -> {
                    final LinkedHashSet<Object> sections =
                            pending.computeIfAbsent(type, ignored -> new LinkedHashSet<>());
                    for (final Object section : list) {
                        // Cap the deferred sections kept per task type.
                        if (sections.size() >= 4_096) {
                            break;
                        }
                        sections.add(section);
                    }
                });
                return;
            }

            final Map<Object, LinkedHashSet<Object>> pending = PENDING.remove(manager);
            if (pending == null) {
                return;
            }
            pending.forEach((type, sections) -> {
                final ArrayDeque<Object> list = lists.get(type);
                // Task types missing from the live map are dropped together with their sections,
                // because pending was already removed.
                if (list == null) {
                    return;
                }
                // A set copy of the queue gives fast duplicate checks. A section that is already
                // queued is skipped, and each new one is appended once, in its saved order.
                final Set<Object> queued = new HashSet<>(list);
                for (final Object section : sections) {
                    if (queued.add(section)) {
                        list.addLast(section);
                    }
                }
            });
        } catch (final ReflectiveOperationException | RuntimeException error) {
            // Only the first failure is logged; later failures are swallowed without a message.
            if (!warned) {
                warned = true;
                LoggerFactory.getLogger("CTAW-Camera")
                        .error("Camera mesh queue transfer failed", error);
            }
        }
    }
}
