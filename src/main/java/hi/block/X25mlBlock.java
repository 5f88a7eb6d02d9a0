package hi.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

// A launch rail holding its ordnance, pointing FACING (away from the player who places it). The block entity type
// (X-25, FAB-1500, Kh-101, minigun) is given; rails without a launcher block entity pass null.
public class X25mlBlock extends Block implements EntityBlock {
	public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
	private final Supplier<? extends BlockEntityType<?>> type;

	public X25mlBlock(Properties properties, Supplier<? extends BlockEntityType<?>> type) {
		super(properties);
		this.type = type;
	}

	@Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The rail faces along the player's heading, away from the placer, which is the reverse of
		// MonitorBlock.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// A null supplier means no block entity. The supplier is resolved only here, once registry
		// entries are bound, and gives each placed rail a fresh instance.
		return type == null ? null : type.get().create(pos, state);
	}
}
