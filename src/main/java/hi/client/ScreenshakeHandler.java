/*
 * Applies a decaying camera shake whose parameters are written from outside into the public static
 * fields. Each client tick counts shakeTime down by one and tracks elapsed age. It restarts the
 * fade whenever shakeTime changes other than through that countdown. Each camera-angle computation
 * then offsets yaw, pitch and roll with sine waves scaled by amplitude, remaining time and
 * distance to shakePos.
 */
package hi.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/** Shakes the view near an explosion (ScreenshakePacket): time in ticks, amplitude in radians, fading with time and distance. */
@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class ScreenshakeHandler {
    public static double shakeTime, shakeRadius, shakeAmplitude, shakeType;
    public static final double[] shakePos = new double[3];
    private static double duration, last, age;

    @SubscribeEvent
    public static void tick(final ClientTickEvent.Post event) {
        // A value that differs from what the last tick left means a new shake was written, so its
        // length becomes the fade duration and the wave time restarts.
        if (shakeTime != last) {
            duration = shakeTime;
            age = 0;
        }
        if (shakeTime > 0) {
            shakeTime = Math.max(0, shakeTime - 1);
            age++;
        }
        last = shakeTime;
    }

    @SubscribeEvent
    public static void angles(final ViewportEvent.ComputeCameraAngles event) {
        if (shakeTime <= 0 || duration <= 0 || shakeRadius <= 0 || Minecraft.getInstance().level == null) return;
        final double distance = event.getCamera().getPosition().distanceTo(new Vec3(shakePos[0], shakePos[1], shakePos[2]));
        if (distance >= shakeRadius) return;
        final double t = age + event.getPartialTick();
        // Fade is the remaining fraction of the shake and is squared below, so 10 ticks left of 40
        // scales strength by 0.0625; distance scales it linearly down to zero at shakeRadius.
        final double fade = Math.clamp((shakeTime - event.getPartialTick()) / duration, 0, 1);
        final double strength = Math.toDegrees(shakeAmplitude) * fade * fade * (1 - distance / shakeRadius);
        // shakeType shifts the wave phases and also scales roll, so a type of 0 gives no roll at
        // all.
        final double phase = shakeType * Math.PI;
        event.setYaw((float) (event.getYaw() + strength * Math.sin(t * 1.9 + phase)));
        event.setPitch((float) (event.getPitch() + strength * Math.cos(t * 2.3 + phase * 0.7)));
        event.setRoll((float) (event.getRoll() + strength * 0.5 * shakeType * Math.sin(t * 3.1)));
    }

    private ScreenshakeHandler() {}
}
