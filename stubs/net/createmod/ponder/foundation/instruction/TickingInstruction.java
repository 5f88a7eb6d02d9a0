// Stand-in for Ponder (not served here).
package net.createmod.ponder.foundation.instruction;

import net.createmod.ponder.foundation.PonderScene;

public class TickingInstruction extends PonderInstruction {
	private final boolean blocking;
	protected final int totalTicks;
	protected int remainingTicks;

	public TickingInstruction(boolean blocking, int ticks) { this.blocking = blocking; remainingTicks = totalTicks = ticks; }

	protected void firstTick(PonderScene scene) {}
	protected void everyTick(PonderScene scene) {}
	protected void onFinish(PonderScene scene) {}

	public void reset(PonderScene scene) { remainingTicks = totalTicks; }
	public boolean isComplete() { return remainingTicks <= 0; }
	public boolean isBlocking() { return blocking; }

	public void tick(PonderScene scene) {
		if (remainingTicks == totalTicks) firstTick(scene);
		everyTick(scene);
		if (remainingTicks > 0 && --remainingTicks == 0) onFinish(scene);
	}
}
