// Stand-in for Ponder (not served here).
package net.createmod.ponder.foundation.registration;

import java.io.*;
import java.util.*;
import java.util.zip.GZIPInputStream;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.*;
import net.createmod.ponder.foundation.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class PonderSceneRegistry implements PonderSceneRegistrationHelper<ResourceLocation> {
	public record StoryBoardEntry(PonderStoryBoard board, String namespace, ResourceLocation schematicLocation, ResourceLocation component, List<ResourceLocation> tags) {}

	public final Map<ResourceLocation, List<StoryBoardEntry>> scenes = new LinkedHashMap<>();
	public String namespace;

	public StoryBoardEntry addStoryBoard(ResourceLocation component, String schematicPath, PonderStoryBoard storyBoard, ResourceLocation... tags) {
		ResourceLocation schematic = schematicPath.contains(":") ? ResourceLocation.parse(schematicPath) : ResourceLocation.fromNamespaceAndPath(namespace, schematicPath);
		StoryBoardEntry e = new StoryBoardEntry(storyBoard, namespace, schematic, component, List.of(tags));
		scenes.computeIfAbsent(component, c -> new ArrayList<>()).add(e);
		return e;
	}

	// Each scene: a PonderLevel filled from its schematic (assets/<ns>/ponder/<path>.nbt), the story board recorded
	public List<PonderScene> compile(ResourceLocation component) {
		List<PonderScene> out = new ArrayList<>();
		for (StoryBoardEntry e : scenes.getOrDefault(component, List.of())) {
			PonderLevel world = new PonderLevel();
			ResourceLocation s = e.schematicLocation();
			try (InputStream in = PonderSceneRegistry.class.getResourceAsStream("/assets/" + s.getNamespace() + "/ponder/" + s.getPath() + ".nbt")) {
				if (in != null) place(world, in);
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
			PonderScene scene = new PonderScene(world, e.namespace(), component, e.tags());
			e.board().program(new PonderSceneBuilder(scene), new SceneBuildingUtil());
			scene.begin();
			out.add(scene);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static void place(PonderLevel world, InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(new GZIPInputStream(in));
		data.readByte(); data.readUTF();
		Map<String, Object> root = (Map<String, Object>) read(data, 10);
		List<BlockState> palette = new ArrayList<>();
		for (Object o : (List<Object>) root.get("palette")) {
			Map<String, Object> p = (Map<String, Object>) o;
			BlockState state = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse((String) p.get("Name"))).orElse(Blocks.AIR).defaultBlockState();
			for (var prop : ((Map<String, Object>) p.getOrDefault("Properties", Map.of())).entrySet())
				for (Property<?> k : List.copyOf(state.getValues().keySet())) if (k.getName().equals(prop.getKey())) state = with(state, k, (String) prop.getValue());
			palette.add(state);
		}
		// Only each block's palette state is placed, unlike Minecraft's structure loading, which
		// also applies the block entity data under a block's nbt key and the file's entities.
		for (Object o : (List<Object>) root.get("blocks")) {
			Map<String, Object> b = (Map<String, Object>) o;
			List<Integer> pos = (List<Integer>) b.get("pos");
			world.setBlock(new BlockPos(pos.get(0), pos.get(1), pos.get(2)), palette.get((Integer) b.get("state")), 3);
		}
	}

	private static <T extends Comparable<T>> BlockState with(BlockState s, Property<T> p, String v) {
		for (T x : p.getPossibleValues()) if ((x instanceof StringRepresentable r ? r.getSerializedName() : x.toString()).equals(v)) return s.setValue(p, x);
		return s;
	}

	private static Object read(DataInput in, int type) throws IOException {
		return switch (type) {
			case 1 -> in.readByte(); case 2 -> in.readShort(); case 3 -> in.readInt(); case 4 -> in.readLong();
			case 5 -> in.readFloat(); case 6 -> in.readDouble(); case 8 -> in.readUTF();
			case 7 -> { byte[] a = new byte[in.readInt()]; in.readFully(a); yield a; }
			case 9 -> { int t = in.readByte(), n = in.readInt(); List<Object> l = new ArrayList<>(); for (int i = 0; i < n; i++) l.add(read(in, t)); yield l; }
			case 10 -> { Map<String, Object> m = new HashMap<>(); for (int t; (t = in.readByte()) != 0;) { String k = in.readUTF(); m.put(k, read(in, t)); } yield m; }
			case 11 -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield a; }
			default -> { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); yield a; }
		};
	}
}
