// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; BY_BLOCK.put(block, this); }
    public Block getBlock() { return block; }
    @Override public InteractionResult useOn(UseOnContext ctx) { return place(new BlockPlaceContext(ctx)); }
    // Places the block's placement state at the clicked (or adjacent) position.
    public InteractionResult place(BlockPlaceContext ctx) {
        BlockState state = ctx.canPlace() ? block.getStateForPlacement(ctx) : null;
        if (state == null || !ctx.getLevel().setBlock(ctx.getClickedPos(), state, Block.UPDATE_ALL_IMMEDIATE)) return InteractionResult.FAIL;
        block.setPlacedBy(ctx.getLevel(), ctx.getClickedPos(), state, ctx.getPlayer(), ctx.getItemInHand());
        // Always takes one item; Minecraft leaves the stack unchanged for creative players and
        // also plays the place sound.
        ctx.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(ctx.getLevel().isClientSide);
    }
}
