// Stand-in host plumbing (plays the part of the game/loader): the loopback connection between the server and the one local client.
package standin;

import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.concurrent.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Loopback {
    private record Reg<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {}
    private static final Map<ResourceLocation, Reg<?>> REGS = new ConcurrentHashMap<>();
    private static final Queue<Runnable> CLIENT_WORK = new ConcurrentLinkedQueue<>(), SERVER_WORK = new ConcurrentLinkedQueue<>();

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        REGS.put(type.id(), new Reg<>(codec, handler, toClient));
    }
    public static void toServer(CustomPacketPayload payload) { deliver(payload, false, Host.serverPlayer); }
    // Only the host's player has a connection (to the one local client).
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) { if (player == Host.serverPlayer) deliver(payload, true, Minecraft.getInstance().player); }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player player) {
        ResourceLocation id = payload.type().id();
        Reg<T> reg = (Reg<T>) REGS.get(id);
        if (reg == null || reg.toClient != toClient) throw new UnsupportedOperationException("Payload " + id + " is not registered to be sent to the " + (toClient ? "client" : "server"));
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) reg.codec;
        // Codecs get RegistryAccess.EMPTY here, unlike a real connection, which carries the game's
        // registries.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        codec.encode(buf, payload);
        T copy = codec.decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + id + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
        Queue<Runnable> work = toClient ? CLIENT_WORK : SERVER_WORK;
        reg.handler.handle(copy, new IPayloadContext() {
            public Player player() { return player; }
            public CompletableFuture<Void> enqueueWork(Runnable task) { CompletableFuture<Void> f = new CompletableFuture<>(); work.add(() -> { task.run(); f.complete(null); }); return f; }
        });
    }

    // Right-click on a block: the server uses the held item on it, as the game's use-item-on packet does.
    public static void useItemOn(BlockHitResult hit) {
        // Only the item's useOn runs here; the game first offers the click to the clicked block.
        SERVER_WORK.add(() -> Host.serverPlayer.getMainHandItem().useOn(new UseOnContext(Host.serverPlayer, InteractionHand.MAIN_HAND, hit)));
    }

    // Runs the work handlers queued for this side; called at the start of that side's tick.
    public static void runQueued(boolean clientSide) { Queue<Runnable> work = clientSide ? CLIENT_WORK : SERVER_WORK; for (int n = work.size(); n > 0; n--) work.poll().run(); }
    private Loopback() {}
}
