package hi.mixin.ponder;

import net.createmod.ponder.foundation.PonderScene;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Allows access to the values that control viewing the scene in the ponder screen.
 */
@Mixin(value = PonderScene.class, remap = false)
public interface PonderSceneViewAccessor {

    /**
     * These are setters: Mixin writes each value straight into the private PonderScene field for
     * scale, plate X/Z offsets and Y offset.
     */
    @Accessor("scaleFactor")
    void ctaw$scale(float scale);

    @Accessor("basePlateOffsetX")
    void ctaw$x(int x);

    @Accessor("basePlateOffsetZ")
    void ctaw$z(int z);

    @Accessor("yOffset")
    void ctaw$y(float y);
}
