// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.multiplayer;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
// The client's level: the server mirrors blocks and entities into it; particles and sounds go to the client's engines.
public class ClientLevel extends Level {
  private final ClientChunkCache chunkSource = new ClientChunkCache(this);
  public ClientLevel() { super(true); }
  public void tick(BooleanSupplier hasTimeLeft) { tickTime(); }
  @Override public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) { addParticle(options, false, x, y, z, dx, dy, dz); }
  @Override public void addParticle(ParticleOptions options, boolean force, double x, double y, double z, double dx, double dy, double dz) {
    var camera = Minecraft.getInstance().gameRenderer.getMainCamera();
    // Here particles still spawn before the camera is initialized and the particle setting is
    // never checked, whereas the game spawns nothing until the camera is initialized and honours
    // that setting.
    if (force || !camera.isInitialized() || camera.getPosition().distanceToSqr(x, y, z) <= 1024) Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, dx, dy, dz);
  }
  @Override public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
    Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z));
  }
}
