/*
 * Holds what the wallpaper engine and the render thread share for one window: the holder from
 * surface creation, the size from each change, and the EGL surface the thread stores. After
 * release, getNativeWindow returns null until setHolder is called again.
 */
package valrarix._engine30;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A window surface handed to RendererThread: the holder, its size and the EGL surface made for it.
 */
public final class RenderSurface {
	private SurfaceHolder holder;
	private int width;
	private int height;
	/**
	 * Starts equal to EGL_NO_SURFACE and stays so until setEglSurface stores a real one; release
	 * puts it back.
	 */
	private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

	public void setHolder(SurfaceHolder holder) {
		this.holder = holder;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * What eglCreateWindowSurface draws into; null until a holder is set.
	 */
	public Object getNativeWindow() {
		return holder;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public EGLSurface getEglSurface() {
		return eglSurface;
	}

	public void setEglSurface(EGLSurface eglSurface) {
		this.eglSurface = eglSurface;
	}

	/**
	 * Called once the EGL surface is destroyed; a later setHolder makes it usable again.
	 */
	public void release() {
		eglSurface = EGL10.EGL_NO_SURFACE;
		holder = null;
	}
}
