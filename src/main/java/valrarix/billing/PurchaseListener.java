/*
 * One-method callback handed the purchase flow's BillingResult and the Inventory bought.
 */
package valrarix.billing;

/**
 * Told how a purchase flow ended; the purchase is null unless it went through.
 */
interface PurchaseListener
{
	void onPurchaseFinished(BillingResult result, Inventory purchase);
}
