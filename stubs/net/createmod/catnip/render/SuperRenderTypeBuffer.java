// Stand-in for Catnip (not served here).
package net.createmod.catnip.render;

import net.minecraft.client.renderer.MultiBufferSource;

public class SuperRenderTypeBuffer extends MultiBufferSource.BufferSource {
	private static final SuperRenderTypeBuffer INSTANCE = new SuperRenderTypeBuffer();

	public void draw() { endBatch(); }
}
