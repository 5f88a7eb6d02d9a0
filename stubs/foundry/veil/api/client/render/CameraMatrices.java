// Stand-in for Veil (not served here).
package foundry.veil.api.client.render;

import org.joml.*;

public class CameraMatrices {
	private final Matrix4f projection = new Matrix4f(), inverseProjection = new Matrix4f();

	public void update(Matrix4fc projection) { this.projection.set(projection).invert(inverseProjection); }
	public Matrix4f getProjectionMatrix() { return projection; }
	public Matrix4f getInverseProjectionMatrix() { return inverseProjection; }
}
