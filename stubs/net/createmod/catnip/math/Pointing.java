// Stand-in for Catnip (not served here).
package net.createmod.catnip.math;

public enum Pointing { UP, LEFT, DOWN, RIGHT }
