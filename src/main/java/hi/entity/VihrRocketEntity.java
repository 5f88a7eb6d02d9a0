package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.ExplosionUtils;
import hi.util.ProjectileChunkLoader;
import hi.util.SuperbWarfareFlightModel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// 9K121 Vikhr: beam-riding anti-tank rocket, steered toward what the guiding camera designates while its motor burns.
public class VihrRocketEntity extends OrdnanceEntity {
    private static final EntityDataAccessor<Integer> FLIGHT_AGE = SynchedEntityData.defineId(VihrRocketEntity.class, EntityDataSerializers.INT);
    public static final double LAUNCH_SPEED = 0.57D, CRUISE_SPEED = 2.85D, TURN = 12.0D;
    public static final int RAMP_TICKS = 20, MOTOR_TICKS = 100, FLIGHT_LIMIT = 400;

    public VihrRocketEntity(EntityType<? extends VihrRocketEntity> type, Level level) { super(type, level); setNoGravity(true); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(FLIGHT_AGE, 0);
    }

    public int flightAge() { return entityData.get(FLIGHT_AGE); }
    public void tutorialMotion(Vec3 motion) { face(motion); entityData.set(FLIGHT_AGE, flightAge() + 1); }

    @Override public void tick() {
        if (ponderPose()) return;
        if (!level().isClientSide) {
            int age = flightAge() + 1;
            entityData.set(FLIGHT_AGE, age);
            ProjectileChunkLoader.update(this);
            if (age > FLIGHT_LIMIT) { detonateOrdnance(); return; }
            Vec3 motion = getDeltaMovement();
            if (age <= MOTOR_TICKS && motion.lengthSqr() > 1.0E-6) {
                Vec3 aim = cameraAim();
                Vec3 direction = aim != null && age > 2 ? SuperbWarfareFlightModel.turnToward(motion, aim.subtract(position()), TURN) : motion.normalize();
                setDeltaMovement(direction.scale(Mth.lerp(Math.clamp(age / (double) RAMP_TICKS, 0, 1), LAUNCH_SPEED, CRUISE_SPEED)));
            }
            setNoGravity(age <= MOTOR_TICKS);
            refreshOrientation();
        } else if (flightAge() < MOTOR_TICKS && getDeltaMovement().lengthSqr() > 0.01) {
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
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); entityData.set(FLIGHT_AGE, tag.getInt("FlightAge")); }
}
