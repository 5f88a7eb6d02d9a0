// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.level;

import java.lang.reflect.Field;
import java.util.*;
import com.mojang.blaze3d.vertex.PoseStack;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.*;
import net.minecraft.client.*;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.*;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// A ponder scene's own client world: empty at first, own particles; the mask hides blocks outside a selection
public class PonderLevel extends ClientLevel {
	private Selection mask;
	private final PonderWorldParticles particles = new PonderWorldParticles();

	protected BlockState getGeneratedState(int x, int y, int z) { return Blocks.AIR.defaultBlockState(); }
	public BlockState getBlockState(BlockPos pos) { return mask != null && !mask.test(pos) ? Blocks.AIR.defaultBlockState() : super.getBlockState(pos); }
	public void setMask(Selection mask) { this.mask = mask; }
	public void clearMask() { mask = null; }

	public void addParticle(Particle p) { particles.addParticle(p); }

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void addParticle(ParticleOptions o, boolean force, double x, double y, double z, double dx, double dy, double dz) {
		try {
			Field f = ParticleEngine.class.getDeclaredField("providers");
			f.setAccessible(true);
			ParticleProvider provider = ((Map<?, ParticleProvider>) f.get(Minecraft.getInstance().particleEngine)).get(o.getType());
			Particle p = provider == null ? null : provider.createParticle(o, this, x, y, z, dx, dy, dz);
			if (p != null) addParticle(p);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void tick() {
		particles.tick();
		List<Entity> list = new ArrayList<>();
		entitiesForRendering().forEach(list::add);
		for (Entity e : list) if (!e.isRemoved()) { e.setOldPosAndRot(); e.tickCount++; e.tick(); }
	}

	public void renderParticles(PoseStack ms, MultiBufferSource buffer, Camera camera, float pt) { particles.renderParticles(ms, buffer, camera, pt); }
}
