// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
    boolean hasChunkAt(BlockPos pos);
    int getHeight(Heightmap.Types type, int x, int z);
    DimensionType dimensionType();
}
