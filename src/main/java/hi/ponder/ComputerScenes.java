/*
 * Builds a Create Ponder tutorial scene that shows how a monitor, a terminal computer block and a
 * camera are linked, and how the monitor's computer mode is used. controls wraps the plain
 * SceneBuilder in a CreateSceneBuilder and places the blocks on a 7-wide base plate. It then
 * alternates captions with block-entity edits, so the preview reaches its linked state only after
 * the text has explained it. Steps play in the order they are queued, and each idle moves the
 * timeline forward.
 */
package hi.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import hi.block.CameraBlock;
import hi.block.MonitorBlock;
import hi.block.entity.MonitorBlockEntity;
import hi.block.entity.TerminalComputerBlockEntity;
import hi.init.CreateTheAirWarsModBlocks;
import hi.init.CreateTheAirWarsModItems;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class ComputerScenes {

	/**
	 * Shows a 130-tick caption aimed at the block's centre and marks a key frame, then idles 140
	 * ticks so the next caption starts after this one has faded; each call adds 140 ticks to the
	 * scene.
	 */
	private static void text(CreateSceneBuilder s, SceneBuildingUtil u, BlockPos p, String message) {
		s.overlay().showText(130).text(message).pointAt(u.vector().centerOf(p)).attachKeyFrame();
		s.idle(140);
	}

	public static void controls(SceneBuilder builder, SceneBuildingUtil u) {
		var s = new CreateSceneBuilder(builder);
		s.title("computer_terminal", "Монитор и компьютер: терминал Х-101");
		s.configureBasePlate(0, 0, 7);
		s.showBasePlate();
		s.removeShadow();
		// Runs once at scene start to set the initial tilt and yaw, then hands framing to
		// RangeCamera, centred on (3.5, 1.6, 3.5), the middle of the 7-wide plate.
		s.addInstruction(f -> {
			f.getTransform().xRotation.startWithValue(-25);
			f.getTransform().yRotation.startWithValue(25);
			RangeCamera.target(f, new Vec3(3.5, 1.6, 3.5), 1.05f);
		});

		BlockPos monitor = new BlockPos(4, 2, 4);
		BlockPos computer = new BlockPos(2, 1, 4);
		BlockPos camera = new BlockPos(2, 2, 2);
		BlockPos second = new BlockPos(5, 2, 2);

		// Andesite under the monitor and camera raises them to y=2, while the computer at y=1 sits
		// directly on the plate.
		s.world().setBlock(monitor.below(), Blocks.POLISHED_ANDESITE.defaultBlockState(), false);
		s.world().setBlock(camera.below(), Blocks.POLISHED_ANDESITE.defaultBlockState(), false);
		s.world().setBlock(monitor,
				CreateTheAirWarsModBlocks.MONITOR.get().defaultBlockState().setValue(MonitorBlock.FACING, Direction.SOUTH),
				false);
		// The computer's state is set through MonitorBlock.FACING, so the computer block must
		// expose that same property or setValue throws.
		s.world().setBlock(computer,
				CreateTheAirWarsModBlocks.COMPUTER.get().defaultBlockState().setValue(MonitorBlock.FACING, Direction.SOUTH),
				false);
		s.world().setBlock(camera,
				CreateTheAirWarsModBlocks.CAMERA.get().defaultBlockState().setValue(CameraBlock.FACING, Direction.UP), false);
		// The region 1..6 by 1..3 by 1..5 covers every position used, including the second monitor
		// at (5,2,2) and its base, which are placed later inside the area already shown.
		s.world().showSection(u.select().fromTo(1, 1, 1, 6, 3, 5), Direction.DOWN);
		s.idle(20);

		s.overlay().showControls(u.vector().topOf(computer), Pointing.DOWN, 100).rightClick()
				.withItem(CreateTheAirWarsModItems.CAMERA_LINK.toStack());
		text(s, u, computer, "Поставьте компьютер рядом с обычным монитором. Связующим устройством выберите компьютер, затем нажмите по монитору.");
		text(s, u, monitor, "Выберите установленную Х-101 связующим устройством, затем нажмите по монитору или компьютеру. Для следующей ракеты сначала выберите её.");
		text(s, u, camera, "В обычном режиме подключайте камеру к монитору. Для терминала подключайте камеры к компьютеру; cameras показывает их номера.");
		// Links are applied only after the three linking captions. The computer stores both the
		// monitor and the camera.
		s.world().modifyBlockEntity(computer, TerminalComputerBlockEntity.class, be -> {
			be.connect(monitor);
			be.connectCamera(camera);
		});
		// The monitor also gets the camera directly and a PonderPreview flag in its persistent
		// data.
		s.world().modifyBlockEntity(monitor, MonitorBlockEntity.class, be -> {
			be.setLinkedCameraPos(camera);
			be.getPersistentData().putBoolean("PonderPreview", true);
		});
		s.idle(80);

		// Turn around to show the mode selector on the back of the monitor
		s.rotateCameraY(180);
		s.idle(35);
		s.overlay().showControls(u.vector().centerOf(monitor), Pointing.DOWN, 100).rightClick();
		text(s, u, monitor, "Селектор находится СЗАДИ монитора. Удерживайте ПКМ над ним и выберите режим Компьютер. Для этого режима нужен подключённый блок компьютера.");
		// Tutorial mode is switched on while the view faces the back and stays on until it is
		// cleared near the end of the scene.
		s.world().modifyBlockEntity(monitor, MonitorBlockEntity.class, be -> be.tutorialMode(true));
		// Turning back by the same 180 degrees restores the front view before the command captions
		// begin.
		s.rotateCameraY(-180);
		s.idle(140);

		text(s, u, monitor, "После загрузки BIOS нажмите ПКМ спереди: вы печатаете прямо на экране блока. Enter отправляет команду; Esc возвращает управление игроком.");
		text(s, u, monitor, "window 1 camera 1 и window 2 camera 2 — две камеры. window 2 missiles — список пусков и примерное время до цели. aim X Y Z и calibrate управляют первой показанной камерой.");
		text(s, u, monitor, "set cord 1500 64 0 задаёт координаты цели X Y Z. run запускает одну Х-101; run 3 — три ракеты с промежутком 3 секунды. В обычном селекторе оружия Х-101 нет.");
		// The second monitor is placed just before its caption, so it appears as the confirmation
		// step is explained.
		s.world().setBlock(second.below(), Blocks.POLISHED_ANDESITE.defaultBlockState(), false);
		s.world().setBlock(second,
				CreateTheAirWarsModBlocks.MONITOR.get().defaultBlockState().setValue(MonitorBlock.FACING, Direction.SOUTH),
				false);
		text(s, u, second, "При двух подключённых мониторах запуск требует подтверждения на другом: переведите его в режим Компьютер и введите confirm с показанным кодом в течение 30 секунд.");
		text(s, u, monitor, "exit возвращает обычный вид камеры. help показывает команды. Колёсико прокручивает вывод; стрелки вверх и вниз выбирают предыдущую команду.");
		// Tutorial mode is cleared before the final idle, leaving the monitor in its normal state
		// when the scene ends.
		s.world().modifyBlockEntity(monitor, MonitorBlockEntity.class, be -> be.tutorialMode(false));
		s.idle(100);
		s.markAsFinished();
	}

	private ComputerScenes() {}
}
