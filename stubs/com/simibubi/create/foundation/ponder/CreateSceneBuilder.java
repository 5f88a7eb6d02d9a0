// Stand-in for Create 6 (not served here).
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import net.createmod.ponder.api.scene.*;
import net.createmod.ponder.foundation.PonderSceneBuilder;

public class CreateSceneBuilder extends PonderSceneBuilder {
	private final WorldInstructions world = new WorldInstructions();

	public CreateSceneBuilder(SceneBuilder baseSceneBuilder) { super(baseSceneBuilder.getScene()); }

	public WorldInstructions world() { return world; }

	public class WorldInstructions extends PonderWorldInstructions {
		public void setKineticSpeed(Selection selection, float speed) {
			modifyBlockEntityNBT(selection, KineticBlockEntity.class, nbt -> nbt.putFloat("Speed", speed));
		}
	}
}
