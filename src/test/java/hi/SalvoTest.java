/*
 * Drives Kh-101 launches through the terminal in a running game. setUp places a computer, a
 * monitor and three launch blocks on stone pillars, links them with the camera-link item and boots
 * the computer. Commands go in as TerminalCommandPackets and are judged by the computer's last
 * output line. One test covers refusals, queuing, reload in flight, cruise height, chunk loading
 * and craters. The other covers the confirmation code that a second live monitor requires.
 */
package hi;

import static hi.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import hi.block.entity.TerminalComputerBlockEntity;
import hi.entity.Kh101Entity;
import hi.init.CreateTheAirWarsModBlocks;
import hi.init.CreateTheAirWarsModEntities;
import hi.network.TerminalCommandPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SalvoTest {
    /**
     * Static because JUnit makes a new instance for each test. Each setUp moves the origin 2000
     * blocks further along x, so every test builds at a new place.
     */
    static int run;
    BlockPos origin, COMPUTER, MONITOR, SECOND;
    TerminalComputerBlockEntity computer;

    @BeforeEach
    void setUp() throws Exception {
        boot();
        origin = new BlockPos(2000 * run++, -60, 0);
        COMPUTER = origin;
        MONITOR = origin.offset(0, 0, 3);
        SECOND = origin.offset(3, 0, 3);
        computer = place(CreateTheAirWarsModBlocks.COMPUTER, COMPUTER, Direction.SOUTH);
        place(CreateTheAirWarsModBlocks.MONITOR, MONITOR, Direction.SOUTH);
        TerminalTest.link(COMPUTER, MONITOR);
        for (int z = 0; z <= 4; z += 2) { // launch blocks on pillars, as under a carrier
            for (int y = 0; y < 20; y++) level.setBlock(origin.offset(6, y, z), Blocks.STONE.defaultBlockState(), 3);
            place(CreateTheAirWarsModBlocks.KH101, origin.offset(6, 20, z), Direction.EAST);
            TerminalTest.link(origin.offset(6, 20, z), COMPUTER);
        }
        TerminalTest.startComputer(MONITOR);
    }

    /**
     * Aims the player at the monitor, sends the packet and waits two ticks. It then returns the
     * newest line of the computer placed in setUp.
     */
    String say(BlockPos monitor, String command) {
        look(monitor, Direction.SOUTH);
        PacketDistributor.sendToServer(new TerminalCommandPacket(monitor, command));
        ticks(2);
        return computer.lines.getLast();
    }

    Kh101Entity missile(int index) { return (Kh101Entity) level.getEntity(computer.flights.get(index).uuid); }

    @Test
    void salvoLaunchesEvery60TicksAndEachKh101CruisesDivesAndExplodes() {
        assertEquals(3, computer.rockets.size());
        say(MONITOR, "set cord ~600 -60 ~");
        // Only three launchers are linked, so a salvo of 5 is refused. A target about 70000 blocks
        // away is over the 65536 limit and is only saved.
        assertEquals("NOT ENOUGH CONNECTED KH-101", say(MONITOR, "run 5"));
        say(MONITOR, "set cord ~70000 -60 ~");
        assertEquals("TARGET SAVED; LAUNCH RANGE LIMIT 65536 BLOCKS", say(MONITOR, "run 1"));
        say(MONITOR, "set cord ~600 -60 ~");
        assertEquals("KH-101 #1 AWAY. REMAINING 2", say(MONITOR, "run 3"));
        assertEquals("LAUNCH QUEUED 3", computer.lines.get(computer.lines.size() - 2));
        assertTrue(level.getBlockState(origin.offset(6, 20, 0)).isAir());
        assertEquals("BUSY", say(MONITOR, "run 1"));
        ticks(60);
        assertEquals(2, computer.flights.size());
        Kh101Entity first = missile(0), second = missile(1);
        ticks(40);
        CompoundTag saved = second.saveWithoutId(new CompoundTag()); // flight state survives save and load mid-flight
        second.discard();
        Kh101Entity reloaded = CreateTheAirWarsModEntities.KH101.get().create(level);
        reloaded.load(saved);
        level.addFreshEntity(reloaded);
        double cruise = Double.MAX_VALUE;
        // The update clause ticks once after each sample, so 40 readings track how close the first
        // missile comes to y -36, which is 24 above the -60 level. Any reading under 4 passes.
        for (int i = 0; i < 40; i++, ticks(1)) cruise = Math.min(cruise, Math.abs(first.getY() - (-60 + 24)));
        assertTrue(cruise < 4, "cruises about 24 blocks above the ground ahead");
        // The launchers face east, so 80 blocks ahead means larger x. Shifting right by 4 turns a
        // block x into a chunk x.
        int ahead = (int) (first.getX() + 80) >> 4;
        assertTrue(level.getChunkSource().hasChunk(ahead, 0), "keeps the chunks ahead of it loaded");
        say(MONITOR, "launches");
        assertTrue(computer.lines.stream().anyMatch(line -> line.matches("KH-101 #1 ETA ~\\d+s")));
        Vec3 target = computer.flights.getFirst().target;
        ticks(200);
        assertTrue(first.isRemoved() && reloaded.isRemoved());
        assertTrue(crater(target) && crater(computer.flights.get(1).target), "exploded at their targets");
        assertFalse(level.getChunkSource().hasChunk((int) target.x >> 4, (int) target.z >> 4), "releases its chunks");
        say(MONITOR, "launches");
        assertTrue(computer.lines.contains("KH-101 #1 ENDED"));
    }

    /**
     * Scans the 7 by 7 square one level below y -60 around the target. One air block is enough;
     * false means none of the 49 was air.
     */
    static boolean crater(Vec3 target) {
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++)
                if (level.getBlockState(BlockPos.containing(target.x + dx, -61, target.z + dz)).isAir()) return true;
        return false;
    }

    @Test
    void twoLiveMonitorsNeedTheConfirmationCodeFromTheOtherOneInTime() {
        place(CreateTheAirWarsModBlocks.MONITOR, SECOND, Direction.SOUTH);
        TerminalTest.link(COMPUTER, SECOND);
        TerminalTest.startComputer(SECOND);
        say(MONITOR, "set cord ~600 -60 ~");
        String ask = say(MONITOR, "run 1");
        assertTrue(ask.matches("SECOND MONITOR: confirm \\d{4} \\(30s\\)"), ask);
        // A prompt such as SECOND MONITOR: confirm 1234 (30s) splits on spaces into five parts,
        // and index 3 is the code.
        String code = ask.split(" ")[3];
        assertEquals("CONFIRM ON SECOND MONITOR", say(MONITOR, "confirm " + code));
        assertEquals("CONFIRM ON SECOND MONITOR", say(SECOND, "confirm 1" + code));
        assertEquals("KH-101 #1 AWAY. REMAINING 0", say(SECOND, "confirm " + code));
        assertTrue(computer.lines.contains("LAUNCH AUTHORIZED"));
        say(MONITOR, "run 1");
        // 600 ticks is the prompt's 30 seconds at 20 ticks a second, so an unanswered request must
        // be cancelled by then.
        ticks(600);
        assertEquals("AUTHORIZATION CANCELLED", computer.lines.getLast());
        say(MONITOR, "run 1");
        // Removing the second monitor while a request waits cancels it within one tick.
        level.removeBlock(SECOND, false);
        ticks(1);
        assertEquals("AUTHORIZATION CANCELLED", computer.lines.getLast());
    }
}
