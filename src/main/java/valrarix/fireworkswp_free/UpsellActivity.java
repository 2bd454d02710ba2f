/*
 * Upsell screen for unlocking the fireworks product through the shared market upsell activity:
 * onCreate fills in the SKU and text fields and turns simulation mode off before the base onCreate
 * runs, and the purchase result switches the app between its free and paid states.
 */
package valrarix.fireworkswp_free;

import android.content.Intent;
import android.os.Bundle;

import valrarix.billing.BillingUtils;
import valrarix.billing.MarketUpsellActivity;

public class UpsellActivity extends MarketUpsellActivity
{
	
	@Override
	protected String getSku()
	{
		return "fireworks_unlock";
	}
	
	@Override
	protected void onPurchaseComplete(boolean success)
	{
		if (success) {
			// Success sets Settings.enabled to false, which HowToActivity treats as the paid
			// state, and opens the wallpaper settings.
			Settings.enabled = false;
			Intent settingsActivity = new Intent(this, WallpaperSettings.class);
			// Adds the new-task flag to the intent that starts the wallpaper settings.
			settingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(settingsActivity);
		} else {
			// Any unsuccessful result keeps or restores the free state.
			Settings.enabled = true;
		}
	}	

	@Override
	protected String getAppKey() {
		return "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{   
		sku = "valrarix.fireworkswp";
		descriptionText = getBaseContext().getString(R.string.upsell_text1);
		bullet1 = getBaseContext().getString(R.string.upsell_text2);
		bullet2 = getBaseContext().getString(R.string.upsell_text3);
		bullet3 = getBaseContext().getString(R.string.upsell_text4);
		bullet4 = getBaseContext().getString(R.string.upsell_text5);
		bullet5 = getBaseContext().getString(R.string.upsell_text6);
		
		BillingUtils.setSimulationMode(false);
		BillingUtils.setSku(BillingUtils.SKU);

		super.onCreate(savedInstanceState);
	}
}
