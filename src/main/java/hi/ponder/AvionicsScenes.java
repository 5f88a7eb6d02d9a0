/*
 * Builds two Ponder tutorial scenes that teach how to link a camera and weapons to a monitor and
 * then aim and fire. Both scenes start from base, which titles the scene, shows a 7-block base
 * plate and pauses, and then step through text, which shows each caption as a keyframe and waits
 * it out. Linking, weapon selection, camera turning and zoom are not done by player input but by
 * editing the block entities directly: camera turns go through turnCamera, and zoom is written to
 * the camera's persistent data under "PonderFov".
 */
package hi.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import hi.block.CameraBlock;
import hi.block.MonitorBlock;
import hi.block.entity.CameraBlockEntity;
import hi.block.entity.MonitorBlockEntity;
import hi.init.CreateTheAirWarsModBlocks;
import hi.init.CreateTheAirWarsModItems;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

public final class AvionicsScenes {
    /**
     * Every scene starts here, so all of them share the same base plate at the origin and the same
     * 15-tick pause before anything is built on it.
     */
    private static CreateSceneBuilder base(SceneBuilder builder, String id, String title) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title(id, title);
        scene.configureBasePlate(0, 0, 7);
        scene.showBasePlate();
        scene.idle(15);
        return scene;
    }

    private static void text(CreateSceneBuilder scene, SceneBuildingUtil util, BlockPos pos, String text) {
        // The caption lasts 100 ticks and the scene idles 110, so it expires before the next
        // call's caption appears; the keyframe lets the viewer skip straight to this step.
        scene.overlay().showText(100).text(text).attachKeyFrame().pointAt(util.vector().centerOf(pos)).independent(20);
        scene.idle(110);
    }

    public static void monitor(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = base(builder, "avionics_monitor", "Камера и монитор: подключение и управление");
        BlockPos camera = new BlockPos(2, 2, 2);
        BlockPos monitor = new BlockPos(4, 2, 4);
        // Each device sits on a pedestal at y=1, which lifts it to y=2 above the plate.
        scene.world().setBlock(camera.below(), Blocks.POLISHED_ANDESITE.defaultBlockState(), false);
        scene.world().setBlock(monitor.below(), Blocks.POLISHED_ANDESITE.defaultBlockState(), false);
        scene.world().setBlock(camera, CreateTheAirWarsModBlocks.CAMERA.get().defaultBlockState()
                .setValue(CameraBlock.FACING, Direction.UP).setValue(CameraBlock.HORIZONTAL_FACING, Direction.NORTH), false);
        scene.world().setBlock(monitor, CreateTheAirWarsModBlocks.MONITOR.get().defaultBlockState()
                .setValue(MonitorBlock.FACING, Direction.SOUTH), false);
        // This region includes the front row at z=0, so the target blocks placed there later
        // inside x 1 to 5 fall within an already revealed area.
        scene.world().showSection(util.select().fromTo(1, 1, 0, 5, 2, 5), Direction.DOWN);
        text(scene, util, camera, "Установите камеру и монитор. Камера определяет направление обзора, монитор показывает изображение.");

        scene.overlay().showControls(util.vector().topOf(camera), Pointing.DOWN, 80)
                .rightClick().withItem(CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        text(scene, util, camera, "Связующим устройством нажмите ПКМ по камере, затем ПКМ по монитору.");
        scene.overlay().showControls(util.vector().topOf(monitor), Pointing.DOWN, 80)
                .rightClick().withItem(CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        // The link is written straight into the monitor; the control hints above only show the
        // gesture and change nothing.
        scene.world().modifyBlockEntity(monitor, MonitorBlockEntity.class, be -> be.setLinkedCameraPos(camera));
        // The camera faces north, toward z=0, so these three different blocks in that row are what
        // it sees.
        scene.world().setBlock(new BlockPos(2, 1, 0), Blocks.GRAY_CONCRETE.defaultBlockState(), false);
        scene.world().setBlock(new BlockPos(0, 1, 0), Blocks.SNOW_BLOCK.defaultBlockState(), false);
        scene.world().setBlock(new BlockPos(5, 1, 0), Blocks.IRON_BLOCK.defaultBlockState(), false);
        scene.world().showSection(util.select().fromTo(0, 1, 0, 5, 1, 0), Direction.DOWN);

        scene.overlay().showControls(util.vector().topOf(monitor), Pointing.DOWN, 60).rightClick();
        scene.overlay().showText(150).text("ПКМ по монитору включает управление. WASD или стрелки поворачивают камеру влево, вправо, вверх и вниз.")
                .attachKeyFrame().independent(20);
        // The three turns add up to zero yaw and pitch: -35, then +70, then -35. The camera sweeps
        // one way, then the other, and ends where it began. For example, -35 yaw over 35 ticks
        // gives -1 per tick.
        turnCamera(scene, camera, -35, 12, 35);
        turnCamera(scene, camera, 70, -24, 70);
        turnCamera(scene, camera, -35, 12, 35);
        scene.idle(20);
        scene.overlay().showText(100).text("Колесо мыши меняет зум. Приблизьте изображение для точного наведения; выбранный зум сохраняется.")
                .attachKeyFrame().independent(20);
        // i runs from 0 to 30 inclusive, so 31 ticks write values from 70 down to 40. fov is a
        // fresh local each pass, so the lambda can capture it.
        for (int i = 0; i <= 30; i++) {
            float fov = 70 - i;
            scene.world().modifyBlockEntity(camera, CameraBlockEntity.class, be -> be.getPersistentData().putFloat("PonderFov", fov));
            scene.idle(1);
        }
        scene.idle(75);

        text(scene, util, monitor, "Тепловой режим работает постоянно. Светлые объекты выделяются на фоне местности.");
        // Resets the zoom to 70 so the weapon steps show the unzoomed view.
        scene.world().modifyBlockEntity(camera, CameraBlockEntity.class, be -> be.getPersistentData().putFloat("PonderFov", 70.0F));

        BlockPos weapon = new BlockPos(5, 2, 2);
        scene.world().setBlock(weapon, CreateTheAirWarsModBlocks.X25ML.get().defaultBlockState(), false);
        scene.world().showSection(util.select().position(weapon), Direction.DOWN);
        scene.overlay().showControls(util.vector().topOf(weapon), Pointing.DOWN, 80)
                .rightClick().withItem(CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        text(scene, util, weapon, "Подключите вооружение тем же устройством: ПКМ по оружию, затем по монитору. V переключает подключённое оружие.");
        // Adds the weapon and then cycles the selection the way the V key would.
        scene.world().modifyBlockEntity(monitor, MonitorBlockEntity.class, be -> {
            be.addLinkedWeaponPos(weapon);
            be.cycleWeapon();
        });

        // The outlined block is the gray concrete at (2,1,0) in the camera's view row, marking it
        // as the target for 100 ticks.
        scene.overlay().showOutline(PonderPalette.GREEN, "camera_target", util.select().position(2, 1, 0), 100);
        text(scene, util, monitor, "Наведите прицел на цель и нажмите L для захвата. При готовности оружия появляется разрешение пуска; пробел запускает выбранное оружие.");
        text(scene, util, monitor, "Повторный ПКМ по монитору завершает управление. Подключение камеры и выбранный зум сохраняются.");
        scene.markAsFinished();
    }

    /**
     * The yaw and pitch are split evenly over ticks. Each tick nudges the target rotation by one
     * share and then runs the server tick, so the real rotation follows it. With yaw 70 over 70
     * ticks, the target moves by 1 each tick. The 8 extra ticks run the server tick with no new
     * input, so the camera can catch up. A call therefore takes ticks + 8 in all.
     */
    private static void turnCamera(CreateSceneBuilder scene, BlockPos position, float yaw, float pitch, int ticks) {
        for (int i = 0; i < ticks; i++) {
            scene.world().modifyBlockEntity(position, CameraBlockEntity.class, be -> {
                be.adjustTargetRotation(yaw / ticks, pitch / ticks);
                CameraBlockEntity.serverTick(be.getLevel(), position, be.getBlockState(), be);
            });
            scene.idle(1);
        }
        for (int i = 0; i < 8; i++) {
            scene.world().modifyBlockEntity(position, CameraBlockEntity.class,
                    be -> CameraBlockEntity.serverTick(be.getLevel(), position, be.getBlockState(), be));
            scene.idle(1);
        }
    }

    /**
     * This scene is mostly captions. The camera is linked with no gesture, and launching is only
     * described in text.
     */
    public static void targeting(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = base(builder, "avionics_targeting", "Оружие: выбор, захват и разрешение пуска");
        BlockPos launcher = new BlockPos(2, 2, 3);
        BlockPos monitor = new BlockPos(4, 1, 3);
        scene.world().setBlock(launcher, CreateTheAirWarsModBlocks.X25ML.get().defaultBlockState(), false);
        scene.world().setBlock(monitor, CreateTheAirWarsModBlocks.MONITOR.get().defaultBlockState()
                .setValue(MonitorBlock.FACING, Direction.SOUTH), false);
        scene.world().showSection(util.select().fromTo(1, 1, 1, 5, 3, 5), Direction.DOWN);
        BlockPos camera = new BlockPos(4, 1, 1);
        scene.world().setBlock(camera, CreateTheAirWarsModBlocks.CAMERA.get().defaultBlockState()
                .setValue(CameraBlock.FACING, Direction.UP).setValue(CameraBlock.HORIZONTAL_FACING, Direction.NORTH), false);
        // The camera stands at z=1, outside the first region, so it and the row in front of it are
        // revealed on their own.
        scene.world().showSection(util.select().fromTo(4, 1, 0, 4, 1, 1), Direction.DOWN);
        scene.world().modifyBlockEntity(monitor, MonitorBlockEntity.class, be -> be.setLinkedCameraPos(camera));

        text(scene, util, launcher, "Как и камеру, подключите оружие связующим устройством: ПКМ по оружию, затем по монитору.");
        text(scene, util, monitor, "V — выбор: X-25, VHR, F-1500. Число рядом — оставшийся боезапас выбранного типа.");
        // Here the outline marks the launcher itself, standing in as the target for 100 ticks.
        scene.overlay().showOutline(PonderPalette.GREEN, "target", util.select().position(launcher), 100);
        text(scene, util, monitor, "Наведите камеру и нажмите L. Мигающее ПР означает: цель захвачена, выбранное оружие готово. Пробел — пуск.");
        text(scene, util, launcher, "Х-25 и Вихрь используют камеру для наведения: сопровождайте цель до попадания. ФАБ-1500 запоминает координаты при сбросе.");
        text(scene, util, monitor, "После пуска ТП показывает расчётное время до цели в секундах. Оставшееся время уменьшается после пуска.");
        scene.markAsFinished();
    }
}
