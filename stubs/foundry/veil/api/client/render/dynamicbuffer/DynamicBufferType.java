// Stand-in for Veil (not served here).
package foundry.veil.api.client.render.dynamicbuffer;

import org.lwjgl.opengl.*;

public enum DynamicBufferType {
	ALBEDO("Albedo", GL11.GL_RGBA8), NORMAL("Normal", GL30.GL_RGBA16F);

	private final String name;
	private final int internalFormat;

	DynamicBufferType(String name, int internalFormat) { this.name = name; this.internalFormat = internalFormat; }
	public String getSourceName() { return "VeilDynamic" + name; }
	public int getInternalFormat() { return internalFormat; }
	public int getMask() { return 1 << ordinal(); }
}
