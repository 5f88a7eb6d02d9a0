/*
 * Client-side tests sharing one boot in @BeforeAll. They cover camera shake from a nearby blast, a
 * minigun loop sound that follows barrel speed and power, the follow-range bonus of the location
 * effect, how client config values are adjusted, the debug message reaching the server, and an
 * MCreator procedure clearing an edit box.
 */
package hi;

import static hi.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import hi.block.entity.*;
import hi.client.sound.*;
import hi.config.*;
import hi.init.*;
import hi.network.*;
import hi.procedures.*;
import hi.util.*;
import java.io.*;
import java.util.*;
import java.util.function.*;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.*;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.*;
import standin.Host;

class ClientPartsTest {
    @BeforeAll
    static void start() throws Exception { boot(); }

    @Test // a blast 3 blocks off shakes the view, then stops; one 20 off (radius 10.8) does not
    void explosionShakesNearbyView() {
        look(BlockPos.ZERO, Direction.NORTH);
        var p = new ExplosionUtils.ProjectileExplosionProfile(0.9F, false, 3, "create_the_air_wars:shellexp2", SoundSource.BLOCKS, 1, 1, CreateTheAirWarsModParticleTypes.EXLOSION.get(), 0, 0, 0, 0, 0, 20, false);
        var cam = mc.gameRenderer.getMainCamera();
        // The view counts as still only when the camera rotation equals the player's rotation
        // exactly, so any shake shows up as a difference.
        BooleanSupplier still = () -> cam.getYRot() == mc.player.getYRot() && cam.getXRot() == mc.player.getXRot();
        for (int d : new int[] {3, 20}) {
            // Both blasts use the same profile, so only the distance changes.
            ExplosionUtils.explodeProjectileImpact(level, d, 0, 0, null, p);
            ticks(2);
            // Two ticks after the blast, the view must be moving at 3 blocks and still at 20;
            // after 25 more ticks it must be still in both cases.
            assertEquals(d > 3, still.getAsBoolean());
            ticks(25);
            assertTrue(still.getAsBoolean());
        }
    }

    @Test // a powered minigun plays one loop pitched by barrel speed; it stops with the barrel or the block
    void minigunLoopFollowsBarrel() {
        BlockPos g = new BlockPos(5, -60, 5);
        place(CreateTheAirWarsModBlocks.MINIGUN, g, Direction.NORTH);
        ticks(10);
        assertTrue(mc.getSoundManager().getPlaying().stream().noneMatch(MinigunLoopSound.class::isInstance));
        // The first pass cuts power by removing the redstone block; the second removes the minigun
        // itself. The redstone block is placed again at the start of each pass.
        for (BlockPos off : new BlockPos[] {g.west(), g}) {
            level.setBlock(g.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
            ticks(10);
            var loops = mc.getSoundManager().getPlaying().stream().filter(MinigunLoopSound.class::isInstance).toList();
            assertEquals(1, loops.size());
            // The pitch is 0.75 + 0.65 × barrel speed, so a barrel speed of 1 gives 1.4.
            assertEquals(0.75F + 0.65F * ((MinigunBlockEntity) mc.level.getBlockEntity(g)).getBarrelSpeed(), loops.get(0).getPitch(), 1e-4);
            level.setBlock(off, Blocks.AIR.defaultBlockState(), 3);
            ticks(30);
            assertTrue(mc.getSoundManager().getPlaying().stream().noneMatch(MinigunLoopSound.class::isInstance));
        }
    }

    @Test // the location effect adds 200 follow range while it lasts
    void locationEffect() {
        var s = Host.serverPlayer;
        s.addEffect(new MobEffectInstance(CreateTheAirWarsModMobEffects.LOCATION, 3));
        // 232 is the base follow range of 32 plus the effect's 200; after the 3-tick duration it
        // drops back to 32.
        assertEquals(232, s.getAttributeValue(Attributes.FOLLOW_RANGE));
        ticks(3);
        assertEquals(32, s.getAttributeValue(Attributes.FOLLOW_RANGE));
    }

    @Test // the terminal colour 0xFFCC73 shows as white; the scale is kept within its range
    void clientConfig() throws Exception {
        // Reflection sets every IntValue field to 0xFFCC73 and every DoubleValue field to 2.0,
        // whatever the field is named.
        for (var f : CameraMonitorClientConfig.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.get(null) instanceof ModConfigSpec.IntValue v) v.set(0xFFCC73);
            if (f.get(null) instanceof ModConfigSpec.DoubleValue v) v.set(2.0);
        }
        // The colour must read back as 0xFFFFFF and the scale of 2.0 as 1.5.
        assertEquals(List.of(0xFFFFFF, 1.5), List.of(CameraMonitorClientConfig.terminalColor(), CameraMonitorClientConfig.terminalScale()));
    }

    @Test // the debug message runs its procedure at the sender
    void debugMessage() {
        var s = Host.serverPlayer;
        var err = System.err;
        var log = new ByteArrayOutputStream();
        // Standard error is captured for one tick and restored before the assertion, so the test's
        // own output goes to the real stream.
        System.setErr(new PrintStream(log));
        PacketDistributor.sendToServer(new DebugOpenMenuMessage());
        ticks(1);
        System.setErr(err);
        // The expected line is the player's coordinates formatted to one decimal, followed by "
        // |".
        assertTrue(log.toString().contains(String.format("CTAW DEBUG %.1f %.1f %.1f |", s.getX(), s.getY(), s.getZ())));
    }

    @Test // the MCreator procedure clears the output box
    void procedure() {
        EditBox out = new EditBox(mc.font, 0, 0, 9, 9, null);
        out.setValue("x");
        // The box is passed under the key "text:output", which is where the procedure finds the
        // field to clear.
        ClearOutputFieldProcedure.execute(level, new HashMap<>(Map.of("text:output", out)));
        assertEquals("", out.getValue());
    }
}
