/*
 * Builds a Ponder tutorial scene for the gyro stabilizer: a small platform with a creative motor
 * driving a vertical shaft into the gyro, animated through a series of text steps. The steps
 * change shaft speed, toggle a redstone source and tilt or turn the whole platform as one section.
 * text() and waitSpin() share the fixed GYRO position and tick its block entity every scene tick,
 * so the gyro block must be placed before any waiting starts. power() keeps the block's POWERED
 * property and the block entity's stored redstone level in step.
 */
package hi.ponder;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import hi.block.GyroStabilizerBlock;
import hi.block.entity.GyroStabilizerBlockEntity;
import hi.init.CreateTheAirWarsModBlocks;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class GyroScenes {
	private static final BlockPos GYRO = new BlockPos(3, 3, 3);

	public static void intro(SceneBuilder builder, SceneBuildingUtil util) {
		CreateSceneBuilder scene = new CreateSceneBuilder(builder);
		scene.title("gyro_stabilizer", "Гироскоп: стабилизация конструкции");
		scene.configureBasePlate(0, 0, 7);
		scene.showBasePlate();
		scene.scaleSceneView(0.8F);
		// Lays a 5x5 iron floor at y=1; its centre cell is overwritten next by the motor.
		for (int x = 1; x <= 5; x++)
			for (int z = 1; z <= 5; z++)
				scene.world().setBlock(new BlockPos(x, 1, z), Blocks.IRON_BLOCK.defaultBlockState(), false);
		scene.world().setBlock(new BlockPos(3, 1, 3),
				AllBlocks.CREATIVE_MOTOR.getDefaultState().setValue(BlockStateProperties.FACING, Direction.UP), false);
		// The vertical shaft at (3,2,3) links the upward-facing motor at y=1 to the gyro at y=3.
		scene.world().setBlock(GYRO.below(), AllBlocks.SHAFT.getDefaultState().setValue(BlockStateProperties.AXIS, Direction.Axis.Y), false);
		scene.world().setBlock(GYRO, CreateTheAirWarsModBlocks.GYRO_STABILIZER.get().defaultBlockState(), false);
		// The box x 1..5, y 1..3, z 1..5 holds the floor, motor, shaft and gyro, and also the
		// later redstone block at (2,3,3), so all of them move together. The returned link is what
		// every later rotateSection call tilts.
		ElementLink<WorldSectionElement> platform = scene.world().showIndependentSection(util.select().fromTo(1, 1, 1, 5, 3, 5), Direction.DOWN);
		text(scene, "Гироскоп уменьшает крен и тангаж подвижной конструкции и возвращает её к горизонту.");
		// The column x=3, z=3, y 1..3 covers motor, shaft and gyro, so all three spin at the same
		// speed.
		scene.world().setKineticSpeed(util.select().fromTo(3, 1, 3, 3, 3, 3), 64.0F);
		text(scene, "Подведите вращение валом снизу. Для стабилизации нужно не менее 4 об/мин; без вращения гироскоп не работает.");

		// The redstone block is only visual; the gyro's powered state and level come from power()
		// below.
		scene.world().setBlock(GYRO.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), false);
		power(scene, util, 15);
		text(scene, "Подайте редстоун-сигнал. Его сила от 1 до 15 регулирует действие гироскопа; без сигнала стабилизация выключена.");
		// This tilt and the one two lines down are equal and opposite (+12/+15 then -12/-15), so
		// the platform ends level. The return takes twice as long and the gyro keeps ticking in
		// between.
		scene.world().rotateSection(platform, 12.0, 0.0, 15.0, 30);
		waitSpin(scene, 35);
		scene.world().rotateSection(platform, -12.0, 0.0, -15.0, 60);
		text(scene, "Работающий гироскоп гасит раскачивание по двум осям: нос вверх-вниз и наклон на левый или правый борт.");
		scene.world().setKineticSpeed(util.select().fromTo(3, 1, 3, 3, 3, 3), 256.0F);
		text(scene, "Увеличение оборотов усиливает стабилизацию. Расчётная сила достигает максимума при 256 об/мин и сигнале 15.");
		scene.world().rotateSection(platform, 0.0, 45.0, 0.0, 70);
		text(scene, "Поворот вокруг вертикальной оси остаётся свободным: гироскоп не удерживает курс. Он также не поднимает конструкцию и не удерживает высоту.");
		power(scene, util, 0);
		scene.world().setBlock(GYRO.west(), Blocks.AIR.defaultBlockState(), false);
		scene.world().rotateSection(platform, 10.0, 0.0, -12.0, 45);
		text(scene, "Отключение сигнала останавливает стабилизацию. Остановленный вал даёт тот же результат.");
		scene.world().setKineticSpeed(util.select().fromTo(3, 1, 3, 3, 3, 3), 0.0F);
		text(scene, "Очки инженера показывают состояние гироскопа, обороты, силу и режим работы. Установите гироскоп на ту конструкцию, которую нужно стабилизировать.");
		scene.markAsFinished();
	}

	/**
	 * The overlay lasts 100 ticks but the wait is 110, so each text fades before the next one
	 * appears. The key frame lets the viewer jump to each step.
	 */
	private static void text(CreateSceneBuilder scene, String text) {
		scene.overlay().showText(100).text(text).attachKeyFrame().independent(20);
		waitSpin(scene, 110);
	}

	// Idles tick by tick while driving the gyro's block entity so it animates in the scene
	private static void waitSpin(CreateSceneBuilder scene, int ticks) {
		// One tick of block entity updates per scene tick, lazyTick before tick, so a wait of N
		// ticks adds exactly N ticks to the scene.
		for (int i = 0; i < ticks; i++) {
			scene.world().modifyBlockEntity(GYRO, GyroStabilizerBlockEntity.class, blockEntity -> {
				blockEntity.lazyTick();
				blockEntity.tick();
			});
			scene.idle(1);
		}
	}

	private static void power(CreateSceneBuilder scene, SceneBuildingUtil util, int strength) {
		// Any strength above 0 sets POWERED; 0 clears it. The same value goes into the block
		// entity's RedstoneLevel tag, so power(scene, util, 15) gives the full signal.
		scene.world().modifyBlock(GYRO, state -> state.setValue(GyroStabilizerBlock.POWERED, strength > 0), false);
		scene.world().modifyBlockEntityNBT(util.select().position(GYRO), GyroStabilizerBlockEntity.class, tag -> tag.putInt("RedstoneLevel", strength));
		scene.effects().indicateRedstone(GYRO);
	}

	/**
	 * Holds only static scene code and is never instantiated.
	 */
	private GyroScenes() {
	}
}
