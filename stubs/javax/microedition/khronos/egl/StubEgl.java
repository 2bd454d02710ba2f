/*
 * Stand-in for the device's EGL (Robolectric has none): one display with one config, contexts,
 * window and pbuffer surfaces, binding and swaps, with EGL's error codes. Nothing is drawn; swaps
 * counts the frames shown.
 */
package javax.microedition.khronos.egl;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL;

public class StubEgl implements EGL11 {
	/** Frames swapped onto a window surface. */
	public static final AtomicInteger swaps = new AtomicInteger();

	private static final EGLDisplay DISPLAY = new EGLDisplay() {};
	private static final EGLConfig CONFIG = new EGLConfig() {};

	private static class Surface extends EGLSurface {
		final Object window;
		boolean destroyed;

		Surface(Object window) {
			this.window = window;
		}
	}

	private boolean initialized;
	private final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> EGL_SUCCESS);
	private final ThreadLocal<EGLContext> currentContext = new ThreadLocal<EGLContext>();
	private final ThreadLocal<EGLSurface> currentSurface = new ThreadLocal<EGLSurface>();

	private boolean fail(int code) {
		error.set(code);
		return false;
	}

	private boolean ready(EGLDisplay display) {
		if (display != DISPLAY) return fail(EGL_BAD_DISPLAY);
		if (!initialized) return fail(EGL_NOT_INITIALIZED);
		return true;
	}

	@Override
	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		// The argument is ignored, so every call gets the same single display, where a device's
		// EGL answers per native display.
		return DISPLAY;
	}

	@Override
	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		if (display != DISPLAY) return fail(EGL_BAD_DISPLAY);
		initialized = true;
		if (majorMinor != null) {
			majorMinor[0] = 1;
			majorMinor[1] = 4;
		}
		return true;
	}

	@Override
	public boolean eglTerminate(EGLDisplay display) {
		if (display != DISPLAY) return fail(EGL_BAD_DISPLAY);
		initialized = false;
		return true;
	}

	@Override
	public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
		if (!ready(display)) return false;
		// There is always one config, whatever the attributes ask for, where a device's EGL lists
		// only the configs that match them.
		count[0] = 1;
		if (configs != null && size > 0) {
			configs[0] = CONFIG;
		}
		return true;
	}

	@Override
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
		return eglChooseConfig(display, null, configs, size, count);
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		if (!ready(display)) return false;
		if (config != CONFIG) return fail(EGL_BAD_CONFIG);
		// Every attribute reads 0 here, where a device gives the config's real sizes, depths and
		// other values.
		value[0] = 0;
		return true;
	}

	@Override
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
		if (!ready(display)) return EGL_NO_CONTEXT;
		if (config != CONFIG) {
			fail(EGL_BAD_CONFIG);
			return EGL_NO_CONTEXT;
		}
		return new EGLContext() {
			@Override
			public GL getGL() {
				return null;
			}
		};
	}

	@Override
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		if (!ready(display)) return false;
		if (context == EGL_NO_CONTEXT) return fail(EGL_BAD_CONTEXT);
		return true;
	}

	@Override
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
		if (!ready(display)) return EGL_NO_SURFACE;
		if (window == null) {
			fail(EGL_BAD_NATIVE_WINDOW);
			return EGL_NO_SURFACE;
		}
		return new Surface(window);
	}

	@Override
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
		if (!ready(display)) return EGL_NO_SURFACE;
		return new Surface(null);
	}

	@Override
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
		fail(EGL_BAD_MATCH);
		return EGL_NO_SURFACE;
	}

	@Override
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		if (!ready(display)) return false;
		if (!(surface instanceof Surface) || ((Surface) surface).destroyed) return fail(EGL_BAD_SURFACE);
		((Surface) surface).destroyed = true;
		return true;
	}

	@Override
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		if (!ready(display)) return false;
		if ((context == EGL_NO_CONTEXT) != (draw == EGL_NO_SURFACE)) return fail(EGL_BAD_MATCH);
		if (draw != EGL_NO_SURFACE && ((Surface) draw).destroyed) return fail(EGL_BAD_SURFACE);
		currentContext.set(context);
		currentSurface.set(draw);
		return true;
	}

	@Override
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		if (!ready(display)) return false;
		if (surface == EGL_NO_SURFACE || surface != currentSurface.get() || ((Surface) surface).destroyed) {
			return fail(EGL_BAD_SURFACE);
		}
		if (((Surface) surface).window != null) {
			swaps.incrementAndGet();
		}
		return true;
	}

	@Override
	public int eglGetError() {
		int code = error.get();
		error.set(EGL_SUCCESS);
		return code;
	}

	@Override
	public EGLContext eglGetCurrentContext() {
		return currentContext.get();
	}

	@Override
	public EGLDisplay eglGetCurrentDisplay() {
		return currentContext.get() == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : DISPLAY;
	}

	@Override
	public EGLSurface eglGetCurrentSurface(int readDraw) {
		return currentSurface.get();
	}

	@Override
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return fail(EGL_BAD_ATTRIBUTE);
	}

	@Override
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		// This always fails, even for attributes a device's EGL answers, such as a surface's width
		// and height.
		return fail(EGL_BAD_ATTRIBUTE);
	}

	@Override
	public String eglQueryString(EGLDisplay display, int name) {
		// Only EGL_VERSION has text here; EGL_VENDOR, EGL_EXTENSIONS and the others come back
		// empty, where a device names them.
		return name == EGL_VERSION ? "1.4 stand-in" : "";
	}

	@Override
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
		return fail(EGL_BAD_NATIVE_PIXMAP);
	}

	@Override
	public boolean eglReleaseThread() {
		currentContext.remove();
		currentSurface.remove();
		return true;
	}

	@Override
	public boolean eglWaitGL() {
		return true;
	}

	@Override
	public boolean eglWaitNative(int engine, Object target) {
		return true;
	}
}
