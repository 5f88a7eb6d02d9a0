/*
 * Advances a countermeasure salvo by one tick. A powered trigger with ammunition and no cooldown
 * starts up to three shots, fired every other tick, followed by a 10-tick cooldown. The caller
 * passes each returned state into the next call.
 */
package hi.util;

/** Salvo scheduler for sequential countermeasure deployment. */
public final class CountermeasureBurst {
	public record State(int remaining, int delay, int cooldown) {}
	public record Step(State state, boolean fire) {}

	public static Step tick(State previous, boolean powered, int ammunition) {
		int remaining = previous.remaining(), delay = previous.delay();
		// The cooldown counts down every tick, including during a salvo.
		int cooldown = Math.max(0, previous.cooldown() - 1);
		if (remaining == 0) {
			if (!powered || ammunition <= 0 || cooldown > 0) return new Step(new State(0, 0, cooldown), false);
			remaining = Math.min(3, ammunition);
			delay = 0;
		}
		// Running out of ammunition mid-salvo cancels the remaining shots.
		if (ammunition <= 0) return new Step(new State(0, 0, cooldown), false);
		if (delay > 0) return new Step(new State(remaining, delay - 1, cooldown), false);

		remaining--;
		return new Step(new State(remaining, 1, remaining == 0 ? 10 : cooldown), true);
	}

	private CountermeasureBurst() {}
}
