/*
 * Looks up a component by key in the screen-state map and sets its text to empty through
 * reflective getValue and setValue calls, so no compile-time component type is needed.
 */
package hi.procedures;

import java.util.HashMap;

import net.minecraft.world.level.LevelAccessor;

// Очищает поле "text:output" в открытом интерфейсе

public class ClearOutputFieldProcedure {
	public static void execute(LevelAccessor world, HashMap guistate) {
		if (guistate == null)
			return;
		Object _component = guistate.get("text:output");
		if (_component == null)
			return;
		try {
			String nval = ("");
			String oval = ((String) _component.getClass().getMethod("getValue").invoke(_component));
			// Writes only when the text is not already empty; any reflection failure is swallowed
			// and leaves the field as it was.
			if (!nval.equals(oval)) {
				_component.getClass().getMethod("setValue", String.class).invoke(_component, nval);
			}
		} catch (ReflectiveOperationException e) {
		}
	}
}
