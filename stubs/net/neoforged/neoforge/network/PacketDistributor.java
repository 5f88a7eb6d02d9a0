// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.*;
import standin.*;

public final class PacketDistributor {
    /**
     * Handlers run inside this call here, with no network transmission in between.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) { Loopback.toServer(payload); for (CustomPacketPayload p : payloads) Loopback.toServer(p); }
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) { Loopback.toClient(player, payload); for (CustomPacketPayload p : payloads) Loopback.toClient(player, p); }
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer p : Host.server.getPlayerList().getPlayers())
            if (p != excluded && p.level() == level && p.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(p, payload, payloads);
    }
    private PacketDistributor() {}
}
