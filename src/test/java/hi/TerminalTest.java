/*
 * Tests the terminal computer's console in a running game. It also provides link and
 * startComputer, which SalvoTest reuses. link uses the camera-link item on two blocks in turn.
 * startComputer right-clicks the monitor's back with an empty hand and waits 120 ticks. The test
 * checks replies to good and bad commands, aims and calibrates a linked camera, and confirms that
 * a save-and-load copy keeps monitors, cameras, lines and windows.
 */
package hi;

import static hi.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import hi.block.entity.CameraBlockEntity;
import hi.block.entity.MonitorBlockEntity;
import hi.block.entity.TerminalComputerBlockEntity;
import hi.init.CreateTheAirWarsModBlocks;
import hi.init.CreateTheAirWarsModItems;
import hi.network.TerminalCommandPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TerminalTest {
    static final BlockPos COMPUTER = new BlockPos(0, -60, 0), MONITOR = new BlockPos(0, -60, 3);
    TerminalComputerBlockEntity computer;

    @BeforeEach
    void setUp() throws Exception {
        boot();
        computer = place(CreateTheAirWarsModBlocks.COMPUTER, COMPUTER, Direction.SOUTH);
        place(CreateTheAirWarsModBlocks.MONITOR, MONITOR, Direction.SOUTH);
        link(COMPUTER, MONITOR);
    }

    /**
     * Clicks the first position, then the second. The calibrate error asks for camera then
     * computer, which is the order used for the camera below.
     */
    static void link(BlockPos from, BlockPos to) {
        hold(CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        look(from, Direction.UP);
        rightClick();
        look(to, Direction.UP);
        rightClick();
    }

    static void startComputer(BlockPos monitor) {
        hold(ItemStack.EMPTY);
        look(monitor, Direction.NORTH); // the mode selector on the back
        rightClick();
        // The tests send no command until these 120 ticks have passed.
        ticks(120);
    }

    String say(BlockPos monitor, String command) {
        look(monitor, Direction.SOUTH);
        PacketDistributor.sendToServer(new TerminalCommandPacket(monitor, command));
        ticks(2);
        return computer.lines.getLast();
    }

    @Test
    void consoleLinksBootsAndAnswersItsCommands() {
        startComputer(MONITOR);
        MonitorBlockEntity monitor = (MonitorBlockEntity) level.getBlockEntity(MONITOR);
        assertTrue(monitor.computerMode());
        assertEquals("NO CAMERA: LINK CAMERA -> COMPUTER; TYPE cameras", say(MONITOR, "calibrate"));
        BlockPos cameraPos = new BlockPos(4, -60, 0);
        CameraBlockEntity camera = place(CreateTheAirWarsModBlocks.CAMERA, cameraPos, Direction.UP);
        link(cameraPos, COMPUTER);
        assertEquals(java.util.List.of(cameraPos), computer.cameras);
        say(MONITOR, "help");
        assertTrue(computer.lines.contains("cameras | camera ID [WINDOW] | window 1/2 camera ID"));
        assertEquals("USE set cord X Y Z", say(MONITOR, "set 1 2 3"));
        assertEquals("WINDOW MUST BE 1 OR 2", say(MONITOR, "window 3 empty"));
        assertEquals("UNKNOWN CAMERA ID. TYPE cameras", say(MONITOR, "camera 2"));
        assertEquals("UNKNOWN COMMAND. TYPE help", say(MONITOR, "launch"));
        assertEquals("WINDOW 1 CAMERA 1", say(MONITOR, "camera 1"));
        // -1 is rejected as an id, so window 1 keeps camera 1 from the previous command.
        assertEquals("UNKNOWN CAMERA ID. TYPE cameras", say(MONITOR, "window 1 camera -1"));
        assertEquals(1, computer.windows[0]);
        // From the camera at (4, -60, 0), the point (4, -50, 40) lies along (0, 10, 40), the
        // direction checked after 20 ticks.
        say(MONITOR, "aim 4 -50 40");
        ticks(20);
        assertEquals(1, camera.getWorldLookDirection().dot(new Vec3(0, 10, 40).normalize()), 0.01);
        float yaw = camera.getYaw();
        // Within 30 ticks calibration must move the yaw by more than 0.5. Sixty ticks later it
        // reports CALIBRATION OK with the yaw back within 0.5 of where aiming left it.
        say(MONITOR, "calibrate");
        ticks(30);
        assertNotEquals(yaw, camera.getYaw(), 0.5);
        ticks(60);
        assertEquals("CALIBRATION OK", computer.lines.getLast());
        assertEquals(yaw, camera.getYaw(), 0.5);

        TerminalComputerBlockEntity copy = new TerminalComputerBlockEntity(COMPUTER, computer.getBlockState());
        copy.loadWithComponents(computer.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(computer.monitors, copy.monitors);
        assertEquals(computer.cameras, copy.cameras);
        assertEquals(computer.lines, copy.lines);
        assertArrayEquals(computer.windows, copy.windows);
    }
}
