package hi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hi.block.MonitorBlock;
import hi.client.ScreenshakeHandler;
import hi.entity.Kh101Entity;
import hi.init.CreateTheAirWarsModEntities;
import hi.init.CreateTheAirWarsModItems;
import hi.mixin.camera.TerminalEditBoxAccessor;
import hi.network.ScreenshakePacket;
import hi.network.TerminalCommandPacket;
import hi.util.ActiveOrdnance;
import hi.util.EmbeddedOrdnanceAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Host;

class ModLoadTest {
    @Test
    void theModLoadsWithItsRegistriesPayloadsSubscribersAndMixins() throws Exception {
        Minecraft mc = Host.boot(CreateTheAirWarsMod.class);
        ServerLevel level = Host.server.overworld();

        assertInstanceOf(MonitorBlock.class, BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create_the_air_wars:monitor")));
        assertEquals(ResourceLocation.parse("create_the_air_wars:camera_link"), BuiltInRegistries.ITEM.getKey(CreateTheAirWarsModItems.CAMERA_LINK.get()));

        PacketDistributor.sendToPlayer(Host.serverPlayer, new ScreenshakePacket(20, 64, 2, 0, -60, 0));
        PacketDistributor.sendToServer(new TerminalCommandPacket(BlockPos.ZERO, "help"));
        Host.tick();
        assertEquals(20, ScreenshakeHandler.shakeTime, 1);

        Kh101Entity missile = CreateTheAirWarsModEntities.KH101.get().create(level);
        missile.setPos(0, 0, 0);
        level.addFreshEntity(missile);
        assertTrue(ActiveOrdnance.in(level).contains(missile), "the join-level subscriber tracks the missile");
        assertInstanceOf(EmbeddedOrdnanceAccess.class, missile);

        EditBox box = new EditBox(mc.font, 0, 0, 100, 12, Component.literal(""));
        box.setValue("salvo");
        box.moveCursorTo(1, false);
        box.moveCursorTo(4, true);
        assertEquals(1, ((TerminalEditBoxAccessor) box).ctaw$highlightPos());
    }
}
