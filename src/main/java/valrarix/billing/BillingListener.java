/*
 * Callbacks a billing client implements to learn whether billing is supported, how restores and
 * refreshes end, and product ownership.
 */
package valrarix.billing;

public interface BillingListener
{
	void setBillingSupported(boolean supported);
	
	void onRestoreStarted();
	void onRestoreFinished(boolean success);
	
	void onRefreshFinished(boolean success);
	
	void onOwnershipChecked(String product, boolean owned);
	
}
