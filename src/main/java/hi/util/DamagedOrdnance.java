/*
 * Handles damaged ordnance. A positive hit on an entity that is both a RocketExplosionCarrier and
 * an EmbeddedOrdnanceAccess detonates it or, with 40% chance, puts it into crash mode 1 or 2.
 * While crashing, the tick handler cancels normal ticking and flies the entity by hand on the
 * server, applying drag, gravity, yaw drift and pitch wobble. On block contact the entity embeds
 * (40%) or detonates. On the client the handler only carries the previous pose forward for
 * interpolation, and the visual* helpers give interpolated angles and a spin roll for rendering.
 */
package hi.util;

import hi.entity.RocketExplosionCarrier;
import hi.network.MtsExplosionEffectPacket;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "create_the_air_wars")
public final class DamagedOrdnance {
    private record ClientPose(Vec3 position, float yaw, float pitch) {
    }

    /**
     * Holds each crashing entity's last client-side pose. Weak keys let an entry disappear once
     * nothing else references the entity.
     */
    private static final Map<Entity, ClientPose> CLIENT_POSES =
            new WeakHashMap<>();

    /**
     * A nonzero crash mode means crashing. Entities without the accessor never count as crashing.
     */
    public static boolean crashing(Entity e) {
        return e instanceof EmbeddedOrdnanceAccess access && access.ctaw$crashMode() != 0;
    }

    /**
     * Null-safe. A crashing or embedded entity counts as disabled.
     */
    public static boolean disabledTarget(Entity e) {
        return e != null && (crashing(e) || EmbeddedOrdnance.isEmbedded(e));
    }

    public static float visualYaw(Entity e, float partial) {
        return Mth.rotLerp(partial, e.yRotO, e.getYRot());
    }

    public static float visualPitch(Entity e, float partial) {
        return Mth.rotLerp(partial, e.xRotO, e.getXRot());
    }

    /**
     * Roll grows linearly with game time, wrapped every 36,000 ticks: 12 degrees per tick in mode
     * 1 and 18 otherwise. For example, tick 100 with partial 0.5 in mode 1 gives 1206. The cast
     * throws if the entity lacks the accessor.
     */
    public static float visualRoll(Entity e, float partial) {
        return (e.level().getGameTime() % 36_000L + partial)
                * (((EmbeddedOrdnanceAccess) e).ctaw$crashMode() == 1 ? 12 : 18);
    }

    /**
     * Returns true whenever this logic absorbs the hit, including on the client and for ordnance
     * that is already disabled, and false to let other handling proceed. A fresh hit on the server
     * rolls once to choose between crashing and detonating.
     */
    public static boolean hurt(Entity e, DamageSource source, float amount) {
        if (!(e instanceof RocketExplosionCarrier) || !(e instanceof EmbeddedOrdnanceAccess access) || amount <= 0) {
            return false;
        }
        if (e.level().isClientSide || EmbeddedOrdnance.isEmbedded(e) || crashing(e)) {
            return true;
        }

        // Crash branch: flashes the hit for every player, picks mode 1 or 2 and marks the entity
        // as checked. It also turns off gravity and physics, since tick() moves the entity by
        // hand.
        if (e.level().random.nextFloat() < 0.40f) {
            MtsExplosionEffectPacket flash = new MtsExplosionEffectPacket(
                    "intercept_flash", e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot(),
                    false, "air", 0.3f, 1.2f
            );
            for (ServerPlayer player : ((ServerLevel) e.level()).players()) {
                PacketDistributor.sendToPlayer(player, flash);
            }
            access.ctaw$setCrashMode(e.level().random.nextBoolean() ? 1 : 2);
            e.getPersistentData().putBoolean("CtawOrdnanceChecked", true);
            e.setNoGravity(true);
            e.noPhysics = true;
        } else {
            detonate(e);
        }
        return true;
    }

