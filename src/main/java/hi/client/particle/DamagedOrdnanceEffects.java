/*
 * On each client tick, lays a smoke puff every 1.5 blocks along the path of each crashing ordnance
 * entity that is not embedded. It remembers, per entity id, the last point puffed so spacing
 * carries over between ticks. Ids that no longer qualify are dropped at the end of the tick, and
 * everything is cleared on a level change.
 */
package hi.client.particle;

import hi.network.MtsExplosionEffectPacket;
import hi.util.DamagedOrdnance;
import hi.util.EmbeddedOrdnance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Emits a damaged-smoke trail behind crashing ordnance that is not embedded. */
@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class DamagedOrdnanceEffects {
    private static final Map<Integer, Vec3> previous = new HashMap<>();
    private static Object world;

    @SubscribeEvent
    public static void tick(final ClientTickEvent.Post event) {
        final var level = Minecraft.getInstance().level;
        if (level != world) {
            previous.clear();
            world = level;
        }
        if (level == null) return;
        final var active = new HashSet<Integer>();
        for (final var entity : level.entitiesForRendering()) {
            // Skips render-list entries that are not the level's current entity for that id, so
            // stale copies leave no trail.
            if (level.getEntity(entity.getId()) != entity || entity.isRemoved()
                    || !DamagedOrdnance.crashing(entity) || EmbeddedOrdnance.isEmbedded(entity)) continue;
            final var id = entity.getId();
            active.add(id);
            var current = entity.position();
            var last = previous.get(id);
            // Large jumps restart the trail instead of being interpolated.
            if (last == null || current.distanceToSqr(last) > 16_384.0) {
                emit(entity, current);
                previous.put(id, current);
                continue;
            }
            var emitted = 0;
            // 2.25 is 1.5 squared. A move of 4 blocks emits puffs at 1.5 and 3.0 and stores the
            // 3.0 point, so the next tick continues from there; at most 64 puffs are emitted per
            // tick.
            while (current.distanceToSqr(last) >= 2.25 && emitted++ < 64) {
                last = last.add(current.subtract(last).normalize().scale(1.5));
                emit(entity, last);
            }
            // After 64 puffs the stored point snaps to the current position instead of lagging
            // behind it.
            previous.put(id, emitted >= 64 ? current : last);
        }
        previous.keySet().retainAll(active);
    }

    /**
     * Sends a locally built damaged-smoke effect at the given point, using the entity's current
     * yaw and pitch.
     */
    private static void emit(final Entity entity, final Vec3 position) {
        MtsExplosionEffectEngine.spawn(new MtsExplosionEffectPacket(
                "damaged_smoke", position.x, position.y, position.z,
                entity.getYRot(), entity.getXRot(), false, "air", 1.0F));
    }

    private DamagedOrdnanceEffects() {
    }
}
