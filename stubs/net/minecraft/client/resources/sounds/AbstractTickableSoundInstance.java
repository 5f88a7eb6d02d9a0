// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.resources.sounds;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
  public abstract void tick();
  private boolean stopped;
  protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) { super(event, source, random); }
  public boolean isStopped() { return stopped; }
  protected final void stop() { stopped = true; looping = false; }
}
