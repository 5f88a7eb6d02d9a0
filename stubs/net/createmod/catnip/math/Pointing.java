// Stand-in for Catnip (not served here): only the members this mod calls.
package net.createmod.catnip.math;

public enum Pointing { UP, LEFT, DOWN, RIGHT }
