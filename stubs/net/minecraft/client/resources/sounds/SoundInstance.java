// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.resources.sounds;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
public interface SoundInstance {
  ResourceLocation getLocation();
  boolean isLooping();
  float getPitch();
  double getX();
  double getY();
  double getZ();
  enum Attenuation { NONE, LINEAR }
}
