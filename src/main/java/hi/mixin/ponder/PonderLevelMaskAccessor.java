package hi.mixin.ponder;

import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.scene.Selection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Interface that grants access to the private mask field of PonderLevel.
 */
@Mixin(value = PonderLevel.class, remap = false)
public interface PonderLevelMaskAccessor {

    /**
     * Mixin implements this getter by reading the private mask field of PonderLevel directly.
     */
    @Accessor("mask")
    Selection ctaw$getMask();
}
