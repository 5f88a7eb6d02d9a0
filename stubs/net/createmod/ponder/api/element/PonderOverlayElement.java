// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.element;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public interface PonderOverlayElement {
	class Text implements PonderOverlayElement {
		public String text; public Vec3 pointAt; public boolean keyFrame; public int y;
		public Text text(String t) { text = t; return this; }
		public Text attachKeyFrame() { keyFrame = true; return this; }
		public Text independent(int y) { this.y = y; return this; }
		public Text pointAt(Vec3 v) { pointAt = v; return this; }
	}

	class Input implements PonderOverlayElement {
		public final Vec3 pos; public final Pointing pointing; public boolean rightClick; public ItemStack item = ItemStack.EMPTY;
		public Input(Vec3 pos, Pointing pointing) { this.pos = pos; this.pointing = pointing; }
		public Input rightClick() { rightClick = true; return this; }
		public Input withItem(ItemStack stack) { item = stack; return this; }
	}

	record Outline(PonderPalette color, Object slot, Selection selection) implements PonderOverlayElement {}
}
