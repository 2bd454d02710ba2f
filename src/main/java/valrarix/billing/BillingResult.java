/*
 * An immutable pair of code and message; success is only code 0, so every store error and every
 * negative client code is a failure.
 */
package valrarix.billing;

/**
 * A store response code with its message; 0 is success. Negative codes are this client's own
 * failures.
 */
public class BillingResult
{
	private final int response;
	private final String message;
	
	public BillingResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}
	
	public String getMessage()
	{
		return this.message;
	}
	
	public boolean isSuccess()
	{
		return this.response == 0;
	}
}
