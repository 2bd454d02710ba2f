/*
 * Robolectric tests of the how-to page in its two modes, chosen by the static Settings.enabled:
 * true shows the free texts and an upgrade button, false the paid texts without one. They also
 * check the buttons that open the live-wallpaper chooser and close the page.
 */
package valrarix.fireworkswp_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HowToTest {
	@After
	public void free() {
		Settings.enabled = true;
	}

	private static String text(HowToActivity page, int id) {
		// Casts to TextView, so id must name a text view on the page.
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void theFreePageShowsItsTextAndUpgradeOpensTheUpsell() {
		HowToActivity page = Robolectric.buildActivity(HowToActivity.class).setup().get();
		assertEquals(page.getString(R.string.app_name), page.getTitle().toString());
		assertEquals(page.getString(R.string.howto_text1), text(page, R.id.howto_description));

		// getNextStartedActivity takes the oldest intent not yet read, so each click's intent is
		// checked on its own.
		page.findViewById(R.id.button_upgrade).performClick();
		assertEquals(UpsellActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Without launchBillingInfo the upgrade is the full version's store page.
		ReflectionHelpers.setField(page, "launchBillingInfo", false);
		page.findViewById(R.id.button_upgrade).performClick();
		assertEquals("market://details?id=valrarix.fireworkswp", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void thePaidPageShowsThePaidTextAndNoUpgrade() {
		Settings.enabled = false;
		HowToActivity page = Robolectric.buildActivity(HowToActivity.class).setup().get();
		assertEquals(page.getString(R.string.app_name_paid), page.getTitle().toString());
		assertEquals(page.getString(R.string.howto_text1_paid), text(page, R.id.howto_description));
		// GONE, not INVISIBLE, so the button takes no space on the paid page.
		assertEquals(View.GONE, page.findViewById(R.id.button_upgrade).getVisibility());
	}

	@Test
	public void setWallpaperOpensTheChooserOnThisWallpaperAndCloseCloses() {
		HowToActivity page = Robolectric.buildActivity(HowToActivity.class).setup().get();
		page.findViewById(R.id.button_takeme).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		// The chooser names this app's WallpaperService as the live wallpaper to show.
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		assertEquals(new ComponentName(page, WallpaperService.class),
				chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		page.findViewById(R.id.button_close).performClick();
		assertTrue(page.isFinishing());
	}
}
