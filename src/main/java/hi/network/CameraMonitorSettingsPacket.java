/*
 * Carries three integer camera feed settings, frames per second, resolution and view distance, as
 * var-ints, and on arrival hands them to CameraFeedRuntimeSettings on the receiving side's main
 * thread. The buffer constructor and write are chained directly by the codec, so both must keep
 * the same field order.
 */
package hi.network;

import hi.client.camera.CameraFeedRuntimeSettings;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Used to synchronize server feed quality values with connected clients.
 */
public record CameraMonitorSettingsPacket(int feedFps, int feedResolution, int feedViewDistance) implements CustomPacketPayload {

    public static final Type<CameraMonitorSettingsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "create_the_air_wars", "camera_monitor_settings"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CameraMonitorSettingsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> msg.write(buf), buf -> new CameraMonitorSettingsPacket(buf));

    public CameraMonitorSettingsPacket(FriendlyByteBuf buffer) {
        // Reads in the order write emits them: fps, then resolution, then view distance.
        this(buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void write(FriendlyByteBuf buffer) {
        // As a var-int, a value such as 60 takes one byte, while any negative value takes five.
        buffer.writeVarInt(feedFps);
        buffer.writeVarInt(feedResolution);
        buffer.writeVarInt(feedViewDistance);
    }

    /**
     * Applies the server's feed values on the client.
     */
    public static void handleData(CameraMonitorSettingsPacket msg, final IPayloadContext context) {
        // enqueueWork moves the update off the network thread that decoded the packet and onto the
        // main thread.
        context.enqueueWork(() -> CameraFeedRuntimeSettings.applyServerSettings(
                msg.feedFps(), msg.feedResolution(), msg.feedViewDistance()));
    }
}
