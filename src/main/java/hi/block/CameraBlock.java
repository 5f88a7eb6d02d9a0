/*
 * Camera block whose state records the face it was placed against and the placing player's
 * heading. It creates a CameraBlockEntity and gives it a ticker only on the server, which runs
 * CameraBlockEntity.serverTick.
 */
package hi.block;

import hi.block.entity.CameraBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

// FACING: the side the eye looks out of (UP on a floor). HORIZONTAL_FACING: starting heading on a floor or ceiling.
public class CameraBlock extends Block implements EntityBlock {
	/**
	 * Set to the clicked face, so a camera placed on top of a block gets UP and one on a wall gets
	 * that wall's outward side.
	 */
	public static final DirectionProperty FACING = BlockStateProperties.FACING;
	/**
	 * Only read as the starting yaw when FACING is vertical; a wall camera takes its yaw from
	 * FACING instead.
	 */
	public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("horizontal_facing", Direction.Plane.HORIZONTAL);

	public CameraBlock(Properties properties) { super(properties); }

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, HORIZONTAL_FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// getHorizontalDirection is the way the player is looking, so a floor camera starts facing
		// away from the player.
		return defaultBlockState().setValue(FACING, context.getClickedFace())
				.setValue(HORIZONTAL_FACING, context.getHorizontalDirection());
	}

	@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CameraBlockEntity(pos, state); }

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Clients get no ticker; they receive the pose through the block entity's update packets.
		return level.isClientSide ? null : (l, p, s, be) -> CameraBlockEntity.serverTick(l, p, s, (CameraBlockEntity) be);
	}
}
