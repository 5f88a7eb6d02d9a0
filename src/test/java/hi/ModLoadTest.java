/*
 * Boots the host with the mod and checks in one pass that a block and an item are registered under
 * the mod's ids. It also checks that a screenshake packet sent to the player reaches the client
 * handler within one tick, and that adding a missile entity to the overworld puts it in the active
 * ordnance set.
 */
package hi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hi.block.MonitorBlock;
import hi.client.ScreenshakeHandler;
import hi.entity.Kh101Entity;
import hi.init.CreateTheAirWarsModEntities;
import hi.init.CreateTheAirWarsModItems;
import hi.network.ScreenshakePacket;
import hi.util.ActiveOrdnance;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Host;

class ModLoadTest {
    @Test
    void theModLoadsWithItsRegistriesPayloadsAndSubscribers() throws Exception {
        Host.boot(CreateTheAirWarsMod.class);
        ServerLevel level = Host.server.overworld();

        assertInstanceOf(MonitorBlock.class, BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create_the_air_wars:monitor")));
        assertEquals(ResourceLocation.parse("create_the_air_wars:camera_link"), BuiltInRegistries.ITEM.getKey(CreateTheAirWarsModItems.CAMERA_LINK.get()));

        PacketDistributor.sendToPlayer(Host.serverPlayer, new ScreenshakePacket(20, 64, 2, 0, -60, 0));
        Host.tick();
        // The delta of 1 accepts a shake time of 19 to 21 after the tick that delivers the packet.
        assertEquals(20, ScreenshakeHandler.shakeTime, 1);

        Kh101Entity missile = CreateTheAirWarsModEntities.KH101.get().create(level);
        missile.setPos(0, 0, 0);
        level.addFreshEntity(missile);
        assertTrue(ActiveOrdnance.in(level).contains(missile), "the join-level subscriber tracks the missile");
    }
}
