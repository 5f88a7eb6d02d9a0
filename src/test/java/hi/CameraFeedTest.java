/*
 * These client-side tests run in a booted game. feeds links a monitor to a camera and checks that
 * the camera's feed texture shows more bright pixels as the view changes and the camera locks. It
 * also checks that the texture is dropped once the monitor is gone. renderers sends block, entity
 * and item renderers through a recording vertex buffer and checks that expected vertices appear,
 * and that model UVs stay in block space.
 */
package hi;

import static hi.Play.*;
import static hi.init.CreateTheAirWarsModBlocks.*;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL11.*;

import com.mojang.blaze3d.vertex.*;
import hi.block.entity.*;
import hi.client.camera.*;
import hi.init.*;
import java.lang.reflect.*;
import java.util.*;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class CameraFeedTest {
    /**
     * Over 20 ticks, 50 ms apart, this reads the red channel of the 128-wide texture and records
     * every pixel index that was bright at least once. The count of those pixels lets the test
     * compare scenes by size.
     */
    static int feed(ResourceLocation l) throws Exception {
        BitSet s = new BitSet();
        for (int t = 0; t < 20; t++) {
            ticks(1); Thread.sleep(50);
            glBindTexture(GL_TEXTURE_2D, ((FramebufferTexture) mc.getTextureManager().getTexture(l)).getId());
            // The width must be 128 so that the 16384-byte buffer holds exactly one 128 x 128 red
            // channel.
            assertEquals(128, glGetTexLevelParameteri(GL_TEXTURE_2D, 0, GL_TEXTURE_WIDTH));
            var b = org.lwjgl.BufferUtils.createByteBuffer(16384);
            glGetTexImage(GL_TEXTURE_2D, 0, GL_RED, GL_UNSIGNED_BYTE, b);
            // Java bytes are signed, so a negative value means a red level of 128 or more.
            for (int i = 0; i < 16384; i++) if (b.get(i) < 0) s.set(i);
        }
        return s.cardinality();
    }

    @Test // feed = camera view via camera_post (range bar, lock brackets); released when unused
    void feeds() throws Exception {
        boot();
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(standin.Host.serverPlayer, new hi.network.CameraMonitorSettingsPacket(20, 128, 4));
        BlockPos m = new BlockPos(0, -60, 0), c = new BlockPos(10, -50, 0);
        CameraBlockEntity cam = place(CAMERA, c, NORTH);
        Play.<MonitorBlockEntity>place(MONITOR, m, NORTH).setLinkedCameraPos(c);
        List<Object> eyes = new ArrayList<>();
        // The listener records the particle camera's position only while a feed is being rendered.
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.class, e -> {
            if (CameraFeedRenderer.isRenderingFeed()) eyes.add(CameraFeedRenderer.particleCamera().getPosition());
        });
        look(m, NORTH);
        // The texture name is built from the camera block position, written as 16 hex digits of
        // asLong and followed by _square.
        var l = ResourceLocation.parse(String.format("create_the_air_wars:dynamic/camera_feed_%016x_square", c.asLong()));
        int sky = feed(l);
        // The feed must have been rendered from the camera's world eye position, and the particle
        // camera must be cleared again afterwards.
        assertTrue(eyes.contains(cam.getWorldEyePosition()));
        assertNull(CameraFeedRenderer.particleCamera());
        // Stone placed six blocks north of the camera puts a block in the view of a north-facing
        // camera.
        level.setBlock(c.offset(0, 0, -6), Blocks.STONE.defaultBlockState(), 3);
        int block = feed(l);
        assertTrue(cam.toggleLock());
        int locked = feed(l);
        // Each change must strictly raise the bright-pixel count: open sky, then the block, then
        // the lock.
        assertTrue(sky < block && block < locked);
        // After the monitor is removed, the test waits 2.1 s and two ticks; the texture must no
        // longer be a FramebufferTexture.
        level.removeBlock(m, false); Thread.sleep(2100); ticks(2);
        assertFalse(mc.getTextureManager().getTexture(l) instanceof FramebufferTexture);
    }

    @Test // each renderer's vertices where its pose puts them; plane monitor ghost at alpha .38; a Kh-101 in view renders too
    void renderers() throws Exception {
        boot();
        List<org.joml.Vector4f> v = new ArrayList<>();
        List<Float> uv = new ArrayList<>();
        // The proxy forwards default methods and returns itself so calls can chain. addVertex
        // records a point with w = 1, setColor writes alpha / 255 into the last point's w, and
        // setUv records u only. Every render type gets a proxy that shares these same lists.
        MultiBufferSource b = t -> (VertexConsumer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {VertexConsumer.class}, (p, m, a) -> {
            if (m.isDefault()) return InvocationHandler.invokeDefault(p, m, a);
            if (m.getName().equals("addVertex")) v.add(new org.joml.Vector4f((float) a[0], (float) a[1], (float) a[2], 1));
            if (m.getName().equals("setColor")) v.getLast().w = (int) a[3] / 255f;
            if (m.getName().equals("setUv")) uv.add((float) a[0]);
            return p;
        });
        BlockPos q = new BlockPos(20, -60, 0);
        var bs = List.of(FAB_1500, KH101, MONITOR, PLANE_MONITOR);
        // The four blocks stand 8 blocks apart along x, all facing east.
        for (int i = 0; i < 4; i++) place(bs.get(i), q.offset(8 * i, 0, 0), EAST);
        hold(com.simibubi.create.AllItems.WRENCH.asStack());
        look(q.offset(24, -1, 0), UP);
        x11(4, 3); ticks(6); x11(4, 5); ticks(2); Thread.sleep(110);
        // Each block entity is rendered with partial tick 0, an identity pose and the recording
        // buffer.
        for (int i = 0; i < 4; i++) mc.getBlockEntityRenderDispatcher().render(mc.level.getBlockEntity(q.offset(8 * i, 0, 0)), 0, new PoseStack(), b);
        var e = new hi.entity.Fab1500Entity(CreateTheAirWarsModEntities.FAB_1500.get(), mc.level);
        // The bomb is pitched 90 degrees with tickCount 100 before it is rendered.
        e.setXRot(90); e.tickCount = 100;
        mc.getEntityRenderDispatcher().render(e, 0, 0, 9, 0, 1, new PoseStack(), b, 0);
        mc.getEntityRenderDispatcher().render(new hi.entity.Kh101Entity(CreateTheAirWarsModEntities.KH101.get(), mc.level), 0, 0, 9, 0, 1, new PoseStack(), b, 0);
        var it = CreateTheAirWarsModItems.FAB_1500;
        net.neoforged.neoforge.client.extensions.common.IClientItemExtensions.of(it.get()).getCustomRenderer().renderByItem(it.toStack(), ItemDisplayContext.GROUND, new PoseStack(), b, 0, 0);
        // Each row is x, y, z and alpha; the .38 row checks a translucent vertex.
        float[][] at = {{1.25f, .625f, .625f, 1}, {2, .5625f, .5625f, 1}, {1.002f, .9375f, .9375f, 1}, {1.005f, .5f, .5034f, 1},
            {.625125f, .375f, .78125f, 1}, {.625125f, .3125f, .78125f, .38f}, {-.125f, .75f, 8.875f, 1}, {.3282f, -.3391f, 9, 1}, {.55625f, .55625f, .8375f, 1}};
        // Each expected row must lie within 1e-3 of some captured vertex in four dimensions; the
        // failure message names the row.
        for (float[] x : at) assertTrue(v.stream().anyMatch(y -> y.distance(x[0], x[1], x[2], x[3]) < 1e-3), Arrays.toString(x));
        uv.clear();
        new hi.client.renderer.ExactJsonModelRenderer(ResourceLocation.parse("create_the_air_wars:exact_models/uv_32.json"), ResourceLocation.parse("create_the_air_wars:textures/entity/kh101.png"), false).render(new PoseStack(), b, 0, 0);
        // The u values 0, 0, 1, 1 show that face UVs are divided by 16 regardless of the model's
        // texture_size.
        assertEquals(List.of(0f, 0f, 1f, 1f), uv, "face uv stays in 0-16 block space whatever the texture_size");
    }
}
