/*
 * An interceptor rocket that flies without gravity through the shared OrdnanceEntity logic. On the
 * client it adds a thruster smoke particle behind itself each tick it moves, and it gives
 * renderers interpolated yaw and pitch.
 */
package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.ExplosionUtils;

import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// S-75 interceptor: flies as plain ordnance, trailing thruster smoke.
public class C75RocketEntity extends OrdnanceEntity {
    public C75RocketEntity(EntityType<? extends C75RocketEntity> type, Level level) { super(type, level); setNoGravity(true); }

    /**
     * Interpolated by partial tick from the previous to the current rotation, turning the short
     * way across the wrap at 360 degrees.
     */
    public float getVisualYaw(float partial) { return Mth.rotLerp(partial, yRotO, getYRot()); }
    public float getVisualPitch(float partial) { return Mth.rotLerp(partial, xRotO, getXRot()); }

    @Override public void tick() {
        if (ponderPose()) return;
        // Only above 0.1 blocks per tick (squared length 0.01), so normalize always has a real
        // direction.
        if (level().isClientSide && getDeltaMovement().lengthSqr() > 0.01) {
            // The smoke spawns 1.8 blocks behind along the motion and drifts backward at 8% of
            // that offset each tick.
            Vec3 back = getDeltaMovement().normalize().scale(-1.8);
            level().addParticle(CreateTheAirWarsModParticleTypes.C75_THRUSTER_SMOKE.get(), getX() + back.x, getY() + back.y, getZ() + back.z,
                    back.x * 0.08, back.y * 0.08, back.z * 0.08);
        }
        super.tick();
    }

    @Override public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(5.0F, false, 3.5D, "create_the_air_wars:shellexp2",
                SoundSource.NEUTRAL, 24.0F, 1.0F, CreateTheAirWarsModParticleTypes.EXLOSION.get(), 6, 1.5D, 1.5D, 1.5D, 0.4D, 8, false);
    }
}
