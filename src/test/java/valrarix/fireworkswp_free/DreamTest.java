/*
 * Robolectric end-to-end test of the screensaver. It builds the app's DreamService with a real
 * window, swaps in a ThingManager that records launches, and hands the renderer view a surface. It
 * then checks that rockets launch and frames are swapped while dreaming, and that drawing and the
 * render thread stop afterwards. StubEgl.swaps serves throughout as the running count of drawn
 * frames.
 */
package valrarix.fireworkswp_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.StubEgl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindow;
import org.robolectric.util.ReflectionHelpers;

import valrarix._engine30.RenderListener;
import valrarix._engine30.RendererSurfaceView;
import valrarix._engine30.Thing;
import valrarix._engine30.ThingManager;

@RunWith(RobolectricTestRunner.class)
public class DreamTest {
	/** The app's dream, keeping hold of the renderer it creates. */
	public static class WatchedDream extends DreamService {
		/**
		 * Set whenever the dream creates its render listener, so the test can reach the renderer
		 * the dream builds itself.
		 */
		FireworksRenderer renderer;

		@Override
		protected RenderListener createRenderListener() {
			renderer = (FireworksRenderer) super.createRenderListener();
			return renderer;
		}
	}

	@Test
	public void theDreamDrawsFireworksAndStopsCleanly() throws Exception {
		// Android's part: create the dream, give it a window, attach it, start dreaming; the window
		// then creates the view's surface.
		WatchedDream dream = Robolectric.setupService(WatchedDream.class);
		Window window = ShadowWindow.create(dream);
		WindowManager windowManager = (WindowManager) dream.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(windowManager, null, null);
		// The framework DreamService keeps its window in a private field, so the window is placed
		// there by reflection for getWindow below to find.
		ReflectionHelpers.setField(android.service.dreams.DreamService.class, dream, "mWindow", window);
		windowManager.addView(window.getDecorView(), window.getAttributes());
		dream.onAttachedToWindow();
		// Copy-on-write, because add runs on the render thread while the test thread polls the
		// list.
		List<Thing> launched = new CopyOnWriteArrayList<Thing>();
		// Reading dream.renderer here needs createRenderListener to have run during attach; the
		// recorder goes in before dreaming starts so the first launch is seen.
		dream.renderer.fireworks = new ThingManager() {
			@Override
			public synchronized boolean add(Thing thing) {
				launched.add(thing);
				return super.add(thing);
			}
		};
		// The renderer view is the first child of the window's content frame.
		RendererSurfaceView view = (RendererSurfaceView) ((ViewGroup) dream.getWindow().findViewById(android.R.id.content)).getChildAt(0);
		dream.onDreamingStarted();
		SurfaceHolder holder = view.getHolder();
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGBX_8888, 800, 480);

		// Baseline count, so the check below proves frames were drawn after the surface was given.
		int swaps = StubEgl.swaps.get();
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 s instead of sleeping a fixed time, since the first launch depends on
		// the renderer's own timing.
		while (launched.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertFalse(launched.isEmpty());
		assertTrue(StubEgl.swaps.get() > swaps);

		dream.onDreamingStopped();
		swaps = StubEgl.swaps.get();
		// 200 ms with no new swap shows drawing has stopped, not just slowed.
		Thread.sleep(200);
		assertEquals(swaps, StubEgl.swaps.get());
		// The render thread is found only by its name among all threads, and none may still be
		// alive.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName().equals("valrarix._engine30.RendererThread") && thread.isAlive());
		}
	}
}
