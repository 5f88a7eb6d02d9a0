/*
 * Builds a Create Ponder scene that places a plane monitor and a camera on a seven-block base
 * plate, links them through the monitor's block entity and then animates the monitor's plane
 * transform in steps while captions explain each control. The camera is driven through
 * RangeCamera: one target is set at the start, then a per-tick series of targets zooms toward the
 * monitor. The text helper pauses after each caption. The pose helper rewrites the transform once
 * per tick, and each call starts from the transform that the previous call ended on.
 */
package hi.ponder;

import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import hi.block.CameraBlock;
import hi.block.MonitorBlock;
import hi.block.entity.MonitorBlockEntity;
import hi.init.CreateTheAirWarsModBlocks;
import hi.init.CreateTheAirWarsModItems;
import hi.util.PlaneMonitorTransform;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class PlaneMonitorScenes {
	public static void controls(SceneBuilder builder, SceneBuildingUtil u) {
		var s = new CreateSceneBuilder(builder);
		s.title("plane_monitor_controls", "Самолётный монитор: установка и настройка");
		s.configureBasePlate(0, 0, 7);
		s.showBasePlate();
		s.removeShadow();
		s.addInstruction(f -> {
			f.getTransform().xRotation.startWithValue(-25);
			f.getTransform().yRotation.startWithValue(25);
			// Opening view, centred just above the middle of the plate at a scale of 1.05; later
			// targets blend from this one.
			RangeCamera.target(f, new Vec3(3.5, 1.8, 3.5), 1.05F);
		});
		var p = new BlockPos(4, 2, 4);
		var camera = new BlockPos(2, 2, 2);
		s.world().setBlock(p.below(), Blocks.POLISHED_ANDESITE.defaultBlockState(), false);
		s.world().setBlock(p, CreateTheAirWarsModBlocks.PLANE_MONITOR.get().defaultBlockState().setValue(MonitorBlock.FACING, Direction.SOUTH), false);
		s.world().setBlock(camera.below(), Blocks.POLISHED_ANDESITE.defaultBlockState(), false);
		s.world().setBlock(camera, CreateTheAirWarsModBlocks.CAMERA.get().defaultBlockState().setValue(CameraBlock.FACING, Direction.UP).setValue(CameraBlock.HORIZONTAL_FACING, Direction.SOUTH), false);
		s.world().showSection(u.select().fromTo(1, 1, 1, 5, 3, 5), Direction.DOWN);
		s.idle(20);
		s.overlay().showControls(u.vector().topOf(camera), Pointing.DOWN, 70).rightClick().withItem(CreateTheAirWarsModItems.CAMERA_LINK.toStack());
		text(s, u, p, "Связующим устройством выберите камеру и нажмите по монитору. Подключение оружия и управление такие же, как у большого монитора.");
		// The link is written straight into the block entity, so the scene shows the result
		// without simulating the item use.
		s.world().modifyBlockEntity(p, MonitorBlockEntity.class, be -> be.setLinkedCameraPos(camera));
		s.overlay().showControls(u.vector().topOf(p), Pointing.DOWN, 90).rightClick().withItem(AllItems.WRENCH.asStack());
		text(s, u, p, "Возьмите ключ Create. Удерживайте ПКМ и вращайте колёсико: спереди — глубина, сбоку — смещение вбок, сверху — высота. Шаг — один пиксель блока.");
		// Smoothstep zoom towards the monitor over 30 ticks
		for (int frame = 1; frame <= 30; frame++) {
			double t = frame / 30.0;
			// Smoothstep eases the zoom in and out: frame 6 gives t=0.2 and 0.04*2.6=0.104, and
			// frame 15 gives 0.5.
			t = t * t * (3 - 2 * t);
			// A separate variable is needed because t is reassigned, so the lambda could not
			// capture it. At frame 30 the scale reaches 1.05+1.15=2.2.
			double blend = t;
			// One target per tick keeps successive targets within RangeCamera's two-tick window,
			// so each one blends from the last instead of jumping.
			s.addInstruction(f -> RangeCamera.target(f, new Vec3(3.5, 1.8, 3.5).lerp(new Vec3(4.5, 2.35, 4.5), blend), (float) (1.05 + blend * 1.15)));
			s.idle(1);
		}
		var raised = new PlaneMonitorTransform(0, .25, 0, 0, 0);
		pose(s, p, PlaneMonitorTransform.DEFAULT, raised);
		text(s, u, p, "Полупрозрачный корпус показывает результат. Отпустите ПКМ, чтобы применить положение. Перед наклоном приподнимите монитор над основанием.");
		// Differs from raised only in its last argument, so the caption can show one change at a
		// time.
		var tilted = new PlaneMonitorTransform(0, .25, 0, 0, 30);
		pose(s, p, raised, tilted);
		text(s, u, p, "Shift + ПКМ и колёсико спереди меняют наклон. Координаты корпуса при вращении остаются на месте.");
		pose(s, p, tilted, new PlaneMonitorTransform(0, .25, 0, 35, 30));
		text(s, u, p, "Shift + ПКМ сбоку меняют поворот влево-вправо. Наклон сохраняется. Коллизия следует за корпусом; у границы блока изменение останавливается.");
		text(s, u, p, "Без ключа нажмите ПКМ для управления камерой: WASD — направление, колёсико — зум, L — захват, V — оружие, пробел — пуск.");
		s.markAsFinished();
	}

	private static void text(CreateSceneBuilder s, SceneBuildingUtil u, BlockPos p, String message) {
		s.overlay().showText(90).text(message).pointAt(u.vector().centerOf(p)).attachKeyFrame();
		// Waits 100 ticks, longer than the 90-tick caption, so each caption is gone before the
		// next step starts.
		s.idle(100);
	}

	private static void pose(CreateSceneBuilder s, BlockPos p, PlaneMonitorTransform from, PlaneMonitorTransform to) {
		for (int frame = 1; frame <= 25; frame++) {
			// The fraction runs from 0.04 up to exactly 1.0 at frame 25. Frame 0 is skipped
			// because the monitor already holds `from`.
			var next = from.lerp(to, frame / 25.0);
			// next is a new variable on each pass, so every instruction captures its own
			// transform.
			s.world().modifyBlockEntity(p, MonitorBlockEntity.class, be -> be.setPlaneTransform(next));
			s.idle(1);
		}
	}

	private PlaneMonitorScenes() {
	}
}
