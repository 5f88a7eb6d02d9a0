/*
 * Registers the mod's items: one single-stack linking tool and a plain block item for each listed
 * block. The linking tool works in two clicks, with its state kept in the stack's custom data. The
 * first click on a linkable block stores that block's position as LinkSource. A later click on a
 * monitor or computer resolves the pair, calls the matching link method on the target or source
 * block entity and clears the stored position. Only the server changes any data, and the player
 * sees each outcome as an action-bar message.
 */
package hi.init;

import hi.CreateTheAirWarsMod;
import hi.block.entity.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreateTheAirWarsModItems {
	public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems(CreateTheAirWarsMod.MODID);
	/**
	 * The pending selection lives in the stack's own data, and a stack size of one keeps that
	 * selection tied to a single tool.
	 */
	public static final DeferredItem<Item> CAMERA_LINK = REGISTRY.register("camera_link", () -> new CameraLinkItem(new Item.Properties().stacksTo(1)));
	public static final DeferredItem<BlockItem> MONITOR = block(CreateTheAirWarsModBlocks.MONITOR);
	public static final DeferredItem<BlockItem> PLANE_MONITOR = block(CreateTheAirWarsModBlocks.PLANE_MONITOR);
	public static final DeferredItem<BlockItem> COMPUTER = block(CreateTheAirWarsModBlocks.COMPUTER);
	public static final DeferredItem<BlockItem> CAMERA = block(CreateTheAirWarsModBlocks.CAMERA);
	public static final DeferredItem<BlockItem> X25ML = block(CreateTheAirWarsModBlocks.X25ML);
	public static final DeferredItem<BlockItem> FAB_1500 = block(CreateTheAirWarsModBlocks.FAB_1500);
	public static final DeferredItem<BlockItem> KH101 = block(CreateTheAirWarsModBlocks.KH101);
	public static final DeferredItem<BlockItem> VIHR = block(CreateTheAirWarsModBlocks.VIHR);
	public static final DeferredItem<BlockItem> TOMAHAWK = block(CreateTheAirWarsModBlocks.TOMAHAWK);
	public static final DeferredItem<BlockItem> AIM9X = block(CreateTheAirWarsModBlocks.AIM9X);
	public static final DeferredItem<BlockItem> ROCKET_ENGINE = block(CreateTheAirWarsModBlocks.ROCKET_ENGINE);
	public static final DeferredItem<BlockItem> GYRO_STABILIZER = block(CreateTheAirWarsModBlocks.GYRO_STABILIZER);
	public static final DeferredItem<BlockItem> MINIGUN = block(CreateTheAirWarsModBlocks.MINIGUN);

	/**
	 * registerSimpleBlockItem takes the item id from the block's id, so each block item shares its
	 * block's name.
	 */
	private static DeferredItem<BlockItem> block(DeferredBlock<?> block) { return REGISTRY.registerSimpleBlockItem(block); }

	// Linking tool. Click 1 selects a camera, weapon, Kh-101 or computer (custom data "LinkSource"). Click 2 on a monitor
	// links camera, weapon, computer or (to its computer) Kh-101; on a computer, a camera or Kh-101.
	public static class CameraLinkItem extends Item {
		public CameraLinkItem(Properties properties) {
			super(properties);
		}

		@Override
		public InteractionResult useOn(UseOnContext context) {
			Level level = context.getLevel();
			// The client returns SUCCESS without touching the stack and leaves the linking to the
			// server. A use with no player stops here too, because every later path sends a
			// message to the player.
			if (level.isClientSide || context.getPlayer() == null)
				return InteractionResult.SUCCESS;
			ItemStack stack = context.getItemInHand();
			BlockPos pos = context.getClickedPos();
			BlockEntity target = level.getBlockEntity(pos);
			// copyTag gives a separate copy, so changes reach the stack only through stack.set
			// further down.
			CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			BlockPos source = data.contains("LinkSource") ? BlockPos.of(data.getLong("LinkSource")) : null;
			// The source is read only if its chunk is loaded. An unloaded or broken source yields
			// null, and the click then falls through to selecting the clicked block.
			BlockEntity from = source != null && level.hasChunkAt(source) ? level.getBlockEntity(source) : null;
			String result = null;
			// On a monitor, the type of the source decides the link. In the computer case, connect
			// is called on the source computer with the monitor's position, the opposite direction
			// from the other cases.
			if (target instanceof MonitorBlockEntity monitor && from != null) {
				if (from instanceof CameraBlockEntity) {
					monitor.setLinkedCameraPos(source);
					result = "CAMERA -> MONITOR";
				} else if (from instanceof MonitorLaunchableBlockEntity weapon) {
					monitor.addLinkedWeaponPos(source);
					result = weapon.weaponCode() + " -> MONITOR";
				} else if (from instanceof TerminalComputerBlockEntity computer) {
					computer.connect(pos);
					result = "COMPUTER -> MONITOR";
				} else if (from instanceof Kh101BlockEntity) {
					// A Kh-101 is linked to the monitor's computer, not to the monitor itself. A
					// monitor without a computer therefore fails, and the selection is kept.
					if (monitor.computer() == null)
						return fail(context, "MONITOR HAS NO COMPUTER");
					monitor.computer().connect(source);
					result = "KH-101 -> COMPUTER";
				}
			} else if (target instanceof TerminalComputerBlockEntity computer && from != null) {
				if (from instanceof CameraBlockEntity) {
					// connectCamera returns a negative id when the computer takes no more cameras;
					// the message states the limit as 16.
					int id = computer.connectCamera(source);
					if (id < 0)
						return fail(context, "CAMERA LIMIT 16");
					result = "CAMERA " + id + " -> COMPUTER";
				} else if (from instanceof Kh101BlockEntity) {
					computer.connect(source);
					result = "KH-101 -> COMPUTER";
				}
			}
			// A finished link clears the stored selection, so the next click starts a new pair.
			if (result != null) {
				stack.remove(DataComponents.CUSTOM_DATA);
			} else if (target instanceof CameraBlockEntity || target instanceof MonitorLaunchableBlockEntity
					|| target instanceof Kh101BlockEntity || target instanceof TerminalComputerBlockEntity) {
				data.putLong("LinkSource", pos.asLong());
				stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
				result = "SELECTED " + pos.toShortString();
			} else {
				// The clicked block is not linkable and nothing was stored, so the use is passed
				// on unhandled.
				return InteractionResult.PASS;
			}
			context.getPlayer().displayClientMessage(Component.literal(result), true);
			return InteractionResult.CONSUME;
		}

		/**
		 * Shows the message and returns FAIL without removing LinkSource, so the player can retry
		 * on another target with the same selection.
		 */
		private static InteractionResult fail(UseOnContext context, String message) {
			context.getPlayer().displayClientMessage(Component.literal(message), true);
			return InteractionResult.FAIL;
		}
	}
}
