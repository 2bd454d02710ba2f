/*
 * Billing listener that also receives inventory results, with a flag telling whether only products
 * were included.
 */
package valrarix.billing;

public interface InventoryListener extends BillingListener
{
	void onInventoryResult(Inventory inventory, boolean productsOnly);
}
