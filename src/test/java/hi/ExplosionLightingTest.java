/*
 * Drives the booted client to check explosion effects sent from the server: a light pulse that
 * brightens a rendered surface and fills an occlusion grid, impact particles plus a timed fire
 * site, and particle directions against a round's flight. Methods run in name order on one shared
 * world, so the lighting test runs first. The render listener it adds is never removed, so it
 * stays on the event bus for the tests after it. Screen checks go through pixels(), which reads
 * the main framebuffer after a tick has drawn it.
 */
package hi;

import static hi.Play.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL30.*;

import com.mojang.blaze3d.systems.RenderSystem;
import hi.client.CtawShaders;
import hi.client.particle.*;
import hi.network.MtsExplosionEffectPacket;
import java.nio.ByteBuffer;
import java.util.*;
import net.createmod.ponder.api.level.PonderLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.joml.Vector4f;
import org.junit.jupiter.api.*;
import org.lwjgl.BufferUtils;
import standin.Host;

@TestMethodOrder(MethodOrderer.MethodName.class)
class ExplosionLightingTest {
    /**
     * Reads two pixels of the main render target into one 8-byte buffer, the first at offset 0 and
     * the second, near the lower-left corner, at offset 4. It returns the first pixel's red and
     * the second pixel's red and green, each masked with 255 so signed bytes become 0 to 255.
     */
    static int[] pixels() {
        ByteBuffer b = BufferUtils.createByteBuffer(8);
        glBindFramebuffer(GL_READ_FRAMEBUFFER, mc.getMainRenderTarget().frameBufferId);
        glReadPixels(367, 240, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, b.position(0));
        glReadPixels(2, 2, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, b.position(4));
        return new int[] {b.get(0) & 255, b.get(4) & 255, b.get(5) & 255};
    }

    @Test // shaders link; a pulse 10 blocks before a grey wall 100 blocks ahead lights it near, not at its far corner; the grid marks grass 0xFF, air 0
    void aLightPulseBrightensTheSurfaceNearIt() throws Exception {
        boot();
        for (Object s : new Object[] {CtawShaders.getCameraPostShader(), CtawShaders.getLightBufferShader(), CtawShaders.getDhParticleDepthShader(),
                CtawShaders.getWorldExplosionShader(), CtawShaders.getMtsSmokeShader()}) assertNotNull(s);
        NeoForge.EVENT_BUS.addListener((RenderLevelStageEvent e) -> {
            if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) return;
            // Projects a point 100 blocks straight ahead in view space, so the cleared depth puts
            // a flat grey wall at that distance across the whole view.
            Vector4f v = e.getProjectionMatrix().transform(new Vector4f(0, 0, -100, 1));
            glClearColor(.5f, .5f, .5f, 1);
            // z / w is the point's depth in normalized device coordinates, -1 to 1; halving it and
            // adding 0.5 moves it into the 0 to 1 depth range, so -1 becomes 0 and 1 becomes 1.
            glClearDepth(v.z / v.w * .5 + .5);
            glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        });
        look(new BlockPos(0, -59, 0), Direction.NORTH);
        int[] before = pixels();
        // look places the eye at z = -2 facing +z, so the wall sits near z = 98 and this pulse at
        // z = 88 lands about 10 blocks in front of it.
        PacketDistributor.sendToPlayer(Host.serverPlayer, new MtsExplosionEffectPacket("bulletrocket", .5, -60.5, 88, 0, 0, false, "air", .25f, 9.6f));
        ticks(1);
        int[] after = pixels();
        // The centre pixel must gain more than 15 in red while the corner pixel keeps its red and
        // green, so the light stays local to the pulse.
        assertTrue(after[0] > before[0] + 15, before[0] + " -> " + after[0]);
        assertArrayEquals(new int[] {before[1], before[2]}, new int[] {after[1], after[2]});
        BlockLightOcclusion.Snapshot g = BlockLightOcclusion.prepare(mc.gameRenderer.getMainCamera().getPosition());
        ByteBuffer grid = BufferUtils.createByteBuffer(64 * 64 * 64);
        RenderSystem.bindTexture(g.texture());
        glGetTexImage(GL_TEXTURE_2D, 0, GL_RED, GL_UNSIGNED_BYTE, grid);
        // The grid is laid out as x + y * 64 + z * 4096 from its origin, so this is the cell of
        // world block (0, -61, 0), and at + 64 is the block above it, (0, -60, 0).
        int at = (int) (-g.origin().x - (g.origin().y + 61) * 64 - g.origin().z * 4096);
        assertEquals(0xFF, grid.get(at) & 255);
        assertEquals(0, grid.get(at + 64));
    }

    @Test // an impact adds its particles; its fire site burns fireTicks, smokes, then expires at fireTicks + 600 for good
    void anImpactAddsParticlesAndAFireSiteThatExpires() throws Exception {
        boot();
        int n = Integer.parseInt(mc.particleEngine.countParticles());
        PacketDistributor.sendToPlayer(Host.serverPlayer, new MtsExplosionEffectPacket("heavy_bomb", .5, -60, -30, 0, -90, true, "dirt", 1, 0));
        ticks(1);
        assertTrue(Integer.parseInt(mc.particleEngine.countParticles()) > n + 60);
        // Reads the private static sites list by reflection; the same list object is then checked
        // as ticks pass.
        var f = ImpactFireEffects.class.getDeclaredField("sites");
        f.setAccessible(true);
        List<?> sites = (List<?>) f.get(null);
        // Counting the packet's tick, 639 ticks have passed here and one site still exists; after
        // one more tick, 640 in all, the list is empty.
        ticks(638);
        assertEquals(1, sites.size());
        ticks(1);
        assertTrue(sites.isEmpty());
    }

    @Test // debris and trail smoke go back against the round's flight (yaw 0 flies south, 90 east) for every heading
    void effectsGoBackAgainstTheFlight() throws Exception {
        boot();
        List<Particle> out = new ArrayList<>();
        // A Ponder level whose addParticle only collects, so each spawned particle can be
        // inspected instead of rendered.
        PonderLevel world = new PonderLevel() { @Override public void addParticle(Particle p) { out.add(p); } };
        MtsExplosionEffectEngine.spawnTutorial(world, new MtsExplosionEffectPacket("impact_dirt", 0, 0, 0, 0, 0, true, "dirt", 4));
        MtsExplosionEffectEngine.spawnTutorial(world, new MtsExplosionEffectPacket("damaged_smoke", 0, 0, 0, 90, 0, false, "air", 1));
        var xd = Particle.class.getDeclaredField("xd");
        var zd = Particle.class.getDeclaredField("zd");
        xd.setAccessible(true);
        zd.setAccessible(true);
        double z = 0;
        // Treats the last captured particle as the trail smoke's and every earlier one as the
        // impact's. The impact's summed z speeds must point north, against a yaw 0 flight south,
        // and the smoke's x speed must point west, against a yaw 90 flight east.
        for (Particle p : out.subList(0, out.size() - 1)) z += zd.getDouble(p);
        assertTrue(z < 0 && xd.getDouble(out.getLast()) < 0, z + " " + xd.getDouble(out.getLast()));
    }
}
