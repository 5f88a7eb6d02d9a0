// Stand-in for Catnip (not served here).
package net.createmod.catnip.animation;

public class LerpedFloat {
	private float value, previousValue, chaseTarget, chaseSpeed;

	public static LerpedFloat linear() { return new LerpedFloat(); }
	public LerpedFloat startWithValue(double v) { value = previousValue = chaseTarget = (float) v; return this; }
	public LerpedFloat chase(double target, double speed) { chaseTarget = (float) target; chaseSpeed = (float) speed; return this; }
	/**
	 * This always steps speed times the gap, whereas in Catnip a Chaser passed to chase picks the
	 * step.
	 */
	public void tickChaser() { previousValue = value; value += (chaseTarget - value) * chaseSpeed; }
	public float getValue() { return value; }
	public float getValue(float pt) { return previousValue + (value - previousValue) * pt; }
	public float getChaseTarget() { return chaseTarget; }
}
