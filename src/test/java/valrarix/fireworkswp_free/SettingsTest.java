/*
 * Robolectric tests of the wallpaper settings screen over the WallpaperPrefs shared preferences.
 * Each test builds a fresh FireworksRenderer and WallpaperSettings activity. The tests check that
 * the screen holds every setting with its default from the asset strings, and that a changed list
 * value reaches the renderer at once. They also check that a picked image is copied into the files
 * directory, recorded in the preferences, named as the renderer's background and loaded on the
 * next frame with a scale of its width over its height.
 */
package valrarix.fireworkswp_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;

import valrarix._engine30.AssetSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private WallpaperSettings settings;
	private FireworksRenderer renderer;

	@Before
	public void open() {
		// The defaults checked below are read through AssetSource, so it is initialised before
		// anything else.
		AssetSource.init(RuntimeEnvironment.getApplication());
		// Built before the screen; later checks read its fields after changes made on the screen.
		renderer = new FireworksRenderer();
		settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
	}

	private SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return settings.getSharedPreferences("WallpaperPrefs", 0);
	}

	@Test
	public void theScreenShowsEverySettingWithTheRendererDefaults() {
		PreferenceScreen screen = settings.getPreferenceScreen();
		String[] keys = { "pref_fireworks", "pref_background", "pref_usecustombg", "pref_custombg",
				"pref_fireworksfrequency", "pref_burstfrequency", "pref_fireworksrange", "pref_fireworksglow",
				"pref_tapfireworks", "pref_musicfireworks" };
		for (String key : keys) {
			assertNotNull(key, screen.findPreference(key));
		}
		// List settings are compared as strings with their _default asset entry.
		for (String key : new String[] { "pref_fireworks", "pref_background", "pref_fireworksfrequency",
				"pref_burstfrequency", "pref_fireworksrange" }) {
			assertEquals(key, AssetSource.getString(key + "_default"), ((ListPreference) screen.findPreference(key)).getValue());
		}
		for (String key : new String[] { "pref_fireworksglow", "pref_tapfireworks", "pref_musicfireworks" }) {
			// Read with false as the fallback, so a key never written still passes when its
			// default is false.
			assertEquals(key, Boolean.parseBoolean(AssetSource.getString(key + "_default")), prefs().getBoolean(key, false));
		}
	}

	@Test
	public void aChangeOnTheScreenReachesTheRenderer() {
		ListPreference frequency = (ListPreference) settings.findPreference("pref_fireworksfrequency");
		// What picking "9" in the list stores.
		frequency.setValue("9");
		assertEquals("9", prefs().getString("pref_fireworksfrequency", null));
		// The renderer holds the number parsed from the stored string, "9" becoming 9.
		assertEquals(9, renderer.fireworksFrequency);
	}

	@Test
	public void aPickedImageBecomesTheBackground() throws Exception {
		Preference customBg = settings.findPreference("pref_custombg");
		// The listener is called directly, with no view to click.
		customBg.getOnPreferenceClickListener().onPreferenceClick(customBg);
		assertEquals(settings.getString(R.string.bg_bestresults), ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		// receiveResult answers this same request, so code 1 comes back with each result below.
		assertEquals(1, request.requestCode);

		// A cancelled pick changes nothing.
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertFalse(prefs().contains("pref_custombg"));

		// Size and context are set before pick draws any frame.
		renderer.onResize(480, 800);
		renderer.onContextChanged();
		// A 60 x 20 picture, then a 20 x 80 one: each becomes the background at once.
		String first = pick(request.intent, 60, 20, 3.0f);
		String second = pick(request.intent, 20, 80, 0.25f);
		// Each pick is saved under a new name, so the two must differ.
		assertFalse(first.equals(second));
		// Only the latest pick is kept.
		assertFalse(new File(settings.getFilesDir(), first + ".png").exists());
		// One entry left means the first PNG was removed when the second was saved and nothing
		// else was written there.
		assertEquals(1, settings.getFilesDir().list().length);
	}

	private String pick(Intent request, int width, int height, float scale) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so quality 100 has no effect and the bitmap's size survives the round
		// trip.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The width ends the URI, so the 60- and 20-wide pictures get different URIs and their
		// registered streams don't clash.
		Uri picked = Uri.parse("content://media/external/images/media/" + width);
		shadowOf(settings.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// Answers the GET_CONTENT request as a picker would, with the picked URI as the result
		// data.
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));

		String name = prefs().getString("pref_custombg", null);
		assertTrue(new File(settings.getFilesDir(), name + ".png").exists());
		assertTrue(prefs().getBoolean("pref_usecustombg", false));
		// The renderer learns the new name at once, before any frame.
		assertEquals(name, renderer.backgroundPath);

		// The next frame loads it, and the background takes its shape.
		renderer.onDrawFrame();
		// The scale is width over height: 60 / 20 = 3.0 and 20 / 80 = 0.25.
		assertEquals(scale, renderer.backgroundScale, 0.0f);
		return name;
	}
}
