/*
 * Traces a segment block by block and returns the first collision-shape hit, treating one given
 * position as empty space.
 */
package hi.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/** Block ray clip that skips one given block position. */
public final class CameraViewRaycast {
	public static BlockHitResult clip(BlockGetter level, Vec3 from, Vec3 to, BlockPos ignored) {
		// Traversal stops at the first non-null result, so returning null for the ignored position
		// lets the ray pass through it. A miss reports the end point, facing the direction nearest
		// to pointing back toward the start.
		return BlockGetter.traverseBlocks(from, to, level, (world, pos) -> {
			if (pos.equals(ignored)) return null;
			return world.getBlockState(pos)
					.getCollisionShape(world, pos, CollisionContext.empty())
					.clip(from, to, pos);
		}, world -> BlockHitResult.miss(to,
				Direction.getNearest(from.x - to.x, from.y - to.y, from.z - to.z),
				BlockPos.containing(to)));
	}

	private CameraViewRaycast() {}
}
