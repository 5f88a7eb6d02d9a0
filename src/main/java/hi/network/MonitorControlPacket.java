/*
 * Carries a monitor control action from client to server and applies it there. The codec writes
 * the position, an action string of at most 16 characters and two floats whose meaning depends on
 * the action. The handler checks the sender and the inputs on the main thread, then passes them to
 * the monitor's control method.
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
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> Server: monitor control. @param action "take"/"release" control, "turn" (x yaw, y pitch degrees), "zoom" (x
 *  FOV change in degrees, negative zooms in), "lock" (toggle), "fire", or the mode selector's "normal"/"computer". */
public record MonitorControlPacket(BlockPos monitorPos, String action, float x, float y) implements CustomPacketPayload {
    public static final Type<MonitorControlPacket> TYPE =
            new Type<>(ResourceLocation.parse("create_the_air_wars:monitor_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MonitorControlPacket> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> {
                buf.writeBlockPos(value.monitorPos);
                // The 16-character cap must match readUtf(16) on the read side; a longer action
                // fails to encode.
                buf.writeUtf(value.action, 16);
                buf.writeFloat(value.x);
                buf.writeFloat(value.y);
            },
            buf -> new MonitorControlPacket(buf.readBlockPos(), buf.readUtf(16), buf.readFloat(), buf.readFloat())
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handleData(final MonitorControlPacket message, final IPayloadContext context) {
        // enqueueWork runs the body on the main server thread, where the level and its block
        // entities may be accessed.
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            // Spectators, unloaded chunks and NaN or infinite floats are dropped first. As a
            // result, a packet never loads a chunk and no non-finite angle or zoom reaches the
            // monitor.
            if (player.isSpectator() || !level.hasChunkAt(message.monitorPos) || !Float.isFinite(message.x)
                    || !Float.isFinite(message.y))
                return;
            // The monitor's center is passed through SableCoordinateHelper.projectOut and then
            // compared with the player's position; anything beyond 8 blocks is ignored.
            if (SableCoordinateHelper.projectOut(level, Vec3.atCenterOf(message.monitorPos)).distanceTo(player.position()) > 8)
                return;
            // If the block entity at the position is not a monitor, or there is none, the packet
            // has no effect.
            if (level.getBlockEntity(message.monitorPos) instanceof MonitorBlockEntity monitor)
                monitor.control(player, message.action, message.x, message.y);
        });
    }
}
