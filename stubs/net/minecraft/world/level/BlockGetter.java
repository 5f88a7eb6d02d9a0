// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level;

import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.*;

public interface BlockGetter {
    /**
     * Fixed at the overworld's 384 blocks from -64; Minecraft takes the height range from the
     * level's dimension type.
     */
    default int getHeight() { return 384; }
    default int getMinBuildHeight() { return -64; }
    default boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMinBuildHeight() + getHeight(); }
    BlockEntity getBlockEntity(BlockPos pos);
    BlockState getBlockState(BlockPos pos);
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    default BlockHitResult clip(ClipContext ctx) {
        return traverseBlocks(ctx.getFrom(), ctx.getTo(), ctx, (c, pos) -> {
            BlockHitResult block = c.getBlockShape(getBlockState(pos), this, pos).clip(c.getFrom(), c.getTo(), pos);
            BlockHitResult fluid = c.getFluidShape(getFluidState(pos), this, pos).clip(c.getFrom(), c.getTo(), pos);
            if (block == null) return fluid;
            if (fluid == null) return block;
            return c.getFrom().distanceToSqr(block.getLocation()) <= c.getFrom().distanceToSqr(fluid.getLocation()) ? block : fluid;
        }, c -> { Vec3 d = c.getFrom().subtract(c.getTo()); return BlockHitResult.miss(c.getTo(), Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(c.getTo())); });
    }
    static <T, C> T traverseBlocks(Vec3 from, Vec3 to, C ctx, BiFunction<C, BlockPos, T> visitor, Function<C, T> onMiss) {
        if (from.equals(to)) return onMiss.apply(ctx);
        double tx = to.x + (from.x - to.x) * -1.0E-7, ty = to.y + (from.y - to.y) * -1.0E-7, tz = to.z + (from.z - to.z) * -1.0E-7;
        double fx = from.x + (to.x - from.x) * -1.0E-7, fy = from.y + (to.y - from.y) * -1.0E-7, fz = from.z + (to.z - from.z) * -1.0E-7;
        int x = (int) Math.floor(fx), y = (int) Math.floor(fy), z = (int) Math.floor(fz);
        T r = visitor.apply(ctx, new BlockPos(x, y, z));
        if (r != null) return r;
        double dx = tx - fx, dy = ty - fy, dz = tz - fz;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double stX = sx == 0 ? Double.MAX_VALUE : sx / dx, stY = sy == 0 ? Double.MAX_VALUE : sy / dy, stZ = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double pX = stX * (sx > 0 ? 1 - (fx - Math.floor(fx)) : fx - Math.floor(fx)), pY = stY * (sy > 0 ? 1 - (fy - Math.floor(fy)) : fy - Math.floor(fy)), pZ = stZ * (sz > 0 ? 1 - (fz - Math.floor(fz)) : fz - Math.floor(fz));
        while (pX <= 1 || pY <= 1 || pZ <= 1) {
            if (pX < pY) { if (pX < pZ) { x += sx; pX += stX; } else { z += sz; pZ += stZ; } }
            else if (pY < pZ) { y += sy; pY += stY; } else { z += sz; pZ += stZ; }
            r = visitor.apply(ctx, new BlockPos(x, y, z));
            if (r != null) return r;
        }
        return onMiss.apply(ctx);
    }
}
