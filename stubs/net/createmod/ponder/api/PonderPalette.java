// Stand-in for Ponder (not served here).
package net.createmod.ponder.api;

public enum PonderPalette {
	WHITE(0xFFEEEEEE), RED(0xFFFF5D6C), GREEN(0xFF8ACB6B), BLUE(0xFF5F6CAF);

	private final int color;
	PonderPalette(int color) { this.color = color; }
}
