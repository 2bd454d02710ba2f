/*
 * Ties the wallpaper engine's lifecycle callbacks to one RendererThread and one RenderSurface:
 * creation starts the thread, the surface callbacks fill in the shared RenderSurface and pass it
 * on, visibility pauses and resumes the thread, and destruction finishes it. Offsets and touches
 * go straight to the listener the service made, on the callback thread rather than the render
 * thread.
 */
package valrarix._engine30;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Runs a RendererThread on the wallpaper's surface: it draws while the wallpaper is visible and
 * ends with the engine. Scrolling and touches go to the renderer.
 */
public class WallpaperEngine extends WallpaperService.Engine {
	private final BaseWallpaperService service;
	private final RenderSurface surface = new RenderSurface();
	private RenderListener listener;
	private RendererThread renderThread;

	public WallpaperEngine(BaseWallpaperService service) {
		// WallpaperService.Engine is an inner class, so its super constructor needs the enclosing
		// service instance.
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		// The listener is made before the thread, which is built around it; input later goes to
		// the same object.
		listener = service.createRenderListener();
		renderThread = new RendererThread(listener);
		renderThread.start();
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		// The holder is stored before the thread is told, so the surface already has a native
		// window when it arrives.
		surface.setHolder(holder);
		renderThread.onSurfaceCurrent(surface);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		// Only the stored size changes; the renderer is not called here.
		surface.setSize(width, height);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		// The thread is told before super returns, because a surface must not be used after
		// onSurfaceDestroyed returns.
		renderThread.onSurfaceDestroyed(surface);
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			renderThread.onResume();
		} else {
			renderThread.onPause();
		}
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		// Only the horizontal offset and step are passed on; vertical and pixel offsets are
		// dropped.
		listener.onOffsetsChanged(xOffset, xOffsetStep);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		listener.onTouch(event.getX(), event.getY(), event.getAction());
	}

	@Override
	public void onDestroy() {
		// The render thread is finished before the engine itself is torn down.
		renderThread.finish();
		super.onDestroy();
	}
}
