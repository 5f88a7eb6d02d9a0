/*
 * Lets a player set a plane monitor's position, yaw and pitch. The packet carries a block position
 * and five doubles. handleData queues the work onto the main thread and acts only on the server.
 * It applies the result of constrained() to the MonitorBlockEntity at that position, but only once
 * the permission, range and block checks all pass.
 */
package hi.network;

import com.simibubi.create.AllItems;

import hi.block.PlaneMonitorBlock;
import hi.block.entity.MonitorBlockEntity;
import hi.util.PlaneMonitorTransform;
import hi.util.SableCoordinateHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PlaneMonitorTransformPacket(BlockPos pos, PlaneMonitorTransform transform) implements CustomPacketPayload {

	public static final Type<PlaneMonitorTransformPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("create_the_air_wars", "plane_monitor_transform"));

	public static final StreamCodec<RegistryFriendlyByteBuf, PlaneMonitorTransformPacket> STREAM_CODEC =
		StreamCodec.of((buf, value) -> {
			// Field order here must match the reader below: position, then x, y, z, yaw, pitch.
			buf.writeBlockPos(value.pos);
			buf.writeDouble(value.transform.x());
			buf.writeDouble(value.transform.y());
			buf.writeDouble(value.transform.z());
			buf.writeDouble(value.transform.yaw());
			buf.writeDouble(value.transform.pitch());
		}, buf -> new PlaneMonitorTransformPacket(
			buf.readBlockPos(),
			new PlaneMonitorTransform(buf.readDouble(), buf.readDouble(), buf.readDouble(),
				buf.readDouble(), buf.readDouble())
		));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handleData(final PlaneMonitorTransformPacket packet, final IPayloadContext context) {
		context.enqueueWork(() -> {
			Player player = context.player();
			Level level = player.level();
			// Drops the request when the transform fails fits() or the chunk is unloaded, so an
			// out-of-range transform never reaches constrained().
			if (level.isClientSide || player.isSpectator() || !player.mayBuild() || !packet.transform.fits() || !level.hasChunkAt(packet.pos) || !level.mayInteract(player, packet.pos))
				return;
			// The held item is checked after the cheaper player and world checks; only a Create
			// wrench in the main hand is accepted.
			if (!AllItems.WRENCH.isIn(player.getMainHandItem()))
				return;
			final Vec3 worldBlockCenter = SableCoordinateHelper.projectOut(level, Vec3.atCenterOf(packet.pos));
			// 36 is a squared distance, so the eye must be within 6 blocks of the projected block
			// center: 5 blocks gives 25 and passes, 7 gives 49 and is rejected.
			if (player.getEyePosition().distanceToSqr(worldBlockCenter) > 36)
				return;
			if (!(level.getBlockState(packet.pos).getBlock() instanceof PlaneMonitorBlock))
				return;
			// The block type is checked first, so a monitor block entity under a different block
			// is left untouched.
			if (level.getBlockEntity(packet.pos) instanceof MonitorBlockEntity monitor)
				monitor.setPlaneTransform(packet.transform.constrained());
		});
	}
}
