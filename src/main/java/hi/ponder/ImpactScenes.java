/*
 * Drives ten impact tutorial scenes through one shared routine; each public entry point passes a
 * kind index from 0 to 9. type() maps the index to an entity type, and any value outside 0..8
 * falls back to the default type. show() works out the flight path tick by tick while the scene is
 * built. It records one entity update and one idle tick per step, stops at the hit, then queues
 * the explosion effects and carves a crater. The guidance step for kind 0 and kind 1 comes from
 * shared flight helpers, so the scene follows the same rules they apply.
 */
package hi.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import hi.client.particle.MtsExplosionEffectEngine;
import hi.entity.VihrRocketEntity;
import hi.entity.X25mlEntity;
import hi.init.CreateTheAirWarsModEntities;
import hi.init.CreateTheAirWarsModParticleTypes;
import hi.network.MtsExplosionEffectPacket;
import hi.util.AvionicsMath;
import hi.util.FabGlideFlight;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class ImpactScenes {
	public static void fab(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 0);
	}

	public static void x25(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 1);
	}

	public static void vihr(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 2);
	}

	public static void tomahawk(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 3);
	}

	public static void aim9(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 4);
	}

	public static void c25(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 5);
	}

	public static void rim7(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 6);
	}

	public static void nine(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 7);
	}

	public static void c75(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 8);
	}

	public static void fab3000(SceneBuilder builder, SceneBuildingUtil util) {
		show(builder, util, 9);
	}

	private static EntityType<?> type(int kind) {
		return switch (kind) {
			case 0 -> CreateTheAirWarsModEntities.FAB_1500.get();
			case 1 -> CreateTheAirWarsModEntities.X25ML_MISSILE.get();
			case 2 -> CreateTheAirWarsModEntities.VIHR_ROCKET.get();
			case 3 -> CreateTheAirWarsModEntities.TOMAHAWKBULT.get();
			case 4 -> CreateTheAirWarsModEntities.AIM9XBULT.get();
			case 5 -> CreateTheAirWarsModEntities.C_25ACTVBULT.get();
			case 6 -> CreateTheAirWarsModEntities.RIM_7ACTVBULT.get();
			case 7 -> CreateTheAirWarsModEntities.NINEK_119MACTVBULT.get();
			case 8 -> CreateTheAirWarsModEntities.C75_ROCKET.get();
			default -> CreateTheAirWarsModEntities.FAB_3000TRUE.get();
		};
	}

	private static void show(SceneBuilder builder, SceneBuildingUtil util, int kind) {
		CreateSceneBuilder scene = new CreateSceneBuilder(builder);
		// Adding the kind to the scene id keeps the ten scenes apart, for example
		// "ordnance_impact_3".
		scene.title("ordnance_impact_" + kind, "Попадание и взрыв");
		scene.configureBasePlate(0, 0, 7);
		scene.showBasePlate();
		scene.removeShadow();
		// Reveals a 64x64 ground layer at y=0, large enough for the path from x 12.5 to the target
		// at the centre.
		scene.world().showSection(util.select().fromTo(0, 0, 0, 63, 0, 63), Direction.UP);
		Vec3 target = new Vec3(32.5D, 1.0D, 32.5D);
		scene.addInstruction(ponderScene -> RangeCamera.target(ponderScene, target, 0.18F));
		scene.idle(65);

		// Kinds 0 and 9 are bombs. They start at rest and fall, while every other kind flies a
		// straight line or a guided path.
		boolean bomb = kind == 0 || kind == 9;
		Vec3 start = new Vec3(12.5D, 48.0D, 32.5D);
		ElementLink<EntityElement> link = scene.world().createEntity(world -> {
			Entity e = type(kind).create(world);
			e.setPos(start);
			e.getPersistentData().putBoolean("CtawPonderPose", true);
			e.setNoGravity(true);
			e.noPhysics = true;
			return e;
		});
		Vec3 position = start;
		// Start to target is (20,-47,0), about 51.1 blocks. At 2.85 per tick that takes about 18
		// ticks; kind 4 at 4.5 takes about 12.
		Vec3 velocity = bomb ? Vec3.ZERO : target.subtract(start).normalize().scale(kind == 4 ? 4.5D : 2.85D);
		double yawRate = 0.0D;
		double pitchRate = 0.0D;
		boolean approach = false;
		// Capped at 400 steps; a hit ends the loop earlier. Kinds 2 through 8 keep their starting
		// velocity unchanged.
		for (int age = 1; age <= 400; age++) {
			if (kind == 0) {
				// The yaw rate, pitch rate and final-approach flag carry from one step to the
				// next, so this state must persist across loop passes.
				FabGlideFlight.Step step = FabGlideFlight.step(position, velocity, target, -90.0F, yawRate, pitchRate, approach, AvionicsMath.deployment(age));
				velocity = step.velocity();
				yawRate = step.yawRate();
				pitchRate = step.pitchRate();
				approach = step.finalApproach();
			} else if (kind == 9) {
				// Gravity of 0.05 per tick, then 1% drag on the whole velocity.
				velocity = velocity.add(0.0D, -0.05D, 0.0D).scale(0.99D);
			} else if (kind == 1) {
				Vec3 direction = velocity.normalize();
				velocity = X25mlEntity.guidedVelocity(age, position, velocity, direction, target);
			}

			Vec3 old = position;
			Vec3 next = position.add(velocity);
			// The hit radius grows with speed, so a fast step cannot jump past the target without
			// registering.
			boolean hit = next.y <= 1.0D || position.distanceTo(target) < Math.max(1.0D, velocity.length());
			// Clip the last step so the projectile stops exactly at ground level
			if (next.y <= 1.0D)
				next = position.lerp(next, (position.y - 1.0D) / (position.y - next.y));
			else if (hit)
				next = target;
			// A step that hits near the target but above ground is snapped onto the target.
			position = next;
			// Effectively final copies are needed because position and velocity are reassigned
			// while the lambda captures them.
			Vec3 point = position;
			Vec3 motion = velocity;
			scene.world().modifyEntity(link, e -> {
				e.setPos(point);
				// Setting the previous-position fields to the last step lets rendering interpolate
				// smoothly between recorded frames.
				e.xOld = e.xo = old.x;
				e.yOld = e.yo = old.y;
				e.zOld = e.zo = old.z;
				e.yRotO = e.getYRot();
				e.xRotO = e.getXRot();
				// Yaw comes from atan2(x, z) and pitch from atan2(y, horizontal speed); for
				// example, motion (0,-1,1) gives yaw 0 and pitch -45 degrees.
				e.setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
				e.setXRot((float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance())));
				e.setDeltaMovement(Vec3.ZERO);
				if (e instanceof X25mlEntity x)
					x.tutorialMotion(motion);
				if (e instanceof VihrRocketEntity v)
					v.tutorialMotion(motion);
				// X25 and Vihr take their motion through tutorialMotion and get no trail particle
				// here. Other non-bomb kinds leave one SDF particle at each point.
				if (!bomb && !(e instanceof X25mlEntity) && !(e instanceof VihrRocketEntity))
					e.level().addParticle(CreateTheAirWarsModParticleTypes.SDF.get(), point.x, point.y, point.z, 0.0D, 0.0D, 0.0D);
			});
			scene.idle(1);
			if (hit)
				break;
		}

		Vec3 impact = position;
		// Kinds 1 and 3 get double-size effects.
		float scale = kind == 1 || kind == 3 ? 2.4F : 1.2F;
		scene.world().modifyEntity(link, Entity::discard);
		// Runs at playback: it moves the camera to the impact and spawns a main blast plus a dirt
		// burst at the same point.
		scene.addInstruction(ponderScene -> {
			RangeCamera.target(ponderScene, impact, 0.13F);
			MtsExplosionEffectEngine.spawnTutorial(ponderScene.getWorld(), new MtsExplosionEffectPacket(bomb ? "heavy_bomb" : "bulletrocket", impact.x, impact.y, impact.z, 0.0F, -70.0F, true, "snow", scale));
			MtsExplosionEffectEngine.spawnTutorial(ponderScene.getWorld(), new MtsExplosionEffectPacket("impact_dirt", impact.x, impact.y, impact.z, 0.0F, 0.0F, true, "dirt", scale));
		});
		// Clears every column with x² + z² ≤ 16 one block below the impact, 49 blocks in all. With
		// the impact at y=1 that is the shown ground layer.
		for (int x = -4; x <= 4; x++)
			for (int z = -4; z <= 4; z++)
				if (x * x + z * z <= 16)
					scene.world().setBlock(BlockPos.containing(impact).offset(x, -1, z), Blocks.AIR.defaultBlockState(), false);
		// Leaves 130 ticks for the explosion effects to play out before the scene ends.
		scene.idle(130);
		scene.markAsFinished();
	}

	private ImpactScenes() {
	}
}
