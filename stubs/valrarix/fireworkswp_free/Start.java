/*
 * The README's start: Android's part for this app, under Robolectric, and no more. It binds the
 * wallpaper service, takes its engine, hands it a surface as the system does, lets frames run, taps,
 * scrolls, hides and destroys it, and prints what the app did at each step: frames shown and draw
 * calls a frame (from the EGL and GLES20 stand-ins), rockets launched and alive (from the
 * renderer's own ThingManager). It starts the screensaver the same way, lets it dream and stops it.
 * It opens the how-to page as the launcher does, the settings screen as the wallpaper picker does,
 * and the upsell page with the stand-in store, and saves a PNG of each under target/screens. Run it with: mvn -B test -Dtest=Start
 */
package valrarix.fireworkswp_free;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.microedition.khronos.egl.StubEgl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindow;
import org.robolectric.util.ReflectionHelpers;

import valrarix._engine30.RendererSurfaceView;

import valrarix._engine30.Thing;
import valrarix._engine30.ThingManager;
import valrarix.billing.BillingUtils;
import valrarix.stubs.ShadowGLES20Stub;
import valrarix.stubs.StubBillingService;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Set<Thing> launched = Collections.newSetFromMap(new IdentityHashMap<Thing, Boolean>());

	@Test
	public void run() throws Exception {
		wallpaper();
		dream();
		howTo();
		settings();
		upsell();
	}

	private void wallpaper() throws Exception {
		System.out.println("== Live wallpaper, 480 x 800");
		WallpaperService service = Robolectric.setupService(WallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
		engine.onVisibilityChanged(true);
		FireworksRenderer renderer = FireworksRenderer.getInstance();
		step("visible, 4 s", renderer.fireworks, 4000);

		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 300, 0));
		step("tap at (240, 300), 1 s", renderer.fireworks, 1000);

		float cameraX = renderer.cameraOffsetX;
		engine.onOffsetsChanged(1.0f, 0.0f, 0.25f, 0.0f, 0, 0);
		step("scroll to the last page, 2 s", renderer.fireworks, 2000);
		System.out.printf("   camera x moved from %.2f to %.2f%n", cameraX, renderer.cameraOffsetX);

		engine.onVisibilityChanged(false);
		step("hidden, 1 s", renderer.fireworks, 1000);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		System.out.println("   destroyed");
	}

	private void dream() throws Exception {
		System.out.println("== Screensaver, 800 x 480");
		DreamService dream = Robolectric.setupService(DreamService.class);
		// Android gives the dream its window, attaches it and starts dreaming; the window then
		// creates the view's surface.
		Window window = ShadowWindow.create(dream);
		WindowManager windowManager = (WindowManager) dream.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(windowManager, null, null);
		ReflectionHelpers.setField(android.service.dreams.DreamService.class, dream, "mWindow", window);
		windowManager.addView(window.getDecorView(), window.getAttributes());
		dream.onAttachedToWindow();
		RendererSurfaceView view = (RendererSurfaceView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		dream.onDreamingStarted();
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBX_8888, 800, 480);
		step("dreaming, 3 s", null, 3000);
		dream.onDreamingStopped();
		step("stopped, 1 s", null, 1000);
	}

	private void howTo() throws Exception {
		System.out.println("== How-to page");
		HowToActivity page = Robolectric.buildActivity(HowToActivity.class).setup().get();
		System.out.println("   " + page.getTitle() + ": " + ((TextView) page.findViewById(R.id.howto_description)).getText());
		save(page, "howto");
	}

	private void settings() throws Exception {
		System.out.println("== Settings screen");
		WallpaperSettings activity = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			Object shown = preference instanceof ListPreference ? ((ListPreference) preference).getEntry()
					: preference instanceof CheckBoxPreference ? ((CheckBoxPreference) preference).isChecked() : "";
			System.out.printf("   %-28s %s%n", preference.getTitle(), shown);
		}
		save(activity, "settings");
	}

	private void upsell() throws Exception {
		System.out.println("== Upsell page, with the stand-in store");
		StubBillingService.install(RuntimeEnvironment.getApplication());
		UpsellActivity page = Robolectric.buildActivity(UpsellActivity.class).setup().get();
		// The store answers on its own thread; the page is built once the restore has finished.
		long end = System.currentTimeMillis() + 5000;
		while (page.findViewById(R.id.upsell_desc) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		int[] texts = { R.id.upsell_desc, R.id.upsell_bullet1, R.id.upsell_bullet2, R.id.upsell_bullet3,
				R.id.upsell_bullet4, R.id.upsell_bullet5 };
		for (int id : texts) {
			System.out.println("   " + ((TextView) page.findViewById(id)).getText());
		}
		System.out.println("   owned: " + BillingUtils.getOwnedSkus(page) + ", free version: " + Settings.enabled);
		save(page, "upsell");
	}

	/** Draws the activity's window at 480 x 800 into target/screens/NAME.png. */
	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   saved " + file);
	}

	/** Lets the app run for a while, then prints what it did meanwhile; rockets when given them. */
	private void step(String name, ThingManager rockets, long millis) throws Exception {
		Field things = ThingManager.class.getDeclaredField("things");
		things.setAccessible(true);
		int swaps = StubEgl.swaps.get();
		int draws = ShadowGLES20Stub.draws.get();
		int before = launched.size();
		int alive = 0;
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			alive = 0;
			for (Thing thing : rockets == null ? new Thing[0] : (Thing[]) things.get(rockets)) {
				if (thing != null && !thing.isDead()) {
					launched.add(thing);
					alive++;
				}
			}
			Thread.sleep(20);
		}
		int frames = StubEgl.swaps.get() - swaps;
		System.out.printf("%-32s frames %4d   draws/frame %6.1f", name, frames,
				frames == 0 ? 0.0f : (ShadowGLES20Stub.draws.get() - draws) / (float) frames);
		System.out.println(rockets == null ? "" : String.format("   rockets launched %3d   alive %3d",
				launched.size() - before, alive));
	}
}
