/*
 * Robolectric end-to-end tests of the live wallpaper. start drives WallpaperService.Engine through
 * create, surface and visibility calls as the system would, swaps the FireworksRenderer's
 * ThingManager for one that records every launch, and waits for three frames. Tests then change
 * shared preferences, touch, scroll, audio data and visibility while the render thread runs. They
 * poll shared counters: StubEgl.swaps as drawn frames and ShadowGLES20Stub.draws as draw calls.
 * The @After stop tears down any engine still held.
 */
package valrarix.fireworkswp_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.StubEgl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;

import valrarix._engine30.AssetSource;
import valrarix._engine30.AudioCapture;
import valrarix._engine30.RendererThread;
import valrarix._engine30.Thing;
import valrarix._engine30.ThingManager;
import valrarix.stubs.ShadowGLES20Stub;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Null when no wallpaper was started or a test already destroyed it.
	 */
	private WallpaperService.Engine engine;
	private FireworksRenderer renderer;
	/** Every thing the renderer launches, in order. */
	private final List<Thing> launched = new CopyOnWriteArrayList<Thing>();

	private static SharedPreferences prefs() {
		// The same preferences file the running wallpaper reads, so edits here reach the renderer.
		return RuntimeEnvironment.getApplication().getSharedPreferences("WallpaperPrefs", 0);
	}

	private void watchLaunches() {
		// add is called from the render thread, so the recording list must tolerate the test
		// thread reading it at the same time.
		renderer.fireworks = new ThingManager() {
			@Override
			public synchronized boolean add(Thing thing) {
				launched.add(thing);
				return super.add(thing);
			}
		};
	}

	/** Starts the wallpaper as Android does: create, surface created and changed, visible. */
	private void start() throws InterruptedException {
		WallpaperService service = Robolectric.setupService(WallpaperService.class);
		engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		// Fetched after onCreate and before the surface exists, so the recorder is in place before
		// any frame can launch a rocket.
		renderer = FireworksRenderer.getInstance();
		watchLaunches();
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
		engine.onVisibilityChanged(true);
		// Three drawn frames show the render thread is running before a test goes on.
		waitForFrames(3);
	}

	@After
	public void stop() {
		// Null when start was never called or the test destroyed the engine itself.
		if (engine != null) {
			// Hidden, surface destroyed, then destroyed: start in reverse.
			engine.onVisibilityChanged(false);
			engine.onSurfaceDestroyed(engine.getSurfaceHolder());
			engine.onDestroy();
		}
	}

	private static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// Checked only while the condition is false, so a condition already true never times
			// out; the message names what was awaited.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private static void waitForFrames(int frames) throws InterruptedException {
		// Target fixed now; frames drawn before this call don't count.
		int target = StubEgl.swaps.get() + frames;
		waitFor(frames + " frames", 5000, () -> StubEgl.swaps.get() >= target);
	}

	/** Draw calls per frame over about 20 frames. */
	private static float drawsPerFrame() throws InterruptedException {
		// Waits for one frame first so the sampling starts just after a swap.
		waitForFrames(1);
		int draws = ShadowGLES20Stub.draws.get();
		int swaps = StubEgl.swaps.get();
		waitForFrames(20);
		// Divides by the swaps actually seen, which may exceed 20; 105 draws over 21 swaps gives
		// 5.0.
		return (ShadowGLES20Stub.draws.get() - draws) / (float) (StubEgl.swaps.get() - swaps);
	}

	private static boolean renderThreadAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// The render thread is known only by its name, the RendererThread class name.
			if (thread.getName().equals(RendererThread.class.getName()) && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void defaultSettingsLaunchRocketsThatRiseBurstAndDie() throws Exception {
		start();
		// Under default settings a launch must come within 3 s.
		waitFor("a launch", 3000, () -> !launched.isEmpty());
		// The cast holds only if the first thing launched is a Rocket or a subclass of it.
		Rocket rocket = (Rocket) launched.get(0);
		// A rise lasts the rocket's own fuse time, up to about 3.6 s with the default range.
		waitFor("the burst", (long) (rocket.fuseTime * 1000) + 2000, () -> rocket.phase == 1);
		// Glow is on by default: two blur passes, the background and two overlays, plus particles.
		assertTrue(drawsPerFrame() > 5.5f);
		// Up to 5 s more for removal, covering the 2 s a burst lives.
		waitFor("its removal", 5000, () -> rocket.manager == null);
		assertTrue(rocket.isDead());
	}

	@Test
	public void eachFireworkTypeLaunchesItsRocketClass() {
		// No engine here: a renderer is built directly and launchRandomFirework runs on the test
		// thread.
		AssetSource.init(RuntimeEnvironment.getApplication());
		renderer = new FireworksRenderer();
		watchLaunches();
		String[] names = { "ring", "ringdense", "spiral", "ringburst", "sparkle", "burstsparkle", "sphere", "other" };
		Class<?>[] classes = { ClusterRocket.class, FanRocket.class, SpiralRocket.class, BurstRocket.class,
				GlitterRocket.class, TrailRocket.class, ChainRocket.class, Rocket.class };
		for (int i = 0; i < names.length; i++) {
			prefs().edit().putString("pref_fireworks", names[i]).commit();
			renderer.launchRandomFirework();
			// assertSame on the class, so a subclass of the expected class fails too.
			assertSame(names[i], classes[i], launched.get(launched.size() - 1).getClass());
		}

		// An empty type name launches nothing, leaving exactly one launch per name.
		prefs().edit().putString("pref_fireworks", "").commit();
		renderer.launchRandomFirework();
		assertEquals(names.length, launched.size());
	}

	@Test
	public void glowAddsTheOffscreenAndBlurPasses() throws Exception {
		// An empty type stops automatic launches, so the draw counts cover the fixed passes plus
		// whatever particles are left.
		prefs().edit().putString("pref_fireworks", "").putBoolean("pref_fireworksglow", true).commit();
		start();
		// Offscreen particles, horizontal and vertical blur, background, sharp and blurred overlays.
		assertEquals(5.0f, drawsPerFrame(), 0.5f);

		prefs().edit().putBoolean("pref_fireworksglow", false).commit();
		// Turned off while running, the frames that follow draw in about one pass.
		assertEquals(1.0f, drawsPerFrame(), 0.5f);
		assertTrue(launched.isEmpty());
	}

	@Test
	public void tapLaunchesARocketWhereTheFingerIs() throws Exception {
		prefs().edit().putString("pref_fireworks", "").putBoolean("pref_tapfireworks", true).commit();
		start();
		// One timestamp serves as both the down time and the event time.
		long now = SystemClock.uptimeMillis();
		// Taps count once the timer has run 0.25 s.
		Thread.sleep(300);
		// A down at (0, 0), the top-left corner of the 480 x 800 surface.
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Counted with no wait, so the launch happens inside onTouchEvent.
		assertEquals(1, launched.size());
		Rocket rocket = (Rocket) launched.get(0);
		// Top left of the screen: left of and above the camera, bursting where it is.
		assertTrue(rocket.position.x < renderer.cameraOffsetX);
		assertTrue(rocket.position.z > renderer.cameraOffsetY);
		assertEquals(1, rocket.phase);

		prefs().edit().putBoolean("pref_tapfireworks", false).commit();
		// Another 0.25 s passes, so only the turned-off setting can stop this tap.
		Thread.sleep(300);
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(1, launched.size());
	}

	@Test
	public void scrollingMovesTheCameraTowardTheOffset() throws Exception {
		start();
		float before = renderer.cameraOffsetX;
		// Offsets (1, 0) with steps (0.25, 0): the far right of a five-page horizontal wallpaper.
		engine.onOffsetsChanged(1.0f, 0.0f, 0.25f, 0.0f, 0, 0);
		waitFor("the camera to move", 3000, () -> renderer.cameraSmooth > 0.9f);
		// The camera has moved right of where it started, toward offset 1.
		assertTrue(renderer.cameraOffsetX > before);
	}

	@Test
	public void musicPeaksLaunchRocketsAndSilenceDoesNot() throws Exception {
		prefs().edit().putBoolean("pref_musicfireworks", true).commit();
		start();
		// The analyzer appears only after start, so the test waits for it before reaching into it.
		waitFor("audio capture", 3000, () -> renderer.audioAnalyzer != null);
		// The Visualizer is private to AudioCapture; its Robolectric shadow is reached by
		// reflection so the test can feed it data.
		Field field = AudioCapture.class.getDeclaredField("visualizer");
		field.setAccessible(true);
		ShadowVisualizer visualizer = Shadow.extract((Visualizer) field.get(renderer.audioAnalyzer));

		// Silence: unsigned 8-bit samples at their midpoint, no spectrum.
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				java.util.Arrays.fill(waveform, (byte) -128);
				return Visualizer.SUCCESS;
			}
		});
		// Launches from before the silence get 300 ms to arrive, then the list is cleared.
		Thread.sleep(300);
		launched.clear();
		Thread.sleep(1500);
		assertTrue(launched.isEmpty());

		// Loud music: samples swinging over the whole range, a full spectrum.
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				for (int i = 0; i < waveform.length; i++) {
					waveform[i] = (byte) ((i % 2 == 0) ? 127 : -127);
				}
				return Visualizer.SUCCESS;
			}

			@Override
			public int getFft(byte[] fft) {
				// Every FFT byte at 64, on every capture.
				java.util.Arrays.fill(fft, (byte) 64);
				return Visualizer.SUCCESS;
			}
		});
		waitFor("a launch to the music", 3000, () -> !launched.isEmpty());
		// Loud on every frame, yet at most one launch each particle interval (0.25 s).
		int first = launched.size();
		Thread.sleep(1000);
		// 1 s over the 0.25 s interval allows 4 launches, plus 1 for the interval already under
		// way, hence at most 5.
		assertTrue(launched.size() - first <= 5);
	}

	@Test
	public void settingsChangedWhileRunningReachTheRenderer() throws Exception {
		start();
		// The default background's scale, reached once the first frames load it.
		waitFor("the background", 3000, () -> renderer.backgroundScale == 2.0f);
		prefs().edit().putString("pref_fireworksfrequency", "10").putString("pref_burstfrequency", "0")
				.putString("pref_fireworksrange", "3").putString("pref_background", "bg_lake").commit();
		// Read with no wait after commit, so the parsed numbers are in place when commit returns.
		assertEquals(10, renderer.fireworksFrequency);
		assertEquals(0, renderer.burstFrequency);
		assertEquals(3, renderer.fireworkRange);
		// The 96 x 64 preset replaces the 128 x 64 one.
		waitFor("the new background", 3000, () -> renderer.backgroundScale == 1.5f);
		assertEquals("bg_lake", renderer.backgroundTexture);

		// A name no loader finds leaves the scale at 1.
		prefs().edit().putString("pref_background", "nosuchbg").commit();
		// Polled, like the scale before it, since a background is loaded only on a later frame.
		waitFor("the missing background", 3000, () -> renderer.backgroundScale == 1.0f);
	}

	@Test
	public void visibilityPausesAndResumesAndDestroyEndsTheThread() throws Exception {
		start();
		engine.onVisibilityChanged(false);
		// 100 ms lets a frame already under way finish before the count is taken.
		Thread.sleep(100);
		int swaps = StubEgl.swaps.get();
		Thread.sleep(300);
		// Not a single swap in 300 ms while hidden.
		assertEquals(swaps, StubEgl.swaps.get());

		engine.onVisibilityChanged(true);
		// Visible again, drawing resumes.
		waitForFrames(5);

		assertTrue(renderThreadAlive());
		engine.onDestroy();
		// Cleared so stop does not destroy the engine a second time.
		engine = null;
		// Checked at once, so the thread has ended by the time onDestroy returns.
		assertFalse(renderThreadAlive());
	}
}
