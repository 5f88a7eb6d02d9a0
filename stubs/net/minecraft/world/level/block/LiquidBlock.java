// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) { super(properties); }
    /**
     * Always a source; water and lava alike.
     */
    @Override protected FluidState getFluidState(BlockState state) { return FluidState.SOURCE; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }
}
