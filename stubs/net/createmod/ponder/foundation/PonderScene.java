// Stand-in for Ponder (not served here).
package net.createmod.ponder.foundation;

import java.util.*;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.catnip.render.SuperRenderTypeBuffer;
import net.createmod.ponder.api.element.*;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PonderScene {
	public final String namespace;
	public final ResourceLocation component;
	public final List<ResourceLocation> tags;
	public ResourceLocation sceneId;
	public String title;
	public boolean hidePlatformShadow, finished;
	public final List<Integer> keyframeTimes = new ArrayList<>();
	public final List<PonderOverlayElement> overlays = new ArrayList<>();
	public final List<WorldSectionElement> sections = new ArrayList<>();
	public WorldSectionElement baseWorldSection;
	private final PonderLevel world;
	private final SceneTransform transform = new SceneTransform();
	private final List<PonderInstruction> schedule = new ArrayList<>(), active = new ArrayList<>();
	private float scaleFactor = 1, yOffset;
	private int basePlateOffsetX, basePlateOffsetZ, basePlateSize, currentTime;

	public PonderScene(PonderLevel world, String namespace, ResourceLocation component, List<ResourceLocation> tags) {
		this.world = world; this.namespace = namespace; this.component = component; this.tags = tags;
	}

	public void addInstruction(PonderInstruction i) { schedule.add(i); }

	public void begin() {
		currentTime = 0; finished = false;
		overlays.clear(); keyframeTimes.clear(); sections.clear();
		baseWorldSection = new WorldSectionElement(new Selection());
		active.clear(); active.addAll(schedule);
		active.forEach(i -> i.reset(this));
	}

	// Each instruction ticks in order up to the first blocking one (idle)
	public void tick() {
		world.tick();
		transform.xRotation.tickChaser(); transform.yRotation.tickChaser();
		for (WorldSectionElement s : sections) s.prevRotation = s.rotation;
		currentTime++;
		for (Iterator<PonderInstruction> it = active.iterator(); it.hasNext();) {
			PonderInstruction i = it.next();
			i.tick(this);
			if (i.isComplete()) it.remove();
			if (i.isBlocking()) break;
		}
	}

	/**
	 * Unlike Ponder, which renders the blocks of each shown section, including their fade and
	 * rotation, this stub draws only block entities that have a renderer, all entities and
	 * particles, so ordinary blocks and section rotations never appear.
	 */
	public void renderScene(SuperRenderTypeBuffer buffer, PoseStack ms, float pt) {
		Minecraft mc = Minecraft.getInstance();
		ms.pushPose();
		transform.apply(ms, pt);
		Selection visible = baseWorldSection.section.copy();
		sections.forEach(s -> visible.add(s.section));
		for (BlockEntity be : List.copyOf(world.blockEntities())) {
			var r = mc.getBlockEntityRenderDispatcher().getRenderer(be);
			if (r == null || !visible.test(be.getBlockPos())) continue;
			ms.pushPose();
			ms.translate(be.getBlockPos().getX(), be.getBlockPos().getY(), be.getBlockPos().getZ());
			r.render(be, pt, ms, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
			ms.popPose();
		}
		for (Entity e : world.entitiesForRendering()) {
			var p = e.getPosition(pt);
			mc.getEntityRenderDispatcher().render(e, p.x, p.y, p.z, e.getYRot(), pt, ms, buffer, LightTexture.FULL_BRIGHT);
		}
		world.renderParticles(ms, buffer, mc.gameRenderer.getMainCamera(), pt);
		buffer.draw();
		ms.popPose();
	}

	public PonderLevel getWorld() { return world; }
	public SceneTransform getTransform() { return transform; }
	public int getCurrentTime() { return currentTime; }
	public int getBasePlateOffsetX() { return basePlateOffsetX; }
	public int getBasePlateOffsetZ() { return basePlateOffsetZ; }
	public int getBasePlateSize() { return basePlateSize; }
	public float getYOffset() { return yOffset; }
	public float getScaleFactor() { return scaleFactor; }
	public void setScaleFactor(float f) { scaleFactor = f; }
	public void setBasePlate(int x, int z, int size) { basePlateOffsetX = x; basePlateOffsetZ = z; basePlateSize = size; }

	public class SceneTransform {
		public LerpedFloat xRotation = LerpedFloat.linear().startWithValue(-35), yRotation = LerpedFloat.linear().startWithValue(145);
		public double width, height;

		public PoseStack apply(PoseStack ms, float pt) {
			ms.translate(width / 2, height / 2, 200);
			ms.mulPose(Axis.XP.rotationDegrees(xRotation.getValue(pt)));
			ms.mulPose(Axis.YP.rotationDegrees(yRotation.getValue(pt)));
			float f = 30 * scaleFactor;
			ms.scale(f, -f, f);
			ms.translate(basePlateSize / -2f - basePlateOffsetX, -1f + yOffset, basePlateSize / -2f - basePlateOffsetZ);
			return ms;
		}
	}
}
