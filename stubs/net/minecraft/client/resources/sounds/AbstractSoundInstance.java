// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.resources.sounds;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
/**
 * Holds the sound fields but never resolves a sound or samples a volume, unlike Minecraft's class.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
  protected final ResourceLocation location;
  protected final SoundSource source;
  protected final RandomSource random;
  protected float volume = 1, pitch = 1;
  protected double x, y, z;
  protected boolean looping, relative;
  protected int delay;
  protected Attenuation attenuation = Attenuation.LINEAR;
  protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) { location = event.getLocation(); this.source = source; this.random = random; }
  public ResourceLocation getLocation() { return location; }
  public boolean isLooping() { return looping; }
  public float getPitch() { return pitch; }
  public double getX() { return x; }
  public double getY() { return y; }
  public double getZ() { return z; }
}
