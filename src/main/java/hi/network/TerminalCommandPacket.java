/*
 * Forwards a typed console command from a player to the computer of a monitor block entity. It
 * first checks that the player may build and may interact at that position, that the chunk is
 * loaded and that the player is close enough.
 */
package hi.network;

import hi.block.entity.MonitorBlockEntity;
import hi.util.SableCoordinateHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> Server: submit a console command to the monitor's computer. */
public record TerminalCommandPacket(BlockPos monitor, String command) implements CustomPacketPayload {
    public static final Type<TerminalCommandPacket> TYPE = new Type<>(ResourceLocation.parse("create_the_air_wars:terminal_command"));

    /**
     * Both writer and reader cap the command at 160 characters; a longer string makes encoding or
     * decoding throw instead of being cut short.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TerminalCommandPacket> STREAM_CODEC = StreamCodec.of(
        (buf, v) -> { buf.writeBlockPos(v.monitor); buf.writeUtf(v.command, 160); },
        buf -> new TerminalCommandPacket(buf.readBlockPos(), buf.readUtf(160))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handleData(final TerminalCommandPacket p, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            Level level = player.level();
            if (player.isSpectator() || !player.mayBuild()
                    || !level.hasChunkAt(p.monitor)
                    || !level.mayInteract(player, p.monitor))
                return;
            // 64.0 is a squared distance, so the eye may be at most 8 blocks from the projected
            // block center (8 × 8 = 64).
            if (player.getEyePosition().distanceToSqr(SableCoordinateHelper.projectOut(level, Vec3.atCenterOf(p.monitor)))
                    > 64.0)
                return;
            // A monitor with no computer ignores the command without any reply.
            if (level.getBlockEntity(p.monitor) instanceof MonitorBlockEntity m && m.computer() != null)
                m.computer().command(m, player, p.command);
        });
    }
}
