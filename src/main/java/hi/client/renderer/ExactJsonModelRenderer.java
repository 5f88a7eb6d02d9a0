/*
 * Draws a Blockbench-style JSON model straight from the resource manager, one textured quad per
 * listed face. The file is parsed lazily by elements() on first use: the element list is cached,
 * and the display transforms are stored in the same pass. renderGlide scales the pose to model
 * pixels and rotates each element about its own origin, passing Y and Z angles through
 * AvionicsMath with the deployment value. applyItemTransform calls elements() first so that the
 * display map is filled before it is read.
 */
package hi.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import hi.util.AvionicsMath;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.LoggerFactory;

/**
 * Draws a Blockbench JSON model read from resources as-is, with free element rotations (any angle). With
 * {@code centered} the model's block centre (8, 8, 8) is drawn at the pose origin. Wing elements (±17.5° about Y,
 * ±10° about Z) open with the glide deployment.
 */
public final class ExactJsonModelRenderer {
    /**
     * Corners and normal are in model pixels; uv holds four u, v pairs already divided by 16.
     */
    private record Face(Vector3f[] corners, float[] uv, Vector3f normal) {}
    private record Element(char axis, float angle, Vector3f origin, List<Face> faces) {}
    private record Display(Vector3f rotation, Vector3f translation, Vector3f scale) {}

    /**
     * The index into this array is the face number d used by defaultUv, face and the normal
     * switch.
     */
    private static final String[] DIRECTIONS = {"down", "up", "north", "south", "west", "east"};
    private final ResourceLocation model, texture;
    private final boolean centered;
    /**
     * Null until first parsed; a read failure stores an empty list, so the file is not read again.
     */
    private List<Element> elements;
    private final Map<String, Display> display = new HashMap<>();

    public ExactJsonModelRenderer(final ResourceLocation model, final ResourceLocation texture, final boolean centered) {
        this.model = model;
        this.texture = texture;
        this.centered = centered;
    }

    public ResourceLocation texture() { return texture; }

    public void render(final PoseStack pose, final MultiBufferSource buffers, final int light, final int overlay) {
        renderGlide(pose, buffers, light, overlay, 0);
    }

    public void renderGlide(final PoseStack pose, final MultiBufferSource buffers, final int light, final int overlay, final float deployment) {
        // No-cull cutout, so faces show from both sides.
        final VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
        final float shift = centered ? 8 : 0;
        for (final Element element : elements()) {
            float angle = element.angle;
            // Angles on X elements are drawn as read; Y and Z angles are remapped with the
            // deployment, which render() passes as 0.
            if (element.axis == 'y') angle = AvionicsMath.wingY(angle, deployment);
            else if (element.axis == 'z') angle = AvionicsMath.wingZ(angle, deployment);
            pose.pushPose();
            // Scaling comes first, so the following translations are in model pixels. The origin
            // is moved to, rotated about and moved back, with shift subtracted once; with
            // centered, model point (8, 8, 8) lands on the pose origin.
            pose.scale(1 / 16F, 1 / 16F, 1 / 16F);
            pose.translate(element.origin.x - shift, element.origin.y - shift, element.origin.z - shift);
            final float radians = (float) Math.toRadians(angle);
            pose.mulPose(element.axis == 'x' ? new Quaternionf().rotationX(radians)
                    : element.axis == 'y' ? new Quaternionf().rotationY(radians) : new Quaternionf().rotationZ(radians));
            pose.translate(-element.origin.x, -element.origin.y, -element.origin.z);
            final Matrix4f matrix = pose.last().pose();
            for (final Face face : element.faces) {
                for (int i = 0; i < 4; i++) {
                    final Vector3f c = face.corners[i];
                    // Vertices are white, so the texture is drawn without tint.
                    out.addVertex(matrix, c.x, c.y, c.z).setColor(255, 255, 255, 255)
                            .setUv(face.uv[i * 2], face.uv[i * 2 + 1]).setOverlay(overlay).setLight(light)
                            .setNormal(pose.last(), face.normal.x, face.normal.y, face.normal.z);
                }
            }
            pose.popPose();
        }
    }

