package hi.mixin.camera;

import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes EditBox.highlightPos, the other end of the text selection. */
@Mixin(EditBox.class)
public interface TerminalEditBoxAccessor {
    /**
     * Read-only; the selection's extent needs both this and the cursor position.
     */
    @Accessor("highlightPos")
    int ctaw$highlightPos();
}
