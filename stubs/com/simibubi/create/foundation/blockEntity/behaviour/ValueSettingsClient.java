// Stand-in for Create 6 (not served here).
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.List;
import net.minecraft.network.chat.MutableComponent;

public class ValueSettingsClient {
	public List<MutableComponent> lastHoverTip;
	public int hoverTicks;

	public void showHoverTip(List<MutableComponent> tip) { lastHoverTip = tip; hoverTicks = 10; }
	public void tick() { if (hoverTicks > 0 && --hoverTicks == 0) lastHoverTip = null; }
}
