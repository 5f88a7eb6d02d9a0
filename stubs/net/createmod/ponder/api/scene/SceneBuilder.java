// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.scene;

import net.createmod.ponder.foundation.PonderScene;

public interface SceneBuilder {
	PonderScene getScene();
}