    public void applyItemTransform(final PoseStack pose, final ItemDisplayContext context) {
        elements();
        // Maps the enum name to the model's display key: THIRD_PERSON_RIGHT_HAND becomes
        // "thirdperson_righthand", and GUI becomes "gui".
        final Display transform = display.get(context.name().toLowerCase(Locale.ROOT)
                .replace("_person_", "person_").replace("_hand", "hand"));
        // Contexts the model does not list keep the pose unchanged.
        if (transform == null) return;
        // Translations are stored in model pixels and rotations in degrees applied as X, Y, Z.
        pose.translate(transform.translation.x / 16, transform.translation.y / 16, transform.translation.z / 16);
        pose.mulPose(new Quaternionf().rotationXYZ((float) Math.toRadians(transform.rotation.x),
                (float) Math.toRadians(transform.rotation.y), (float) Math.toRadians(transform.rotation.z)));
        pose.scale(transform.scale.x, transform.scale.y, transform.scale.z);
    }

    private List<Element> elements() {
        if (elements != null) return elements;
        final JsonObject json;
        // A missing or unreadable resource is caught below; the reader is closed either way.
        try (Reader reader = Minecraft.getInstance().getResourceManager().getResourceOrThrow(model).openAsReader()) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (final IOException exception) {
            LoggerFactory.getLogger("CTAW").error("Cannot read model {}", model, exception);
            return elements = List.of();
        }
        final List<Element> parsed = new ArrayList<>();
        // A model without "elements" yields no elements.
        for (final JsonElement entry : json.has("elements") ? json.getAsJsonArray("elements") : new JsonArray()) {
            final JsonObject e = entry.getAsJsonObject();
            final float[] from = vector(e.get("from"), 3), to = vector(e.get("to"), 3);
            final JsonObject rotation = e.has("rotation") ? e.getAsJsonObject("rotation") : null;
            // An element without rotation is treated as Y at 0 degrees, so it still passes through
            // the wing remap in renderGlide.
            final char axis = rotation == null ? 'y' : rotation.get("axis").getAsString().charAt(0);
            final float angle = rotation == null ? 0 : rotation.get("angle").getAsFloat();
            // The rotation origin defaults to the block centre (8, 8, 8).
            final float[] origin = rotation == null || !rotation.has("origin") ? new float[] {8, 8, 8} : vector(rotation.get("origin"), 3);
            final List<Face> faces = new ArrayList<>();
            final JsonObject faceJson = e.getAsJsonObject("faces");
            for (int d = 0; d < 6; d++) {
                // Faces not listed in the JSON are not drawn.
                if (faceJson == null || !faceJson.has(DIRECTIONS[d])) continue;
                final JsonObject f = faceJson.getAsJsonObject(DIRECTIONS[d]);
                // Without an explicit uv, the face's extent gives its texture area.
                final float[] uv = f.has("uv") ? vector(f.get("uv"), 4) : defaultUv(d, from, to);
                faces.add(face(d, from, to, uv, f.has("rotation") ? f.get("rotation").getAsInt() : 0));
            }
            parsed.add(new Element(axis, angle, vec(origin), faces));
        }
        // Display fields left out default to zero rotation and translation and to unit scale.
        if (json.has("display")) {
            for (final Map.Entry<String, JsonElement> entry : json.getAsJsonObject("display").entrySet()) {
                final JsonObject d = entry.getValue().getAsJsonObject();
                display.put(entry.getKey(), new Display(
                        vec(d.has("rotation") ? vector(d.get("rotation"), 3) : new float[3]),
                        vec(d.has("translation") ? vector(d.get("translation"), 3) : new float[3]),
                        vec(d.has("scale") ? vector(d.get("scale"), 3) : new float[] {1, 1, 1})));
            }
        }
        return elements = parsed;
    }

