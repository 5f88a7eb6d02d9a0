package hi.block.entity;

import net.minecraft.world.entity.Entity;

// Implemented by block entities that a monitor can query and launch without depending on the
// concrete block entity types.
public interface MonitorLaunchableBlockEntity {
	/**
	 * The code is chosen by concrete type. Any other implementer reports "VHR".
	 */
	default String weaponCode() {
		if (this instanceof Fab1500BlockEntity)
			return "F-1500";
		if (this instanceof X25mlBlockEntity)
			return "X-25";
		return "VHR";
	}

	/**
	 * Null means no projectile is being tracked.
	 */
	default Entity lastProjectile() {
		return null;
	}

	// Whether this launchable currently contains at least one payload unit.
	boolean hasLaunchPayload();

	int getLaunchPayloadCount();

	int getMaxLaunchPayloadCount();

	boolean launch(CameraBlockEntity camera);
}
