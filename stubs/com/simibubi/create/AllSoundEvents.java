// Stand-in for Create 6 (not served here).
package com.simibubi.create;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class AllSoundEvents {
	public static final SoundEntry SCROLL_VALUE = new SoundEntry("scroll_value");

	public static class SoundEntry {
		private final SoundEvent event;
		/**
		 * The event is created but not registered here, whereas Create registers its sounds.
		 */
		SoundEntry(String name) { event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", name)); }
		public SoundEvent getMainEvent() { return event; }
	}
}
