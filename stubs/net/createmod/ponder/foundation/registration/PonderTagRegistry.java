// Stand-in for Ponder (not served here).
package net.createmod.ponder.foundation.registration;

import java.util.*;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class PonderTagRegistry implements PonderTagRegistrationHelper<ResourceLocation> {
	public final Map<ResourceLocation, Tag> tags = new LinkedHashMap<>();
	public final Map<ResourceLocation, List<ResourceLocation>> componentTags = new HashMap<>();

	public Tag registerTag(ResourceLocation id) { return new Tag(id); }
	public void addTagToComponent(ResourceLocation component, ResourceLocation tag) { componentTags.computeIfAbsent(component, c -> new ArrayList<>()).add(tag); }

	public class Tag implements TagBuilder {
		public final ResourceLocation id; public String title, description; public ItemLike item; public boolean inIndex;
		Tag(ResourceLocation id) { this.id = id; }
		public Tag title(String t) { title = t; return this; }
		public Tag description(String d) { description = d; return this; }
		public Tag item(ItemLike i) { item = i; return this; }
		public Tag addToIndex() { inIndex = true; return this; }
		public void register() { tags.put(id, this); }
	}
}
