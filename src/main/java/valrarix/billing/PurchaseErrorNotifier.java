/*
 * Runnable that reports a caught exception to Market.onInventoryFinished as a BillingResult with
 * code 6 and the exception's message, passing null as the second argument.
 */
package valrarix.billing;

class PurchaseErrorNotifier implements Runnable
{
	final Market helper;
	
	private final Exception error;
	
	PurchaseErrorNotifier(Market helper, Exception error)
	{
		this.helper = helper;
		this.error = error;
	}
	
	public void run()
	{
		helper.onInventoryFinished
		(
			new BillingResult(6, error.getMessage()),
			null
		);
	}
	
}
