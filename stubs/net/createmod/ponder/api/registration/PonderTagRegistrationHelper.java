// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.registration;

import net.minecraft.world.level.ItemLike;

public interface PonderTagRegistrationHelper<T> {
	TagBuilder registerTag(T location);
	void addTagToComponent(T component, T tag);

	interface TagBuilder {
		TagBuilder title(String title);
		TagBuilder description(String description);
		TagBuilder item(ItemLike item);
		TagBuilder addToIndex();
		void register();
	}
}
