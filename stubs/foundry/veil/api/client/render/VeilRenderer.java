// Stand-in for Veil (not served here).
package foundry.veil.api.client.render;

import foundry.veil.api.client.render.light.renderer.LightRenderer;
import foundry.veil.impl.client.render.dynamicbuffer.DynamicBufferManager;

public class VeilRenderer {
	private final CameraMatrices cameraMatrices = new CameraMatrices();
	private final LightRenderer lightRenderer = new LightRenderer();
	private final DynamicBufferManager dynamicBufferManager = new DynamicBufferManager();

	public CameraMatrices getCameraMatrices() { return cameraMatrices; }
	public LightRenderer getLightRenderer() { return lightRenderer; }
	public DynamicBufferManager getDynamicBufferManager() { return dynamicBufferManager; }
}
