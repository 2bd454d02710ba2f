/*
 * Runnable that reports a caught exception to Market.onPurchaseFinished as a BillingResult with
 * response code 6 and the exception's message, passing null as the second argument.
 */
package valrarix.billing;

class ErrorNotifier implements Runnable
{
	final Market helper;

	private final Exception error;
	
	ErrorNotifier(Market helper, Exception error)
	{
		this.helper = helper;
		this.error = error;
	}
	
	public void run()
	{
		helper.onPurchaseFinished
		(
			new BillingResult(6, error.getMessage()),
			null
		);
	}
	
}
