package hosttest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Host;

class HostTest {
    @Test
    void bootsLoadsTheModSendsAPayloadAndAppliesAMixin() throws Exception {
        Host.boot(TestMod.class);
        PacketDistributor.sendToServer(new TestMod.Ping(7, "hello"));
        assertTrue(TestMod.received.isEmpty(), "work runs on the server's next tick");
        Host.tick();
        Host.tick();
        assertEquals(List.of("7 hello false"), TestMod.received);
        assertEquals(2, TestMod.serverTicks);
        assertEquals(42, TestMod.answer());
    }
}
