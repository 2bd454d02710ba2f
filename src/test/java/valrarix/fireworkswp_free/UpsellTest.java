/*
 * Robolectric tests of the upgrade page. open can install StubBillingService, starts
 * UpsellActivity with the MarketUpsellBuy extra and idles the main looper until the page's layout
 * exists. The tests cover the page without a store, a purchase the store does not complete, a
 * refused purchase, an unlock read from the MarketPrefs owned list, the three link buttons, and a
 * page opened to buy at once.
 */
package valrarix.fireworkswp_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import valrarix.stubs.StubBillingService;

@RunWith(RobolectricTestRunner.class)
public class UpsellTest {
	/**
	 * Set only by open(true, ...); tests that open without a store never read it.
	 */
	private StubBillingService store;

	@After
	public void free() {
		// Settings.enabled is static, so a test that unlocks the app must not leave it false for
		// the next one.
		Settings.enabled = true;
	}

	/** Opens the page, with the stand-in store when asked, and lets it run until the page is built. */
	private UpsellActivity open(boolean withStore, boolean buy) throws Exception {
		if (withStore) {
			// Installed before the activity is built, so it is already there when the page starts.
			store = StubBillingService.install(RuntimeEnvironment.getApplication());
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpsellActivity.class).putExtra("MarketUpsellBuy", buy);
		UpsellActivity page = Robolectric.buildActivity(UpsellActivity.class, intent).setup().get();
		// The description view appears only after work the page runs on the main looper, so the
		// loop idles the looper and sleeps until the view shows up or 5 s pass.
		long end = System.currentTimeMillis() + 5000;
		while (page.findViewById(R.id.upsell_desc) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull(page.findViewById(R.id.upsell_desc));
		return page;
	}

	private static String ownedList(Activity page) {
		// The owned product ids as one string; "" when nothing was stored.
		return page.getSharedPreferences("MarketPrefs", 0).getString("market_pref_purchases", "");
	}

	@Test
	public void withoutAStoreThePageSaysPurchasesAreUnsupported() throws Exception {
		UpsellActivity page = open(false, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Opening without a store shows the not-supported dialog at once.
		assertTrue(dialog.isShowing());
		assertEquals(page.getString(R.string.market_billing_not_supported_title), shadowOf(dialog).getTitle());

		page.findViewById(R.id.button_upgrade).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A click shows a second dialog instead of starting a purchase, as the null intent sender
		// request below confirms.
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());
		assertNull(shadowOf(page).getLastIntentSenderRequest());
	}

	@Test
	public void anUpgradeTheStoreDoesNotCompleteLeavesTheAppFree() throws Exception {
		UpsellActivity page = open(true, false);
		// Nothing owned: the description and the five bullets show.
		assertEquals(page.getString(R.string.upsell_text1), ((TextView) page.findViewById(R.id.upsell_desc)).getText().toString());
		// bullet5 carries upsell_text6, one string ahead, since upsell_text1 is the description.
		assertEquals(page.getString(R.string.upsell_text6), ((TextView) page.findViewById(R.id.upsell_bullet5)).getText().toString());

		page.findViewById(R.id.button_upgrade).performClick();
		// The purchase starts as an intent sender request; its request code is what the page
		// expects back in onActivityResult.
		int request = shadowOf(page).getLastIntentSenderRequest().requestCode;
		// purchaseResult with nothing marked owned: RESULT_OK from the activity, yet the app stays
		// free and nothing is recorded.
		shadowOf(page).callOnActivityResult(request, Activity.RESULT_OK, store.purchaseResult());
		assertTrue(Settings.enabled);
		assertEquals("", ownedList(page));
	}

	@Test
	public void aPurchaseSignedWithAnotherKeyIsRefused() throws Exception {
		UpsellActivity page = open(true, false);
		page.findViewById(R.id.button_upgrade).performClick();
		int request = shadowOf(page).getLastIntentSenderRequest().requestCode;
		// The store now lists the unlock as owned, yet the page grants nothing and stays open.
		store.markOwned("fireworks_unlock");
		shadowOf(page).callOnActivityResult(request, Activity.RESULT_OK, store.purchaseResult());
		assertTrue(Settings.enabled);
		assertEquals("", ownedList(page));
		assertFalse(page.isFinishing());
	}

	@Test
	public void anOwnedUnlockFreesTheAppAndOpensTheSettings() throws Exception {
		UpsellActivity page = open(false, false);
		// Behind the signature check: the owned list the market keeps, then a finished restore.
		page.getSharedPreferences("MarketPrefs", 0).edit().putString("market_pref_purchases", "fireworks_unlock,").commit();
		// Called directly with true, as a successful restore would.
		page.onRestoreFinished(true);
		assertFalse(Settings.enabled);
		// Unlocking opens the settings screen and closes the page.
		assertEquals(WallpaperSettings.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void theStoreAndWebButtonsOpenTheirPages() throws Exception {
		UpsellActivity page = open(false, false);
		int[] buttons = { R.id.button_buy, R.id.button_web, R.id.button_otherproducts };
		// Both product links point at valrarix.fireworkswp, the full version; the publisher search
		// uses the first segment of this app's package name.
		String[] pages = { "market://details?id=valrarix.fireworkswp",
				"https://play.google.com/store/apps/details?id=valrarix.fireworkswp", "market://search?q=pub:valrarix" };
		for (int i = 0; i < buttons.length; i++) {
			page.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(pages[i], started.getDataString());
		}
	}

	@Test
	public void openedToBuyThePurchaseStartsAfterTheFirstRestore() throws Exception {
		UpsellActivity page = open(true, true);
		// Opened with MarketUpsellBuy true, the purchase request exists without any click.
		assertNotNull(shadowOf(page).getLastIntentSenderRequest());
	}
}
