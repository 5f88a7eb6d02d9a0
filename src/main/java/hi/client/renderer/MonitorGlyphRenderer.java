/*
 * Draws short text as flat, unlit pixel quads using a built-in 5×7 bitmap font, for display on
 * in-world instrument faces. A static block turns the comma-separated glyph rows into int arrays
 * once, keyed by character, with Latin letters mapped in both cases. draw creates a 1×1 white
 * texture on its first call and emits one quad per set bit, always at full brightness. width gives
 * the same advance that draw uses, so callers can centre or right-align text before drawing it.
 */
package hi.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public final class MonitorGlyphRenderer {
    // Each glyph is seven rows of 5-bit masks; the highest bit is the leftmost pixel.
    private static final Map<Character, String> GLYPHS = Map.ofEntries(
            Map.entry('0', "14,17,19,21,25,17,14"), Map.entry('1', "4,12,4,4,4,4,14"),
            Map.entry('2', "14,17,1,2,4,8,31"), Map.entry('3', "30,1,1,14,1,1,30"),
            Map.entry('4', "2,6,10,18,31,2,2"), Map.entry('5', "31,16,16,30,1,1,30"),
            Map.entry('6', "14,16,16,30,17,17,14"), Map.entry('7', "31,1,2,4,8,8,8"),
            Map.entry('8', "14,17,17,14,17,17,14"), Map.entry('9', "14,17,17,15,1,1,14"),
            Map.entry('E', "31,16,16,30,16,16,31"), Map.entry('M', "17,27,21,21,17,17,17"),
            Map.entry('Y', "17,17,10,4,4,4,4"), Map.entry('X', "17,17,10,4,10,17,17"),
            Map.entry('V', "17,17,17,17,17,10,4"), Map.entry('H', "17,17,17,31,17,17,17"),
            Map.entry('R', "30,17,17,30,20,18,17"), Map.entry('F', "31,16,16,30,16,16,16"),
            Map.entry('\u041f', "31,17,17,17,17,17,17"), Map.entry('\u0420', "30,17,17,30,16,16,16"),
            Map.entry('\u0423', "17,17,17,15,1,1,14"), Map.entry('\u0421', "15,16,16,16,16,16,15"),
            Map.entry('\u041a', "17,18,20,24,20,18,17"), Map.entry('\u0417', "30,1,1,14,1,1,30"),
            Map.entry('\u0410', "14,17,17,31,17,17,17"), Map.entry('\u041d', "17,17,17,31,17,17,17"),
            Map.entry('\u0414', "6,10,10,10,10,31,17"), Map.entry('\u0422', "31,4,4,4,4,4,4"),
            Map.entry('\u041c', "17,27,21,21,17,17,17"), Map.entry('\u043c', "17,27,21,21,17,17,17"),
            Map.entry('\u043a', "17,18,20,24,20,18,17"), Map.entry('-', "0,0,0,31,0,0,0"),
            Map.entry('.', "0,0,0,0,0,0,4"), Map.entry(' ', "0,0,0,0,0,0,0"));

    /**
     * Parsed glyph rows, each an int[7], filled only in the static block below and only read
     * afterwards.
     */
    private static final Map<Character, int[]> ROWS = new HashMap<>();

    static {
        // Each string is split on commas and parsed into seven ints, one per row, top to bottom.
        GLYPHS.forEach((c, text) -> ROWS.put(c,
                Arrays.stream(text.split(","))
                        .mapToInt(Integer::parseInt)
                        .toArray()));
        String latin = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String[] upper = {"14,17,17,31,17,17,17", "30,17,17,30,17,17,30",
                "14,17,16,16,16,17,14", "30,17,17,17,17,17,30",
                "31,16,16,30,16,16,31", "31,16,16,30,16,16,16",
                "14,17,16,23,17,17,15", "17,17,17,31,17,17,17",
                "14,4,4,4,4,4,14", "7,2,2,2,18,18,12",
                "17,18,20,24,20,18,17", "16,16,16,16,16,16,31",
                "17,27,21,21,17,17,17", "17,25,21,19,17,17,17",
                "14,17,17,17,17,17,14", "30,17,17,30,16,16,16",
                "14,17,17,17,21,18,13", "30,17,17,30,20,18,17",
                "15,16,16,14,1,1,30", "31,4,4,4,4,4,4",
                "17,17,17,17,17,17,14", "17,17,17,17,17,10,4",
                "17,17,17,21,21,27,17", "17,17,10,4,10,17,17",
                "17,17,10,4,4,4,4", "31,1,2,4,8,16,31"};
        // This loop runs after the GLYPHS copy, so for A–Z its rows replace any GLYPHS entry with
        // the same key. Each lowercase letter shares the uppercase letter's array object. The loop
        // relies on upper holding one entry per letter in latin's order.
        for (int i = 0; i < latin.length(); i++) {
            int[] row = Arrays.stream(upper[i].split(",")).mapToInt(Integer::parseInt).toArray();
            ROWS.put(latin.charAt(i), row);
            ROWS.put(Character.toLowerCase(latin.charAt(i)), row);
        }
    }

    /**
     * Handle of the 1×1 white texture. It stays null until the first draw and is then reused for
     * every later call.
     */
    private static ResourceLocation white;

    private MonitorGlyphRenderer() {
    }

    public static float width(String text) {
        // Each glyph is 5 pixels wide plus 1 pixel of spacing, and the trailing space is dropped:
        // "12" gives 2 × 6 - 1 = 11. An empty string gives max(0, -1) = 0.
        return Math.max(0, text.length() * 6 - 1);
    }

    public static void draw(String text, float x, float y, PoseStack pose, MultiBufferSource buffer) {
        // The texture is made lazily because it needs the client texture manager. The single pixel
        // is opaque white, so the vertex colour alone decides the ink colour.
        if (white == null) {
            NativeImage image = new NativeImage(1, 1, false);
            image.setPixelRGBA(0, 0, 0xFFFFFFFF);
            white = Minecraft.getInstance().getTextureManager()
                    .register("ctaw_instrument_ink", new DynamicTexture(image));
        }

        VertexConsumer out = buffer.getBuffer(RenderType.entityCutoutNoCull(white));
        // The pose's normal matrix turns the face normal (0, 0, -1) into the current orientation
        // once, and the result is reused for every vertex.
        Vector3f normal = pose.last().normal().transform(new Vector3f(0, 0, -1));
        for (int ci = 0; ci < text.length(); ci++) {
            // Any character without a glyph, including one with no entry in either table, is drawn
            // as the '-' glyph.
            int[] glyph = ROWS.getOrDefault(text.charAt(ci), ROWS.get('-'));
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    // Bit 4 (value 16) is column 0 and bit 0 is column 4, so a row value of 17
                    // lights only the two outer columns.
                    if ((glyph[row] & (1 << (4 - col))) == 0) {
                        continue;
                    }
                    // Each character advances 6 units along x, matching width. Every lit pixel
                    // becomes a 1×1 quad whose four corners go around its square in order.
                    float px = x + ci * 6 + col;
                    float py = y + row;
                    vertex(out, pose, normal, px, py);
                    vertex(out, pose, normal, px + 1F, py);
                    vertex(out, pose, normal, px + 1F, py + 1F);
                    vertex(out, pose, normal, px, py + 1F);
                }
            }
        }
    }

    private static void vertex(VertexConsumer out, PoseStack pose, Vector3f normal, float x, float y) {
        // White colour, UV at the centre of the single texel, no overlay and full-bright light
        // make every pixel the same solid colour whatever the world lighting.
        out.addVertex(pose.last().pose(), x, y, 0)
                .setColor(255, 255, 255, 255)
                .setUv(0.5F, 0.5F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(normal.x(), normal.y(), normal.z());
    }
}
