package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.DamagedOrdnance;
import hi.util.ExplosionUtils;
import hi.util.ProjectileChunkLoader;
import hi.util.SuperbWarfareFlightModel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// S-75 interceptor: climbs off the launcher, then homes on the nearest airborne threat (flying ordnance or creature).
public class C75RocketEntity extends OrdnanceEntity {
    public static final double MAX_SPEED = 3.5D, ACCELERATION = 0.12D, TURN = 6.0D, RANGE = 512.0D, FUSE = 5.0D;
    public static final int BOOST_TICKS = 10, FLIGHT_LIMIT = 400;
    private Entity target;
    private int age;

    public C75RocketEntity(EntityType<? extends C75RocketEntity> type, Level level) { super(type, level); setNoGravity(true); }

    public float getVisualYaw(float partial) { return Mth.rotLerp(partial, yRotO, getYRot()); }
    public float getVisualPitch(float partial) { return Mth.rotLerp(partial, xRotO, getXRot()); }

    private boolean threat(Entity e) {
        if (e == this || e == getOwner() || !e.isAlive() || DamagedOrdnance.disabledTarget(e) || e instanceof C75RocketEntity) return false;
        if (e instanceof LivingEntity living) return !living.onGround() && !living.isSpectator() && !living.isInWater()
                && level().getBlockState(living.blockPosition().below(2)).isAir();
        return e instanceof OrdnanceEntity && !(e instanceof MachinegunShellEntity) && e.getDeltaMovement().lengthSqr() > 0.04;
    }

    @Override public void tick() {
        if (ponderPose()) return;
        if (!level().isClientSide) {
            ProjectileChunkLoader.update(this);
            if (++age > FLIGHT_LIMIT) { detonateOrdnance(); return; }
            Vec3 motion = getDeltaMovement();
            if (age > BOOST_TICKS && (target == null || !threat(target) || age % 10 == 0)) {
                target = null;
                double best = RANGE * RANGE;
                for (Entity e : level().getEntities(this, getBoundingBox().inflate(RANGE), this::threat)) {
                    double d = e.distanceToSqr(this) * (e instanceof LivingEntity ? 4 : 1); // ordnance first
                    if (d < best) { best = d; target = e; }
                }
            }
            if (target != null && target.distanceTo(this) <= FUSE) { detonateOrdnance(); return; }
            if (motion.lengthSqr() > 1.0E-8) {
                Vec3 direction = target == null ? motion.normalize()
                        : SuperbWarfareFlightModel.turnToward(motion, target.position().add(target.getDeltaMovement().scale(3)).subtract(position()), TURN);
                setDeltaMovement(direction.scale(Math.min(MAX_SPEED, motion.length() + ACCELERATION)));
                refreshOrientation();
            }
        } else if (getDeltaMovement().lengthSqr() > 0.01) {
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

    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("FlightAge", age); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); age = tag.getInt("FlightAge"); }
}
