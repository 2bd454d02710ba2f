/*
 * Copies a mesh's arrays into native-order direct buffers once, when it is constructed. Drawing
 * binds positions and texture coordinates to a shader, issues indexed triangles from client
 * memory, then unbinds the shader. bind, draw and unbind must run in that order; the draw
 * overloads with a shader argument do all three.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;

/**
 * A mesh ready to draw: positions, texture coordinates, triangle indices and named tags. The
 * meshes here have one frame, so the frame arguments select no other data.
 */
public class DrawBatch {
	private final FloatBuffer positions;
	private final FloatBuffer uvs;
	private final ShortBuffer indices;
	private final int indexCount;
	private final HashMap<String, MeshTag> tags;
	private ShaderProgram boundShader;

	public DrawBatch(float[] positions, float[] uvs, short[] indices, HashMap<String, MeshTag> tags) {
		this.positions = BufferUtils.newFloatBuffer(positions.length);
		// rewind puts the position back to 0, where GL starts reading.
		this.positions.put(positions).rewind();
		this.uvs = BufferUtils.newFloatBuffer(uvs.length);
		this.uvs.put(uvs).rewind();
		// Two bytes per short, in native order, so GL reads the indices as GL_UNSIGNED_SHORT.
		this.indices = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		this.indices.put(indices).rewind();
		this.indexCount = indices.length;
		this.tags = tags;
	}

	/**
	 * Null when the mesh has no tag of that name.
	 */
	public MeshTag getTag(String name) {
		return tags.get(name);
	}

	public void bind(ShaderProgram shader, int frame, int nextFrame, float blend) {
		// Positions go to attribute slot 0 and texture coordinates to slot 4 of the shader.
		shader.setAttribute(0, positions);
		shader.setAttribute(4, uvs);
		boundShader = shader;
	}

	/**
	 * Draws with the shader given to bind. The indices come from app memory, so no element
	 * buffer (such as ParticleSystem's) may stay bound.
	 */
	public void draw() {
		GL.instance.bindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indices);
	}

	public void unbind() {
		// This needs a bind before it; without one boundShader is null.
		boundShader.unbind();
		boundShader = null;
	}

	public void draw(ShaderProgram shader) {
		// A next frame of -1 with blend 0 stands for a single frame with nothing to blend into.
		draw(shader, 0, -1, 0.0f);
	}

	public void draw(ShaderProgram shader, int frame, int nextFrame, float blend) {
		bind(shader, frame, nextFrame, blend);
		draw();
		unbind();
	}

	public void draw(ShaderProgram shader, Animation animation) {
		draw(shader, animation.getFrame(), animation.getNextFrame(), animation.getBlend());
	}
}
