// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.player;
import net.minecraft.client.multiplayer.ClientLevel;
public class LocalPlayer extends AbstractClientPlayer {
  public LocalPlayer(ClientLevel level) { super(level); }
}
