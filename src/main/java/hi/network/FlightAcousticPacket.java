/*
 * Sends one snapshot of flying ordnance, keyed by entity id: double position, float velocity, a
 * bomb flag, an ended flag and a loudness. The client passes each snapshot to
 * UnifiedFlightSoundManager on the main thread. The shorter constructors fill in the defaults,
 * ended false and loudness 1.0.
 */
package hi.network;

import hi.client.sound.UnifiedFlightSoundManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Syncs the position, velocity and state of flying ordnance to the client's flight sound manager.
 */
public record FlightAcousticPacket(int id, double x, double y, double z, float vx, float vy, float vz, boolean bomb, boolean ended, float loudness) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<FlightAcousticPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.parse("create_the_air_wars:flight_acoustic_v2"));
    /**
     * The encoder and decoder must list the fields in the same order, since a field added to only
     * one would shift every later read. The fixed-size fields come to 3×8 + 3×4 + 2 + 4 = 42 bytes
     * per packet, plus the var-int id.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlightAcousticPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
        buf.writeVarInt(packet.id);
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
        buf.writeFloat(packet.vx);
        buf.writeFloat(packet.vy);
        buf.writeFloat(packet.vz);
        buf.writeBoolean(packet.bomb);
        buf.writeBoolean(packet.ended);
        buf.writeFloat(packet.loudness);
    }, buf -> new FlightAcousticPacket(buf.readVarInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
            buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean(), buf.readFloat()));


    /**
     * Defaults loudness to 1.0 for callers that do not scale the volume.
     */
    public FlightAcousticPacket(int id, double x, double y, double z, float vx, float vy, float vz, boolean bomb, boolean ended) {
        this(id, x, y, z, vx, vy, vz, bomb, ended, 1.0F);
    }
    /**
     * Shortest form, for an ongoing flight update: ended is false and loudness is 1.0.
     */
    public FlightAcousticPacket(int id, double x, double y, double z, float vx, float vy, float vz, boolean bomb) {
        this(id, x, y, z, vx, vy, vz, bomb, false);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleData(FlightAcousticPacket message, final IPayloadContext context) {
        // The sound manager is updated on the main thread rather than on the network thread.
        context.enqueueWork(() -> UnifiedFlightSoundManager.onAcousticUpdate(message));
    }
}
