/*
 * Runnable that builds the upsell activity's views; posted by the first onRestoreFinished.
 */
package valrarix.billing;

class UpsellSetupTask implements Runnable
{
	final MarketUpsellActivity activity;
	
	UpsellSetupTask(MarketUpsellActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		activity.setupViews();
	}
	
}
