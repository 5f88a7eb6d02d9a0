/*
 * Backs an in-world text terminal that links monitors, launchers and cameras, runs typed commands
 * and keeps a bounded, timed output log. A linked monitor passes input to command(), which parses
 * it, changes the shared state (target, windows, pending or queued launches, calibration) and
 * reports through log(). On the server, tick() cancels stale two-monitor authorizations, fires
 * queued launches one every 60 ticks, refreshes flight status every 20 ticks and steps camera
 * calibration. Each visible change calls sync(), and getUpdateTag reuses the full save format, so
 * clients get lines, windows, flights and camera settings.
 */
package hi.block.entity;

import hi.init.CreateTheAirWarsModBlockEntities;
import hi.util.CameraCalibration;
import hi.util.SableCoordinateHelper;
import hi.util.TerminalCoordinates;
import hi.util.TerminalTextTiming;
import hi.util.TerminalWindowCommand;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.slf4j.LoggerFactory;

public class TerminalComputerBlockEntity extends BlockEntity {
	/**
	 * Link lists are capped elsewhere: 8 monitors and 64 launchers in connect, 16 cameras in
	 * connectCamera; lines is trimmed to 32 by log.
	 */
	public final List<BlockPos> monitors = new ArrayList<>();
	public final List<BlockPos> rockets = new ArrayList<>();
	public final List<String> lines = new ArrayList<>();
	/**
	 * Holds the game tick at which each entry of lines starts to appear; log pads it with 0 when
	 * it is shorter than lines, as it can be after loading.
	 */
	private final List<Long> lineTimes = new ArrayList<>();
	public final List<BlockPos> cameras = new ArrayList<>();
	/**
	 * Contents of window slots 1 and 2: a value above 0 is a 1-based camera id, -1 shows missiles
	 * and 0 is empty.
	 */
	public final int[] windows = {0, 0};

	/**
	 * One launched missile; the weak reference lets the last seen entity be checked for its
	 * removal reason without holding it in memory, while the UUID is used for lookups.
	 */
	public static class Flight {
		public WeakReference<Entity> tracked = new WeakReference<>(null);
		public int id;
		public UUID uuid;
		public Vec3 target;
		public double eta;
		public long updated;
		public String status = "FLIGHT";

		/**
		 * Seconds left: eta minus the seconds since updated, floored at 0; eta 10, updated 100,
		 * now 160 gives 10 - 60/20 = 7.
		 */
		public double remaining(long now) {
			return Math.max(0, eta - (now - updated) / 20.0);
		}
	}

	public final List<Flight> flights = new ArrayList<>();
	private int nextFlightId = 1;

	/**
	 * Returns the camera's 1-based id: an already linked position returns its current id, and a
	 * full list of 16 returns -1 without adding.
	 */
	public int connectCamera(BlockPos pos) {
		int index = cameras.indexOf(pos);
		if (index >= 0)
			return index + 1;
		if (cameras.size() >= 16)
			return -1;
		cameras.add(pos.immutable());
		log("CAMERA " + cameras.size() + " LINKED " + pos.toShortString());
		return cameras.size();
	}

	/**
	 * Ids outside 1..size, including 0 and -1, give null.
	 */
	public BlockPos cameraPos(int id) {
		return id > 0 && id <= cameras.size() ? cameras.get(id - 1) : null;
	}

	/**
	 * Uses the camera in window 1 if it holds one, else the one in window 2, else camera 1; the
	 * exception text reaches the log through command's handler.
	 */
	private CameraBlockEntity selectedCamera() {
		int id = windows[0] > 0 ? windows[0] : windows[1] > 0 ? windows[1] : 1;
		var pos = cameraPos(id);
		if (pos != null && level.hasChunkAt(pos) && level.getBlockEntity(pos) instanceof CameraBlockEntity camera)
			return camera;
		throw new IllegalArgumentException("NO CAMERA: LINK CAMERA -> COMPUTER; TYPE cameras");
	}

