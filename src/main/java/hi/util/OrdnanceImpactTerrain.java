/*
 * On the server only, sends a dirt impact effect to players within 192 blocks and may remove the
 * block under an impact. It then randomly degrades a 3×3 layer and returns the layer it centred
 * on, which callers can treat as the new surface.
 */
package hi.util;

import hi.network.MtsExplosionEffectPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

public final class OrdnanceImpactTerrain {
    // Scars a 3×3 patch around the support block, sometimes knocking out the support block itself first.
    public static BlockPos scar(Entity entity, BlockPos supportPos) {
        // Off the server nothing changes and the original support position is returned.
        if (!(entity.level() instanceof ServerLevel level)) return supportPos;
        PacketDistributor.sendToPlayersNear(level, null,
                entity.getX(), entity.getY(), entity.getZ(), 192.0,
                new MtsExplosionEffectPacket("impact_dirt", entity.getX(), entity.getY(), entity.getZ(), 0, 0,
                        true, "dirt", 1.0f));
        BlockPos first = supportPos;
        BlockState state = level.getBlockState(supportPos);
        // Removal needs a breakable block (negative destroy speed means unbreakable) with no block
        // entity, a 50% roll, and a block beneath with a collision shape, so the exposed surface
        // is something solid.
        if (state.getDestroySpeed(level, supportPos) >= 0 && !state.hasBlockEntity()
                && level.random.nextBoolean()
                && !level.getBlockState(supportPos.below()).getCollisionShape(level, supportPos.below()).isEmpty()) {
            level.setBlock(supportPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            // Scarring then centres one block lower.
            first = supportPos.below();
        }
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            BlockPos pos = first.offset(x, 0, z);
            BlockState block = level.getBlockState(pos);
            // Each of the nine cells gets its own 50% roll; air, block entities and unbreakable
            // blocks are skipped.
            if (block.isAir() || block.hasBlockEntity() || block.getDestroySpeed(level, pos) < 0 || !level.random.nextBoolean()) continue;
            // Soil-type blocks become coarse dirt and stone-type blocks become cobblestone;
            // everything else is left as it is.
            if (block.is(BlockTags.DIRT) || block.is(Blocks.GRASS_BLOCK) || block.is(Blocks.SNOW_BLOCK)) {
                level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_ALL);
            } else if (block.is(BlockTags.BASE_STONE_OVERWORLD) || block.is(Blocks.STONE_BRICKS)) {
                level.setBlock(pos, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        return first;
    }
    private OrdnanceImpactTerrain() {}
}
