/*
 * Each server tick, for every level, this walks the ordnance listed by ActiveOrdnance and picks
 * out flight-sound carriers that are not embedded and still move. It sends each of them a
 * position-and-velocity packet every INTERVAL ticks, to the players of that level within RANGE.
 * When a carrier detonates, ended sends one last packet with the ended flag set. carrier decides
 * which entities take part, and packet builds the message that both paths send.
 */
package hi.util;

import hi.entity.Fab3000trueEntity;
import hi.entity.Kh101Entity;
import hi.entity.LightBombEntity;
import hi.entity.M24bultEntity;
import hi.entity.MachinegunShellEntity;
import hi.entity.RocketExplosionCarrier;
import hi.network.FlightAcousticPacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

// Server side of the flight sounds: flying ordnance reports itself to the players of its level, and its end on detonation.
@EventBusSubscriber(modid = "create_the_air_wars")
public final class FlightAcoustics {
    /**
     * The tick loop adds the entity id to the game time, which spreads entities over different
     * ticks: id 7 sends at game times 3, 13, 23 because (3 + 7) % 10 == 0.
     */
    public static final int INTERVAL = 10;
    /**
     * send compares this squared against distanceToSqr, so the cut-off is a plain 8192-block
     * radius around the entity.
     */
    public static final double RANGE = 8192.0D;

    // Rifle and machinegun rounds have no flight sound.
    public static boolean carrier(Entity e) {
        return e instanceof RocketExplosionCarrier && !(e instanceof M24bultEntity) && !(e instanceof MachinegunShellEntity);
    }

    /**
     * Velocity is narrowed to float. The boolean is true only for Fab3000true and LightBomb
     * entities, and the last value is 2 for a Kh-101 and 1 for everything else.
     */
    public static FlightAcousticPacket packet(Entity e, boolean ended) {
        Vec3 v = e.getDeltaMovement();
        return new FlightAcousticPacket(e.getId(), e.getX(), e.getY(), e.getZ(), (float) v.x, (float) v.y, (float) v.z,
                e instanceof Fab3000trueEntity || e instanceof LightBombEntity, ended, e instanceof Kh101Entity ? 2.0F : 1.0F);
    }

    /**
     * Only players in the entity's own level are checked, each measured to the entity's current
     * position.
     */
    private static void send(ServerLevel level, Entity e, FlightAcousticPacket packet) {
        for (ServerPlayer player : level.players())
            if (player.distanceToSqr(e) < RANGE * RANGE) PacketDistributor.sendToPlayer(player, packet);
    }

    /**
     * Client levels and non-carriers are ignored, so callers may invoke this from either side.
     */
    public static void ended(Level level, Entity e) {
        if (level instanceof ServerLevel server && carrier(e)) send(server, e, packet(e, true));
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // The motion check of lengthSqr >= 0.04 means at least 0.2 blocks per tick; slower
        // ordnance sends no packet that tick.
        for (ServerLevel level : event.getServer().getAllLevels())
            for (Entity e : ActiveOrdnance.in(level))
                if (carrier(e) && !EmbeddedOrdnance.isEmbedded(e) && (level.getGameTime() + e.getId()) % INTERVAL == 0
                        && e.getDeltaMovement().lengthSqr() >= 0.04) send(level, e, packet(e, false));
    }

    private FlightAcoustics() {}
}
