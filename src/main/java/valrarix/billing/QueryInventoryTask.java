/*
 * Runnable that starts an asynchronous inventory query on a Market, with the Market as the result
 * callback; if the call throws, the error is posted to the Market's handler as an
 * InventoryErrorReporter.
 */
package valrarix.billing;

class QueryInventoryTask implements Runnable
{
	final Market helper;
	
	QueryInventoryTask(Market helper)
	{
		this.helper = helper;
	}
	
	public void run()
	{
		boolean goQuery = false;
		
		// Check and claim under the Market's lock, so two tasks cannot both start a query; the
		// query itself runs outside the lock.
		synchronized (helper)
		{
			if( !helper.disposed && helper.setupFinished && !helper.queryInProgress && !helper.purchaseInProgress )
			{
				BillingLogger.debug("KF Market", "Begin market refreshInventory() query");
				goQuery = true;
				helper.queryInProgress = true;
				helper.initialQueryPending = true;
			}
		}
		
		if( goQuery )
		{
			helper.refreshPurchaseEnabled();
			try
			{
				helper.helper.queryInventoryAsync(true, false, helper);
			}
			catch( Exception error )
			{
				BillingLogger.debug("KF Market", "Failed to execute IabHelper.queryInventoryAsync()");
				helper.handler.post(new InventoryErrorReporter(this, error));
			}
		}
		
	}
	
}
