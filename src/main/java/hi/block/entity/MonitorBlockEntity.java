/*
 * Monitor state that links by position to one camera, up to 32 weapon launchers and a terminal
 * computer. Linked block entities are looked up again each time they are used. Players steer it
 * through control: "take" claims it, the mode actions switch the screen, and other actions come
 * only from the controller. fire launches the selected weapon at the camera's aim. serverTick
 * tracks the last shot's time to target. hud sums what the screen shows. The whole state is saved
 * and sent to clients as the update tag.
 */
package hi.block.entity;

import hi.entity.Fab1500Entity;
import hi.init.CreateTheAirWarsModBlockEntities;
import hi.util.PlaneMonitorTransform;
import hi.util.SableCoordinateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MonitorBlockEntity extends BlockEntity {
	// HUD: weapon code ("" none), ammo, ПР ready, ПУСК ЗАПР blocked, ТП seconds and НД FAB range in blocks (-1 unknown)
	public record Hud(String weapon, int ammo, boolean ready, boolean blocked, double eta, double range) {}

	/**
	 * Kept in link order, without duplicates and never more than 32.
	 */
	private final List<BlockPos> weapons = new ArrayList<>();
	private BlockPos cameraPos;
	private BlockPos computerPos;
	private String weapon = "";
	private boolean computerMode;
	/**
	 * Game time when computer mode was last entered; bootAge counts from it.
	 */
	private long modeStart;
	private PlaneMonitorTransform plane = PlaneMonitorTransform.DEFAULT;
	/**
	 * planeFrom and planeChanged are the start pose and start time of the visual easing toward
	 * plane.
	 */
	private PlaneMonitorTransform planeFrom = plane;
	private long planeChanged;
	/**
	 * Set only by fire and never saved.
	 */
	private Entity shot;
	/**
	 * Seconds to target; -1 means none or unknown.
	 */
	private double eta = -1;
	/**
	 * Not written to the tag, so after a reload no player holds control until someone sends
	 * "take".
	 */
	private UUID controller;

	public MonitorBlockEntity(BlockPos position, BlockState state) {
		super(CreateTheAirWarsModBlockEntities.MONITOR.get(), position, state);
	}

	private <T> T at(BlockPos pos, Class<T> type) {
		// On the server, a position in an unloaded chunk gives null, the same as a missing or
		// wrong-typed block entity.
		if (level == null || pos == null || !level.isClientSide && !level.hasChunkAt(pos))
			return null;
		return type.isInstance(level.getBlockEntity(pos)) ? type.cast(level.getBlockEntity(pos)) : null;
	}

	public void setLinkedCameraPos(BlockPos pos) {
		cameraPos = pos.immutable();
		sync();
	}

	public BlockPos linkedCameraPos() { return cameraPos; }
	public CameraBlockEntity linkedCamera() { return at(cameraPos, CameraBlockEntity.class); }

	public void addLinkedWeaponPos(BlockPos pos) {
		// A duplicate or a 33rd weapon is ignored, but sync still runs.
		if (!weapons.contains(pos) && weapons.size() < 32)
			weapons.add(pos.immutable());
		sync();
	}

	public void connectComputer(BlockPos pos) {
		computerPos = pos.immutable();
		sync();
	}

	public BlockPos computerPos() { return computerPos; }
	public TerminalComputerBlockEntity computer() { return at(computerPos, TerminalComputerBlockEntity.class); }

	private List<MonitorLaunchableBlockEntity> launchers(String code) {
		List<MonitorLaunchableBlockEntity> found = new ArrayList<>();
		for (BlockPos pos : weapons) {
			MonitorLaunchableBlockEntity launcher = at(pos, MonitorLaunchableBlockEntity.class);
			// A null code matches every launcher, which cycleWeapon relies on.
			if (launcher != null && (code == null || code.equals(launcher.weaponCode())))
				found.add(launcher);
		}
		return found;
	}

	// Cycles the codes of the linked weapons in link order; the first call selects the first one
	public void cycleWeapon() {
		List<String> codes = launchers(null).stream().map(MonitorLaunchableBlockEntity::weaponCode).distinct().toList();
		if (codes.isEmpty())
			return;
		// Codes [X-25, F-1500]: from "" indexOf is -1, giving X-25; from F-1500, (1 + 1) % 2 picks
		// X-25 again. A code no longer linked also restarts at the first.
		weapon = codes.get((codes.indexOf(weapon) + 1) % codes.size());
		sync();
	}

	public void selectWeapon(String code) {
		// Only codes of at most 16 characters that match a linked launcher are accepted; anything
		// else leaves the selection as it was.
		if (code.length() <= 16 && !launchers(code).isEmpty()) {
			weapon = code;
			sync();
		}
	}

	public boolean fire() {
		CameraBlockEntity camera = linkedCamera();
		if (camera == null)
			return false;
		// Tries launchers in link order and stops after the first successful launch, so one call
		// fires at most once.
		for (MonitorLaunchableBlockEntity launcher : launchers(weapon))
			if (launcher.hasLaunchPayload() && launcher.launch(camera)) {
				shot = launcher.lastProjectile();
				return true;
			}
		return false;
	}

	public void control(Player player, String action, float x, float y) {
		// Any player can take control, replacing the current controller.
		if (action.equals("take"))
			controller = player.getUUID();
		else if (action.equals("normal") || action.equals("computer") && computer() != null) // mode selector
			setMode(action.equals("computer"));
		else if (player.getUUID().equals(controller)) {
			CameraBlockEntity camera = linkedCamera();
			// Unknown actions do nothing. For "turn", x and y are yaw and pitch deltas; for
			// "zoom", x is the fov delta.
			switch (action) {
				case "release" -> controller = null;
				case "fire" -> fire();
				case "turn" -> {
					if (camera != null)
						camera.adjustTargetRotation(x, y);
				}
				case "zoom" -> {
					if (camera != null)
						camera.adjustFov(x);
				}
				case "lock" -> {
					if (camera != null)
						camera.toggleLock();
				}
			}
		}
	}

	public Hud hud() {
		CameraBlockEntity camera = linkedCamera();
		Vec3 lock = camera != null && camera.isLocked() ? camera.getLockedTarget() : null;
		int ammo = 0;
		// Range comes from the first FAB launcher with a payload: the distance from its
		// world-space center to the lock point.
		double range = -1;
		for (MonitorLaunchableBlockEntity launcher : launchers(weapon)) {
			ammo += launcher.getLaunchPayloadCount();
			if (range < 0 && lock != null && launcher instanceof Fab1500BlockEntity fab && fab.hasLaunchPayload())
				range = SableCoordinateHelper.projectOut(level, Vec3.atCenterOf(fab.getBlockPos())).distanceTo(lock);
		}
		boolean armed = camera != null && ammo > 0;
		// Example: X-25 with ammo 2 and no lock is not ready and not blocked; F-1500 without a
		// lock is blocked; no camera or no ammo always blocks.
		return new Hud(weapon, ammo, armed && lock != null, !armed || lock == null && weapon.equals("F-1500"), eta, range);
	}

	// Tracks the time to target of the last shot fired from this monitor
	public void serverTick() {
		// Stays -1 when there is no live shot.
		double next = -1;
		if (shot != null && !shot.isRemoved()) {
			CameraBlockEntity camera = linkedCamera();
			Vec3 target = camera != null && camera.isLocked() ? camera.getLockedTarget() : null;
			// A FAB reports its own time; any other shot needs a lock and divides distance by
			// speed. For example, 100 blocks at 2 blocks per tick is 50 ticks, or 2.5 s.
			if (shot instanceof Fab1500Entity fab)
				next = fab.etaSeconds();
			else if (target != null)
				next = shot.position().distanceTo(target) / Math.max(0.25, shot.getDeltaMovement().length()) / 20.0;
		} else
			shot = null;
		// Syncs only when the whole-second ceiling changes: 2.4 to 2.1 does not, 2.1 to 1.9 does,
		// and -1 to 2.5 does.
		boolean changed = Math.ceil(next) != Math.ceil(eta);
		eta = next;
		if (changed)
			sync();
	}

	public void updateTutorialShot(Entity entity, Vec3 target, double speed) {
		// Not synced here, and serverTick overwrites eta on its next run.
		eta = entity.position().distanceTo(target) / Math.max(0.25, speed) / 20.0;
	}

	public boolean computerMode() { return computerMode; }
	/**
	 * Ticks since computer mode began, capped at Integer.MAX_VALUE; always 0 in normal mode.
	 */
	public int bootAge() { return computerMode ? (int) Math.min(Integer.MAX_VALUE, level.getGameTime() - modeStart) : 0; }
	public void normalMode() { setMode(false); }
	public void tutorialMode(boolean computer) { setMode(computer); }

	private void setMode(boolean computer) {
		// The start time resets only on entering computer mode, so repeating "computer" does not
		// restart the boot count.
		if (computer && !computerMode)
			modeStart = level.getGameTime();
		computerMode = computer;
		sync();
	}

	public PlaneMonitorTransform planeTransform() { return plane; }

	public void setPlaneTransform(PlaneMonitorTransform transform) {
		plane(transform);
		sync();
	}

	// Eases from the shown pose to a new transform over 150 ms
	public PlaneMonitorTransform visualPlaneTransform() {
		// 1.5E8 ns is 150 ms; smoothstep t²(3 - 2t) maps t = 0.25 to 0.156 and t = 0.5 to 0.5.
		double t = Math.min(1.0, (System.nanoTime() - planeChanged) / 1.5E8);
		return planeFrom.lerp(plane, t * t * (3 - 2 * t));
	}

	private void plane(PlaneMonitorTransform transform) {
		// Starts from the pose shown right now, so a change in mid-ease continues smoothly; before
		// the level is set it jumps.
		planeFrom = level == null ? transform : visualPlaneTransform();
		plane = transform;
		// nanoTime is each side's own clock, so the easing runs locally on whichever side applies
		// the change.
		planeChanged = System.nanoTime();
	}

	public void sync() {
		setChanged();
		if (level != null && !level.isClientSide)
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		if (cameraPos != null)
			tag.putLong("Camera", cameraPos.asLong());
		if (computerPos != null)
			tag.putLong("Computer", computerPos.asLong());
		// Each position is stored as its packed long, in link order.
		tag.putLongArray("Weapons", weapons.stream().mapToLong(BlockPos::asLong).toArray());
		tag.putString("Weapon", weapon);
		tag.putBoolean("ComputerMode", computerMode);
		tag.putLong("ModeStart", modeStart);
		tag.putDouble("Eta", eta);
		ListTag transform = new ListTag();
		// Stored as five doubles in the order x, y, z, yaw, pitch; loading needs exactly five or
		// falls back to DEFAULT.
		for (double value : new double[] {plane.x(), plane.y(), plane.z(), plane.yaw(), plane.pitch()})
			transform.add(DoubleTag.valueOf(value));
		tag.put("Plane", transform);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// A missing key clears that link instead of keeping an older one.
		cameraPos = tag.contains("Camera") ? BlockPos.of(tag.getLong("Camera")) : null;
		computerPos = tag.contains("Computer") ? BlockPos.of(tag.getLong("Computer")) : null;
		weapons.clear();
		for (long value : tag.getLongArray("Weapons"))
			if (weapons.size() < 32)
				weapons.add(BlockPos.of(value));
		weapon = tag.getString("Weapon");
		computerMode = tag.getBoolean("ComputerMode");
		modeStart = tag.getLong("ModeStart");
		eta = tag.contains("Eta") ? tag.getDouble("Eta") : -1;
		ListTag transform = tag.getList("Plane", Tag.TAG_DOUBLE);
		PlaneMonitorTransform next = transform.size() == 5 ? new PlaneMonitorTransform(transform.getDouble(0),
				transform.getDouble(1), transform.getDouble(2), transform.getDouble(3), transform.getDouble(4)) : PlaneMonitorTransform.DEFAULT;
		// An unchanged transform is not re-applied, so repeated syncs do not restart the easing.
		if (!next.equals(plane))
			plane(next);
	}

	/**
	 * The update tag is the full save data, so clients receive links, selection, mode, eta and
	 * transform together.
	 */
	@Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
	@Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
