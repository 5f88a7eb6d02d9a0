// Stand-in for Ponder (not served here).
package net.createmod.ponder.foundation;

import java.util.function.*;
import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.*;
import net.createmod.ponder.api.element.PonderOverlayElement.*;
import net.createmod.ponder.api.scene.*;
import net.createmod.ponder.foundation.instruction.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PonderSceneBuilder implements SceneBuilder {
	protected final PonderScene scene;
	private final PonderOverlayInstructions overlay = new PonderOverlayInstructions();
	private final PonderWorldInstructions world = new PonderWorldInstructions();
	private final PonderEffectInstructions effects = new PonderEffectInstructions();

	public PonderSceneBuilder(PonderScene scene) { this.scene = scene; }

	public PonderScene getScene() { return scene; }
	public PonderOverlayInstructions overlay() { return overlay; }
	public PonderEffectInstructions effects() { return effects; }

	public void title(String id, String title) { scene.sceneId = ResourceLocation.fromNamespaceAndPath(scene.namespace, id); scene.title = title; }
	public void configureBasePlate(int xOffset, int zOffset, int size) { scene.setBasePlate(xOffset, zOffset, size); }
	public void scaleSceneView(float factor) { scene.setScaleFactor(factor); }
	public void removeShadow() { scene.hidePlatformShadow = true; }
	public void showBasePlate() {
		int x = scene.getBasePlateOffsetX(), z = scene.getBasePlateOffsetZ(), s = scene.getBasePlateSize() - 1;
		world.showSection(Selection.of(new BlockPos(x, 0, z), new BlockPos(x + s, 0, z + s)), Direction.UP);
	}
	public void rotateCameraY(float degrees) { addInstruction(s -> s.getTransform().yRotation.chase(s.getTransform().yRotation.getChaseTarget() + degrees, .1)); }
	public void addInstruction(PonderInstruction i) { scene.addInstruction(i); }
	public void addInstruction(Consumer<PonderScene> callback) { addInstruction(PonderInstruction.simple(callback)); }
	public void idle(int ticks) { addInstruction(new TickingInstruction(true, ticks)); }
	public void markAsFinished() { addInstruction(s -> s.finished = true); }

	private <E extends PonderOverlayElement> E show(E e, int duration) {
		addInstruction(new TickingInstruction(false, duration) {
			protected void firstTick(PonderScene s) { s.overlays.add(e); if (e instanceof Text t && t.keyFrame) s.keyframeTimes.add(s.getCurrentTime()); }
			protected void onFinish(PonderScene s) { s.overlays.remove(e); }
		});
		return e;
	}

	public class PonderOverlayInstructions {
		public Text showText(int duration) { return show(new Text(), duration); }
		public Input showControls(Vec3 pos, Pointing pointing, int duration) { return show(new Input(pos, pointing), duration); }
		public void showOutline(PonderPalette color, Object slot, Selection sel, int duration) { show(new Outline(color, slot, sel), duration); }
	}

	public class PonderEffectInstructions {
		public void indicateRedstone(BlockPos pos) { show(new Outline(PonderPalette.RED, pos, Selection.of(pos, pos)), 10); }
	}

	public class PonderWorldInstructions {
		/**
		 * The particles flag is ignored here, unlike Ponder, which shows breaking particles for
		 * the replaced block when it is true.
		 */
		public void setBlock(BlockPos pos, BlockState state, boolean particles) { addInstruction(s -> s.getWorld().setBlock(pos, state, 3)); }
		public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> op, boolean particles) { addInstruction(s -> s.getWorld().setBlock(pos, op.apply(s.getWorld().getBlockState(pos)), 3)); }
		/**
		 * The fadeIn side is ignored, unlike Ponder, which animates the section in from that side;
		 * here the blocks just join the visible selection on this tick.
		 */
		public void showSection(Selection sel, Direction fadeIn) { addInstruction(s -> s.baseWorldSection.section.add(sel)); }
		/**
		 * The fadeOut side is ignored as well, so the blocks leave the visible selection at once
		 * instead of being animated out as in Ponder.
		 */
		public void hideSection(Selection sel, Direction fadeOut) { addInstruction(s -> s.baseWorldSection.section.substract(sel)); }
		public ElementLink<WorldSectionElement> showIndependentSection(Selection sel, Direction fadeIn) {
			ElementLink<WorldSectionElement> link = new ElementLink<>();
			addInstruction(s -> { s.baseWorldSection.section.substract(sel); s.sections.add(link.element = new WorldSectionElement(sel.copy())); });
			return link;
		}
		public void rotateSection(ElementLink<WorldSectionElement> link, double x, double y, double z, int duration) {
			addInstruction(new TickingInstruction(false, duration) {
				protected void everyTick(PonderScene s) { link.element.rotation = link.element.rotation.add(x / totalTicks, y / totalTicks, z / totalTicks); }
			});
		}
		public <T> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> c) {
			addInstruction(s -> { if (type.isInstance(s.getWorld().getBlockEntity(pos))) c.accept(type.cast(s.getWorld().getBlockEntity(pos))); });
		}
		public <T extends BlockEntity> void modifyBlockEntityNBT(Selection sel, Class<T> type, Consumer<CompoundTag> c) {
			addInstruction(s -> sel.forEach(pos -> {
				BlockEntity be = s.getWorld().getBlockEntity(pos);
				if (!type.isInstance(be)) return;
				CompoundTag tag = be.saveWithFullMetadata(s.getWorld().registryAccess());
				c.accept(tag);
				be.loadWithComponents(tag, s.getWorld().registryAccess());
			}));
		}
		public ElementLink<EntityElement> createEntity(Function<Level, Entity> factory) {
			ElementLink<EntityElement> link = new ElementLink<>();
			addInstruction(s -> { Entity e = factory.apply(s.getWorld()); s.getWorld().addFreshEntity(e); link.element = new EntityElement(e); });
			return link;
		}
		public void modifyEntity(ElementLink<EntityElement> link, Consumer<Entity> c) { addInstruction(s -> c.accept(link.element.entity())); }
	}
}
