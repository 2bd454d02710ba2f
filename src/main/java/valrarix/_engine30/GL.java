/*
 * Wraps the GLES20 calls the engine uses. Enable state, the blend function and the current program
 * go through a cache, so a call whose setting already matches the cache never reaches GL. The
 * cache starts empty, meaning unknown, so the first call for each setting always goes through.
 * invalidateAll or invalidateState must run when the context changes; resetState then puts back
 * the engine's starting state.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.HashMap;

/**
 * The GLES20 calls the engine makes, on the thread with the current context. Capabilities, the
 * blend function and the program in use are cached so repeated settings skip the GL call; the
 * cache must be invalidated whenever the context changes.
 */
public final class GL {
	/**
	 * invalidateAll swaps this object out, so code should read GL.instance for each use rather
	 * than keep a reference to it.
	 */
	public static GL instance = new GL();

	/**
	 * A capability with no entry is unknown, so both enable and disable send it to GL.
	 */
	private final HashMap<Integer, Boolean> capabilities = new HashMap<Integer, Boolean>();
	/**
	 * -1 is never a valid GL enum or program name, so the first blendFunc and useProgram after a
	 * reset always call GL.
	 */
	private int blendSource = -1;
	private int blendDestination = -1;
	private int program = -1;

	/**
	 * A new context holds none of the cached state: start from an empty cache.
	 */
	public static void invalidateAll() {
		// This has the same effect as invalidateState, but it does so by creating a new object.
		instance = new GL();
	}

	/**
	 * Ends the frame's commands before the buffers are swapped.
	 */
	public static void endFrame() {
		instance.flush();
	}

	public void invalidateState() {
		capabilities.clear();
		blendSource = -1;
		blendDestination = -1;
		program = -1;
	}

	/**
	 * Logs what the current context is.
	 */
	public void initialize() {
		Logger.info("GL: " + getString(GLES20.GL_VERSION) + ", " + getString(GLES20.GL_RENDERER));
	}

	/**
	 * Puts back the state the engine starts from: no blending, no depth test, no program.
	 */
	public void resetState() {
		// The cache is cleared first, so the disables and useProgram(0) reach GL even if the cache
		// already matches them.
		invalidateState();
		disable(GLES20.GL_BLEND);
		disable(GLES20.GL_DEPTH_TEST);
		useProgram(0);
	}

	public void enable(int capability) {
		// equals copes with a missing entry: null is not TRUE, so the call goes through.
		if (!Boolean.TRUE.equals(capabilities.get(capability))) {
			GLES20.glEnable(capability);
			capabilities.put(capability, true);
		}
	}

	public void disable(int capability) {
		if (!Boolean.FALSE.equals(capabilities.get(capability))) {
			GLES20.glDisable(capability);
			capabilities.put(capability, false);
		}
	}

	public void blendFunc(int source, int destination) {
		if (source != blendSource || destination != blendDestination) {
			GLES20.glBlendFunc(source, destination);
			blendSource = source;
			blendDestination = destination;
		}
	}

	public void useProgram(int id) {
		if (id != program) {
			GLES20.glUseProgram(id);
			program = id;
		}
	}

	public void clearColor(float r, float g, float b, float a) {
		GLES20.glClearColor(r, g, b, a);
	}

	public void clear(int mask) {
		GLES20.glClear(mask);
	}

	public void depthMask(boolean flag) {
		GLES20.glDepthMask(flag);
	}

	public void viewport(int x, int y, int width, int height) {
		GLES20.glViewport(x, y, width, height);
	}

	public void bindFramebuffer(int target, int framebuffer) {
		GLES20.glBindFramebuffer(target, framebuffer);
	}

	public void bindTexture(int target, int texture) {
		GLES20.glBindTexture(target, texture);
	}

	public void compressedTexImage2D(int target, int level, int internalFormat, int width, int height, int border,
			int imageSize, Buffer data) {
		GLES20.glCompressedTexImage2D(target, level, internalFormat, width, height, border, imageSize, data);
	}

	public void genBuffers(int n, IntBuffer buffers) {
		// Fills buffers from its current position with n ids and rewinds it, so buffers needs room
		// for n ints and the caller reads from index 0.
		int[] ids = new int[n];
		GLES20.glGenBuffers(n, ids, 0);
		buffers.put(ids, 0, n);
		buffers.rewind();
	}

	public void bindBuffer(int target, int buffer) {
		GLES20.glBindBuffer(target, buffer);
	}

	public void bufferData(int target, int size, Buffer data, int usage) {
		GLES20.glBufferData(target, size, data, usage);
	}

	public void deleteBuffers(int n, IntBuffer buffers) {
		int[] ids = new int[n];
		// Reads n ids starting at the buffer's current position.
		buffers.get(ids, 0, n);
		GLES20.glDeleteBuffers(n, ids, 0);
	}

	public void drawElements(int mode, int count, int type, int offset) {
		// offset is a byte offset into the bound GL_ELEMENT_ARRAY_BUFFER, not a client-side array.
		GLES20.glDrawElements(mode, count, type, offset);
	}

	public int createShader(int type) {
		return GLES20.glCreateShader(type);
	}

	public void shaderSource(int shader, String source) {
		GLES20.glShaderSource(shader, source);
	}

	public void compileShader(int shader) {
		GLES20.glCompileShader(shader);
	}

	public void getShaderiv(int shader, int name, IntBuffer params) {
		int[] value = new int[1];
		GLES20.glGetShaderiv(shader, name, value, 0);
		// An absolute put at index 0, which leaves the buffer's position unchanged.
		params.put(0, value[0]);
	}

	public String getShaderInfoLog(int shader) {
		return GLES20.glGetShaderInfoLog(shader);
	}

	public void deleteShader(int shader) {
		GLES20.glDeleteShader(shader);
	}

	public String getString(int name) {
		return GLES20.glGetString(name);
	}

	public int getError() {
		return GLES20.glGetError();
	}

	public void flush() {
		GLES20.glFlush();
	}
}
