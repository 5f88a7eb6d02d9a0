// Stand-in for Minecraft 1.21.1.
package net.minecraft.client;
public interface DeltaTracker {
  float getGameTimeDeltaPartialTick(boolean runsNormally);
  // The host renders one frame right after each tick, so the partial tick is where that frame falls (0 unless set).
  class Timer implements DeltaTracker {
    public float partialTick;
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
  }
}
