/*
 * The README's start: Android's part for this app, under Robolectric, and no more. It binds the
 * wallpaper service, takes its engine, hands it a surface as the system does, lets frames run, taps,
 * scrolls, hides and destroys it, and prints what the app did at each step: frames shown and draw
 * calls a frame (from the EGL and GLES20 stand-ins), rockets launched and alive (from the
 * renderer's own ThingManager). It opens the settings screen as the wallpaper picker does and saves a
 * PNG of it under target/screens. Run it with: mvn -B test -Dtest=Start
 */
package valrarix.fireworkswp_free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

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

import valrarix._engine30.Thing;
import valrarix._engine30.ThingManager;
import valrarix.stubs.ShadowGLES20Stub;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Set<Thing> launched = Collections.newSetFromMap(new IdentityHashMap<Thing, Boolean>());

	@Test
	public void run() throws Exception {
		wallpaper();
		settings();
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
		step("visible, 4 s", renderer, 4000);

		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 300, 0));
		step("tap at (240, 300), 1 s", renderer, 1000);

		float cameraX = renderer.cameraOffsetX;
		engine.onOffsetsChanged(1.0f, 0.0f, 0.25f, 0.0f, 0, 0);
		step("scroll to the last page, 2 s", renderer, 2000);
		System.out.printf("   camera x moved from %.2f to %.2f%n", cameraX, renderer.cameraOffsetX);

		engine.onVisibilityChanged(false);
		step("hidden, 1 s", renderer, 1000);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		System.out.println("   destroyed");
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

	/** Lets the app run for a while, then prints what it did meanwhile. */
	private void step(String name, FireworksRenderer renderer, long millis) throws Exception {
		Field things = ThingManager.class.getDeclaredField("things");
		things.setAccessible(true);
		int swaps = StubEgl.swaps.get();
		int draws = ShadowGLES20Stub.draws.get();
		int before = launched.size();
		int alive = 0;
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			alive = 0;
			for (Thing thing : (Thing[]) things.get(renderer.particleSystem)) {
				if (thing != null && !thing.isDead()) {
					launched.add(thing);
					alive++;
				}
			}
			Thread.sleep(20);
		}
		int frames = StubEgl.swaps.get() - swaps;
		System.out.printf("%-32s frames %4d   draws/frame %6.1f   rockets launched %3d   alive %3d%n", name, frames,
				frames == 0 ? 0.0f : (ShadowGLES20Stub.draws.get() - draws) / (float) frames,
				launched.size() - before, alive);
	}
}
