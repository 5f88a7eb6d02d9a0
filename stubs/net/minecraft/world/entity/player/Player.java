// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(Level level) { super(EntityType.PLAYER, level); }
    /**
     * Only spectators are refused here; Minecraft reads the abilities flag, which adventure mode
     * also clears.
     */
    public boolean mayBuild() { return !isSpectator(); }
    // The client prints what it is shown (chat or action bar) to the game's log.
    public void displayClientMessage(Component message, boolean actionBar) { org.slf4j.LoggerFactory.getLogger("Chat").info("[{}] {}", actionBar ? "ACTIONBAR" : "CHAT", message.getString()); }
    @Override protected void tickDeath() {}
}
