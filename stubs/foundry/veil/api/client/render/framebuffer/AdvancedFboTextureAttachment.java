// Stand-in for Veil (not served here): only the members this mod calls.
package foundry.veil.api.client.render.framebuffer;

public record AdvancedFboTextureAttachment(int getId) {}
