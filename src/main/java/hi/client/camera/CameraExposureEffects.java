/*
 * Feeds explosion packets straight to the explosion lighting, while sample always returns one
 * fixed exposure centred on screen with zero intensity, whatever camera, night flag or field of
 * view it gets.
 */
package hi.client.camera;

import hi.client.particle.ExplosionLighting;
import hi.network.MtsExplosionEffectPacket;

import net.minecraft.client.Camera;

public final class CameraExposureEffects {
    public record Exposure(float x, float y, float intensity, float radius) { }

    public static void record(final MtsExplosionEffectPacket packet) {
        ExplosionLighting.spawn(packet);
    }

    private static final Exposure NONE = new Exposure(0.5F, 0.5F, 0.0F, 0.01F);

    public static Exposure sample(final Camera camera,
                                  final boolean night,
                                  final float fov) {
        return NONE;
    }

    private CameraExposureEffects() { }
}
