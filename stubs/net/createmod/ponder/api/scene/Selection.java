// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.scene;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.BlockPos;

// Boxes added or removed in order: the last box containing a position decides
public class Selection implements Predicate<BlockPos> {
	private final List<int[]> boxes = new ArrayList<>();

	public static Selection of(BlockPos a, BlockPos b) {
		Selection s = new Selection();
		s.boxes.add(new int[] {Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
				Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()), 1});
		return s;
	}

	public Selection add(Selection other) { boxes.addAll(other.boxes); return this; }

	public Selection substract(Selection other) {
		for (int[] b : other.boxes) { int[] c = b.clone(); c[6] = 1 - c[6]; boxes.add(c); }
		return this;
	}

	public Selection copy() { return new Selection().add(this); }

	public boolean test(BlockPos p) {
		boolean in = false;
		for (int[] b : boxes)
			if (p.getX() >= b[0] && p.getY() >= b[1] && p.getZ() >= b[2] && p.getX() <= b[3] && p.getY() <= b[4] && p.getZ() <= b[5]) in = b[6] == 1;
		return in;
	}

	public void forEach(Consumer<BlockPos> action) {
		Set<BlockPos> seen = new HashSet<>();
		for (int[] b : boxes) if (b[6] == 1)
			for (int x = b[0]; x <= b[3]; x++) for (int y = b[1]; y <= b[4]; y++) for (int z = b[2]; z <= b[5]; z++) {
				BlockPos p = new BlockPos(x, y, z);
				if (test(p) && seen.add(p)) action.accept(p);
			}
	}
}
