// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.player;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
public abstract class AbstractClientPlayer extends Player {
  public AbstractClientPlayer(ClientLevel level) { super(level); }
}
