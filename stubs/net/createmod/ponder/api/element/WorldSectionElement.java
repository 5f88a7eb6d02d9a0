// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.scene.Selection;
import net.minecraft.world.phys.Vec3;

public class WorldSectionElement {
	public final Selection section;
	public Vec3 rotation = Vec3.ZERO, prevRotation = Vec3.ZERO;

	public WorldSectionElement(Selection section) { this.section = section; }
}
