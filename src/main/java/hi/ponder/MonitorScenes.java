/*
 * Builds one Ponder tutorial scene that links a camera to a monitor, steers and zooms that camera,
 * links a missile and a bomb, flies a guided missile into a small target structure, and finally
 * switches the monitor to a terminal computer. intro queues a fixed timeline; text pairs each
 * caption with a pause, and zoom animates between a wide shot of the plate and a close-up of the
 * screen. The shared positions tie the placed blocks, the links and the missile launch point
 * together. Later steps rely on state set by earlier ones, such as the weapons being linked before
 * the launch.
 */
package hi.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import hi.block.CameraBlock;
import hi.block.MonitorBlock;
import hi.block.X25mlBlock;
import hi.block.entity.CameraBlockEntity;
import hi.block.entity.MonitorBlockEntity;
import hi.block.entity.TerminalComputerBlockEntity;
import hi.client.particle.MtsExplosionEffectEngine;
import hi.entity.X25mlEntity;
import hi.init.CreateTheAirWarsModBlocks;
import hi.init.CreateTheAirWarsModEntities;
import hi.init.CreateTheAirWarsModItems;
import hi.network.MtsExplosionEffectPacket;

import java.util.Optional;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MonitorScenes {
    private static final BlockPos SCREEN = new BlockPos(3, 2, 29);
    private static final BlockPos CAMERA = new BlockPos(1, 3, 27);
    private static final BlockPos ROCKET = new BlockPos(1, 2, 24);
    private static final BlockPos BOMB = new BlockPos(5, 3, 24);

    /**
     * Shows a caption for 110 ticks but waits 120, leaving a 10-tick gap before the next step; the
     * key frame lets the viewer jump straight to this caption.
     */
    private static void text(CreateSceneBuilder s, String text) {
        s.overlay().showText(110).text(text).attachKeyFrame().independent(18);
        s.idle(120);
    }

    /**
     * Animates the view over 35 one-tick steps. With close set, it goes from the wide point (3.5,
     * 1.5, 15) at scale .32, tilt -35 and azimuth 35 to the screen centre at scale 4.5 with tilt
     * and azimuth 0; without it, the same path runs backwards.
     */
    private static void zoom(CreateSceneBuilder s, boolean close) {
        Vec3 from = close ? new Vec3(3.5, 1.5, 15.0) : Vec3.atCenterOf(SCREEN), to = close ? Vec3.atCenterOf(SCREEN) : new Vec3(
                3.5, 1.5, 15.0);
        for (int i = 1; i <= 35; i++) {
            double t = i / 35.0;
            // smoothstep easing
            t = t * t * (3 - 2 * t);
            // At i = 1, t = 1/35 ≈ 0.029 eases to about 0.0024, so the first step barely moves; at
            // i = 35, t is exactly 1 and the end values are reached.
            Vec3 center = from.lerp(to, t);
            // Example at t = 0.5 when closing: scale .32 + 2.09 = 2.41, tilt -17.5 and azimuth
            // 17.5.
            float scale = (float) (close ? .32 + t * 4.18 : 4.5 - t * 4.18), tilt = (float) (close ? -35.0 * (1 - t) : -35.0 * t), azimuth = (float) (close ? 35.0 * (1 - t)
                    : 35.0 * t);
            // The values are computed here at build time and captured per iteration. Each
            // instruction sets absolute values, so the result does not depend on the transform
            // left by earlier steps.
            s.addInstruction(f -> {
                RangeCamera.target(f, center, scale);
                f.getTransform().xRotation.startWithValue(tilt);
                f.getTransform().yRotation.startWithValue(azimuth);
            });
            // The one-tick idle spaces the 35 instructions apart; without it they would all apply
            // in the same tick, and only the last one would be seen.
            s.idle(1);
        }
    }

    public static void intro(SceneBuilder builder, SceneBuildingUtil u) {
        CreateSceneBuilder s = new CreateSceneBuilder(builder);
        s.title("monitor_controls", "Монитор: изображение, оружие и пуск");
        s.configureBasePlate(0, 24, 7);
        s.showBasePlate();
        s.removeShadow();
        // The starting transform equals the wide end of zoom, so the first zoom(s, true) starts
        // without a jump.
        s.addInstruction(f -> {
            f.getTransform().xRotation.startWithValue(-35.0);
            f.getTransform().yRotation.startWithValue(35.0);
            RangeCamera.target(f, new Vec3(3.5, 1.5, 15.0), .32f);
        });
        s.world().setBlock(new BlockPos(3, 2, 26), Blocks.AIR.defaultBlockState(), false);
        s.world().setBlock(new BlockPos(3, 1, 26), Blocks.AIR.defaultBlockState(), false);
        s.world().setBlock(CAMERA.below(), Blocks.POLISHED_ANDESITE.defaultBlockState(), false);
        s.world().setBlock(SCREEN,
                CreateTheAirWarsModBlocks.MONITOR.get().defaultBlockState().setValue(MonitorBlock.FACING,
                        Direction.SOUTH),
                false);
        s.world().setBlock(CAMERA, CreateTheAirWarsModBlocks.CAMERA.get().defaultBlockState().setValue(CameraBlock.FACING,
                        Direction.UP).setValue(CameraBlock.HORIZONTAL_FACING, Direction.NORTH),
                false);
        s.world().setBlock(new BlockPos(1, 3, 0), Blocks.GRAY_CONCRETE.defaultBlockState(), false);
        s.world().setBlock(new BlockPos(0, 3, 0), Blocks.SNOW_BLOCK.defaultBlockState(), false);
        // Striped floor: each row whose z is a multiple of 4 (0, 4, …, 28) is light grey and the
        // rest are snow.
        for (int z = 0; z <= 30; z++) for (int x = 0; x <= 6; x++)
            s.world().setBlock(new BlockPos(x, 0, z),
                    (z % 4 == 0 ? Blocks.LIGHT_GRAY_CONCRETE : Blocks.SNOW_BLOCK).defaultBlockState(),
                    false);
        // Target structure at the far end: a 3×3 grey layer at y = 2 on four black corner pillars,
        // with a white block on top. The lock point used later, (1.5, 2.5, 1.5), is the centre of
        // its middle grey block.
        for (int x = 0; x <= 2; x++) for (int z = 0; z <= 2; z++)
            s.world().setBlock(new BlockPos(x, 2, z), Blocks.GRAY_CONCRETE.defaultBlockState(), false);
        for (int x : new int[] {
                0, 2
        }) for (int z : new int[] {
                0, 2
        })
            s.world().setBlock(new BlockPos(x, 1, z), Blocks.BLACK_CONCRETE.defaultBlockState(), false);
        s.world().setBlock(new BlockPos(1, 3, 1), Blocks.WHITE_CONCRETE.defaultBlockState(), false);
        // The shown region covers the whole plate up to y = 3. Blocks set later inside it, such as
        // the rocket and bomb, appear as soon as they are placed.
        s.world().showSection(u.select().fromTo(0, 0, 0, 6, 3, 30), Direction.DOWN);
        text(s,
                "Камера передаёт изображение на монитор. Общий вид показывает подключение, а приближение — экран с изображением этой же сцены со стороны камеры.");
        s.overlay().showControls(u.vector().topOf(CAMERA), Pointing.DOWN, 90).rightClick().withItem(
                CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        text(s,
                "Связующим устройством нажмите ПКМ по камере, затем ПКМ по монитору.");
        s.overlay().showControls(u.vector().topOf(SCREEN), Pointing.DOWN, 70).rightClick().withItem(
                CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        // The link that the two clicks would create is written straight into the monitor's block
        // entity.
        s.world().modifyBlockEntity(SCREEN, MonitorBlockEntity.class, be -> {
            be.setLinkedCameraPos(CAMERA);
            be.getPersistentData().putBoolean("PonderPreview", true);
        });
        zoom(s, true);
        text(s,
                "EMY означает: оружие не выбрано или боезапас закончился. ПУСК ЗАПР — сейчас запуск недоступен. Центральный прицел показывает направление камеры.");
        s.overlay().showControls(u.vector().topOf(SCREEN), Pointing.DOWN, 80).rightClick();
        s.overlay().showText(130).text(
                "ПКМ включает управление. WASD или стрелки поворачивают камеру: изображение на мониторе меняется вместе с ней."
        ).attachKeyFrame().independent(18);
        // Yaw steps of -0.6 for 25 ticks, +0.6 for 50 and -0.6 for 25 sum to -15 + 30 - 15 = 0, so
        // the camera sweeps back and forth and ends at its start heading. serverTick is called by
        // hand so the target rotation is applied inside the scene world.
        for (int i = 0; i < 100; i++) {
            float delta = i < 25 ? -.6f : (i < 75 ? .6f : -.6f);
            s.world().modifyBlockEntity(CAMERA, CameraBlockEntity.class, be -> {
                be.adjustTargetRotation(delta, 0.0f);
                CameraBlockEntity.serverTick(be.getLevel(), CAMERA, be.getBlockState(), be);
            });
            s.idle(1);
        }
        s.idle(40);
        s.overlay().showText(100).text(
                "Колесо мыши приближает изображение. Шкала сверху показывает направление, отметка зума — увеличение."
        ).attachKeyFrame().independent(18);
        for (int i = 0; i < 30; i++) {
            // The FOV drops from 70 at i = 0 to 41 at i = 29; it is reset to 70 before zooming out
            // again.
            float fov = 70 - i;
            s.world().modifyBlockEntity(CAMERA, CameraBlockEntity.class,
                    be -> be.getPersistentData().putFloat("PonderFov", fov));
            s.idle(1);
        }
        s.idle(80);
        text(s,
                "Тепловой режим работает постоянно. Светлые объекты выделяются на фоне местности.");
        s.world().modifyBlockEntity(CAMERA, CameraBlockEntity.class,
                be -> be.getPersistentData().putFloat("PonderFov", 70.0f));
        zoom(s, false);
        s.world().setBlock(ROCKET,
                CreateTheAirWarsModBlocks.X25ML.get().defaultBlockState().setValue(X25mlBlock.FACING,
                        Direction.NORTH),
                false);
        s.world().setBlock(new BlockPos(1, 2, 0), Blocks.GRAY_CONCRETE.defaultBlockState(), false);
        s.world().setBlock(BOMB, CreateTheAirWarsModBlocks.FAB_1500.get().defaultBlockState(), false);
        s.overlay().showControls(u.vector().topOf(ROCKET), Pointing.DOWN, 90).rightClick().withItem(
                CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        text(s,
                "Подключите ракету: ПКМ связующим устройством по вооружению, затем по монитору. Так же подключается ФАБ.");
        // Both weapons are linked in one step, and cycleWeapon makes a selection so the screen has
        // a weapon to show.
        s.world().modifyBlockEntity(SCREEN, MonitorBlockEntity.class, be -> {
            be.addLinkedWeaponPos(ROCKET);
            be.addLinkedWeaponPos(BOMB);
            be.cycleWeapon();
        });
        zoom(s, true);
        text(s,
                "V переключает подключённое оружие. X-25 — ракета Х-25, F-1500 — ФАБ-1500; число рядом показывает оставшийся боезапас.");
        s.world().modifyBlockEntity(SCREEN, MonitorBlockEntity.class, MonitorBlockEntity::cycleWeapon);
        s.idle(45);
        s.world().modifyBlockEntity(SCREEN, MonitorBlockEntity.class, MonitorBlockEntity::cycleWeapon);
        // These lock coordinates match target in the flight below; change them together, or the
        // monitor and the missile will aim at different points.
        s.world().modifyBlockEntityNBT(u.select().position(CAMERA), CameraBlockEntity.class, tag -> {
            tag.putBoolean("Locked", true);
            tag.putDouble("LockedTargetX", 1.5);
            tag.putDouble("LockedTargetY", 2.5);
            tag.putDouble("LockedTargetZ", 1.5);
        });
        text(s,
                "L захватывает цель. ПР мигает, когда цель захвачена и выбранное оружие готово: пуск разрешён. Повторное L снимает захват.");
        text(s,
                "Пробел запускает выбранное оружие. Сопровождайте цель камерой до попадания Х-25 или Вихря; ФАБ запоминает точку при сбросе.");
        zoom(s, false);
        s.world().modifyBlockEntity(SCREEN, MonitorBlockEntity.class,
                be -> be.getPersistentData().putBoolean("PonderPreview", false));
        s.world().modifyBlockEntity(SCREEN, MonitorBlockEntity.class,
                be -> be.getPersistentData().putBoolean("PonderPreview", false));
        // start = centre of ROCKET (1.5, 2.5, 24.5) plus (0, 0, -1.15) plus (0, .05, 0) = (1.5,
        // 2.55, 23.35), just ahead of the launcher and pointing along -Z toward the structure.
        Vec3 forward = new Vec3(0, 0, -1), start = Vec3.atCenterOf(ROCKET).add(forward.scale(1.15))
                .add(0, .05, 0), target = new Vec3(1.5, 2.5, 1.5);
        // The entity is given the same start point and speed of 0.8 that the loop below uses, so
        // its first frame matches the computed path.
        ElementLink<EntityElement> rocket = s.world().createEntity(world -> {
            X25mlEntity e = CreateTheAirWarsModEntities.X25ML_MISSILE.get().create(world);
            e.setPos(start);
            e.setInitialDirection(forward);
            e.setLaunchStartPos(start);
            e.shoot(forward.x, forward.y, forward.z, .8f, 0f);
            e.getPersistentData().putBoolean("CtawPonderPose", true);
            return e;
        });
        // The launcher block is removed once the missile entity exists.
        s.world().setBlock(ROCKET, Blocks.AIR.defaultBlockState(), false);
        // Simulate the guided flight tick by tick until the missile hits the target structure
        Vec3 position = start, velocity = forward.scale(.8);
        // Covers the full block extents of the structure (x and z 0–2, y 1–3). clip returns the
        // first point where the tick's segment enters it, so the missile stops on the surface
        // instead of passing through.
        AABB obstacle = new AABB(0, 1, 0, 3, 4, 3);
        // The path is computed here at build time with the entity's own guidance function. It is
        // capped at 160 ticks; on a hit, that tick's frame is still queued before the loop breaks.
        for (int age = 1; age <= 160; age++) {
            velocity = X25mlEntity.guidedVelocity(age, position, velocity, forward, target);
            Vec3 old = position, next = position.add(velocity);
            Optional<Vec3> collision = obstacle.clip(old, next);
            position = collision.orElse(next);
            // Copied into final locals so each queued lambda captures that tick's values.
            Vec3 point = position, motion = velocity;
            s.world().modifyEntity(rocket, e -> {
                e.setPos(point);
                // Setting the old positions to the previous point lets the renderer interpolate
                // between the two ticks instead of jumping.
                e.xOld = e.xo = old.x;
                e.yOld = e.yo = old.y;
                e.zOld = e.zo = old.z;
                // The rotation from before tutorialMotion is stored as the previous rotation, so
                // the turn is interpolated as well.
                float yaw = e.getYRot(), pitch = e.getXRot();
                if (e instanceof X25mlEntity missile) missile.tutorialMotion(motion);
                e.yRotO = yaw;
                e.xRotO = pitch;
                BlockEntity blockEntity = e.level().getBlockEntity(SCREEN);
                // The monitor receives the entity, the target and the current speed each tick.
                if (blockEntity instanceof MonitorBlockEntity be) be.updateTutorialShot(e, target, motion.length());
            });
            s.idle(1);
            if (collision.isPresent()) break;
        }
        // If no collision happens within 160 ticks, the explosion is placed at the last computed
        // position.
        Vec3 impact = position;
        s.world().modifyEntity(rocket, Entity::discard);
        // The effect is spawned through an instruction so it uses the scene world when playback
        // reaches this point.
        s.addInstruction(f -> MtsExplosionEffectEngine.spawnTutorial(f.getWorld(),
                new MtsExplosionEffectPacket("bulletrocket", impact.x, impact.y, impact.z, 180, 0, true,
                        "stone", 2.4f, 9.6f)));
        s.world().setBlock(new BlockPos(1, 2, 0), Blocks.AIR.defaultBlockState(), false);
        s.world().setBlock(new BlockPos(1, 3, 0), Blocks.AIR.defaultBlockState(), false);
        // Removes the whole target structure to show that it was destroyed.
        for (int x = 0; x <= 2; x++) for (int y = 1; y <= 3; y++)
            for (int z = 0; z <= 2; z++) s.world().setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), false);
        s.idle(80);
        zoom(s, true);
        text(s,
                "После пуска число боеприпасов уменьшается. ТП — время полёта в секундах, оставшееся до попадания; НД у ФАБ — наклонная дальность до захваченной точки.");
        text(s,
                "ПКМ завершает управление монитором. Подключения и выбранный зум сохраняются.");
        zoom(s, false);
        // The computer is given its facing through MonitorBlock.FACING.
        BlockPos computer = new BlockPos(5, 1, 29);
        s.world().setBlock(computer,
                CreateTheAirWarsModBlocks.COMPUTER.get().defaultBlockState().setValue(MonitorBlock.FACING,
                        Direction.SOUTH),
                false);
        // The computer is linked to the monitor and the camera directly, as the captions describe.
        s.world().modifyBlockEntity(computer, TerminalComputerBlockEntity.class, be -> {
            be.connect(SCREEN);
            be.connectCamera(CAMERA);
        });
        s.overlay().showControls(u.vector().topOf(computer), Pointing.DOWN, 80).rightClick().withItem(
                CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        text(s,
                "Для терминала подключите компьютер к монитору, а камеры — к компьютеру. cameras покажет номера камер.");
        zoom(s, true);
        // Turning the view by 180 degrees shows the back of the monitor, where the selector is; it
        // is turned back after the mode switch.
        s.rotateCameraY(180);
        s.idle(35);
        s.overlay().showControls(u.vector().centerOf(SCREEN), Pointing.DOWN, 100).rightClick();
        text(s,
                "Сзади монитора удерживайте ПКМ над селектором и выберите Компьютер. Обычное изображение камеры сменится терминалом.");
        // Switches the monitor from the camera picture to the terminal.
        s.world().modifyBlockEntity(SCREEN, MonitorBlockEntity.class, be -> be.tutorialMode(true));
        s.rotateCameraY(-180);
        s.idle(140);
        // Simulates the "camera on" command: the camera view is enabled and pinned to the first
        // window.
        s.world().modifyBlockEntity(computer, TerminalComputerBlockEntity.class, be -> {
            be.log("> camera on");
            be.cameraView = true;
            be.windows[0] = 1;
            be.log("CAMERA PINNED");
        });
        text(s,
                "ПКМ спереди включает ввод. window 1 camera 1 — камера в первом окне; window 2 missiles — список ракет. window 1 off очищает окно.");
        // Undoes the previous step, clearing the first window and logging the hide.
        s.world().modifyBlockEntity(computer, TerminalComputerBlockEntity.class, be -> {
            be.cameraView = false;
            be.windows[0] = 0;
            be.log("> camera off");
            be.log("CAMERA HIDDEN");
        });
        s.idle(60);
        s.rotateCameraY(180);
        s.idle(35);
        s.overlay().showControls(u.vector().centerOf(SCREEN), Pointing.DOWN, 80).rightClick();
        text(s,
                "Выберите Обычный сзади монитора или введите exit в терминале — снова появится изображение камеры.");
        // Returns the monitor to the camera picture and sets the preview flag again, as it was set
        // at the start.
        s.world().modifyBlockEntity(SCREEN, MonitorBlockEntity.class, be -> {
            be.tutorialMode(false);
            be.getPersistentData().putBoolean("PonderPreview", true);
        });
        s.rotateCameraY(-180);
        s.idle(100);
        s.markAsFinished();
    }

    /**
     * Private so the class, which only holds static scene code, cannot be instantiated.
     */
    private MonitorScenes() {
    }
}
