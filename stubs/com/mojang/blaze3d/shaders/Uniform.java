// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.shaders;
import org.joml.Matrix4f;
import static org.lwjgl.opengl.GL20.*;
public class Uniform extends AbstractUniform {
  public static final int UT_INT1 = 0, UT_INT4 = 3, UT_FLOAT1 = 4, UT_MAT2 = 8, UT_MAT3 = 9, UT_MAT4 = 10;
  private final String name;
  private final int type, count;
  private int location = -1;
  private final float[] values;
  private boolean dirty = true;
  public Uniform(String name, int type, int count) { this.name = name; this.type = type; this.count = count; values = new float[count]; }
  public static int getTypeFromString(String type) { return switch (type) { case "int" -> UT_INT1; case "float" -> UT_FLOAT1; case "matrix2x2" -> UT_MAT2; case "matrix3x3" -> UT_MAT3; case "matrix4x4" -> UT_MAT4; default -> -1; }; }
  public static void uploadInteger(int location, int value) { glUniform1i(location, value); }
  public void setLocation(int location) { this.location = location; }
  private void put(float... v) { System.arraycopy(v, 0, values, 0, Math.min(v.length, count)); dirty = true; }
  public void set(float x) { put(x); }
  public void set(float x, float y) { put(x, y); }
  public void set(float x, float y, float z) { put(x, y, z); }
  public void set(float x, float y, float z, float w) { put(x, y, z, w); }
  public void set(int x) { put(x); }
  public void set(int x, int y) { put(x, y); }
  public void set(float[] v) { put(v); }
  public void set(Matrix4f m) { put(m.get(new float[16])); }
  public void upload() {
    // Skips the upload when nothing changed, while the game's upload sends the values on every
    // call.
    if (!dirty) return;
    dirty = false;
    int[] ints = new int[count];
    for (int i = 0; i < count; i++) ints[i] = (int) values[i];
    switch (type) {
      case 0 -> glUniform1iv(location, ints); case 1 -> glUniform2iv(location, ints); case 2 -> glUniform3iv(location, ints); case 3 -> glUniform4iv(location, ints);
      case 4 -> glUniform1fv(location, values); case 5 -> glUniform2fv(location, values); case 6 -> glUniform3fv(location, values); case 7 -> glUniform4fv(location, values);
      // Types above 9 go out as a 4x4 matrix, while the game warns and uploads nothing for types
      // above 10.
      case 8 -> glUniformMatrix2fv(location, false, values); case 9 -> glUniformMatrix3fv(location, false, values); default -> glUniformMatrix4fv(location, false, values);
    }
  }
}
