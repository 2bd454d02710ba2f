/*
 * Stand-in for Android's EGL context handle, part of the EGL stand-in (see
 * javax.microedition.khronos.egl.StubEgl): EGL10's EGL_NO_CONTEXT is one of these, and Android's own creates a
 * native GL object that Robolectric does not have. This copy comes first on the test class path
 * and holds only the handle.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		// Always null in this stub, unlike Android's, which hands each context a GL object.
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(mEGLContext);
	}
}
