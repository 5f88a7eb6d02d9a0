// Stand-in for Ponder (not served here): only the members this mod calls.
package net.createmod.ponder.api.element;

public class ElementLink<T> {
	public T element;
}
