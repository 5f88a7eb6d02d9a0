// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.registration;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.foundation.registration.PonderSceneRegistry.StoryBoardEntry;

public interface PonderSceneRegistrationHelper<T> {
	@SuppressWarnings("unchecked")
	StoryBoardEntry addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard, T... tags);

	@SuppressWarnings("unchecked")
	default MultiSceneBuilder<T> forComponents(T... components) {
		return new MultiSceneBuilder<>() {
			public MultiSceneBuilder<T> addStoryBoard(String schematicPath, PonderStoryBoard storyBoard, T... tags) {
				for (T c : components) PonderSceneRegistrationHelper.this.addStoryBoard(c, schematicPath, storyBoard, tags);
				return this;
			}
		};
	}

	interface MultiSceneBuilder<T> {
		@SuppressWarnings("unchecked")
		MultiSceneBuilder<T> addStoryBoard(String schematicPath, PonderStoryBoard storyBoard, T... tags);
	}
}
