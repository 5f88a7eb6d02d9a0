// Stand-in for Veil (not served here).
package foundry.veil.api.client.render;

import java.io.*;
import foundry.veil.api.client.render.shader.processor.ShaderPreProcessor;
import foundry.veil.impl.client.render.dynamicbuffer.DynamicBufferProcessor;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class VeilRenderSystem {
	private static final VeilRenderer RENDERER = new VeilRenderer();
	private static final ShaderPreProcessor PROCESSOR = new DynamicBufferProcessor();

	public static VeilRenderer renderer() { return RENDERER; }

	// Veil's client start, on first use (the first shader compile): it follows the level stages for camera matrices and lights
	static {
		NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.class, e -> {
			if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) RENDERER.getCameraMatrices().update(e.getProjectionMatrix());
			else if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) RENDERER.getLightRenderer().render();
		});
	}

	// Run on each shader stage source before it compiles (Veil does it by a mixin)
	public static String processShader(String shaderInstance, int type, String source) {
		StringBuilder tree = new StringBuilder(source);
		try {
			PROCESSOR.modify(new ShaderPreProcessor.MinecraftContext(shaderInstance, type), tree);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return tree.toString();
	}
}
