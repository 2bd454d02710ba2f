/*
 * Click handler that starts an ACTION_VIEW intent for a market: details URI built from the
 * activity's sku, leaving the system to pick the app that opens it.
 */
package valrarix.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler; opens the store's page of the product (the package name in sku).
 */
class BuyButtonListener implements View.OnClickListener
{
	final MarketUpsellActivity activity;
	
	BuyButtonListener(MarketUpsellActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		// sku is read on every click, not at construction; UpsellTest expects the details page of
		// valrarix.fireworkswp here.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.sku)));
	}
}
