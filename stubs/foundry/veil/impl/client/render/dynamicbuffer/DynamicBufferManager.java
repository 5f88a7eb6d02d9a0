// Stand-in for Veil (not served here).
package foundry.veil.impl.client.render.dynamicbuffer;

import java.nio.ByteBuffer;
import foundry.veil.api.client.render.dynamicbuffer.DynamicBufferType;
import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import org.lwjgl.opengl.GL11;

public class DynamicBufferManager {
	private final int[] textures = new int[DynamicBufferType.values().length];
	private int activeBuffers;

	public int getActiveBuffers() { return activeBuffers; }

	public int getBufferTexture(DynamicBufferType type) {
		if ((activeBuffers & type.getMask()) == 0) return 0;
		int i = type.ordinal();
		if (textures[i] == 0) {
			AdvancedFbo main = AdvancedFbo.getMainFramebuffer();
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, textures[i] = GL11.glGenTextures());
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, type.getInternalFormat(), main.getWidth(), main.getHeight(), 0, GL11.GL_RGBA, GL11.GL_FLOAT, (ByteBuffer) null);
		}
		return textures[i];
	}
}
