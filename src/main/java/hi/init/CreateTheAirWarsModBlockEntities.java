/*
 * Declares the deferred register of this mod's block entity types. Each holder binds a name, a
 * constructor and the blocks the type may attach to. The blocks are looked up inside a supplier,
 * so DeferredBlock::get runs only when the type is built, not when this class loads.
 */
package hi.init;

import hi.CreateTheAirWarsMod;
import hi.block.entity.*;

import java.util.Arrays;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreateTheAirWarsModBlockEntities {
	/**
	 * Holds every block entity type below under the mod's namespace.
	 */
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, CreateTheAirWarsMod.MODID);
	/**
	 * A single monitor type serves both the monitor and the plane monitor blocks.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MonitorBlockEntity>> MONITOR = register("monitor",
			MonitorBlockEntity::new, CreateTheAirWarsModBlocks.MONITOR, CreateTheAirWarsModBlocks.PLANE_MONITOR);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TerminalComputerBlockEntity>> COMPUTER = register("computer",
			TerminalComputerBlockEntity::new, CreateTheAirWarsModBlocks.COMPUTER);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CameraBlockEntity>> CAMERA = register("camera",
			CameraBlockEntity::new, CreateTheAirWarsModBlocks.CAMERA);
	/**
	 * FAB_1500 below reuses the X25mlBlock class, but it is bound to its own block and entity
	 * type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<X25mlBlockEntity>> X25ML = register("x25ml",
			X25mlBlockEntity::new, CreateTheAirWarsModBlocks.X25ML);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Fab1500BlockEntity>> FAB_1500 = register("fab_1500",
			Fab1500BlockEntity::new, CreateTheAirWarsModBlocks.FAB_1500);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Kh101BlockEntity>> KH101 = register("kh101",
			Kh101BlockEntity::new, CreateTheAirWarsModBlocks.KH101);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GyroStabilizerBlockEntity>> GYRO_STABILIZER = register(
			"gyro_stabilizer", GyroStabilizerBlockEntity::new, CreateTheAirWarsModBlocks.GYRO_STABILIZER);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MinigunBlockEntity>> MINIGUN = register("minigun",
			MinigunBlockEntity::new, CreateTheAirWarsModBlocks.MINIGUN);

	/**
	 * The blocks parameter lists every block the type may be placed on.
	 */
	private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> register(String name,
			BlockEntityType.BlockEntitySupplier<T> factory, DeferredBlock<?>... blocks) {
		// The lambda delays resolving the blocks until the registry builds the type. The null
		// passed to build means no data-fixer type is given.
		return REGISTRY.register(name, () -> BlockEntityType.Builder.of(factory,
				Arrays.stream(blocks).map(DeferredBlock::get).toArray(Block[]::new)).build(null));
	}
}
