// Stand-in for Ponder (not served here).
package net.createmod.ponder.foundation;

import java.util.*;
import org.joml.Matrix4fStack;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;
import net.minecraft.client.*;
import net.minecraft.client.particle.*;
import net.minecraft.client.renderer.*;

public class PonderWorldParticles {
	private final Map<ParticleRenderType, Queue<Particle>> byType = new LinkedHashMap<>();
	private final List<Particle> added = new ArrayList<>();

	public void addParticle(Particle p) { added.add(p); }

	public void tick() {
		byType.values().forEach(q -> q.removeIf(p -> { p.tick(); return !p.isAlive(); }));
		for (Particle p : added) byType.computeIfAbsent(p.getRenderType(), t -> new ArrayDeque<>()).add(p);
		added.clear();
	}

	public void renderParticles(PoseStack ms, MultiBufferSource buffer, Camera camera, float pt) {
		Matrix4fStack view = RenderSystem.getModelViewStack();
		view.pushMatrix().mul(ms.last().pose());
		RenderSystem.applyModelViewMatrix();
		RenderSystem.enableDepthTest();
		RenderSystem.setShader(GameRenderer::getParticleShader);
		byType.forEach((type, q) -> {
			BufferBuilder b = q.isEmpty() ? null : type.begin(Tesselator.getInstance(), Minecraft.getInstance().getTextureManager());
			if (b == null) return;
			for (Particle p : q) p.render(b, camera, pt);
			MeshData mesh = b.build();
			if (mesh != null) BufferUploader.drawWithShader(mesh);
		});
		view.popMatrix();
		RenderSystem.applyModelViewMatrix();
	}
}