	private void setWindow(int slot, int content) {
		if (slot < 1 || slot > 2)
			throw new IllegalArgumentException("WINDOW MUST BE 1 OR 2");
		// Only positive contents are checked against the camera list, so 0 and -1 pass.
		if (content > 0 && cameraPos(content) == null)
			throw new IllegalArgumentException("UNKNOWN CAMERA ID. TYPE cameras");
		windows[slot - 1] = content;
		cameraView = windows[0] != 0 || windows[1] != 0;
		sync();
	}

	/**
	 * True whenever either window is non-zero; kept in step by setWindow and loadAdditional.
	 */
	public boolean cameraView;
	public int cameraSize = 40;
	private Vec3 target;
	private Vec3 pendingTarget;
	/**
	 * Launches still to fire from the queue; pendingCount holds a count that waits for a
	 * second-monitor confirmation instead.
	 */
	private int remaining;
	private int pendingCount;
	private long nextLaunch;
	private long confirmationExpires;
	/**
	 * Starting well in the past keeps the first command from hitting the two-tick rate limit.
	 */
	private long lastCommand = -100;
	private String code = "";
	private BlockPos initiator;
	private BlockPos calibrationCamera;
	private float originalYaw;
	private float originalPitch;
	/**
	 * 0 means no calibration is running; otherwise the step passed to CameraCalibration.
	 */
	private int calibrationTick;

	public TerminalComputerBlockEntity(BlockPos pos, BlockState state) {
		super(CreateTheAirWarsModBlockEntities.COMPUTER.get(), pos, state);
	}

	public void connect(BlockPos pos) {
		if (level.getBlockEntity(pos) instanceof MonitorBlockEntity monitor) {
			// An already linked monitor is still re-pointed at this computer even when the list is
			// full.
			if (monitors.size() >= 8 && !monitors.contains(pos))
				return;
			if (!monitors.contains(pos))
				monitors.add(pos.immutable());
			monitor.connectComputer(worldPosition);
		} else if (level.getBlockEntity(pos) instanceof Kh101BlockEntity && rockets.size() < 64
				&& !rockets.contains(pos)) {
			rockets.add(pos.immutable());
		}
		// Logged even when nothing was added, for instance with a full list or an unknown block.
		log("LINK " + pos.toShortString());
	}

	/**
	 * Echoed input lines ("> ") start at once; other lines start a pause after the previous line's
	 * start, never before now and never more than 30 ticks ahead. Example: now 100, last start
	 * 120, pause 15 gives min(130, max(100, 135)) = 130.
	 */
	public void log(String text) {
		while (lineTimes.size() < lines.size())
			lineTimes.add(0L);
		long now = level == null ? 0 : level.getGameTime();
		long start = text.startsWith("> ") ? now
				: Math.min(now + 30, Math.max(now, lineTimes.isEmpty() ? now : lineTimes.getLast())
						+ TerminalTextTiming.pause(text));
		lines.add(text);
		lineTimes.add(start);
		// Both lists drop from the front together so each time stays paired with its line.
		while (lines.size() > 32) {
			lines.removeFirst();
			lineTimes.removeFirst();
		}
		sync();
	}

