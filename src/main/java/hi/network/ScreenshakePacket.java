/*
 * Carries a screen-shake event as six doubles. When handled, the values are copied into the static
 * fields of ScreenshakeHandler, replacing whatever shake values were set before.
 */
package hi.network;

import hi.client.ScreenshakeHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ScreenshakePacket(double time, double radius, double amplitude, double x, double y, double z)
        implements CustomPacketPayload {
    public static final Type<ScreenshakePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("create_the_air_wars", "screenshake_packet"));
    /**
     * The writer and the FriendlyByteBuf constructor must keep the same order: time, radius,
     * amplitude, x, y, z.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ScreenshakePacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> msg.write(buf), buf -> new ScreenshakePacket(buf)
    );

    public ScreenshakePacket(FriendlyByteBuf buf) {
        this(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void write(final FriendlyByteBuf buf) {
        buf.writeDouble(time);
        buf.writeDouble(radius);
        buf.writeDouble(amplitude);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }

    public static void handleData(final ScreenshakePacket message, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Assigned inside enqueueWork, so the handler's statics are written on the main thread
            // rather than the network thread.
            ScreenshakeHandler.shakeTime = message.time();
            ScreenshakeHandler.shakeRadius = message.radius();
            // degrees to radians
            ScreenshakeHandler.shakeAmplitude = message.amplitude() * 0.017453292519943295;
            ScreenshakeHandler.shakePos[0] = message.x();
            ScreenshakeHandler.shakePos[1] = message.y();
            ScreenshakeHandler.shakePos[2] = message.z();
            // Math.random() is in [0, 1), so this gives a value in [-1, 1); a draw of 0.75 yields
            // 0.5.
            ScreenshakeHandler.shakeType = 2 * (Math.random() - 0.5);
        });
    }
}
