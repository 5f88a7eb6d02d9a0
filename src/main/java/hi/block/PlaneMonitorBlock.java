/*
 * Monitor whose collision and outline shape follow the adjustable housing transform kept by its
 * block entity. The model is not drawn from the block state.
 */
package hi.block;

import hi.block.entity.MonitorBlockEntity;
import hi.util.PlaneMonitorTransform;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// The housing is drawn by its renderer at the block entity's transform; the shape follows the housing.
public class PlaneMonitorBlock extends MonitorBlock {
	public PlaneMonitorBlock(Properties properties) { super(properties); }

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Uses DEFAULT when there is no MonitorBlockEntity at the position, for example before it
		// is created.
		PlaneMonitorTransform transform = level.getBlockEntity(pos) instanceof MonitorBlockEntity monitor
				? monitor.planeTransform() : PlaneMonitorTransform.DEFAULT;
		// The yaw passed in is 180 minus the facing's yRot: a south-facing monitor (yRot 0) gives
		// 180 and a north-facing one (yRot 180) gives 0.
		double[] b = transform.bounds(180.0 - state.getValue(FACING).toYRot());
		// The six values are taken as min x, y, z then max x, y, z, the order Shapes.box expects.
		return Shapes.box(b[0], b[1], b[2], b[3], b[4], b[5]);
	}

	@Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
}
