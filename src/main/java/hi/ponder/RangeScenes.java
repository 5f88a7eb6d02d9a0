/*
 * Builds Ponder tutorial scenes for the FAB-1500 bomb and four missile types. Each scene starts
 * with `intro`, which places the weapon, camera and monitor, links them, and captions how to
 * control them. The flight is then simulated tick by tick while the scene is being built. For each
 * tick it records one entity update, one camera-follow instruction and a one-tick idle, so
 * playback only replays precomputed positions. Each scene ends with `impact`, which plays an
 * explosion effect and clears a crater. Entities are spawned with no gravity, no physics and a
 * persistent `CtawPonderPose` flag, so their pose comes only from the recorded updates.
 */
package hi.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import hi.block.CameraBlock;
import hi.block.MonitorBlock;
import hi.block.X25mlBlock;
import hi.block.entity.MonitorBlockEntity;
import hi.client.particle.MtsExplosionEffectEngine;
import hi.entity.Aim9xbultEntity;
import hi.entity.Fab1500Entity;
import hi.entity.VihrRocketEntity;
import hi.entity.X25mlEntity;
import hi.init.CreateTheAirWarsModBlocks;
import hi.init.CreateTheAirWarsModEntities;
import hi.init.CreateTheAirWarsModItems;
import hi.init.CreateTheAirWarsModParticleTypes;
import hi.mixin.ponder.PonderSceneViewAccessor;
import hi.network.MtsExplosionEffectPacket;
import hi.util.AvionicsMath;
import hi.util.FabGlideFlight;
import hi.util.SuperbWarfareFlightModel;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;

public final class RangeScenes {
    /**
     * Aims `RangeCamera` at `center`, then writes the view offsets through the mixin accessor. x
     * and z are `center` minus half the base plate, rounded: a 7-wide plate with `center.x` 32
     * gives `round(28.5)` = 29. y is `1 - center.y`.
     */
    private static void view(PonderScene frame, Vec3 center, float scale) {
        RangeCamera.target(frame, center, scale);
        var access = (PonderSceneViewAccessor) frame;
        access.ctaw$x((int) Math.round(center.x - frame.getBasePlateSize() / 2.0));
        access.ctaw$z((int) Math.round(center.z - frame.getBasePlateSize() / 2.0));
        access.ctaw$y((float) (1.0 - center.y));
        access.ctaw$scale(scale);
    }

    /**
     * Shows the text for 100 ticks as a keyframe, then idles 110 ticks, which leaves a 10-tick gap
     * before the next step.
     */
    private static void caption(CreateSceneBuilder scene, String text) {
        scene.overlay().showText(100).text(text).attachKeyFrame().independent(20);
        scene.idle(110);
    }

    /**
     * Builds a 7×3 green hull one block above `origin`, with a second layer where x is at least 1.
     * It adds black wheels at the four (±2, ±2) corners and a gray block on top at the +x end. The
     * shown region (-3..3, 0..2, -2..2) covers every placed block.
     */
    private static void vehicle(CreateSceneBuilder scene, SceneBuildingUtil util, BlockPos origin) {
        for (int x = -3; x <= 3; x++) for (int z = -1; z <= 1; z++) {
            scene.world().setBlock(origin.offset(x, 1, z), Blocks.GREEN_CONCRETE.defaultBlockState(), false);
            if (x >= 1) scene.world().setBlock(origin.offset(x, 2, z), Blocks.GREEN_CONCRETE.defaultBlockState(), false);
        }
        for (int x : new int[]{-2, 2}) for (int z : new int[]{-2, 2})
            scene.world().setBlock(origin.offset(x, 0, z), Blocks.BLACK_CONCRETE.defaultBlockState(), false);
        scene.world().setBlock(origin.offset(3, 2, 0), Blocks.GRAY_CONCRETE.defaultBlockState(), false);
        scene.world().showSection(util.select().fromTo(origin.offset(-3, 0, -2), origin.offset(3, 2, 2)), Direction.DOWN);
    }

