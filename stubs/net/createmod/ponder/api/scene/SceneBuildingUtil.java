// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
	private final SelectionUtil select = new SelectionUtil();
	private final VectorUtil vector = new VectorUtil();

	public SelectionUtil select() { return select; }
	public VectorUtil vector() { return vector; }

	public static class SelectionUtil {
		public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) { return Selection.of(new BlockPos(x, y, z), new BlockPos(x2, y2, z2)); }
		public Selection fromTo(BlockPos a, BlockPos b) { return Selection.of(a, b); }
		public Selection position(BlockPos pos) { return Selection.of(pos, pos); }
		public Selection position(int x, int y, int z) { return position(new BlockPos(x, y, z)); }
	}

	public static class VectorUtil {
		public Vec3 centerOf(BlockPos pos) { return Vec3.atCenterOf(pos); }
		public Vec3 topOf(BlockPos pos) { return Vec3.atCenterOf(pos).add(0, .5, 0); }
	}
}
