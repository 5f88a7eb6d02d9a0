package hosttest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A test-only mod: one payload to the server, one game-event subscriber, one method a test mixin changes. */
@Mod("hosttest")
public class TestMod {
    public static final List<String> received = new ArrayList<>();
    public static int serverTicks;

    public TestMod(IEventBus modBus, ModContainer container) {
        modBus.addListener(RegisterPayloadHandlersEvent.class,
                e -> e.registrar("1").playToServer(Ping.TYPE, Ping.STREAM_CODEC, Ping::handle));
    }

    public static int answer() { return 1; }

    public record Ping(int n, String text) implements CustomPacketPayload {
        static final Type<Ping> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("hosttest", "ping"));
        static final StreamCodec<RegistryFriendlyByteBuf, Ping> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> { buf.writeInt(p.n); buf.writeUtf(p.text, 64); }, buf -> new Ping(buf.readInt(), buf.readUtf(64)));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
        static void handle(Ping p, IPayloadContext ctx) {
            ctx.enqueueWork(() -> received.add(p.n + " " + p.text + " " + ctx.player().level().isClientSide()));
        }
    }

    @EventBusSubscriber(modid = "hosttest")
    public static class Events {
        @SubscribeEvent
        public static void tick(ServerTickEvent.Post event) { serverTicks++; }
    }
}