    /**
     * Shared opening for every scene: sets up the 7×7 base plate, places the weapon at `mount`, an
     * up-facing camera and a south-facing monitor, then shows and later hides them.
     */
    private static CreateSceneBuilder intro(SceneBuilder builder,
            SceneBuildingUtil util, String id, String title, BlockState weapon) {
        var scene = new CreateSceneBuilder(builder);
        scene.title(id, title);
        scene.configureBasePlate(0, 0, 7);
        scene.showBasePlate();
        scene.removeShadow();
        var mount = new BlockPos(2, 3, 3);
        var camera = new BlockPos(4, 1, 1);
        var monitor = new BlockPos(4, 1, 4);
        scene.world().setBlock(mount, weapon, false);
        scene.world().setBlock(camera, CreateTheAirWarsModBlocks.CAMERA.get().defaultBlockState()
                .setValue(CameraBlock.FACING, Direction.UP).setValue(CameraBlock.HORIZONTAL_FACING, Direction.EAST), false);
        scene.world().setBlock(monitor, CreateTheAirWarsModBlocks.MONITOR.get().defaultBlockState()
                .setValue(MonitorBlock.FACING, Direction.SOUTH), false);
        scene.world().showSection(util.select().fromTo(0, 1, 0, 6, 4, 6), Direction.DOWN);
        caption(scene, "Установите вооружение, камеру и монитор. Оставьте свободное пространство по направлению пуска.");
        scene.overlay().showControls(Vec3.atCenterOf(camera), Pointing.DOWN, 80)
                .rightClick().withItem(CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        // The monitor always links the camera. Tomahawk and AIM-9X are not added as monitor
        // weapons, matching their redstone-launch captions. Every other weapon is added and then
        // `cycleWeapon` is called.
        scene.world().modifyBlockEntity(monitor, MonitorBlockEntity.class, be -> {
            be.setLinkedCameraPos(camera);
            if (!weapon.is(CreateTheAirWarsModBlocks.TOMAHAWK.get())
                    && !weapon.is(CreateTheAirWarsModBlocks.AIM9X.get())) {
                be.addLinkedWeaponPos(mount);
                be.cycleWeapon();
            }
        });
        caption(scene, weapon.is(CreateTheAirWarsModBlocks.TOMAHAWK.get()) || weapon.is(CreateTheAirWarsModBlocks.AIM9X.get())
                ? "Связующим устройством соедините камеру с монитором для наблюдения. Это вооружение запускается сигналом редстоуна."
                : "Связующим устройством: ПКМ по камере, затем по монитору. Повторите для вооружения и монитора.");
        caption(scene, weapon.is(CreateTheAirWarsModBlocks.TOMAHAWK.get()) || weapon.is(CreateTheAirWarsModBlocks.AIM9X.get())
                ? "Направьте пусковую установку к цели. Подайте сигнал редстоуна для пуска. Камера и монитор позволяют наблюдать полёт."
                : "ПКМ по монитору — управление. V — выбор оружия, L — захват цели, пробел — пуск.");
        // Hides the setup area so the larger range built by the caller is shown on its own.
        scene.world().hideSection(util.select().fromTo(0, 1, 0, 6, 4, 6), Direction.UP);
        return scene;
    }

    /**
     * Queues the explosion as an instruction so it fires during playback, centres the view three
     * blocks above the hit point, and picks the effect name from `fab`.
     */
    private static void impact(CreateSceneBuilder scene, SceneBuildingUtil util, Vec3 point, boolean fab, float effectScale) {
        scene.addInstruction(frame -> {
            view(frame, point.add(0, 3, 0), 0.1f);
            MtsExplosionEffectEngine.spawnTutorial(frame.getWorld(), new MtsExplosionEffectPacket(
                    fab ? "heavy_bomb" : "bulletrocket", point.x, point.y, point.z, 90f, -60f, true, "dirt", effectScale));
        });
        // Clears a disc of radius 7 (x² + z² ≤ 49) from one block below to three above the block
        // containing `point`. For example, (7, 0) is cleared but (5, 5) = 50 is not.
        var center = BlockPos.containing(point);
        for (int x = -7; x <= 7; x++) for (int z = -7; z <= 7; z++) if (x * x + z * z <= 49) for (int y = -1; y <= 3; y++)
            scene.world().setBlock(center.offset(x, y, z), Blocks.AIR.defaultBlockState(), false);
        scene.idle(100);
        caption(scene, "При попадании боеголовка взрывается и поражает цель.");
        // Finishes the scene, so callers must not add instructions after `impact`.
        scene.markAsFinished();
    }

    public static void fab(SceneBuilder builder, SceneBuildingUtil util) {
        var scene = intro(builder, util, "avionics_fab_range", "ФАБ-1500: сброс и наведение",
                CreateTheAirWarsModBlocks.FAB_1500.get().defaultBlockState().setValue(X25mlBlock.FACING, Direction.EAST));
        // Shows a 64×64 ground plate for the bomb run.
        scene.world().showSection(util.select().fromTo(0, 0, 0, 63, 0, 63), Direction.UP);
        // The target lies inside the vehicle's origin block at (48, 1, 32).
        var target = new Vec3(48.5, 1.5, 32.5);
        vehicle(scene, util, new BlockPos(48, 1, 32));
        scene.addInstruction(frame -> view(frame, new Vec3(32, 0, 32), 0.1f));
        caption(scene, "Цель — машина. После сброса ФАБ запоминает точку; сопровождать её камерой не нужно.");

        // The drop starts 40 blocks high and 38 blocks west of the target, in the same z row.
        var start = new Vec3(10.5, 40.0, 32.5);
        var release = BlockPos.containing(start);
        scene.world().setBlock(release, CreateTheAirWarsModBlocks.FAB_1500.get().defaultBlockState()
                .setValue(X25mlBlock.FACING, Direction.EAST), false);
        scene.world().showSection(util.select().position(release), Direction.DOWN);
        scene.addInstruction(frame -> view(frame, start, 0.32f));
        scene.idle(25);
        // After 25 ticks the placed bomb block is swapped for the entity, which starts at the same
        // point.
        scene.world().setBlock(release, Blocks.AIR.defaultBlockState(), false);
        // A one-slot array lets the camera-follow lambdas read the entity created inside the
        // `createEntity` callback.
        var tracked = new Entity[1];
        ElementLink<EntityElement> bomb = scene.world().createEntity(world -> {
            Fab1500Entity entity = CreateTheAirWarsModEntities.FAB_1500.get().create(world);
            entity.setPos(start); entity.setNoGravity(true); entity.noPhysics = true;
            entity.getPersistentData().putBoolean("CtawPonderPose", true);
            tracked[0] = entity; return entity;
        });
        scene.rotateCameraY(35);
        // Flight state carried from tick to tick: `velocity`, the turn rates and the
        // final-approach flag all come from the previous `FabGlideFlight.step` result.
        var position = start;
        var velocity = Vec3.ZERO;
        double yawRate = 0;
        double pitchRate = 0;
        boolean approach = false;
        // At most 400 simulated ticks, each recorded as one one-tick idle. The loop stops early on
        // arrival or ground contact.
        for (int age = 1; age <= 400; age++) {
            var step = FabGlideFlight.step(
                    position, velocity, target, -90, yawRate, pitchRate, approach, AvionicsMath.deployment(age));
            velocity = step.velocity();
            yawRate = step.yawRate();
            pitchRate = step.pitchRate();
            approach = step.finalApproach();
            var previous = position;
            // Arrival is tested before moving: within `max(1, speed)` of the target, the bomb
            // snaps straight onto it rather than overshooting.
            boolean arrived = position.distanceTo(target) < Math.max(1, velocity.length());
            var next = position.add(velocity);
            if (arrived) next = target;
            // When the step would reach y ≤ 1, the point is interpolated back to exactly y = 1.
            // From y 5 heading to y -3, the fraction is 4 / 8 = 0.5, which lands at y 1. The
            // impact then happens there, not necessarily at the target.
            if (next.y <= 1) {
                next = position.lerp(next, (position.y - 1) / (position.y - next.y));
                arrived = true;
            }
            position = next;
            // Per-tick copies, because the lambda needs effectively final values.
            var point = position;
            var motion = velocity;
            scene.world().modifyEntity(bomb, entity -> {
                entity.setPos(point);
                // Setting the old positions to the previous point lets rendering interpolate the
                // one-tick move.
                entity.xOld = entity.xo = previous.x; entity.yOld = entity.yo = previous.y; entity.zOld = entity.zo = previous.z;
                entity.setDeltaMovement(Vec3.ZERO);
                entity.yRotO = entity.getYRot(); entity.xRotO = entity.getXRot();
                // Yaw is `atan2(x, z)` of the velocity and pitch is `atan2(y, horizontal speed)`,
                // so the model faces its direction of travel.
                entity.setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
                entity.setXRot((float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance())));
            });
            scene.addInstruction(frame -> RangeCamera.follow(frame, tracked[0], target, 0.1f, 0.32f));
            scene.idle(1);
            if (arrived) break;
        }
        // Removes the bomb before the explosion at the final computed position.
        scene.world().modifyEntity(bomb, Entity::discard);
        impact(scene, util, position, true, 1.05f);
    }

