// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        /**
         * MOTION_BLOCKING_NO_LEAVES does not leave out leaves here, unlike the real one.
         */
        WORLD_SURFACE(s -> !s.isAir()), OCEAN_FLOOR(BlockState::isSolid), MOTION_BLOCKING(s -> s.isSolid() || !s.getFluidState().isEmpty()), MOTION_BLOCKING_NO_LEAVES(s -> s.isSolid() || !s.getFluidState().isEmpty());
        private final Predicate<BlockState> opaque;
        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }
        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}
