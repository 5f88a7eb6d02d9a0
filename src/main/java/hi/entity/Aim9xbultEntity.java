package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.ExplosionUtils;
import hi.util.SuperbWarfareFlightModel;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// AIM-9X: the ponder flies it by tutorialVelocity.
public class Aim9xbultEntity extends OrdnanceEntity {
    /**
     * Speeds are blocks per tick, ACCELERATION is added each tick, and TURN is the per-step limit
     * passed to turnToward.
     */
    public static final double MAX_SPEED = 4.5D, ACCELERATION = 0.3D, TURN = 10.0D;
    public static final int STRAIGHT_TICKS = 3;

    public Aim9xbultEntity(EntityType<? extends Aim9xbultEntity> type, Level level) { super(type, level); setNoGravity(true); }

    // Pursuit step shared with the ponder: straight off the rail, then accelerate and turn toward the target.
    public static Vec3 tutorialVelocity(int age, Vec3 pos, Vec3 vel, Vec3 target) {
        // No acceleration until STRAIGHT_TICKS have passed; after that, 0.3 per tick takes a 1.5
        // launch speed to the 4.5 cap in ten ticks.
        double speed = Math.min(MAX_SPEED, vel.length() + (age > STRAIGHT_TICKS ? ACCELERATION : 0));
        // A near-zero velocity gives no heading to turn, so only the speed is rescaled.
        if (target == null || age <= STRAIGHT_TICKS || vel.lengthSqr() < 1.0E-8) return vel.normalize().scale(speed);
        return SuperbWarfareFlightModel.turnToward(vel, target.subtract(pos), TURN).scale(speed);
    }

    // Posed by the ponder; in the world it flies as plain ordnance.
    @Override public void tick() { if (!ponderPose()) super.tick(); }

    @Override public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(3.0F, false, 2.5D, "create_the_air_wars:shellexp2",
                SoundSource.NEUTRAL, 14.0F, 1.3F, CreateTheAirWarsModParticleTypes.EXLOSION.get(), 4, 0.8D, 0.8D, 0.8D, 0.3D, 5, false);
    }
}
