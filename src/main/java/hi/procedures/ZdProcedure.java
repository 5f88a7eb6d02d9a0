/*
 * Returns at once for a null screen-state map and otherwise changes nothing.
 */
package hi.procedures;

import java.util.HashMap;

import net.minecraft.world.level.LevelAccessor;

public class ZdProcedure {
	public static void execute(LevelAccessor world, HashMap guistate) {
		if (guistate == null)
			return;
	}
}
