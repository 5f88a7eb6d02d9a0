// Stand-in host plumbing (plays the game's part): boots a client (hidden GLFW window) and a server with one flat
// overworld, loads the mod through its @Mod class, joins one player and runs the game loop at 20 ticks a second.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Host {
    private static final Logger LOG = LoggerFactory.getLogger("Host");
    public static MinecraftServer server;
    public static ServerPlayer serverPlayer;

    /** Boots the client and the server, loads the mod and joins the player; returns the client. */
    public static Minecraft boot(Class<?> modClass) throws Exception {
        Minecraft mc = Minecraft.getInstance() != null ? Minecraft.getInstance() : new Minecraft();
        ModLoader.load(modClass, Dist.CLIENT);
        server = new MinecraftServer();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.level.addFreshEntity(mc.player);
        serverPlayer = new ServerPlayer(server, server.overworld());
        server.overworld().clientMirror = mc.level;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        LOG.info("player joined the overworld");
        return mc;
    }

    /**
     * Server and client tick in turn on one thread; the game runs the server on its own.
     */
    public static void tick() {
        server.tickServer();
        Minecraft.getInstance().tick();
    }

    /** The start: boots with the mod and ticks until stdin closes, or for the tick count given as the first argument. */
    public static void main(String[] args) throws Exception {
        long ticks = args.length > 0 ? Long.parseLong(args[0]) : 0;
        boot(Class.forName("hi.CreateTheAirWarsMod"));
        Thread stdin = new Thread(() -> { try { while (System.in.read() >= 0) { } } catch (Exception ignored) { } });
        stdin.setDaemon(true);
        stdin.start();
        long next = System.nanoTime();
        for (long t = 0; (ticks == 0 || t < ticks) && (ticks > 0 || stdin.isAlive()); t++) {
            tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L);
        }
        LOG.info("stopping after {} ticks", server.overworld().getGameTime());
        server.stop();
        System.exit(0);
    }
}
