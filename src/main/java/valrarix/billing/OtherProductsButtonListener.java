/*
 * Click handler that opens a market: search for every app under a publisher name taken from this
 * app's own package name.
 */
package valrarix.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler; opens the store's list of the publisher's other apps.
 */
class OtherProductsButtonListener implements View.OnClickListener
{
	final MarketUpsellActivity activity;
	
	OtherProductsButtonListener(MarketUpsellActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		// split takes a regex, hence the escaped dot; element 0 is the text before the first dot,
		// so valrarix.fireworkswp_free searches for pub:valrarix, and a name without a dot is used
		// whole.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + activity.getPackageName().split("\\.")[0])));
	}
}
