/*
 * Launch rail variant bound to the KH101 block entity type. Its shape follows FACING, and the
 * block model is not drawn.
 */
package hi.block;

import hi.init.CreateTheAirWarsModBlockEntities;
import hi.util.DeviceShapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

// Kh-101 on its launcher, drawn by Kh101BlockRenderer; launched by a linked computer.
public class Kh101Block extends X25mlBlock {
	public Kh101Block(Properties properties) { super(properties, CreateTheAirWarsModBlockEntities.KH101); }

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return DeviceShapes.kh101(state.getValue(FACING));
	}

	/**
	 * ENTITYBLOCK_ANIMATED skips the static block model; only the block entity renderer draws the
	 * block.
	 */
	@Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}
