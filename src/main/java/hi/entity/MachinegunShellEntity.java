/*
 * A short-lived round that the server discards after LIFETIME ticks. Hitting an entity deals
 * impactDamage as arrow damage credited to the owner, then the inherited handler detonates the
 * round with a small profile. Subclasses change only impactDamage.
 */
package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.ExplosionUtils;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

// 12.7 mm round of the minigun: hits for damage, then bursts with a small charge that breaks no blocks.
public class MachinegunShellEntity extends OrdnanceEntity {
    public static final int LIFETIME = 100;

    public MachinegunShellEntity(EntityType<? extends MachinegunShellEntity> type, Level level) { super(type, level); }

    protected float impactDamage() { return 8.0F; }

    @Override public void tick() {
        if (ponderPose()) return;
        // Checked before super.tick, so an expired round neither moves nor hits anything on that
        // tick.
        if (!level().isClientSide && tickCount > LIFETIME) { discard(); return; }
        super.tick();
    }

    @Override protected void onHitEntity(EntityHitResult hit) {
        // Damage comes first because the super call detonates and discards the round; posed rounds
        // deal none.
        if (!level().isClientSide && !ponderPose()) hit.getEntity().hurt(damageSources().arrow(this, getOwner()), impactDamage());
        super.onHitEntity(hit);
    }

    @Override public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(0.6F, false, 0.0D, "create_the_air_wars:shellexp2",
                SoundSource.NEUTRAL, 1.5F, 1.8F, CreateTheAirWarsModParticleTypes.EXLOSION.get(), 1, 0.1D, 0.1D, 0.1D, 0.02D, 0, false);
    }
}
