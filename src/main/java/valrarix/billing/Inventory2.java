/*
 * Collects Inventory objects through the package-private addPurchase, in the order added, and
 * exposes them only as product ids; getPurchaseList builds a new list on each call, so a caller
 * changing it leaves the stored purchases alone.
 */
package valrarix.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases of one item type that a query found, in the store's order.
 */
public class Inventory2
{
	private final List<Inventory> purchases = new ArrayList<Inventory>();
	
	void addPurchase(Inventory purchase)
	{
		this.purchases.add(purchase);
	}
	
	/**
	 * The product ids owned.
	 */
	public List<String> getPurchaseList()
	{
		// Empty when nothing was added, never null.
		List<String> skus = new ArrayList<String>();
		for( Inventory purchase : this.purchases )
		{
			skus.add(purchase.getProductId());
		}
		return skus;
	}
}
