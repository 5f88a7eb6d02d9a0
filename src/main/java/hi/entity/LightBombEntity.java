/*
 * Keeps the FAB-3000's free-fall, lodging and detonation logic unchanged, and overrides only the
 * explosion profile with its own values for a smaller blast.
 */
package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.ExplosionUtils;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

// Light free-fall bomb: the FAB-3000 behaviour with a smaller charge.
public class LightBombEntity extends Fab3000trueEntity {
    public LightBombEntity(EntityType<? extends LightBombEntity> type, Level level) { super(type, level); }

    @Override public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(4.0F, true, 3.0D, "create_the_air_wars:shellexp2",
                SoundSource.NEUTRAL, 18.0F, 1.0F, CreateTheAirWarsModParticleTypes.EXLOSION.get(), 4, 1.0D, 1.0D, 1.0D, 0.3D, 6, false);
    }
}
