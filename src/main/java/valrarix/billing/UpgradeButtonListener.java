/*
 * Click listener that starts a purchase on its upsell activity; setupViews attaches it to the
 * upgrade button.
 */
package valrarix.billing;

import android.view.View;

class UpgradeButtonListener implements View.OnClickListener
{
	final MarketUpsellActivity activity;
	
	UpgradeButtonListener(MarketUpsellActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.startPurchase();
	}
	
}
