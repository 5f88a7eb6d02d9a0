/*
 * Registers the mod's blocks through a deferred register, all using the same device properties.
 * Several blocks share the X25mlBlock class, each given the holder of the block entity type it
 * should create, or null when none. Both kinds of block get their block entity holder inside a
 * supplier, so CreateTheAirWarsModBlockEntities is read only when the block is built.
 */
package hi.init;

import hi.CreateTheAirWarsMod;
import hi.block.*;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

// Block items are registered in CreateTheAirWarsModItems
public class CreateTheAirWarsModBlocks {
	/**
	 * Holds the blocks under the mod's namespace.
	 */
	public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks(CreateTheAirWarsMod.MODID);
	public static final DeferredBlock<Block> MONITOR = REGISTRY.register("monitor", () -> new MonitorBlock(device()));
	public static final DeferredBlock<Block> PLANE_MONITOR = REGISTRY.register("plane_monitor", () -> new PlaneMonitorBlock(device()));
	public static final DeferredBlock<Block> COMPUTER = REGISTRY.register("computer", () -> new TerminalComputerBlock(device()));
	public static final DeferredBlock<Block> CAMERA = REGISTRY.register("camera", () -> new CameraBlock(device()));
	/**
	 * The holder is passed to the block rather than resolved here, so its type need not exist yet.
	 */
	public static final DeferredBlock<Block> X25ML = REGISTRY.register("x25ml",
			() -> new X25mlBlock(device(), CreateTheAirWarsModBlockEntities.X25ML));
	public static final DeferredBlock<Block> FAB_1500 = REGISTRY.register("fab_1500",
			() -> new X25mlBlock(device(), CreateTheAirWarsModBlockEntities.FAB_1500));
	public static final DeferredBlock<Block> KH101 = REGISTRY.register("kh101", () -> new Kh101Block(device()));
	// Rails of ordnance that no block entity launches here
	public static final DeferredBlock<Block> VIHR = REGISTRY.register("vihr", () -> new X25mlBlock(device(), null));
	/**
	 * A null type, like the Vihr rail above.
	 */
	public static final DeferredBlock<Block> TOMAHAWK = REGISTRY.register("tomahawk", () -> new X25mlBlock(device(), null));
	public static final DeferredBlock<Block> AIM9X = REGISTRY.register("aim9x", () -> new X25mlBlock(device(), null));
	/**
	 * A plain block with only the device properties.
	 */
	public static final DeferredBlock<Block> ROCKET_ENGINE = REGISTRY.register("rocket_engine", () -> new Block(device()));
	public static final DeferredBlock<Block> GYRO_STABILIZER = REGISTRY.register("gyro_stabilizer", () -> new GyroStabilizerBlock(device()));
	public static final DeferredBlock<Block> MINIGUN = REGISTRY.register("minigun", () -> new MinigunBlock(device()));

	/**
	 * Returns a fresh Properties on every call, with hardness 2, blast resistance 6, and
	 * noOcclusion so neighbouring faces are not culled against these models.
	 */
	private static BlockBehaviour.Properties device() { return BlockBehaviour.Properties.of().strength(2.0F, 6.0F).noOcclusion(); }
}
