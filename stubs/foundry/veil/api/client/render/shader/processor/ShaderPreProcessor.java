// Stand-in for Veil (not served here).
package foundry.veil.api.client.render.shader.processor;

import java.io.IOException;

public interface ShaderPreProcessor {
	// The tree is the stage's GLSL text
	void modify(Context ctx, StringBuilder tree) throws IOException;

	interface Context { int type(); }

	record MinecraftContext(String shaderInstance, int type) implements Context {}
}
