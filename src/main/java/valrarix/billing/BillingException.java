/*
 * Checked exception for billing failures, with an optional message.
 */
package valrarix.billing;

public class BillingException extends Exception
{
	public BillingException()
	{
		super();
	}
	
	public BillingException(String message)
	{
		super(message);
	}
	
}
