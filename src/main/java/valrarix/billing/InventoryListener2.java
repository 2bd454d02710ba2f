/*
 * One-method callback handed a query's BillingResult together with the Inventory2 of owned items.
 */
package valrarix.billing;

/**
 * Told the owned items of one type once a query ends; the list is null when it failed.
 */
interface InventoryListener2
{
	void onInventoryFinished(BillingResult result, Inventory2 inventory);
}
