/*
 * Sends one explosion effect from server to clients. On arrival it goes in turn to the particle
 * engine, to impact fire when a block was hit, and to camera exposure. The codec writes the ten
 * record fields in order, capping profile at 64 and material at 16 characters, and reads them back
 * in the same order.
 */
package hi.network;

import hi.client.camera.CameraExposureEffects;
import hi.client.particle.ImpactFireEffects;
import hi.client.particle.MtsExplosionEffectEngine;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server -> Client: one MTS explosion effect (particles, impact fire site and light pulse). */
public record MtsExplosionEffectPacket(String profile, double x, double y, double z, float yaw, float pitch,
        boolean blockHit, String material, float scale, float strength) implements CustomPacketPayload {
    public static final Type<MtsExplosionEffectPacket> TYPE =
            new Type<>(ResourceLocation.parse("create_the_air_wars:mts_explosion_effect"));

    /**
     * The writer and the reader must list the fields in the same order. Adding a field means
     * changing both lambdas and the record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MtsExplosionEffectPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUtf(p.profile, 64);
                buf.writeDouble(p.x);
                buf.writeDouble(p.y);
                buf.writeDouble(p.z);
                buf.writeFloat(p.yaw);
                buf.writeFloat(p.pitch);
                buf.writeBoolean(p.blockHit);
                buf.writeUtf(p.material, 16);
                buf.writeFloat(p.scale);
                buf.writeFloat(p.strength);
            },
            buf -> new MtsExplosionEffectPacket(buf.readUtf(64), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readUtf(16), buf.readFloat(), buf.readFloat())
    );

    /** Strength defaults to four times the scale (the ratio of the explicit 2.4 / 9.6 pair). */
    public MtsExplosionEffectPacket(String profile, double x, double y, double z, float yaw, float pitch,
            boolean blockHit, String material, float scale) {
        // ExplosionUtils passes power times 0.24 and power times 0.96 explicitly, which keeps the
        // same 1:4 ratio; power 10 gives 2.4 and 9.6.
        this(profile, x, y, z, yaw, pitch, blockHit, material, scale, scale * 4.0F);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handleData(final MtsExplosionEffectPacket packet, final IPayloadContext context) {
        // Runs on the client main thread, where particle and render state may be changed.
        context.enqueueWork(() -> {
            MtsExplosionEffectEngine.spawn(packet);
            // Fire is started only when the blast had a supporting block; air bursts still get
            // particles and exposure.
            if (packet.blockHit())
                ImpactFireEffects.start(packet);
            CameraExposureEffects.record(packet);
        });
    }
}
