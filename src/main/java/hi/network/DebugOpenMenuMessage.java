/*
 * A payload with no fields whose arrival alone runs DebugMenuProcedure on the main thread for the
 * player who sent it, at that player's current coordinates.
 */
package hi.network;

import hi.procedures.DebugMenuProcedure;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Asks the server to run the debug menu procedure.
 */
public record DebugOpenMenuMessage() implements CustomPacketPayload {

    public static final Type<DebugOpenMenuMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "create_the_air_wars", "debug_open_menu"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DebugOpenMenuMessage> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> msg.write(buf), buf -> new DebugOpenMenuMessage(buf));

    public DebugOpenMenuMessage(FriendlyByteBuf buffer) {
        // Nothing is read from the buffer because the record has no components, matching the empty
        // write.
        this();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Writes zero bytes; the packet's type id alone carries the request.
     */
    public void write(FriendlyByteBuf buffer) {}

    /**
     * Runs the debug procedure at the sending player's position.
     */
    public static void handleData(DebugOpenMenuMessage msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Player entity = context.player();
            // The null check keeps the procedure from running without a player. When a player is
            // present, it supplies both the level and position and is passed as the entity
            // argument.
            if (entity != null) {
                DebugMenuProcedure.execute(entity.level(), entity.getX(), entity.getY(), entity.getZ(), entity);
            }
        });
    }
}
