// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.*;

public class ClipContext {
    private final Vec3 from, to; private final Block block; private final Fluid fluid; private final CollisionContext collisionContext;
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this(from, to, block, fluid, entity == null ? CollisionContext.empty() : CollisionContext.of(entity)); }
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext ctx) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.collisionContext = ctx; }
    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) { return block == Block.COLLIDER ? state.getCollisionShape(level, pos, collisionContext) : state.getShape(level, pos, collisionContext); }
    /**
     * Any non-empty fluid clips as a full cube here; Minecraft uses the fluid's height-based
     * shape.
     */
    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) { return fluid != Fluid.NONE && !state.isEmpty() ? Shapes.block() : Shapes.empty(); }
    public enum Block { COLLIDER, OUTLINE }
    public enum Fluid { NONE, ANY }
}
