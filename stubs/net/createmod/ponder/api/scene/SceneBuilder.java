// Stand-in for Ponder (not served here): only the members this mod calls.
package net.createmod.ponder.api.scene;

import net.createmod.ponder.foundation.PonderScene;

public interface SceneBuilder {
	PonderScene getScene();
}
