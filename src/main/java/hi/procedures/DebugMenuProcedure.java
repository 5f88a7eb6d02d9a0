/*
 * Sends the calling player a one-line chat report of the given coordinates and the number of live
 * ordnance in the server level.
 */
package hi.procedures;

import hi.util.ActiveOrdnance;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

// Debug menu: shows the sender's position and the live ordnance of the level

public class DebugMenuProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		// Only a player in a server level gets a reply. Locale.ROOT keeps the decimal point a
		// period whatever the system locale.
		if (entity instanceof Player player && world instanceof ServerLevel level)
			player.displayClientMessage(Component.literal(String.format(Locale.ROOT, "CTAW DEBUG %.1f %.1f %.1f | ORDNANCE %d",
					x, y, z, ActiveOrdnance.in(level).size())), false);
	}
}
