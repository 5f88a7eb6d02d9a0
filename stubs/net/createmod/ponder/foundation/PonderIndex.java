// Stand-in for Ponder (not served here).
package net.createmod.ponder.foundation;

import java.util.*;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.foundation.registration.*;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class PonderIndex {
	private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
	private static final PonderSceneRegistry SCENES = new PonderSceneRegistry();
	private static final PonderTagRegistry TAGS = new PonderTagRegistry();
	private static boolean registered;

	// Ponder fills its registries from the plugins once loading is over (the first client tick)
	static { NeoForge.EVENT_BUS.addListener(ClientTickEvent.Pre.class, e -> registerAll()); }

	public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }

	public static PonderSceneRegistry getSceneAccess() { return SCENES; }
	public static PonderTagRegistry getTagAccess() { return TAGS; }

	public static void registerAll() {
		if (registered) return;
		registered = true;
		for (PonderPlugin p : PLUGINS) {
			p.registerTags(TAGS);
			SCENES.namespace = p.getModId();
			p.registerScenes(SCENES);
		}
	}

}
