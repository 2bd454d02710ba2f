/*
 * Runnable that logs and then tells the Market's listener a restore finished successfully; it
 * makes no billing call, so onRestoreFinished(true) is delivered every time it runs.
 */
package valrarix.billing;

class SimulatedRestoreResponder implements Runnable
{
	final Market helper;
	
	SimulatedRestoreResponder(Market helper)
	{
		this.helper = helper;
	}
	
	public void run()
	{
		BillingLogger.debug("KF Market", "Simulation market refreshInventory() sending onRestoreTransactionsResponse()");
		helper.listener.onRestoreFinished(true);
	}
	
}
