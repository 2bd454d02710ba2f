/*
 * Runnable that calls startPurchase on its activity; onRestoreFinished posts it to the UI thread.
 */
package valrarix.billing;

class UpsellPurchaseTask implements Runnable
{
	final MarketUpsellActivity activity;
	
	UpsellPurchaseTask(MarketUpsellActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		activity.startPurchase();
	}
	
}
