/*
 * Turns a projectile into a lodged dud and keeps it frozen. embed sets the access flags, stores
 * position, rotation and support block in the entity's persistent data, releases it from
 * ProjectileChunkLoader and ends its flight acoustics. On each tick, the Pre handler cancels
 * normal ticking for embedded entities and snaps them back to the stored pose. On joining a level,
 * an entity marked CtawSpawnDud that sits on a non-air block is embedded on the spot.
 */
package hi.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

// Unexploded ordnance lodged in the ground: frozen in its stored pose, no longer ticking, kept when discarded.
@EventBusSubscriber(modid = "create_the_air_wars")
public final class EmbeddedOrdnance {
    /**
     * Persistent-data key of the stored pose compound, which holds X, Y, Z, Yaw, Pitch and
     * Support.
     */
    public static final String KEY = "CtawEmbeddedOrdnance";

    public static boolean isEmbedded(Entity entity) {
        return entity instanceof EmbeddedOrdnanceAccess access && access.ctaw$isEmbedded();
    }

    // dig: the impact scars the ground around the support and may sink the round into the block it knocked out.
    public static void embed(Entity entity, BlockPos support, Vec3 hit, boolean dig) {
        // Only entities with the access interface are handled, and only on the server; clients
        // learn the state through the interface's synced flag.
        if (!(entity instanceof EmbeddedOrdnanceAccess access) || entity.level().isClientSide) return;
        Vec3 rest = hit;
        if (dig) {
            entity.setPos(hit);
            BlockPos floor = OrdnanceImpactTerrain.scar(entity, support);
            // scar returns the floor it left behind, and the rest point drops by the same number
            // of blocks. For example, support at y 64 and floor at y 62 lower the round by 2.
            rest = hit.add(0, floor.getY() - support.getY(), 0);
        }
        access.ctaw$setCrashMode(0);
        access.ctaw$setEmbedded(true);
        entity.setDeltaMovement(Vec3.ZERO);
        entity.setNoGravity(true);
        // With zero motion, no gravity and noPhysics set, the entity's own movement gives it no
        // reason to leave the rest point.
        entity.noPhysics = true;
        entity.setPos(rest);
        CompoundTag pose = new CompoundTag();
        pose.putDouble("X", rest.x); pose.putDouble("Y", rest.y); pose.putDouble("Z", rest.z);
        pose.putFloat("Yaw", entity.getYRot()); pose.putFloat("Pitch", entity.getXRot());
        pose.putLong("Support", support.asLong());
        entity.getPersistentData().put(KEY, pose);
        // Marks the dud roll as done, so explodeProjectileImpact will not roll again for this
        // round.
        entity.getPersistentData().putBoolean("CtawOrdnanceChecked", true);
        if (entity instanceof AbstractArrow arrow) ProjectileChunkLoader.release(arrow);
        FlightAcoustics.ended(entity.level(), entity);
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Pre event) {
        Entity e = event.getEntity();
        if (!isEmbedded(e)) return;
        // Cancelling the Pre event skips the entity's whole tick for this round.
        event.setCanceled(true);
        CompoundTag pose = e.getPersistentData().getCompound(KEY);
        if (pose.contains("X")) {
            e.setPos(pose.getDouble("X"), pose.getDouble("Y"), pose.getDouble("Z"));
            e.setYRot(pose.getFloat("Yaw")); e.setXRot(pose.getFloat("Pitch"));
        }
        e.setDeltaMovement(Vec3.ZERO);
        // Copying the current values into the old positions and rotations leaves nothing to
        // interpolate, so the frozen round does not jitter between frames.
        e.xOld = e.xo = e.getX(); e.yOld = e.yo = e.getY(); e.zOld = e.zo = e.getZ();
        e.yRotO = e.getYRot(); e.xRotO = e.getXRot();
    }

    // Ordnance loaded with Unexploded:1b (CtawSpawnDud) that rests on the ground lies there as a dud; in the air it duds on impact.
    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        Entity e = event.getEntity();
        if (!(event.getLevel() instanceof ServerLevel level) || isEmbedded(e) || !e.getPersistentData().getBoolean("CtawSpawnDud")) return;
        // Probing 0.05 below the feet lets a round resting exactly on a block top find that block.
        BlockPos below = BlockPos.containing(e.getX(), e.getY() - 0.05, e.getZ());
        // An airborne dud is left alone here; it lodges at impact through the CtawSpawnDud check
        // in ExplosionUtils.
        if (!level.getBlockState(below).isAir()) embed(e, below, e.position(), false);
    }

    private EmbeddedOrdnance() {}
}
