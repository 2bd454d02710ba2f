/*
 * Runnable that reports a failed inventory query to the task's Market through onInventoryFinished,
 * as a BillingResult with code 6 and the exception's message; QueryInventoryTask posts it to the
 * Market's handler.
 */
package valrarix.billing;

class InventoryErrorReporter implements Runnable
{
	final QueryInventoryTask task;
	
	private final Exception error;
	
	InventoryErrorReporter(QueryInventoryTask task, Exception error)
	{
		this.task = task;
		this.error = error;
	}
	
	public void run()
	{
		task.helper.onInventoryFinished
		(
			new BillingResult(6, error.getMessage()),
			null
		);
	}
	
}
