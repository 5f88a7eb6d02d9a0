// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

public class Explosion {
    private final Level level; private final Entity source; private final double x, y, z; private final float radius; private final boolean fire, destroy; private final Set<BlockPos> toBlow = new HashSet<>();
    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, boolean destroy) { this.level = level; this.source = source; this.x = x; this.y = y; this.z = z; this.radius = radius; this.fire = fire; this.destroy = destroy; }
    public Vec3 center() { return new Vec3(x, y, z); }
    public float radius() { return radius; }
    // Rays from the centre lose strength through blocks by their resistance; entities take damage and a push by distance.
    public void explode() {
        for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) {
            if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
            Vec3 d = new Vec3(i / 7.5 - 1, j / 7.5 - 1, k / 7.5 - 1).normalize().scale(0.3);
            float power = radius * (0.7F + level.random.nextFloat() * 0.6F);
            for (Vec3 p = center(); power > 0; p = p.add(d), power -= 0.225F) {
                BlockPos pos = BlockPos.containing(p);
                if (level.isOutsideBuildHeight(pos)) break;
                BlockState state = level.getBlockState(pos);
                if (!state.isAir()) power -= (state.getBlock().getExplosionResistance() + 0.3F) * 0.3F;
                if (power > 0 && !state.isAir()) toBlow.add(pos);
            }
        }
        double r2 = radius * 2;
        // Damage and push ignore cover; Minecraft scales both by the share of the entity the blast
        // reaches.
        for (Entity e : level.getEntities(source, new AABB(x - r2 - 1, y - r2 - 1, z - r2 - 1, x + r2 + 1, y + r2 + 1, z + r2 + 1), e -> true)) {
            double dist = Math.sqrt(e.distanceToSqr(x, y, z)) / r2, impact = 1 - dist;
            Vec3 dir = e.position().subtract(center());
            if (dist > 1 || dir.lengthSqr() == 0) continue;
            e.hurt(level.damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2 * 7 * r2 + 1));
            e.setDeltaMovement(e.getDeltaMovement().add(dir.normalize().scale(impact)));
        }
    }
    /**
     * Blocks just become air, with no drops, sound or particles (spawnParticles is ignored),
     * unlike Minecraft.
     */
    public void finalizeExplosion(boolean spawnParticles) {
        if (!destroy) return;
        for (BlockPos pos : toBlow) if (level.getBlockState(pos).getDestroySpeed(level, pos) >= 0) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (fire) for (BlockPos pos : toBlow) if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolid()) level.setBlock(pos, Blocks.FIRE.defaultBlockState(), 3);
    }
}
