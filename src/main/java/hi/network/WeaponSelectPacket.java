/*
 * Lets a player pick a weapon on a nearby monitor block entity, either by id or by cycling to the
 * next one. handleData runs on the main thread and requires the chunk to be loaded and the player
 * to be within 8 blocks. It then dispatches to cycleWeapon or selectWeapon.
 */
package hi.network;

import hi.block.entity.MonitorBlockEntity;
import hi.util.SableCoordinateHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** @param weapon a weapon id, or "next" to cycle. */
public record WeaponSelectPacket(BlockPos monitorPos, String weapon) implements CustomPacketPayload {
    public static final Type<WeaponSelectPacket> TYPE =
            new Type<>(ResourceLocation.parse("create_the_air_wars:weapon_select"));

    /**
     * The weapon string is capped at 16 characters on both sides, so an id longer than that cannot
     * be sent.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WeaponSelectPacket> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> {
                buf.writeBlockPos(value.monitorPos);
                buf.writeUtf(value.weapon, 16);
            },
            buf -> new WeaponSelectPacket(buf.readBlockPos(), buf.readUtf(16))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleData(final WeaponSelectPacket message, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            if (!level.hasChunkAt(message.monitorPos))
                return;
            // Unlike the squared checks in the other handlers, this uses the true distance,
            // measured from the player's feet position, so 8 here means 8 blocks.
            if (SableCoordinateHelper.projectOut(level, Vec3.atCenterOf(message.monitorPos)).distanceTo(player.position()) > 8)
                return;
            BlockEntity blockEntity = level.getBlockEntity(message.monitorPos);
            if (blockEntity instanceof MonitorBlockEntity monitor) {
                // Only the exact string "next" cycles; anything else, including an unknown id, is
                // passed to selectWeapon as is.
                if ("next".equals(message.weapon))
                    monitor.cycleWeapon();
                else
                    monitor.selectWeapon(message.weapon);
            }
        });
    }
}
