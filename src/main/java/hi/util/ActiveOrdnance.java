/*
 * Keeps, for each server level, a registry of live entities whose type is in the
 * create_the_air_wars namespace, so other code can list them through in() without scanning every
 * entity. Join and leave events add and remove entries, running each change on the server thread
 * or queueing it there. in() prunes stale entries before returning a snapshot. The whole registry
 * is cleared when the server stops.
 */
package hi.util;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "create_the_air_wars")
public final class ActiveOrdnance {
    /**
     * Both the outer map and each inner set compare by reference, not equals. left() drops a
     * level's entry once its set becomes empty.
     */
    private static final Map<ServerLevel, Set<Entity>> LEVELS =
            new IdentityHashMap<>();

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        if (!(event.getLevel() instanceof ServerLevel level)
                || !"create_the_air_wars".equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace())) {
            return;
        }
        // Rechecks isRemoved when the task actually runs, because a queued add may execute after
        // the entity has already gone.
        Runnable add = () -> {
            if (!entity.isRemoved()) {
                LEVELS.computeIfAbsent(level, k -> Collections.newSetFromMap(new IdentityHashMap<>())).add(entity);
            }
        };
        if (level.getServer().isSameThread()) {
            add.run();
        } else {
            level.getServer().execute(add);
        }
    }

    @SubscribeEvent
    public static void left(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Uses the level from the leave event as the key and removes the exact entity instance
        // that was added when it joined.
        Runnable remove = () -> {
            Set<Entity> set = LEVELS.get(level);
            if (set != null) {
                set.remove(event.getEntity());
                if (set.isEmpty()) {
                    LEVELS.remove(level);
                }
            }
        };
        if (level.getServer().isSameThread()) {
            remove.run();
        } else {
            level.getServer().execute(remove);
        }
    }

    public static Collection<Entity> in(ServerLevel level) {
        Set<Entity> set = LEVELS.get(level);
        if (set == null) {
            return List.of();
        }
        // Prunes entities that are removed or now belong to a different level. The result is an
        // immutable copy, so callers can iterate over it while the registry changes.
        set.removeIf(e -> e.isRemoved() || e.level() != level);
        return List.copyOf(set);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Drops every level reference so the levels of a stopped server stay unreachable from this
        // static map.
        LEVELS.clear();
    }

    private ActiveOrdnance() {
    }
}
