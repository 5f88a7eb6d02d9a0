/*
 * Tracks ground impact sites on the client and, for a while after each explosion that hit a block,
 * puffs smoke at the site and scatters fire particles over the ground around it. start records a
 * site from an explosion effect packet. tick runs after every client tick: it expires sites, snaps
 * each one down onto the ground six ticks after impact, and spawns particles through
 * MtsExplosionEffectEngine. Both methods share the static site list, which checkWorld empties
 * whenever the client level object changes.
 */
package hi.client.particle;

import hi.network.MtsExplosionEffectPacket;
import hi.util.ImpactBurnCurve;
import hi.util.MtsEmissionCycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class ImpactFireEffects {
	/**
	 * start is the game time of impact; fireTicks and smokeTicks are the ages at which fire and
	 * then smoke stop, and smoke always outlasts fire by 600 ticks.
	 */
	private record Site(Vec3 position, long start, int fireTicks, int smokeTicks, float scale) {}
	private static final List<Site> sites = new ArrayList<>();
	/**
	 * Compared by identity, so any new level object, including null, discards sites whose start
	 * times came from the old level's clock.
	 */
	private static Object world;

	private static void checkWorld() {
		Object current = Minecraft.getInstance().level;
		if (world != current) {
			sites.clear();
			world = current;
		}
	}

	public static void start(MtsExplosionEffectPacket event) {
		checkWorld();
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null || event.material().equals("water") || event.material().equals("lava")) return;
		if (!event.blockHit()) return;
		Vec3 position = new Vec3(event.x(), event.y() + 0.15, event.z());
		// A new impact replaces every site within 3 blocks (squared distance 9), so repeated hits
		// on one spot never stack.
		sites.removeIf(site -> site.position.distanceToSqr(position) < 9.0);
		// The list is kept in insertion order, so the oldest site is dropped to cap it at 16.
		if (sites.size() >= 16) sites.removeFirst();
		int fire = ImpactBurnCurve.fireTicks(event.strength());
		// The scale is clamped, so a packet scale of 2.0 is stored as 1.5 and 0.3 as 0.6.
		sites.add(new Site(position, level.getGameTime(), fire, fire + 600, Math.clamp(event.scale(), 0.6F, 1.5F)));
	}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		checkWorld();
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) return;
		long tick = mc.level.getGameTime();
		// Sites whose start lies in the future are also dropped, which covers game time moving
		// backwards.
		sites.removeIf(site -> tick - site.start >= site.smokeTicks || tick < site.start);
		// Six ticks after impact, snap each site down onto the ground below it
		sites.replaceAll(site -> {
			if (tick - site.start != 6 || !mc.level.hasChunkAt(BlockPos.containing(site.position))) return site;
			// Traces from 1 block above to 32 below; if nothing is hit, the site keeps its old
			// position.
			BlockHitResult hit = mc.level.clip(new ClipContext(site.position.add(0, 1, 0), site.position.add(0, -32, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
			return hit.getType() == HitResult.Type.BLOCK ? new Site(hit.getLocation().add(0, 0.05, 0), site.start, site.fireTicks, site.smokeTicks, site.scale) : site;
		});
		for (Site site : sites) {
			int age = (int)(tick - site.start);
			if (mc.player == null || mc.player.position().distanceToSqr(site.position) > 1024.0 * 1024.0) continue;
			// Smoke fires only on ticks the named emission cycle allows, and then only with the
			// probability the burn curve gives for this age across smokeTicks.
			if (MtsEmissionCycle.active("0_6_14_cycle", age) && mc.level.random.nextFloat() < ImpactBurnCurve.emission(age, site.smokeTicks))
				MtsExplosionEffectEngine.spawn(new MtsExplosionEffectPacket("impact_smoke", site.position.x, site.position.y, site.position.z, 0, 0, true, "solid", 1, 0));
			// Fire begins at age 6, after the ground snap, and is tried every third tick until
			// fireTicks.
			if (age >= 6 && age < site.fireTicks && age % 3 == 0 && mc.level.random.nextFloat() < ImpactBurnCurve.emission(age, site.fireTicks)) {
				double angle = mc.level.random.nextDouble() * Math.PI * 2;
				// Taking the square root of a uniform value spreads points evenly over the disc;
				// at scale 1.5 the radius reaches 9 blocks.
				double radius = Math.sqrt(mc.level.random.nextDouble()) * 6 * site.scale;
				Vec3 point = site.position.add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
				// Each fire point is skipped if its chunk is unloaded, no ground lies between 16
				// above and 32 below, or the landing spot holds fluid.
				if (!mc.level.hasChunkAt(BlockPos.containing(point))) continue;
				BlockHitResult hit = mc.level.clip(new ClipContext(point.add(0, 16, 0), point.add(0, -32, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
				if (hit.getType() != HitResult.Type.BLOCK) continue;
				point = hit.getLocation().add(0, 0.05, 0);
				if (!mc.level.getFluidState(BlockPos.containing(point)).isEmpty()) continue;
				MtsExplosionEffectEngine.spawn(new MtsExplosionEffectPacket("impact_fire", point.x, point.y, point.z, 0, 0, true, "solid", site.scale, 0));
			}
		}
	}

	private ImpactFireEffects() {}
}