	/**
	 * Lines whose start tick is still ahead are left out; earlier ones are cut to the characters
	 * TerminalTextTiming allows for the ticks elapsed.
	 */
	public List<String> visibleLines(long now) {
		List<String> visible = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			String text = lines.get(i);
			long start = i < lineTimes.size() ? lineTimes.get(i) : 0;
			if (now >= start)
				visible.add(text.substring(0, TerminalTextTiming.visibleCharacters(text, now - start)));
		}
		return visible;
	}

	private boolean liveMonitor(BlockPos pos) {
		// A monitor in an unloaded chunk counts as live; a loaded one counts only if it still
		// points back at this computer.
		return !level.hasChunkAt(pos) || level.getBlockEntity(pos) instanceof MonitorBlockEntity monitor
				&& worldPosition.equals(monitor.computerPos());
	}

	public void command(MonitorBlockEntity monitor, Player player, String input) {
		// Ignores client calls and monitors that are not mutually linked and in computer mode.
		if (level == null || level.isClientSide || !monitors.contains(monitor.getBlockPos())
				|| !worldPosition.equals(monitor.computerPos()) || !monitor.computerMode())
			return;
		// Input is ignored until the monitor's boot age reaches 120.
		if (monitor.bootAge() < 120)
			return;
		long now = level.getGameTime();
		if (now - lastCommand < 2)
			return;
		lastCommand = now;
		String line = input.trim();
		log("> " + line);
		// Empty input splits to a single empty word and falls to the default case.
		String[] args = line.toLowerCase(Locale.ROOT).split("\\s+");
		try {
			switch (args[0]) {
				case "help" -> {
					log("cameras | camera ID [WINDOW] | window 1/2 camera ID");
					log("window 1/2 missiles/empty/off | missiles [WINDOW] | launches");
					log("calibrate | aim [X Y Z] | set cord X Y Z | run [N] | confirm CODE | size 20..70 | exit");
				}
				case "set" -> {
					if (args.length < 2 || !(args[1].equals("cord") || args[1].equals("coords") || args[1].equals("coord")))
						throw new IllegalArgumentException("USE set cord X Y Z");
					target = parseCoordinates(args, 2);
					log("TARGET " + target.x + " " + target.y + " " + target.z);
				}
				case "aim" -> {
					if (calibrationTick > 0)
						throw new IllegalArgumentException("WAIT FOR CALIBRATION");
					// With no coordinates the saved target is used, which may still be null.
					var point = args.length == 1 ? target : parseCoordinates(args, 1);
					if (point == null)
						throw new IllegalArgumentException("USE aim X Y Z OR set cord FIRST");
					selectedCamera().aimAt(point);
					log("CAMERA AIMING AT " + point.x + " " + point.y + " " + point.z);
				}
				case "run" -> {
					if (remaining > 0 || pendingCount > 0) {
						log("BUSY");
						break;
					}
					// NumberFormatException is an IllegalArgumentException, so a bad number is
					// caught below and its message logged.
					int count = args.length == 1 ? 1 : Integer.parseInt(args[1]);
					if (args.length > 2 || count < 1 || count > 32 || target == null)
						throw new IllegalArgumentException();
					// Launchers in unloaded chunks stay linked but are not counted as available.
					rockets.removeIf(rocket -> level.hasChunkAt(rocket)
							&& !(level.getBlockEntity(rocket) instanceof Kh101BlockEntity));
					long available = rockets.stream().filter(rocket -> level.hasChunkAt(rocket)
							&& level.getBlockEntity(rocket) instanceof Kh101BlockEntity).count();
					if (count > available) {
						log("NOT ENOUGH CONNECTED KH-101");
						break;
					}
					// Compares squared distances so no square root is needed; the target set
					// earlier stays saved when the range check fails.
					if (target.distanceToSqr(SableCoordinateHelper.projectOut(level, Vec3.atCenterOf(worldPosition)))
							> 65536.0D * 65536.0D)
						throw new IllegalArgumentException("TARGET SAVED; LAUNCH RANGE LIMIT 65536 BLOCKS");
					// A separate copy lets set cord change target without moving launches already
					// queued or awaiting confirmation.
					pendingTarget = target;
					// With two or more live monitors the launch needs a code typed on a different
					// monitor within 600 ticks (30 s at 20 ticks per second).
					if (monitors.stream().filter(this::liveMonitor).count() >= 2) {
						pendingCount = count;
						initiator = monitor.getBlockPos();
						// Zero-padded to four digits, so 42 becomes "0042".
						code = String.format(Locale.ROOT, "%04d", level.random.nextInt(10000));
						confirmationExpires = now + 600;
						log("SECOND MONITOR: confirm " + code + " (30s)");
					} else {
						remaining = count;
						nextLaunch = now;
						log("LAUNCH QUEUED " + count);
					}
				}
				case "confirm" -> {
					// Rejects a wrong arity, nothing pending, an expired or wrong code, or the
					// monitor that issued run.
					if (args.length != 2 || pendingCount == 0 || now > confirmationExpires || !args[1].equals(code)
							|| monitor.getBlockPos().equals(initiator)) {
						log("CONFIRM ON SECOND MONITOR");
						break;
					}
					remaining = pendingCount;
					pendingCount = 0;
					code = "";
					nextLaunch = now;
					log("LAUNCH AUTHORIZED");
				}
				case "calibrate" -> {
					if (calibrationTick > 0) {
						log("CALIBRATION BUSY");
						break;
					}
					var camera = selectedCamera();
					calibrationCamera = camera.getBlockPos();
					// The starting pose feeds every calibration step computed in tick.
					originalYaw = camera.getYaw();
					originalPitch = camera.getPitch();
					camera.beginCalibration();
					calibrationTick = 1;
					log("CAMERA CALIBRATION START");
				}
				case "cameras" -> {
					if (cameras.isEmpty())
						log("NO CAMERAS. LINK CAMERA -> COMPUTER");
					for (int i = 0; i < cameras.size(); i++) {
						var pos = cameras.get(i);
						log("CAM " + (i + 1) + "  " + pos.toShortString() + "  "
								+ (level.hasChunkAt(pos)
								&& level.getBlockEntity(pos) instanceof CameraBlockEntity ? "READY" : "UNAVAILABLE"));
					}
				}
				case "camera", "window", "missiles" -> {
					// The parsed content uses the same codes as windows: camera id, -1 for
					// missiles, 0 for empty.
					var change = TerminalWindowCommand.parse(args, cameras.size());
					setWindow(change.slot(), change.content());
					log("WINDOW " + change.slot() + " "
							+ (change.content() > 0 ? "CAMERA " + change.content()
							: change.content() == -1 ? "MISSILES" : "EMPTY"));
				}
				case "launches" -> {
					if (flights.isEmpty())
						log("NO LAUNCHES");
					for (var f : flights)
						log("KH-101 #" + f.id + " " + (f.status.equals("FLIGHT")
								? "ETA ~" + (int) Math.ceil(f.remaining(now)) + "s" : f.status));
				}
				case "size" -> {
					if (args.length != 2)
						throw new IllegalArgumentException();
					// Out-of-range values are clamped rather than rejected: 100 becomes 70, 5
					// becomes 20.
					cameraSize = Math.clamp(Integer.parseInt(args[1]), 20, 70);
					sync();
				}
				case "exit" -> {
					monitor.normalMode();
					log("MONITOR MODE RESTORED");
				}
				default -> log("UNKNOWN COMMAND. TYPE help");
			}
		} catch (IllegalArgumentException ex) {
			log(ex.getMessage() == null ? "CHECK COMMAND. TYPE help" : ex.getMessage());
		} catch (RuntimeException ex) {
			LoggerFactory.getLogger("CTAW/Terminal").error("Terminal command failed: {}", line, ex);
			log("DEVICE ERROR: CHECK CONNECTION / SERVER LOG");
		}
	}

	private Vec3 parseCoordinates(String[] words, int offset) {
		// The projected center of this block and the minimum build height are passed to
		// TerminalCoordinates as defaults and limits.
		var origin = SableCoordinateHelper.projectOut(level, Vec3.atCenterOf(worldPosition));
		double[] xyz = TerminalCoordinates.parse(words, offset, new double[] {origin.x, origin.y, origin.z},
				level.getMinBuildHeight());
		return new Vec3(xyz[0], xyz[1], xyz[2]);
	}

	public void tick() {
		if (level == null || level.isClientSide)
			return;
		long now = level.getGameTime();
		// A pending authorization lapses once its time is up or fewer than two live monitors
		// remain.
		if (pendingCount > 0 && (now > confirmationExpires || monitors.stream().filter(this::liveMonitor).count() < 2)) {
			pendingCount = 0;
			code = "";
			log("AUTHORIZATION CANCELLED");
		}
		if (remaining > 0 && now >= nextLaunch) {
			// Fires from the first loaded launcher in list order.
			BlockPos selected = rockets.stream()
					.filter(rocket -> level.hasChunkAt(rocket)
							&& level.getBlockEntity(rocket) instanceof Kh101BlockEntity).findFirst().orElse(null);
			if (selected == null) {
				remaining = 0;
				log("NO LOADED MISSILE");
			} else if (level.getBlockEntity(selected) instanceof Kh101BlockEntity launcher
					&& launcher.launch(pendingTarget)) {
				var entity = launcher.lastLaunch();
				var flight = new Flight();
				flight.id = nextFlightId++;
				flight.uuid = entity.getUUID();
				flight.tracked = new WeakReference<>(entity);
				flight.target = entity.destination();
				flight.updated = now;
				// First estimate in seconds is distance / 110 plus 3; a target 1100 blocks away
				// gives 13 s until the 20-tick refresh replaces it.
				flight.eta = entity.position().distanceTo(pendingTarget) / 110.0 + 3.0;
				flights.add(flight);
				while (flights.size() > 32)
					flights.removeFirst();
				// A fired launcher is unlinked, so each one is used once.
				rockets.remove(selected);
				remaining--;
				nextLaunch = now + 60;
				log("KH-101 #" + flight.id + " AWAY. REMAINING " + remaining);
			} else {
				remaining = 0;
				log("LAUNCH FAILED");
			}
		}
		// ENDED flights are final; any other flight is refreshed and triggers a sync.
		if (now % 20 == 0 && !flights.isEmpty()) {
			boolean changed = false;
			for (var flight : flights) {
				if (flight.status.equals("ENDED"))
					continue;
				var entity = ((ServerLevel) level).getEntity(flight.uuid);
				if (entity != null && !entity.isRemoved()) {
					flight.tracked = new WeakReference<>(entity);
					double distance = entity.position().distanceTo(flight.target);
					double speed = Math.max(1.0, entity.getDeltaMovement().length());
					// Speed is in blocks per tick with a floor of 3.3; 660 blocks at speed 2 gives
					// 660 / (3.3 * 20) = 10 s.
					flight.eta = distance / (Math.max(speed, 3.3) * 20.0);
					flight.status = "FLIGHT";
				} else {
					var last = flight.tracked.get();
					// ENDED only when the last seen entity was removed with a destroying reason;
					// an entity that is merely absent, such as one in an unloaded chunk, shows NO
					// SIGNAL.
					flight.status = last != null && last.isRemoved() && last.getRemovalReason() != null
							&& last.getRemovalReason().shouldDestroy() ? "ENDED" : "NO SIGNAL";
					flight.eta = -1;
				}
				flight.updated = now;
				changed = true;
			}
			if (changed)
				sync();
		}
		if (calibrationTick > 0 && calibrationCamera != null) {
			if (level.getBlockEntity(calibrationCamera) instanceof CameraBlockEntity camera) {
				var pose = CameraCalibration.at(originalYaw, originalPitch, calibrationTick);
				camera.setCalibrationPose(pose.yaw(), pose.pitch(), pose.roll());
				// Calibration ends once the step passes CameraCalibration.DURATION; a missing
				// camera aborts it.
				if (++calibrationTick > CameraCalibration.DURATION) {
					camera.finishCalibration();
					calibrationTick = 0;
					log("CALIBRATION OK");
				}
			} else {
				calibrationTick = 0;
				log("CALIBRATION INTERRUPTED: CAMERA UNAVAILABLE");
			}
		}
	}

	public void sync() {
		setChanged();
		// Sending the block update makes clients fetch getUpdateTag, which carries the log and
		// flights.
		if (level != null && !level.isClientSide)
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.putLongArray("Monitors", monitors.stream().mapToLong(BlockPos::asLong).toArray());
		tag.putLongArray("Rockets", rockets.stream().mapToLong(BlockPos::asLong).toArray());
		ListTag log = new ListTag();
		for (String line : lines)
			log.add(StringTag.valueOf(line));
		tag.put("Lines", log);
		tag.putLongArray("LineTimes", lineTimes.stream().mapToLong(Long::longValue).toArray());
		tag.putLongArray("Cameras", cameras.stream().mapToLong(BlockPos::asLong).toArray());
		tag.putIntArray("Windows", windows);
		tag.putInt("NextFlightId", nextFlightId);
		ListTag flightTags = new ListTag();
		for (var f : flights) {
			var value = new CompoundTag();
			value.putInt("Id", f.id);
			value.putUUID("UUID", f.uuid);
			value.putDouble("X", f.target.x);
			value.putDouble("Y", f.target.y);
			value.putDouble("Z", f.target.z);
			value.putDouble("Eta", f.eta);
			value.putLong("Updated", f.updated);
			value.putString("Status", f.status);
			flightTags.add(value);
		}
		tag.put("Flights", flightTags);
		tag.putBoolean("CameraView", cameraView);
		tag.putInt("CameraSize", cameraSize);
		if (target != null) {
			tag.putDouble("TargetX", target.x);
			tag.putDouble("TargetY", target.y);
			tag.putDouble("TargetZ", target.z);
		}
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		monitors.clear();
		for (long value : tag.getLongArray("Monitors"))
			monitors.add(BlockPos.of(value));
		rockets.clear();
		for (long value : tag.getLongArray("Rockets"))
			rockets.add(BlockPos.of(value));
		lineTimes.clear();
		for (long time : tag.getLongArray("LineTimes"))
			lineTimes.add(time);
		lines.clear();
		for (var value : tag.getList("Lines", Tag.TAG_STRING))
			lines.add(value.getAsString());
		cameras.clear();
		// Only the first 16 saved cameras are kept, matching connectCamera's limit.
		for (long value : tag.getLongArray("Cameras"))
			if (cameras.size() < 16)
				cameras.add(BlockPos.of(value));
		Arrays.fill(windows, 0);
		int[] savedWindows = tag.getIntArray("Windows");
		for (int i = 0; i < Math.min(2, savedWindows.length); i++)
			windows[i] = savedWindows[i] >= -1 && savedWindows[i] <= cameras.size() ? savedWindows[i] : 0;
		// Kept at 1 or more so flight ids start at 1 even without a saved value.
		nextFlightId = Math.max(1, tag.getInt("NextFlightId"));
		flights.clear();
		for (var entry : tag.getList("Flights", Tag.TAG_COMPOUND)) {
			if (flights.size() >= 32)
				break;
			var value = (CompoundTag) entry;
			// Entries without a UUID are skipped since tick looks flights up by it.
			if (!value.hasUUID("UUID"))
				continue;
			var f = new Flight();
			f.id = value.getInt("Id");
			f.uuid = value.getUUID("UUID");
			f.target = new Vec3(value.getDouble("X"), value.getDouble("Y"), value.getDouble("Z"));
			f.eta = value.getDouble("Eta");
			f.updated = value.getLong("Updated");
			f.status = value.getString("Status");
			flights.add(f);
		}
		cameraView = windows[0] != 0 || windows[1] != 0;
		cameraSize = tag.contains("CameraSize") ? tag.getInt("CameraSize") : 40;
		if (tag.contains("TargetX"))
			target = new Vec3(tag.getDouble("TargetX"), tag.getDouble("TargetY"), tag.getDouble("TargetZ"));
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		return saveWithoutMetadata(registries);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
