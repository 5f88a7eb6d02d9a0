// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

// A view of one 16x16 column of its level's block storage.
public abstract class ChunkAccess implements BlockGetter {
    protected final Level level; protected final ChunkPos chunkPos;
    protected ChunkAccess(Level level, ChunkPos pos) { this.level = level; this.chunkPos = pos; }
    public int getHeight(Heightmap.Types type, int x, int z) { return level.getHeight(type, chunkPos.getMinBlockX() + (x & 15), chunkPos.getMinBlockZ() + (z & 15)) - 1; }
    /**
     * Outside positions read the level; real chunks wrap into their column.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return level.getBlockState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return level.getBlockEntity(pos); }
}
