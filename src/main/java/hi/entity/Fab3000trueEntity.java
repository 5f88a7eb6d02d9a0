package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.EmbeddedOrdnance;
import hi.util.ExplosionUtils;
import hi.util.ProjectileChunkLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// FAB-3000: a free-fall bomb. Hard impacts detonate; a slow one, or one that stops moving, lodges (onEmbeddedImpact).
public class Fab3000trueEntity extends OrdnanceEntity {
    /**
     * Impacts slower than this, in blocks per tick, lodge instead of detonating.
     */
    public static final double LODGE_SPEED = 0.35D;
    private BlockPos support;
    private int restingTicks;

    public Fab3000trueEntity(EntityType<? extends Fab3000trueEntity> type, Level level) { super(type, level); }

    @Override public void tick() {
        if (ponderPose()) return;
        // Chunk loading is updated on the server before super.tick() moves the bomb.
        if (!level().isClientSide) ProjectileChunkLoader.update(this);
        super.tick();
        // A hit during super.tick() may already have detonated and removed it.
        if (level().isClientSide || isRemoved()) return;
        // Started inside a block (a launcher on the ground): no clip meets it, so it hits where it stands.
        if (inGround) { onHitBlock(new BlockHitResult(position(), Direction.UP, blockPosition(), true)); return; }
        // Speed under 0.001 counts as resting; any movement resets the count.
        restingTicks = getDeltaMovement().lengthSqr() < 1.0E-6 ? restingTicks + 1 : 0;
        // Lodges on the 21st resting tick; support is cleared so embedding uses the block half a
        // block below.
        if (restingTicks > 20) { support = null; onEmbeddedImpact(); }
    }

    @Override protected void onHitBlock(BlockHitResult hit) {
        if (level().isClientSide || ponderPose()) return;
        double speed = getDeltaMovement().length();
        // The struck block is kept so onEmbeddedImpact lodges against it.
        setPos(hit.getLocation()); support = hit.getBlockPos();
        if (speed < LODGE_SPEED) onEmbeddedImpact(); else detonateOrdnance();
    }

    // The bomb lodges in the ground without exploding.
    protected void onEmbeddedImpact() {
        // With no struck block, the support is the block half a block below the bomb.
        EmbeddedOrdnance.embed(this, support != null ? support : BlockPos.containing(position().subtract(0, 0.5, 0)), position(), true);
    }

    @Override public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(12.0F, true, 8.0D, "create_the_air_wars:shellexp2",
                SoundSource.NEUTRAL, 40.0F, 0.7F, CreateTheAirWarsModParticleTypes.EXLOSION.get(), 10, 3.0D, 2.0D, 3.0D, 0.5D, 16, false);
    }
}
