/*
 * Stand-in for Android's javax.microedition.khronos.egl.EGLContext, whose EGL is native code that
 * Robolectric neither has nor can shadow (it never instruments javax.*). This copy comes first on
 * the test class path, so getEGL() hands out the EGL stand-in, StubEgl.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	/**
	 * A StubEgl here, where Android's class holds its native EGL implementation.
	 */
	private static final EGL EGL_INSTANCE = new StubEgl();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
