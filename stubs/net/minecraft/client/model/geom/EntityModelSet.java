// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.client.model.geom;
public class EntityModelSet {}
