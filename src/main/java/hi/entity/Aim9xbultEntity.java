package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.DamagedOrdnance;
import hi.util.ExplosionUtils;
import hi.util.OrdnanceGlow;
import hi.util.ProjectileChunkLoader;
import hi.util.SuperbWarfareFlightModel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// AIM-9X: infrared seeker. Locks the hottest source in its cone; burning flares outshine the real target.
public class Aim9xbultEntity extends OrdnanceEntity {
    public static final double MAX_SPEED = 4.5D, ACCELERATION = 0.3D, TURN = 10.0D, SEEKER_RANGE = 256.0D, FUSE = 3.0D;
    public static final double SEEKER_CONE = Math.cos(Math.toRadians(45.0D)), FLARE_PREFERENCE = 0.35D;
    public static final int STRAIGHT_TICKS = 3, FLIGHT_LIMIT = 240;
    private Entity target;
    private int age;

    public Aim9xbultEntity(EntityType<? extends Aim9xbultEntity> type, Level level) { super(type, level); setNoGravity(true); }

    // Pursuit step shared with the ponder: straight off the rail, then accelerate and turn toward the target.
    public static Vec3 tutorialVelocity(int age, Vec3 pos, Vec3 vel, Vec3 target) {
        double speed = Math.min(MAX_SPEED, vel.length() + (age > STRAIGHT_TICKS ? ACCELERATION : 0));
        if (target == null || age <= STRAIGHT_TICKS || vel.lengthSqr() < 1.0E-8) return vel.normalize().scale(speed);
        return SuperbWarfareFlightModel.turnToward(vel, target.subtract(pos), TURN).scale(speed);
    }

    private double heat(Entity candidate, Vec3 heading) {
        if (candidate == this || candidate == getOwner() || !candidate.isAlive() || candidate.isSpectator()
                || candidate instanceof Aim9xbultEntity || DamagedOrdnance.disabledTarget(candidate)) return -1;
        boolean flare = candidate instanceof HeattrapFlareEntity f && f.canAttractAim9x();
        if (!flare && !(candidate instanceof LivingEntity) && (OrdnanceGlow.kind(candidate) < 0 || OrdnanceGlow.gain(candidate) <= 0)) return -1;
        Vec3 to = candidate.position().subtract(position());
        double distance = to.length(), alignment = distance < 1.0E-6 ? 1 : heading.dot(to.scale(1 / distance));
        if (distance > SEEKER_RANGE || alignment < SEEKER_CONE) return -1;
        return alignment + (flare ? FLARE_PREFERENCE : 0) - distance / SEEKER_RANGE * 0.1;
    }

    private void seek(Vec3 heading) {
        if (target != null && heat(target, heading) >= 0 && age % 5 != 0) return;
        target = null;
        double best = 0;
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(SEEKER_RANGE), e -> true)) {
            double h = heat(e, heading);
            if (h > best) { best = h; target = e; }
        }
    }

    @Override public void tick() {
        if (ponderPose()) return;
        if (!level().isClientSide) {
            ProjectileChunkLoader.update(this);
            if (++age > FLIGHT_LIMIT) { detonateOrdnance(); return; }
            Vec3 motion = getDeltaMovement();
            if (motion.lengthSqr() > 1.0E-8) {
                if (age > STRAIGHT_TICKS) seek(motion.normalize());
                Vec3 aim = target == null ? null : target.getBoundingBox().getCenter();
                if (aim != null && aim.distanceTo(position()) <= FUSE + motion.length() * 0.5) { detonateOrdnance(); return; }
                setDeltaMovement(tutorialVelocity(age, position(), motion, aim));
                refreshOrientation();
            }
        }
        super.tick();
    }

    @Override public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(3.0F, false, 2.5D, "create_the_air_wars:shellexp2",
                SoundSource.NEUTRAL, 14.0F, 1.3F, CreateTheAirWarsModParticleTypes.EXLOSION.get(), 4, 0.8D, 0.8D, 0.8D, 0.3D, 5, false);
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("SeekerAge", age); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); age = tag.getInt("SeekerAge"); }
}
