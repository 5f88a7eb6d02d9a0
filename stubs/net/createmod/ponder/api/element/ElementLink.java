// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.element;

public class ElementLink<T> {
	public T element;
}
