// Stand-in for Create 6 (not served here).
package com.simibubi.create;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsClient;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class CreateClient {
	public static final ValueSettingsClient VALUE_SETTINGS_HANDLER = new ValueSettingsClient();

	static { NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> VALUE_SETTINGS_HANDLER.tick()); }
}
