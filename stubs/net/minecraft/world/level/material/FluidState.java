// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(0), SOURCE = new FluidState(8);
    private final int amount;
    private FluidState(int amount) { this.amount = amount; }
    public boolean isEmpty() { return amount == 0; }
}
