// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

public interface PonderPlugin {
	String getModId();
	default void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {}
	default void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {}
}
