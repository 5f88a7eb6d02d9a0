/*
 * Plays a looping flight sound for one projectile, driven by its owner through emit calls. Each
 * emit stores position and speed, raises the fade and recomputes volume and pitch. Each tick also
 * recomputes them, and starts fading out once finish has been called or no emit has come for more
 * than TIMEOUT game ticks. Vanilla attenuation is switched off, so the distance falloff comes only
 * from AvionicsMath.soundEnvelope over a range scaled by loudness, while pitch rises with speed.
 * The optional inner DistanceLayer reads the outer instance's position, loudness, fade and pitch,
 * and stops itself once the outer sound has stopped.
 */
package hi.client.sound;

import hi.config.CameraMonitorClientConfig;
import hi.util.AvionicsMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Looping fly sound that follows one projectile: volume from its own distance envelope (no built-in attenuation),
 * pitch from speed; fades out when the flight ends or updates stop. An optional muffled, lower layer carries it far.
 */
public class UnifiedFlightSoundInstance extends AbstractTickableSoundInstance {
    /**
     * Game ticks without an emit after which tick marks the flight finished and begins the
     * fade-out.
     */
    private static final int TIMEOUT = 20;
    private final ClientLevel level;
    private final boolean bomb;
    private final SoundEvent event;
    private Vec3 position;
    private double speed;
    private long lastEmit = Long.MIN_VALUE;
    /**
     * loudness scales both the range and the volume; fade runs up to 1, rising by 0.25 per emit
     * and dropping by 0.1 per tick once finished.
     */
    private float loudness = 1, fade = 1;
    private boolean finished;
    private DistanceLayer layer;

    public UnifiedFlightSoundInstance(final ClientLevel level, final boolean bomb, final SoundEvent event) {
        super(event, SoundSource.NEUTRAL, RandomSource.create());
        this.level = level;
        this.bomb = bomb;
        this.event = event;
        looping = true;
        delay = 0;
        // Starts almost silent; update sets the real volume, using the same 0.001 floor.
        volume = 0.001F;
        // With attenuation off, the envelope computed in update is the only distance falloff the
        // listener hears.
        attenuation = SoundInstance.Attenuation.NONE;
    }

    /**
     * For example, a rocket at loudness 1 reaches 224 blocks and a bomb at loudness 0.5 reaches
     * 80.
     */
    private double range() { return (bomb ? 160 : 224) * loudness; }

    private double listenerDistance() {
        final Minecraft mc = Minecraft.getInstance();
        // Distance is taken from the player's eyes, or from the camera when there is no player.
        return (mc.player != null ? mc.player.getEyePosition() : mc.gameRenderer.getMainCamera().getPosition()).distanceTo(position);
    }

    public void playDistanceLayer() {
        // The layer is added at most once per instance, and only when the config enables distant
        // sounds.
        if (!CameraMonitorClientConfig.distantRocketSound() || layer != null) return;
        layer = new DistanceLayer();
        Minecraft.getInstance().getSoundManager().play(layer);
    }

    /**
     * The 0.1 floor keeps range at 16 blocks or more for a bomb and 22.4 or more for a rocket.
     */
    public void setLoudness(final float loudness) { this.loudness = Math.max(0.1F, loudness); }

    public void emit(final long gameTick, final Vec3 position, final double speed) {
        this.position = position;
        this.speed = speed;
        lastEmit = gameTick;
        finished = false;
        // The fade recovers gradually: a sound that had faded to 0.6 comes back to 0.85 on the
        // next emit, then to 1.
        fade = Math.min(1, fade + 0.25F);
        update();
    }

    public void finish(final long gameTick, final Vec3 position) {
        this.position = position;
        // Only marks the end; tick then lowers the fade and stops the sound.
        finished = true;
    }

    public void stopSound() {
        stop();
        if (layer != null) layer.end();
    }

    private void update() {
        x = position.x;
        y = position.y;
        z = position.z;
        final double distance = listenerDistance();
        // The volume is loudness times fade times the envelope. For example, 1 × 1 × 0.5 gives
        // 0.5, and it never goes below 0.001.
        volume = (float) Math.max(0.001, loudness * fade * AvionicsMath.soundEnvelope(distance, range()));
        // For example, a rocket at speed 3 gets 0.9 + 0.24 = 1.14. Speed is capped at 4, so a
        // rocket tops out at 1.22 and a bomb at 1.17.
        pitch = (float) Math.clamp((bomb ? 0.85 : 0.9) + Math.min(speed, 4) * 0.08, 0.5, 2);
    }

    @Override
    public void tick() {
        // Nothing is placed until emit or finish has supplied a position.
        if (position == null) return;
        // The client has moved to another level, so the sound and its layer end at once.
        if (Minecraft.getInstance().level != level) {
            stopSound();
            return;
        }
        if (!finished && level.getGameTime() - lastEmit > TIMEOUT) finished = true;
        // Falling by 0.1 per tick, a full fade reaches zero in about ten ticks and then stops both
        // sounds.
        if (finished && (fade -= 0.1F) <= 0) {
            stopSound();
            return;
        }
        update();
    }

    /** The far, muffled copy: silent up close, strongest past the near range. */
    private final class DistanceLayer extends AbstractTickableSoundInstance {
        /**
         * Uses the outer sound's event with the same near-silent, unattenuated setup.
         */
        DistanceLayer() {
            super(event, SoundSource.NEUTRAL, RandomSource.create());
            looping = true;
            delay = 0;
            volume = 0.001F;
            attenuation = SoundInstance.Attenuation.NONE;
        }

        void end() { stop(); }

        @Override
        public void tick() {
            // Stops together with the outer sound, so the layer never plays on by itself.
            if (UnifiedFlightSoundInstance.this.isStopped()) {
                stop();
                return;
            }
            if (position == null) return;
            x = position.x;
            y = position.y;
            z = position.z;
            final double distance = listenerDistance();
            // One minus the envelope over half the range, times the envelope over three times the
            // range. For a rocket at loudness 1 those ranges are 112 and 672 blocks.
            final double far = (1 - AvionicsMath.soundEnvelope(distance, range() * 0.5)) * AvionicsMath.soundEnvelope(distance, range() * 3);
            volume = (float) Math.max(0.001, 0.6 * loudness * fade * far);
            // Pitched lower than the main sound: an outer pitch of 1.14 becomes about 0.63.
            pitch = UnifiedFlightSoundInstance.this.pitch * 0.55F;
        }
    }
}
