/*
 * Produces a small grayscale picture of what a camera block sees by casting one ray per pixel
 * against blocks and nearby live entities. It then uploads the picture into a single shared
 * dynamic texture and runs it through PonderMonitorPost. Static fields cache the last capture:
 * level, camera position, angles, fov, wide flag and time. Repeat calls for the same camera return
 * the cached result inside throttle windows. In a PonderLevel, the level's mask is cleared for the
 * duration of a capture and restored afterwards.
 */
package hi.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import hi.block.entity.CameraBlockEntity;
import hi.mixin.ponder.PonderLevelMaskAccessor;
import hi.util.CameraViewRaycast;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

import net.createmod.ponder.api.level.PonderLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class PonderCameraPreview {
    /**
     * Held weakly so the cache alone does not keep a level reachable; a collected level makes
     * get() return null and the camera counts as different.
     */
    private static WeakReference<Level> lastWorld = new WeakReference<>(null);
    private static BlockPos lastCamera;
    private static DynamicTexture texture;
    private static ResourceLocation location;
    private static ResourceLocation processed;
    private static float lastYaw, lastPitch, lastFov;
    private static boolean lastNight, lastWide;
    private static long lastCapture;

    public static ResourceLocation get(CameraBlockEntity camera) {
        return get(camera, false);
    }

    public static ResourceLocation get(CameraBlockEntity camera, boolean wide) {
        if (camera.getLevel() instanceof PonderLevel world) {
            var mask = ((PonderLevelMaskAccessor) world).ctaw$getMask();
            // The mask is restored in the finally block, so it comes back even if the capture
            // throws.
            world.clearMask();
            try {
                return capture(camera, wide);
            } finally {
                world.setMask(mask);
            }
        }
        return capture(camera, wide);
    }

    private static ResourceLocation capture(CameraBlockEntity camera, boolean wide) {
        Level world = camera.getLevel();
        float yaw = camera.getRenderYaw(0);
        float pitch = camera.getRenderPitch(0);
        // Field of view comes from the camera's persistent data when present, otherwise 70
        // degrees.
        float fov = camera.getPersistentData().contains("PonderFov") ? camera.getPersistentData().getFloat("PonderFov") : 70f;
        boolean night = false;
        long now = System.nanoTime();
        boolean sameCamera = lastWide == wide && world == lastWorld.get() && camera.getBlockPos().equals(lastCamera) && location != null;
        // Throttle: within 125 ms the cached image is always reused; within 1 s it is reused only
        // if yaw, pitch and fov are unchanged. For example, a call 500 ms later with the same
        // angles returns the cache, while a changed yaw redraws.
        if (sameCamera && processed != null && (now - lastCapture < 125_000_000L || yaw == lastYaw && pitch == lastPitch && fov == lastFov && now - lastCapture < 1_000_000_000L)) return processed;

        if (!sameCamera && location != null) { Minecraft.getInstance().getTextureManager().release(location); texture = null; }

        int width = wide ? 64 : 48, height = wide ? 36 : 48;
        // Reusing the texture's own pixel buffer lets the later upload() push the new pixels
        // without reallocating.
        NativeImage image = texture == null ? new NativeImage(width, height, false) : texture.getPixels();
        // Focal length in pixels is half the height over tan(half fov); for height 48 at 70
        // degrees it is 24/0.700, about 34.3.
        double focal = (height / 2.0) / Math.tan(Math.toRadians(fov) * 0.5);
        Vec3 forward = Vec3.directionFromRotation(pitch, yaw);
        Vec3 right = forward.cross(new Vec3(0, 1, 0)).normalize();
        Vec3 up = right.cross(forward).normalize();
        Vec3 eye = camera.getWorldEyePosition();
        // Entities are gathered once from a box spanning the eye to 48 blocks ahead, grown by 12,
        // and every pixel ray is tested only against this list.
        List<Entity> entities = world.getEntities((Entity) null, new AABB(eye, eye.add(forward.scale(48))).inflate(12), e -> e.isAlive());

        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            // Each ray goes through the pixel centre (the +0.5), and y grows downward so the top
            // row points up.
            Vec3 ray = forward.add(right.scale((x + 0.5 - width / 2.0) / focal)).add(up.scale((height / 2.0 - y - 0.5) / focal)).normalize();
            BlockHitResult hit = CameraViewRaycast.clip(world, eye, eye.add(ray.scale(48)), camera.getBlockPos());
            // Rays that hit no block keep this mid gray.
            int gray = 150;
            if (hit.getType() != HitResult.Type.MISS) {
                int color = world.getBlockState(hit.getBlockPos()).getMapColor(world, hit.getBlockPos()).col;
                // Rec. 709 luma weights turn the block's map colour into brightness; faces on the
                // vertical axis keep 90% of it and side faces 70%.
                double lum = 0.2126 * ((color >> 16) & 255) + 0.7152 * ((color >> 8) & 255) + 0.0722 * (color & 255);
                gray = (int) (lum * (hit.getDirection().getAxis().isVertical() ? 0.9 : 0.7));
            }
            // Squared distances are compared throughout; a miss uses 48 squared so any entity
            // along the ray is nearer.
            double distance = hit.getType() == HitResult.Type.MISS ? 48 * 48 : eye.distanceToSqr(hit.getLocation());
            for (Entity entity : entities) {
                Optional<Vec3> hitEntity = entity.getBoundingBox().inflate(0.12).clip(eye, eye.add(ray.scale(48)));
                // A nearer entity paints the pixel near white and shrinks the distance, so the
                // closest entity along the ray wins.
                if (hitEntity.isPresent() && eye.distanceToSqr(hitEntity.get()) < distance) { distance = eye.distanceToSqr(hitEntity.get()); gray = 245; }
            }
            // Rows are written flipped vertically; with all three channels equal, channel order
            // does not change the result.
            image.setPixelRGBA(x, height - 1 - y, 0xFF000000 | gray << 16 | gray << 8 | gray);
        }

        if (texture == null) { texture = new DynamicTexture(image); location = Minecraft.getInstance().getTextureManager().register("ctaw_ponder_camera", texture); }
        else texture.upload();
        lastWide = wide;
        lastYaw = yaw;
        lastPitch = pitch;
        lastFov = fov;
        lastNight = night;
        lastCapture = now;
        lastWorld = new WeakReference<>(world);
        lastCamera = camera.getBlockPos();
        // The returned location is whatever PonderMonitorPost gives, which is the raw texture's
        // location when no post shader is loaded.
        processed = PonderMonitorPost.render(texture.getId(), camera, fov, night, location, wide);
        return processed;
    }
}
