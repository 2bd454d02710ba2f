/*
 * Stand-in for the device's OpenGL ES 2.0, on top of Robolectric's own GLES20 shadow (which gives
 * texture, shader, program and framebuffer ids and compile, link and framebuffer statuses): it
 * answers glGetString, gives buffer ids, and counts the draw calls, so a run can read what a frame
 * drew. Every other GLES20 call does nothing, as Robolectric leaves it. Registered in
 * robolectric.properties.
 */
package valrarix.stubs;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Stub extends ShadowGLES20 {
	/** glDrawElements and glDrawArrays calls. */
	public static final AtomicInteger draws = new AtomicInteger();
	private static final AtomicInteger bufferIds = new AtomicInteger();

	@Implementation
	protected static String glGetString(int name) {
		switch (name) {
		case GLES20.GL_VENDOR:
			return "Robolectric";
		case GLES20.GL_RENDERER:
			return "GLES20 stand-in";
		case GLES20.GL_VERSION:
			return "OpenGL ES 2.0 stand-in";
		case GLES20.GL_EXTENSIONS:
			// Only one extension is listed, whatever a device's GPU offers.
			return "GL_OES_compressed_ETC1_RGB8_texture";
		default:
			return null;
		}
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] buffers, int offset) {
		for (int i = 0; i < n; i++) {
			buffers[offset + i] = bufferIds.incrementAndGet();
		}
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
		// These calls only count; nothing is drawn, unlike OpenGL ES.
		draws.incrementAndGet();
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset) {
		draws.incrementAndGet();
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		draws.incrementAndGet();
	}
}
