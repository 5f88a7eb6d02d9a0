// Stand-in for Catnip (not served here): only the members this mod calls.
package net.createmod.catnip.render;

import net.minecraft.client.renderer.MultiBufferSource;

public class SuperRenderTypeBuffer extends MultiBufferSource.BufferSource {
	private static final SuperRenderTypeBuffer INSTANCE = new SuperRenderTypeBuffer();

	public static SuperRenderTypeBuffer getInstance() { return INSTANCE; }
	public void draw() { endBatch(); }
}
