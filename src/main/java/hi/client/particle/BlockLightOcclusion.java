/*
 * Builds a 64-block cube of per-block occupancy bytes around the eye and uploads it as a
 * single-channel GL texture. It returns a Snapshot holding the texture id and the cube's
 * world-space corner. Camera-feed rendering and normal rendering each keep their own grid. A grid
 * is rebuilt only when its origin moves, two or more game ticks pass, or game time runs backwards.
 * A level change or close() deletes every texture and drops the grids.
 */
package hi.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;

import hi.client.camera.CameraFeedRenderer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.Tags;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

/**
 * Per-block 2x2x2 collision occupancy masks for a 64³ region around the eye, uploaded as a texture for particle light
 * occlusion. Glass and impermeable blocks let light through.
 */
public final class BlockLightOcclusion {
    /**
     * Edge length in blocks, four 16-block sections per axis, so each grid holds 262,144 bytes.
     */
    public static final int SIZE = 64;

    /**
     * Keyed by whether the camera feed is being rendered, so at most two grids exist.
     */
    private static final Map<Boolean, Grid> grids = new HashMap<>();
    private static Object world;

    private BlockLightOcclusion() {
    }

    /**
     * Texture 0 with size 0 means no level was loaded.
     */
    public record Snapshot(int texture, Vec3 origin, int size) {
    }

    private static final class Grid {
        int texture, x, y, z;
        long tick = Long.MIN_VALUE;
        final ByteBuffer pixels = BufferUtils.createByteBuffer(SIZE * SIZE * SIZE);
    }

    public static Snapshot prepare(final Vec3 eye) {
        final var level = Minecraft.getInstance().level;
        if (level == null) return new Snapshot(0, Vec3.ZERO, 0);
        if (world != level) {
            close();
            world = level;
        }
        final var grid = grids.computeIfAbsent(CameraFeedRenderer.isRenderingFeed(), ignored -> new Grid());
        // The origin snaps to a section boundary two sections below the eye's section, which
        // leaves the eye in the third of four sections. For example, eye.x = 37.2 gives
        // floorDiv(37, 16) = 2, and (2 - 2) * 16 = 0, so the grid covers 0..63. For eye.x = -1 the
        // origin is -48, covering -48..15.
        final var x = (Math.floorDiv((int) Math.floor(eye.x), 16) - 2) * 16;
        final var y = (Math.floorDiv((int) Math.floor(eye.y), 16) - 2) * 16;
        final var z = (Math.floorDiv((int) Math.floor(eye.z), 16) - 2) * 16;
        final var tick = level.getGameTime();
        if (grid.texture == 0 || grid.x != x || grid.y != y || grid.z != z || tick - grid.tick >= 2 || tick < grid.tick) {
            grid.x = x;
            grid.y = y;
            grid.z = z;
            grid.tick = tick;
            // Masks are cached by BlockState identity for this rebuild only, so each distinct
            // state's collision shape is evaluated once per rebuild.
            final var masks = new IdentityHashMap<BlockState, Integer>();
            final var position = new BlockPos.MutableBlockPos();
            for (int dz = 0; dz < SIZE; dz++) for (int dy = 0; dy < SIZE; dy++) for (int dx = 0; dx < SIZE; dx++) {
                position.set(x + dx, y + dy, z + dz);
                var mask = 0;
                // Air and blocks in unloaded chunks stay 0, meaning fully open.
                if (level.hasChunkAt(position)) {
                    final var state = level.getBlockState(position);
                    if (!state.isAir()) {
                        final var cached = masks.get(state);
                        if (cached != null) mask = cached;
                        else {
                            // Impermeable, glass and glass-pane states keep mask 0 so light passes
                            // them.
                            if (!state.is(BlockTags.IMPERMEABLE) && !state.is(Tags.Blocks.GLASS_BLOCKS) && !state.is(Tags.Blocks.GLASS_PANES) && !state.is(Blocks.GLASS_PANE)) {
                                final var shape = state.getCollisionShape(level, position);
                                // Each box sets bit ox + oy*2 + oz*4 for every half-block octant
                                // it overlaps by more than 1e-5, so a box only touching a half
                                // boundary does not count. A bottom slab (y 0..0.5) sets bits 0,
                                // 1, 4 and 5, giving mask 51.
                                for (final var box : shape.toAabbs()) for (var oz = 0; oz < 2; oz++) for (var oy = 0; oy < 2; oy++) for (var ox = 0; ox < 2; ox++) {
                                    if (box.maxX > ox * .5 + 1e-5 && box.minX < (ox + 1) * .5 - 1e-5
                                            && box.maxY > oy * .5 + 1e-5 && box.minY < (oy + 1) * .5 - 1e-5
                                            && box.maxZ > oz * .5 + 1e-5 && box.minZ < (oz + 1) * .5 - 1e-5) mask |= 1 << ox + oy * 2 + oz * 4;
                                }
                            }
                            masks.put(state, mask);
                        }
                    }
                }
                // The absolute put leaves the buffer position at 0, so the whole buffer uploads.
                // Index dx + dy*64 + dz*4096 makes each 4096-wide texture row one z slice, made of
                // 64 strips of x stacked along y.
                grid.pixels.put(dx + dy * SIZE + dz * SIZE * SIZE, (byte) mask);
            }
            try (LightingRenderState ignored = new LightingRenderState()) {
                RenderSystem.activeTexture(GL13.GL_TEXTURE0);
                // The id is generated once per grid; later rebuilds re-specify its image in place.
                if (grid.texture == 0) grid.texture = GL11.glGenTextures();
                RenderSystem.bindTexture(grid.texture);
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_R8, SIZE * SIZE, SIZE, 0, GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, grid.pixels);
                // Nearest filtering keeps every texel a whole mask byte.
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            }
        }
        return new Snapshot(grid.texture, new Vec3(x, y, z), SIZE);
    }

    public static void close() {
        for (final var grid : grids.values()) if (grid.texture != 0) RenderSystem.deleteTexture(grid.texture);
        grids.clear();
    }
}
