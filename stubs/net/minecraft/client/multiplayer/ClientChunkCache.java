// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.multiplayer;
/**
 * This cache stores no chunks, unlike the game's client chunk cache.
 */
public class ClientChunkCache {
  final ClientLevel level;
  public ClientChunkCache(ClientLevel level) { this.level = level; }
}
