/*
 * Exception that carries a BillingResult. Every constructor funnels into the last one, which uses
 * the result's message as the exception message and keeps the result for getResult; the
 * response-and-message forms build the BillingResult themselves.
 */
package valrarix.billing;

public class BillingResultException extends Exception
{
	BillingResult result;
	
	public BillingResultException(int response, String message)
	{
		this( new BillingResult(response, message) );
	}
	
	public BillingResultException(int response, String message, Exception cause)
	{
		this( new BillingResult(response, message), cause);
	}
	
	public BillingResultException(BillingResult resultValue)
	{
		this( resultValue, null );
	}
	
	public BillingResultException(BillingResult resultValue, Exception cause)
	{
		super( resultValue.getMessage(), cause );
		
		this.result = resultValue;
	}
	
	public BillingResult getResult()
	{
		return this.result;
	}
	
}
