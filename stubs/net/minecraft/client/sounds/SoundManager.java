// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.sounds;
import java.util.*;
import net.minecraft.client.resources.sounds.*;
// No audio device: keeps what plays, ticks tickable sounds until they stop; a one-shot sound goes at the 2nd client tick.
public class SoundManager {
  private final List<SoundInstance> playing = new ArrayList<>();
  private final Set<SoundInstance> fresh = new HashSet<>();
  public void play(SoundInstance sound) { if (!(sound instanceof AbstractTickableSoundInstance t && t.isStopped()) && !playing.contains(sound)) { playing.add(sound); fresh.add(sound); } }
  public boolean isActive(SoundInstance sound) { return playing.contains(sound); }
  public List<SoundInstance> getPlaying() { return List.copyOf(playing); }
  public void tick(boolean paused) {
    if (!paused) for (SoundInstance s : List.copyOf(playing)) if (s instanceof AbstractTickableSoundInstance t ? stopAfterTick(t) : !s.isLooping() && !fresh.contains(s)) playing.remove(s);
    fresh.clear();
  }
  private static boolean stopAfterTick(AbstractTickableSoundInstance sound) { sound.tick(); return sound.isStopped(); }
}
