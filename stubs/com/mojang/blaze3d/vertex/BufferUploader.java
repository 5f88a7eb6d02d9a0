// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.vertex;
import com.mojang.blaze3d.systems.RenderSystem;
import java.nio.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import static org.lwjgl.opengl.GL30.*;
public class BufferUploader {
  private static int vao, vbo, ebo;
  public static void drawWithShader(MeshData mesh) {
    ShaderInstance shader = RenderSystem.getShader();
    if (shader == null) return;
    shader.setDefaultUniforms(mesh.drawState().mode(), RenderSystem.getModelViewMatrix(), RenderSystem.getProjectionMatrix(), Minecraft.getInstance().getWindow());
    shader.apply();
    // The mesh is not closed after drawing here, whereas Minecraft's upload closes it.
    draw(mesh);
    shader.clear();
  }
  public static void draw(MeshData mesh) {
    MeshData.DrawState state = mesh.drawState();
    if (vao == 0) { vao = glGenVertexArrays(); vbo = glGenBuffers(); ebo = glGenBuffers(); }
    glBindVertexArray(vao);
    glBindBuffer(GL_ARRAY_BUFFER, vbo);
    glBufferData(GL_ARRAY_BUFFER, mesh.vertexBuffer(), GL_DYNAMIC_DRAW);
    state.format().setupBufferState();
    if (state.mode().quads) {
      IntBuffer indices = ByteBuffer.allocateDirect(state.indexCount() * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
      for (int q = 0; q < state.indexCount() / 6 * 4; q += 4) indices.put(new int[] {q, q + 1, q + 2, q + 2, q + 3, q});
      glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, ebo);
      glBufferData(GL_ELEMENT_ARRAY_BUFFER, indices.flip(), GL_DYNAMIC_DRAW);
      glDrawElements(state.mode().asGLMode, state.indexCount(), GL_UNSIGNED_INT, 0);
    } else glDrawArrays(state.mode().asGLMode, 0, state.vertexCount());
    state.format().clearBufferState();
    glBindVertexArray(0);
  }
}
