// Stand-in for Veil (not served here).
package foundry.veil.api.client.render.framebuffer;

public record AdvancedFboTextureAttachment(int getId) {}