    /**
     * The entity is discarded before the blast, so a nested detonate call caused by the blast
     * damaging this same entity returns at the isRemoved check.
     */
    public static void detonate(Entity e) {
        if (e.level().isClientSide || e.isRemoved()) {
            return;
        }
        ((EmbeddedOrdnanceAccess) e).ctaw$setCrashMode(0);
        e.getPersistentData().putBoolean("CtawOrdnanceChecked", true);
        ExplosionUtils.ProjectileExplosionProfile profile =
                ((RocketExplosionCarrier) e).getExplosionProfile();
        e.discard();
        ExplosionUtils.explodeProjectileImpact(e.level(), e.getX(), e.getY(), e.getZ(), e, profile);
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Pre event) {
        Entity e = event.getEntity();
        // Embedded or non-crashing entities keep their normal tick.
        if (!crashing(e) || EmbeddedOrdnance.isEmbedded(e)) {
            return;
        }
        event.setCanceled(true);
        if (!(e.level() instanceof ServerLevel level)) {
            // Copying the previously stored pose into the old fields lets rendering interpolate
            // between the last two received poses, because the cancelled tick no longer updates
            // them.
            ClientPose previous = CLIENT_POSES.put(e, new ClientPose(e.position(), e.getYRot(), e.getXRot()));
            if (previous != null) {
                e.xOld = e.xo = previous.position.x;
                e.yOld = e.yo = previous.position.y;
                e.zOld = e.zo = previous.position.z;
                e.yRotO = previous.yaw;
                e.xRotO = previous.pitch;
            }
            return;
        }
        if (e instanceof AbstractArrow arrow) {
            ProjectileChunkLoader.update(arrow);
        }
        int mode = ((EmbeddedOrdnanceAccess) e).ctaw$crashMode();
        Vec3 v = e.getDeltaMovement();
        int elapsed = e.getPersistentData().getInt("CtawCrashAge");
        // Mode 1 uses stronger drag and weaker gravity during its first 12 ticks.
        double drag = mode == 1 && elapsed < 12 ? 0.975 : 0.995;
        double gravity = mode == 1 && elapsed < 12 ? 0.025 : 0.055;
        // Vertical speed is capped at 2.8 blocks per tick downward. For example, in mode 2 a y
        // velocity of 0 becomes −0.055 after one tick, and horizontal speed is scaled by 0.995.
        v = new Vec3(v.x * drag, Math.max(-2.8, v.y - gravity), v.z * drag);

        Vec3 from = e.position(), to = from.add(v);
        // Storing the start position and rotation as the old values lets rendering interpolate
        // this tick's move.
        e.xOld = e.xo = from.x;
        e.yOld = e.yo = from.y;
        e.zOld = e.zo = from.z;
        e.yRotO = e.getYRot();
        e.xRotO = e.getXRot();
        // The age persists in the entity's data. The elapsed value read above is the count from
        // before this increment.
        int age = e.getPersistentData().getInt("CtawCrashAge") + 1;
        e.getPersistentData().putInt("CtawCrashAge", age);
        // Fades the yaw drift and pitch wobble in over the first 30 ticks. For example, age 15
        // gives half strength.
        double ramp = Math.min(1.0, age / 30.0);
        float yawStep = (float) ((mode == 1 ? 2.0 : 0.7) * Math.sin(age * 0.065) * ramp);
        // The nose follows the flight-path angle plus wobble, turning at most 2.5 or 1.5 degrees
        // per tick.
        float desiredPitch = (float) Math.toDegrees(Math.atan2(v.y, v.horizontalDistance()));
        float wobble = (float) (Math.sin(age * 0.09) * (mode == 1 ? 24 : 8) * ramp);
        e.setYRot(e.getYRot() + yawStep);
        e.setXRot(Mth.approachDegrees(e.getXRot(), desiredPitch + wobble, mode == 1 ? 2.5f : 1.5f));
        e.setDeltaMovement(v);
        e.hasImpulse = true;

        // Tests the whole swept segment against block colliders, ignoring fluids, before moving,
        // so one large step cannot skip over a block.
        BlockHitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e));
        if (hit.getType() == HitResult.Type.BLOCK) {
            e.setPos(hit.getLocation());
            if (level.random.nextFloat() < 0.40f) {
                EmbeddedOrdnance.embed(e, hit.getBlockPos(), hit.getLocation(), true);
            } else {
                detonate(e);
            }
            return;
        }
        e.setPos(to);
        // Removes ordnance that has fallen more than 64 blocks below the world's minimum build
        // height.
        if (to.y < level.getMinBuildHeight() - 64) {
            e.discard();
        }
    }

    private DamagedOrdnance() {
    }
}