    /**
     * Example, element (2, 0, 4) to (6, 10, 12), north face: u 2 to 6, v 16 - 10 = 6 to 16 - 0 =
     * 16, since texture v runs down while model y runs up.
     */
    private static float[] defaultUv(final int d, final float[] f, final float[] t) {
        return switch (d) {
            case 0, 1 -> new float[] {f[0], f[2], t[0], t[2]};
            case 2, 3 -> new float[] {f[0], 16 - t[1], t[0], 16 - f[1]};
            default -> new float[] {f[2], 16 - t[1], t[2], 16 - f[1]};
        };
    }

    // Corners go counter-clockwise seen from outside, starting at the face's top-left (uv u1, v1).
    private static Face face(final int d, final float[] f, final float[] t, final float[] uv, final int rotation) {
        final float x0 = f[0], y0 = f[1], z0 = f[2], x1 = t[0], y1 = t[1], z1 = t[2];
        final Vector3f[] corners = switch (d) {
            case 0 -> new Vector3f[] {new Vector3f(x0, y0, z1), new Vector3f(x0, y0, z0), new Vector3f(x1, y0, z0), new Vector3f(x1, y0, z1)};
            case 1 -> new Vector3f[] {new Vector3f(x0, y1, z0), new Vector3f(x0, y1, z1), new Vector3f(x1, y1, z1), new Vector3f(x1, y1, z0)};
            case 2 -> new Vector3f[] {new Vector3f(x1, y1, z0), new Vector3f(x1, y0, z0), new Vector3f(x0, y0, z0), new Vector3f(x0, y1, z0)};
            case 3 -> new Vector3f[] {new Vector3f(x0, y1, z1), new Vector3f(x0, y0, z1), new Vector3f(x1, y0, z1), new Vector3f(x1, y1, z1)};
            case 4 -> new Vector3f[] {new Vector3f(x0, y1, z0), new Vector3f(x0, y0, z0), new Vector3f(x0, y0, z1), new Vector3f(x0, y1, z1)};
            default -> new Vector3f[] {new Vector3f(x1, y1, z1), new Vector3f(x1, y0, z1), new Vector3f(x1, y0, z0), new Vector3f(x1, y1, z0)};
        };
        // uv corners in the same order as the position corners: top-left, bottom-left,
        // bottom-right, top-right.
        final float[] corner = {uv[0], uv[1], uv[0], uv[3], uv[2], uv[3], uv[2], uv[1]};
        final float[] out = new float[8];
        // The rotation in quarter turns, wrapped to 0–3: 90 gives 1, so corner 0 takes corner 1's
        // uv, and 360 gives 0.
        final int shift = rotation / 90 & 3;
        for (int i = 0; i < 4; i++) {
            // Face uv is in the model's 0-16 space, whatever its texture_size.
            out[i * 2] = corner[(i + shift) % 4 * 2] / 16;
            out[i * 2 + 1] = corner[(i + shift) % 4 * 2 + 1] / 16;
        }
        final Vector3f normal = switch (d) {
            case 0 -> new Vector3f(0, -1, 0);
            case 1 -> new Vector3f(0, 1, 0);
            case 2 -> new Vector3f(0, 0, -1);
            case 3 -> new Vector3f(0, 0, 1);
            case 4 -> new Vector3f(-1, 0, 0);
            default -> new Vector3f(1, 0, 0);
        };
        return new Face(corners, out, normal);
    }

    /**
     * Reads the first length entries as floats; extra entries are ignored.
     */
    private static float[] vector(final JsonElement element, final int length) {
        final JsonArray array = element.getAsJsonArray();
        final float[] values = new float[length];
        for (int i = 0; i < length; i++) values[i] = array.get(i).getAsFloat();
        return values;
    }

    private static Vector3f vec(final float[] v) { return new Vector3f(v[0], v[1], v[2]); }
}
