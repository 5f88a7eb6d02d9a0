// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server;

import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>(); private final PlayerList playerList;
    private final Thread serverThread = Thread.currentThread(); private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>(); private boolean running = true;
    public MinecraftServer() { levels.put(Level.OVERWORLD, new ServerLevel(this)); playerList = new PlayerList(this); }
    public void tickServer() { tickServer(() -> true); }
    public void tickServer(BooleanSupplier hasTime) {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        standin.Loopback.runQueued(false);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTime, this));
        for (ServerLevel level : getAllLevels()) level.tick(hasTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTime, this));
    }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    /**
     * Always empty here; a running Minecraft server returns its loaded registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }
    public void execute(Runnable task) { if (isSameThread()) task.run(); else tasks.add(task); }
    /**
     * Posts the stopped event at once, without the world saving and player disconnects of
     * Minecraft's shutdown.
     */
    public void stop() { if (!running) return; running = false; NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this)); }
}
