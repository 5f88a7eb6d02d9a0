/*
 * Plays every registered Ponder scene to its end and checks what its world shows, then checks the
 * ponder tags. For each scene it ticks until finished, noting whether any entity appeared, whether
 * any particle was alive at some tick, and whether the range camera's zoom moves between ticks. A
 * world with no entities left at the end counts as landed, and scene ids choose which checks
 * apply.
 */
package hi;

import static hi.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import hi.block.entity.MonitorBlockEntity;
import hi.block.entity.TerminalComputerBlockEntity;
import hi.init.CreateTheAirWarsModBlocks;
import hi.ponder.AirworkPonderPlugin;
import hi.ponder.RangeCamera;

import java.util.List;
import java.util.Map;

import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderWorldParticles;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class PonderTest {
    static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("create_the_air_wars", path); }

    /**
     * Reads the Ponder world's private particle store and its per-type map by reflection, and
     * returns true when any type still holds a particle.
     */
    static boolean sparks(PonderScene scene) throws Exception {
        var field = scene.getWorld().getClass().getDeclaredField("particles");
        field.setAccessible(true);
        var byType = PonderWorldParticles.class.getDeclaredField("byType");
        byType.setAccessible(true);
        return ((Map<?, ?>) byType.get(field.get(scene.getWorld()))).values().stream().anyMatch(q -> !((java.util.Collection<?>) q).isEmpty());
    }

    @Test
    void everyRegisteredScenePlaysToItsEndWithTheWorldItsTextDescribes() throws Exception {
        boot();
        ticks(1);
        int played = 0;
        boolean blended = false;
        for (var component : PonderIndex.getSceneAccess().scenes.keySet())
            for (PonderScene scene : PonderIndex.getSceneAccess().compile(component)) {
                boolean flew = false, sparked = false;
                // Caps each scene at 6000 ticks, so a scene that never finishes fails with its
                // title.
                for (int t = 0; !scene.finished; t++) {
                    assertTrue(t < 6000, scene.title);
                    scene.tick();
                    flew |= scene.getWorld().entitiesForRendering().iterator().hasNext();
                    sparked |= sparks(scene);
                    if (scene.sceneId.getPath().equals("plane_monitor_controls")) { // the zoom blends between ticks
                        PoseStack a = new PoseStack(), b = new PoseStack();
                        // Partial ticks 0 and 1 give different poses only when the zoom moves
                        // between ticks.
                        RangeCamera.apply(scene, a, 0);
                        RangeCamera.apply(scene, b, 1);
                        blended |= !a.last().pose().equals(b.last().pose());
                    }
                }
                played++;
                String sceneId = scene.sceneId.getPath();
                // No entity left at the end means the round that flew has landed.
                boolean landed = !scene.getWorld().entitiesForRendering().iterator().hasNext();
                if (sceneId.startsWith("ordnance_impact_")) // the round flies in, hits and explodes
                    assertTrue(flew && landed && sparked, sceneId);
                if (sceneId.startsWith("avionics_range_") || sceneId.equals("avionics_fab_range"))
                    assertTrue(flew && landed, sceneId);
                if (sceneId.equals("computer_terminal")) {
                    var computer = (TerminalComputerBlockEntity) scene.getWorld().getBlockEntity(new BlockPos(2, 1, 4));
                    assertEquals(List.of(new BlockPos(4, 2, 4)), computer.monitors);
                    assertEquals(List.of(new BlockPos(2, 2, 2)), computer.cameras);
                    assertFalse(((MonitorBlockEntity) scene.getWorld().getBlockEntity(new BlockPos(4, 2, 4))).computerMode());
                }
            }
        // Exactly 26 scenes must have played, and the zoom scene must have blended at least once.
        assertEquals(26, played);
        assertTrue(blended);

        PonderScene computerScene = PonderIndex.getSceneAccess().compile(id("computer")).getFirst();
        // After one tick, the scene's transform must map the target point (3.5, 1.6, 3.5) to x 0,
        // y 0 and z 200.
        computerScene.tick(); // the range camera centres the view on its target (3.5, 1.6, 3.5)
        PoseStack pose = computerScene.getTransform().apply(new PoseStack(), 0);
        Vector3f centre = pose.last().pose().transformPosition(3.5F, 1.6F, 3.5F, new Vector3f());
        assertEquals(0, centre.x, 1e-3);
        assertEquals(0, centre.y, 1e-3);
        assertEquals(200, centre.z, 1e-3);
    }

    @Test
    void theTagsNameTheirItemsAndComponents() throws Exception {
        boot();
        ticks(1);
        var tags = PonderIndex.getTagAccess();
        // The tag map must list weapons, guidance and propulsion in that order, with FAB-1500 as
        // the weapons tag's item.
        assertEquals(List.of(AirworkPonderPlugin.WEAPONS, AirworkPonderPlugin.GUIDANCE, AirworkPonderPlugin.PROPULSION), List.copyOf(tags.tags.keySet()));
        assertEquals(CreateTheAirWarsModBlocks.FAB_1500.get(), tags.tags.get(AirworkPonderPlugin.WEAPONS).item);
        assertEquals(List.of(AirworkPonderPlugin.WEAPONS, AirworkPonderPlugin.GUIDANCE), tags.componentTags.get(id("fab_1500")));
        assertEquals(List.of(AirworkPonderPlugin.PROPULSION), tags.componentTags.get(id("gyro_stabilizer")));
        assertEquals(List.of(AirworkPonderPlugin.GUIDANCE), tags.componentTags.get(id("camera_link")));
    }
}
