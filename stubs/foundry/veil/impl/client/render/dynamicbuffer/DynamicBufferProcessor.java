// Stand-in for Veil (not served here).
package foundry.veil.impl.client.render.dynamicbuffer;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.dynamicbuffer.DynamicBufferType;
import foundry.veil.api.client.render.shader.processor.ShaderPreProcessor;
import org.lwjgl.opengl.GL20;

public class DynamicBufferProcessor implements ShaderPreProcessor {
	public void modify(Context ctx, StringBuilder tree) {
		int active = VeilRenderSystem.renderer().getDynamicBufferManager().getActiveBuffers();
		if (active == 0 || ctx.type() != GL20.GL_FRAGMENT_SHADER) return;
		StringBuilder outputs = new StringBuilder();
		for (DynamicBufferType t : DynamicBufferType.values())
			if ((active & t.getMask()) != 0) outputs.append("out vec4 ").append(t.getSourceName()).append(";\n");
		int version = tree.indexOf("#version"), at = version < 0 ? 0 : tree.indexOf("\n", version) + 1;
		tree.insert(at, outputs);
	}
}