    /**
     * Kind codes for `rocket`: 0 is X-25ML, 1 is Tomahawk, 2 is Vihr, 3 is AIM-9X.
     */
    public static void aim9(SceneBuilder builder, SceneBuildingUtil util) { rocket(builder, util, 3); }

    public static void x25(SceneBuilder builder, SceneBuildingUtil util) { rocket(builder, util, 0); }
    public static void tomahawk(SceneBuilder builder, SceneBuildingUtil util) { rocket(builder, util, 1); }
    public static void vihr(SceneBuilder builder, SceneBuildingUtil util) { rocket(builder, util, 2); }

    private static void rocket(SceneBuilder builder,
            SceneBuildingUtil util, int kind) {
        // Any kind other than 0, 1 or 3 falls through to the Vihr block.
        Block block = kind == 0 ? CreateTheAirWarsModBlocks.X25ML.get()
                : kind == 1 ? CreateTheAirWarsModBlocks.TOMAHAWK.get()
                : kind == 3 ? CreateTheAirWarsModBlocks.AIM9X.get()
                : CreateTheAirWarsModBlocks.VIHR.get();
        // The kind number becomes part of the scene id, so each missile gets a distinct id.
        var scene = intro(builder, util, "avionics_range_" + kind, "Пуск, наведение и попадание", block.defaultBlockState());
        // Shows a 128×32 ground strip along the x axis.
        scene.world().showSection(util.select().fromTo(0, 0, 0, 127, 0, 31), Direction.UP);
        // AIM-9X aims at a raised target at y 18.5; the other kinds aim at a ground vehicle.
        var target = new Vec3(112.5, kind == 3 ? 18.5 : 2.5, 16.5);
        if (kind == 3) {
            // Builds a cross of blocks at y 18, seven along x and nine along z, with a gray block
            // above at x 110. The shown region encloses all of them.
            for (int x = -3; x <= 3; x++) scene.world().setBlock(new BlockPos(112 + x, 18, 16),
                    Blocks.WHITE_CONCRETE.defaultBlockState(), false);
            for (int z = -4; z <= 4; z++) scene.world().setBlock(new BlockPos(112, 18, 16 + z),
                    Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState(), false);
            scene.world().setBlock(new BlockPos(110, 19, 16), Blocks.GRAY_CONCRETE.defaultBlockState(), false);
            scene.world().showSection(util.select().fromTo(109, 18, 12, 115, 19, 20), Direction.DOWN);
        } else vehicle(scene, util, new BlockPos(112, 1, 16));
        scene.addInstruction(frame -> view(frame, new Vec3(64, 0, 16), 0.065f));
        caption(scene, "Проверьте направление пуска и захватите машину камерой. Ракета разгоняется и маневрирует к цели.");
        scene.rotateCameraY(70);

        var launchPos = new BlockPos(7, 24, 16);
        var state = block.defaultBlockState();
        DirectionProperty facing = BlockStateProperties.HORIZONTAL_FACING;
        // The facing is set only when the block has a horizontal facing property, so blocks
        // without one are placed in their default state.
        if (state.hasProperty(facing)) state = state.setValue(facing, Direction.EAST);
        scene.world().setBlock(launchPos, state, false);
        scene.world().showSection(util.select().position(launchPos), Direction.DOWN);
        scene.addInstruction(frame -> view(frame, Vec3.atCenterOf(launchPos), 0.4f));
        scene.idle(25);
        scene.effects().indicateRedstone(launchPos);
        scene.world().setBlock(launchPos, Blocks.AIR.defaultBlockState(), false);

        var tracked = new Entity[1];
        ElementLink<EntityElement> missile = scene.world().createEntity(world -> {
            Entity entity = kind == 0 ? CreateTheAirWarsModEntities.X25ML_MISSILE.get().create(world)
                    : kind == 3 ? CreateTheAirWarsModEntities.AIM9XBULT.get().create(world)
                    : kind == 2 ? CreateTheAirWarsModEntities.VIHR_ROCKET.get().create(world)
                    : CreateTheAirWarsModEntities.TOMAHAWKBULT.get().create(world);
            // The Tomahawk entity gets an initial motion of 2.35 along x, the same speed its
            // scripted flight uses.
            if (kind == 1) entity.setDeltaMovement(2.35, 0, 0);
            // The entity starts one block east of the launch block's centre, matching the
            // simulated start position.
            tracked[0] = entity; entity.setPos(8.5, 24.5, 16.5);
            entity.setNoGravity(true); entity.noPhysics = true;
            entity.getPersistentData().putBoolean("CtawPonderPose", true);
            return entity;
        });
        var position = new Vec3(8.5, 24.5, 16.5);
        // X-25ML starts at 0.8 blocks per tick along +x; every other kind starts at 0.57.
        var velocity = new Vec3(kind == 0 ? 0.8 : 0.57, 0, 0);
        for (int age = 1; age <= 240; age++) {
            // X-25ML and AIM-9X take their velocity from their entity classes' guidance methods,
            // with the age and the current state.
            if (kind == 0) velocity = X25mlEntity.guidedVelocity(age, position, velocity, new Vec3(1, 0, 0), target);
            else if (kind == 3) velocity = Aim9xbultEntity.tutorialVelocity(age, position, velocity, target);
            else {
                // The remaining kinds turn toward the target direction at a rate of 12 for Vihr
                // and 8 otherwise. Vihr's speed ramps from 0.57 to 2.85 over the first 20 ticks:
                // at age 10 it is 0.57 + 0.5 × 2.28 = 1.71. Tomahawk holds 2.35.
                var direction = target.subtract(position).normalize();
                velocity = SuperbWarfareFlightModel.turnToward(velocity, direction, kind == 2 ? 12 : 8)
                        .scale(kind == 2 ? Mth.lerp(Math.clamp(age / 20.0, 0, 1), 0.57, 2.85) : 2.35);
            }
            var previous = position;
            // Once the missile is within one step plus 0.8 blocks, it is placed exactly on the
            // target and the loop ends, so the impact is always at `target`.
            boolean arrived = position.distanceTo(target) <= velocity.length() + 0.8;
            position = arrived ? target : position.add(velocity);
            var point = position; var motion = velocity;
            scene.world().modifyEntity(missile, entity -> {
                // Keep the last rotation as the old rotation so rendering interpolates between steps.
                float previousYaw = entity.getYRot(); float previousPitch = entity.getXRot();
                // Rendering interpolates from the previous point; delta movement is zeroed so the
                // entity does not drift on its own.
                entity.setPos(point); entity.xOld = entity.xo = previous.x; entity.yOld = entity.yo = previous.y; entity.zOld = entity.zo = previous.z;
                entity.setDeltaMovement(Vec3.ZERO); entity.setNoGravity(true); entity.noPhysics = true;
                // X-25ML and Vihr entities also receive the step velocity through their
                // `tutorialMotion` hooks.
                if (entity instanceof X25mlEntity x25) x25.tutorialMotion(motion);
                if (entity instanceof VihrRocketEntity vihr) vihr.tutorialMotion(motion);
                // AIM-9X leaves an SDF particle at each recorded position.
                if (kind == 3) entity.level().addParticle(CreateTheAirWarsModParticleTypes.SDF.get(), point.x, point.y, point.z, 0, 0, 0);
                float yaw = (float) Math.toDegrees(Math.atan2(motion.x, motion.z));
                float pitch = (float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance()));
                entity.setYRot(yaw); entity.yRotO = previousYaw; entity.setXRot(pitch); entity.xRotO = previousPitch;
            });
            scene.addInstruction(frame -> RangeCamera.follow(frame, tracked[0], target, 0.1f, 0.4f));
            scene.idle(1);
            if (arrived) break;
        }
        scene.world().modifyEntity(missile, Entity::discard);
        // The blast scale is 2.4 for X-25ML and Tomahawk and 1.2 for Vihr and AIM-9X.
        impact(scene, util, target, false, kind == 0 || kind == 1 ? 2.4f : 1.2f);
    }

    /**
     * Static members only; the private constructor blocks instantiation.
     */
    private RangeScenes() {}
}
