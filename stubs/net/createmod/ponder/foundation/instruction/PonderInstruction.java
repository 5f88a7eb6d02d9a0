// Stand-in for Ponder (not served here).
package net.createmod.ponder.foundation.instruction;

import java.util.function.Consumer;
import net.createmod.ponder.foundation.PonderScene;

public abstract class PonderInstruction {
	public boolean isBlocking() { return false; }
	public void reset(PonderScene scene) {}
	public abstract boolean isComplete();
	public abstract void tick(PonderScene scene);

	public static PonderInstruction simple(Consumer<PonderScene> callback) {
		return new TickingInstruction(false, 1) {
			protected void firstTick(PonderScene scene) { callback.accept(scene); }
		};
	}
}
