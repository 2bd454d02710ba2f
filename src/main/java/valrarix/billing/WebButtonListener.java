/*
 * Click handler that opens the Google Play web page for the activity's sku through an ACTION_VIEW
 * intent.
 */
package valrarix.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler; opens the product's web page in the browser.
 */
class WebButtonListener implements View.OnClickListener
{
	final MarketUpsellActivity activity;
	
	WebButtonListener(MarketUpsellActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		// An https URI, which a browser can open, where BuyButtonListener uses the market: scheme
		// for the same sku.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.sku)));
	}
}
