// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;
    /**
     * Only air counts as replaced; Minecraft asks the state's canBeReplaced instead.
     */
    public BlockPlaceContext(UseOnContext ctx) { super(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(), ctx.getHitResult()); replaceClicked = ctx.getLevel().getBlockState(ctx.getClickedPos()).isAir(); }
    @Override public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace()); }
    public boolean canPlace() { BlockState s = getLevel().getBlockState(getClickedPos()); return s.isAir() || !s.getFluidState().isEmpty(); }
}
