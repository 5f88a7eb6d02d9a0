/*
 * On the server, broadcast gathers every active ordnance entity in each level that has a glow kind
 * and a positive gain. It then sends each player in that level the entries within 8192 blocks,
 * nearest first and capped at 128. The packet carries the dimension id and that list; the decoder
 * rejects counts outside 0 to 128, and the handler passes the whole packet to ExplosionLighting on
 * the main thread.
 */
package hi.network;

import hi.client.particle.ExplosionLighting;
import hi.util.ActiveOrdnance;
import hi.util.OrdnanceGlow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Syncs the glow of active server ordnance to clients so that it can be lit while flying.
 */
public record OrdnanceGlowPacket(ResourceLocation dimension, List<Glow> lights) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OrdnanceGlowPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.parse("create_the_air_wars:ordnance_glow"));
    public static final StreamCodec<FriendlyByteBuf, OrdnanceGlowPacket> STREAM_CODEC =
            StreamCodec.of((buf, packet) -> {
                buf.writeResourceLocation(packet.dimension);
                // The count goes first so the decoder knows how many entries follow. Each entry is
                // a UUID, two Vec3 values, one byte of kind, a var-int age and a float gain.
                buf.writeVarInt(packet.lights.size());
                for (Glow glow : packet.lights) {
                    buf.writeUUID(glow.id);
                    buf.writeVec3(glow.position);
                    buf.writeVec3(glow.velocity);
                    // kind travels as a single byte and is read back unsigned, so the round trip
                    // holds only for values 0 to 255.
                    buf.writeByte(glow.kind);
                    buf.writeVarInt(glow.age);
                    buf.writeFloat(glow.gain);
                }
            }, buf -> {
                ResourceLocation dimension = buf.readResourceLocation();
                int count = buf.readVarInt();
                // Checking the count before the loop matches the 128 cap applied in broadcast and
                // keeps an out-of-range count from driving the read loop.
                if (count < 0 || count > 128) {
                    throw new IllegalArgumentException("Glow count");
                }
                ArrayList<Glow> lights = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    lights.add(new Glow(buf.readUUID(), buf.readVec3(), buf.readVec3(),
                            buf.readUnsignedByte(), buf.readVarInt(), buf.readFloat()));
                }
                return new OrdnanceGlowPacket(dimension, lights);
            });

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleData(OrdnanceGlowPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ExplosionLighting.remote(packet));
    }

    /**
     * Sends each player the nearest glowing ordnance of their level, at most 128 entries.
     */
    public static void broadcast(MinecraftServer server) {
        // Each level builds its own list, so players only receive ordnance from the level they are
        // in.
        for (ServerLevel level : server.getAllLevels()) {
            ArrayList<Glow> lights = new ArrayList<>();

            for (Entity entity : ActiveOrdnance.in(level)) {
                // A negative kind marks an entity without a glow, and that entity is skipped.
                int kind = OrdnanceGlow.kind(entity);
                if (kind < 0) {
                    continue;
                }

                // Entries with a gain of zero or less are left out of the list.
                float gain = OrdnanceGlow.gain(entity);
                if (gain <= 0.0F) {
                    continue;
                }

                // Position is sampled at partial tick 1.0, and velocity is the raw delta movement.
                lights.add(new Glow(entity.getUUID(),
                        OrdnanceGlow.position(entity, 1.0F),
                        entity.getDeltaMovement(), kind, OrdnanceGlow.age(entity), gain));
            }

            for (ServerPlayer player : level.players()) {
                // The filter compares squared distances against 8192 squared, or 67,108,864. An
                // entity 8000 blocks away (64,000,000) is kept and one 9000 away (81,000,000) is
                // dropped; of those kept, the nearest 128 are sent.
                List<Glow> near = lights.stream()
                        .filter(light -> light.position.distanceToSqr(player.position()) < 8192.0D * 8192.0D)
                        .sorted(Comparator.comparingDouble(light ->
                                light.position.distanceToSqr(player.position())))
                        .limit(128L)
                        .toList();
                // The send does not depend on the list, so each player in the level gets a packet
                // on every call, even when near is empty.
                PacketDistributor.sendToPlayer(player, new OrdnanceGlowPacket(level.dimension().location(), near));
            }
        }
    }

    /** One glowing ordnance entry. */
    public record Glow(UUID id, Vec3 position, Vec3 velocity, int kind, int age, float gain) {
    }
}
