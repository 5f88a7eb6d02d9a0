/*
 * Presents a render target's colour attachment as a Minecraft texture. getId asks the target on
 * every call, so a reallocated colour texture is still followed, and load does nothing.
 */
package hi.client.camera;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.server.packs.resources.ResourceManager;

public class FramebufferTexture extends AbstractTexture
{
    private final RenderTarget renderTarget;

    public FramebufferTexture(RenderTarget renderTarget)
    {
        this.renderTarget = renderTarget;
    }

    @Override
    public void load(final ResourceManager resourceManager)
    {
        // Backed by the render target; nothing to load.
    }

    @Override
    public int getId()
    {
        return renderTarget.getColorTextureId();
    }
}
