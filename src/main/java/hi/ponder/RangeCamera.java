/*
 * Holds per-scene camera state for Ponder scenes in two weak maps. target records a blend between
 * the previous and new centre and scale, and cancels any follow. follow makes apply track an
 * entity instead. apply runs with the render pose stack and uses that state to centre and scale
 * the view.
 */
package hi.ponder;

import com.mojang.blaze3d.vertex.PoseStack;

import hi.util.PonderCameraTiming;

import java.util.WeakHashMap;

import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class RangeCamera {
	private record Frame(Vec3 previous, Vec3 current, float previousScale, float scale, int tick) {
	}

	private record Follow(Entity entity, Vec3 target, float near, float far) {
	}

	/**
	 * Weak keys let a scene's entries go away once nothing else refers to the scene.
	 */
	private static final WeakHashMap<PonderScene, Follow> FOLLOW = new WeakHashMap<>();

	public static void follow(PonderScene scene, Entity entity, Vec3 target, float near, float far) {
		FOLLOW.put(scene, new Follow(entity, target, near, far));
	}

	private static final WeakHashMap<PonderScene, Frame> FRAMES = new WeakHashMap<>();

	public static void target(PonderScene scene, Vec3 position, float scale) {
		FOLLOW.remove(scene);
		var old = FRAMES.get(scene);
		int tick = scene.getCurrentTime();
		// Consecutive targets blend from the last one; otherwise the camera jumps
		boolean continuous = old != null && tick >= old.tick && tick - old.tick <= 2;
		// For example, a target at tick 10 and another at tick 11 blend from the first. A gap of 3
		// ticks, or an earlier tick, sets previous equal to position, so there is no motion.
		FRAMES.put(scene, new Frame(continuous ? old.current : position, position, continuous ? old.scale : scale, scale, tick));
	}

	public static void apply(PonderScene scene, PoseStack pose, float partial) {
		var frame = FRAMES.get(scene);
		if (frame == null) {
			return;
		}
		float t = PonderCameraTiming.progress(scene.getCurrentTime(), frame.tick, partial);
		var center = frame.previous.lerp(frame.current, t);
		float scale = frame.previousScale + (frame.scale - frame.previousScale) * t;
		var follow = FOLLOW.get(scene);
		if (follow != null && !follow.entity.isRemoved()) {
			var entity = follow.entity;
			// The entity's last-tick position is interpolated by the render fraction, clamped to
			// 0..1.
			center = new Vec3(entity.xOld, entity.yOld, entity.zOld).lerp(entity.position(), Math.clamp(partial, 0F, 1F));
			// With near 1, far 2 and the entity 20 blocks from the target, 20/40=0.5 gives a scale
			// of 1.5. At 40 blocks or more the scale stays at far.
			scale = (float) (follow.near + (follow.far - follow.near) * Math.clamp(center.distanceTo(follow.target) / 40.0, 0.0, 1.0));
		}
		// Middle of the base plate: an offset of 0 and a size of 7 give 3.5.
		double x = scene.getBasePlateOffsetX() + scene.getBasePlateSize() / 2.0;
		double z = scene.getBasePlateOffsetZ() + scene.getBasePlateSize() / 2.0;
		double y = 1F - scene.getYOffset();
		pose.translate(x, y, z);
		float ratio = scale / scene.getScaleFactor();
		pose.scale(ratio, ratio, ratio);
		// The view moves to the plate middle, is scaled, and then shifts by minus the centre, so
		// the chosen centre lands at the plate middle.
		pose.translate(-center.x, -center.y, -center.z);
	}

	private RangeCamera() {
	}
}
