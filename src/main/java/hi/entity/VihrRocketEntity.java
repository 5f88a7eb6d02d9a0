/*
 * An anti-tank rocket that flies without gravity through OrdnanceEntity. FLIGHT_AGE is a synced
 * counter that the server raises each tick, and the client reads it to emit motor smoke only
 * during the first MOTOR_TICKS ticks. Ponder scenes advance the counter through tutorialMotion
 * instead, which also turns the rocket to the given motion. The counter is saved as "FlightAge".
 */
package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.ExplosionUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// 9K121 Vikhr: anti-tank rocket; flies as plain ordnance, its motor glowing and smoking for MOTOR_TICKS.
public class VihrRocketEntity extends OrdnanceEntity {
    /**
     * Synced entity data, so the client's smoke check sees the count the server keeps.
     */
    private static final EntityDataAccessor<Integer> FLIGHT_AGE = SynchedEntityData.defineId(VihrRocketEntity.class, EntityDataSerializers.INT);
    public static final int MOTOR_TICKS = 100;

    public VihrRocketEntity(EntityType<? extends VihrRocketEntity> type, Level level) { super(type, level); setNoGravity(true); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(FLIGHT_AGE, 0);
    }

    public int flightAge() { return entityData.get(FLIGHT_AGE); }
    /**
     * Advancing the age here lets the smoke stop after 100 posed steps, just as in real flight.
     */
    public void tutorialMotion(Vec3 motion) { face(motion); entityData.set(FLIGHT_AGE, flightAge() + 1); }

    @Override public void tick() {
        if (ponderPose()) return;
        // Only the server writes the age; the client branch only reads it.
        if (!level().isClientSide) entityData.set(FLIGHT_AGE, flightAge() + 1);
        else if (flightAge() < MOTOR_TICKS && getDeltaMovement().lengthSqr() > 0.01) {
            // The smoke sits 0.9 blocks behind along the motion with no velocity. It appears only
            // while the age is below 100 and the speed is above 0.1 blocks per tick.
            Vec3 back = getDeltaMovement().normalize().scale(-0.9);
            level().addParticle(CreateTheAirWarsModParticleTypes.SDF.get(), getX() + back.x, getY() + back.y, getZ() + back.z, 0, 0, 0);
        }
        super.tick();
    }

    @Override public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(4.0F, true, 3.0D, "create_the_air_wars:shellexp2",
                SoundSource.NEUTRAL, 16.0F, 1.2F, CreateTheAirWarsModParticleTypes.EXLOSION.get(), 4, 1.0D, 1.0D, 1.0D, 0.3D, 6, false);
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("FlightAge", flightAge()); }
    /**
     * Restored through entity data, so clients receive the saved age after a reload.
     */
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); entityData.set(FLIGHT_AGE, tag.getInt("FlightAge")); }
}
