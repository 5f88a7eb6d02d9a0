/*
 * Static hook taking a level and x, y, z coordinates, leaving both unchanged.
 */
package hi.procedures;

import net.minecraft.world.level.LevelAccessor;

public class DsfsdsfPriObnovlieniiTikaProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z) {
	}
}
