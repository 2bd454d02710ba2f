/*
 * Asks EGL for a config with 8 bits each of red, green and blue, a 16-bit depth buffer when depth
 * is set, and ES 2 rendering.
 */
package valrarix._engine30;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL config for window surfaces: 8-bit RGB for OpenGL ES 2, with a 16-bit depth buffer
 * or none.
 */
public class RenderConfig {
	private final boolean depth;

	public RenderConfig(boolean depth) {
		this.depth = depth;
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		final int[] attributes = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_DEPTH_SIZE, depth ? 16 : 0, EGL10.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
				EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// At most one config is requested, so the first match EGL ranks highest is used.
		egl.eglChooseConfig(display, attributes, configs, 1, count);
		// null when no config matches the attributes.
		return count[0] > 0 ? configs[0] : null;
	}
}
