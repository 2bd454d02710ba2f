/*
 * One-method callback handed the BillingResult of binding the billing service.
 */
package valrarix.billing;

/**
 * Told once BillingHelper has bound the store's billing service, or failed to.
 */
interface SetupListener
{
	void onSetupFinished(BillingResult result);
}
