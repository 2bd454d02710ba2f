/*
 * Wraps an in-app billing helper: the constructor either starts helper setup on a main-looper
 * handler or, in a debuggable build with simulation enabled, fakes a supported market with no
 * helper. When setup succeeds, an inventory query for one-time purchases runs; if purchases are
 * allowed, a second query for subscriptions follows, and both results are stored as comma-joined
 * SKU lists in shared preferences. Purchases start in startPurchase and come back through
 * onPurchaseFinished, which records the SKU and clears the in-progress flags. The state flags are
 * guarded by this object's monitor, and most listener callbacks are made after leaving it.
 */
package valrarix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class Market implements SetupListener, PurchaseListener,
InventoryListener2 {
	// PACKAGE FIELDS
	final BillingListener listener;
	/**
	 * Null in simulation mode, so every use of it sits behind a check of simulated.
	 */
	final BillingHelper helper;
	final Handler handler;
	/**
	 * Read once from BillingUtils; when false, subscription purchases are refused and a restore
	 * skips the subscription query.
	 */
	final boolean purchasesAllowed;

	// PRIVATE FIELDS
	private final Context context;
	/**
	 * True only when the app is debuggable and BillingUtils.simulationEnabled is set, so release
	 * builds always use the real helper.
	 */
	private final boolean simulated;

	// STATE FIELDS
	boolean supported = false;
	boolean disposed = false;
	boolean setupFinished = false;
	/**
	 * Set when the initial inventory query starts and cleared only when the whole restore ends,
	 * which may span one or two queries; purchases are blocked meanwhile.
	 */
	boolean queryInProgress = false;
	/**
	 * Tells onInventoryFinished whether a callback answers the first, one-time purchase query or
	 * the second, subscription query.
	 */
	boolean initialQueryPending = false;
	protected boolean purchaseInProgress = false;
	protected boolean subscriptionPurchaseInProgress = false;
	/**
	 * Holds the first query's result until the second one finishes, so overall restore success can
	 * combine both.
	 */
	protected BillingResult lastResult = null;
	
	// PUBLIC CONSTRUCTORS
	public Market(BillingListener listener, Context context, String base64rsa)
	{
		this.listener = listener;
		this.purchasesAllowed = BillingUtils.purchasesAllowed;
		if ((context.getApplicationContext().getApplicationInfo().flags & 
				ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			this.simulated = BillingUtils.simulationEnabled;
		} else {
			this.simulated = false;
		}
		this.context = context.getApplicationContext();	
		// Tasks and error notifiers posted here run on the main thread.
		this.handler = new Handler(context.getApplicationContext().getMainLooper());
		
		BillingLogger.debug("KF Market", "Register new market");
		
		if (!this.simulated) {
			BillingLogger.debug("KF Market", "Create IabHelper");
			this.helper = new BillingHelper(context, base64rsa);
	
			helper.init(BillingUtils.getPublicKey(), "KF Market");
	
			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			this.handler.post(new SetupTask(this));
		} else {
			BillingLogger.debug("KF Market", "Market started in simulation mode");
			
			this.helper = null;
			
			// Simulation mode always reports billing as supported.
			this.supported = true;
			this.handler.post(new SimulatedStartTask(this));
		}
	}
	
	// PUBLIC METHODS
	public boolean isPurchaseAvailable()
	{
		// In simulation, purchases are always available until dispose; otherwise setup must be
		// done and no query or purchase may be running.
		synchronized(this) {
			return !disposed && 
					(this.simulated ||
					(setupFinished && !queryInProgress && !purchaseInProgress));
		}
	}
	public boolean purchase(Activity activity, String sku)
	{
		return startPurchase(activity, sku, false);
	}
	public List<String> getPurchases()
	{
		synchronized (this) {
			return loadPurchases();
		}
	}
	public void dispose()
	{
		synchronized (this) {
			if (!this.disposed) {
				BillingLogger.debug("KF Market", "Disposing of the market");
	
				// Drops every pending task, so no queued setup or notifier reaches the listener
				// after disposal.
				this.handler.removeCallbacksAndMessages(null);
				if (!this.simulated) {
					try {
						// Errors from the helper are swallowed so that disposed is still set.
						this.helper.dispose();
					} catch (Exception ignore) {
					}
				}
				this.disposed = true;
			}
		}
	}
	public void queryInventoryAsync()
	{
		boolean isDisposed;
		synchronized (this) {
			isDisposed = disposed;
		}
		if (isDisposed) {
			// A disposed market reports a failed restore at once, without posting anything.
			listener.onRestoreFinished(false);
			return;
		}

		if (!this.simulated) {
			this.handler.post(new QueryInventoryTask(this));
		} else {	
			this.handler.post(new SimulatedRestoreResponder(this));
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean result = false;
		synchronized (this) {	
			
			if (!this.simulated) {
				if (!this.disposed) {
					try {
						// Returns false when simulated, disposed, or when the helper throws.
						result = this.helper.handleActivityResult(requestCode, resultCode, data);
					} catch (Exception ignore) {
					}
				}
			}
		}			
		
		return result;
	}

	// PACKAGE METHODS
	final void refreshPurchaseEnabled()
	{
		boolean purchaseAvailable;
		synchronized (this) {
			// Same test as isPurchaseAvailable, minus the disposed check.
			purchaseAvailable = (this.simulated) || 
					(this.setupFinished && !this.queryInProgress && !this.purchaseInProgress);
		}
		this.listener.onRefreshFinished(purchaseAvailable);
	}
	
	// ON SETUP FINISHED
	@Override
	public void onSetupFinished(BillingResult billingResult)
	{
		boolean startQueryInventory = false;
		boolean sendOnRestoreStarted = false;
		synchronized (this) {
			// Set even when setup failed, so setup is no longer treated as pending.
			this.setupFinished = true;
			
			this.supported = billingResult.isSuccess();
			if (!this.disposed && this.supported) {
				
				// If a query or purchase is already running, no new query starts, yet
				// onRestoreStarted is still sent.
				if (!this.queryInProgress && !this.purchaseInProgress) {
					this.queryInProgress = true;
					this.initialQueryPending = true;
					sendOnRestoreStarted = true;
					startQueryInventory = true;
				} else {
					sendOnRestoreStarted = true;
					startQueryInventory = false;
				}
			} 			
		}
		
		// Callbacks
		this.listener.setBillingSupported(this.supported);
		if (sendOnRestoreStarted) { 
			this.listener.onRestoreStarted();
		}
		
		if (startQueryInventory) {
			// Called after queryInProgress was set, so the listener sees purchases disabled while
			// the query runs.
			refreshPurchaseEnabled();
			
			try {
				// This first query passes false as its second argument; the follow-up in
				// onInventoryFinished passes true.
				this.helper.queryInventoryAsync(true, false, this);
			} catch (Exception e) {
				// A query that fails to start is reported through a posted notifier rather than
				// thrown to the caller.
				this.handler.post(new PurchaseErrorNotifier(this, e));
			}
		}
	}
	
	// IN-APP BILLING METHODS
	private boolean startPurchase(Activity activity, String sku, boolean subscription)
	{
		boolean result;
		
		if (!this.simulated) {		
			boolean startPurchaseFlow = false;
			synchronized (this) {
				
				// supported stays false until setup succeeds, so a purchase attempted earlier
				// fails here.
				if (this.supported && !this.disposed) {
					
					if (subscription && !this.purchasesAllowed) {						
						BillingLogger.debug("KF Market", "Failed to purchase item [" + sku 
								+ "], purchases not allowed");
						result = false;						
					} else if (isPurchaseAvailable()) {
						BillingLogger.debug("KF Market", "Begin purchase of item [" + sku + "]");
						
						// The flag is set under the lock, so a second concurrent call is refused
						// by isPurchaseAvailable.
						this.purchaseInProgress = true;
						this.subscriptionPurchaseInProgress = subscription;
						startPurchaseFlow = true;
						result = true;
					} else{
						BillingLogger.debug("KF Market", "Failed to purchase subscription item [" + sku 
								+ "], subscriptions are not supported!");
						result = false;
					}				
				} else {

					BillingLogger.debug("KF Market", "Failed to purchase item [" + sku 
							+ "], market not supported"); 
					result = false;
				}				
			}
			
			if (startPurchaseFlow) {
				refreshPurchaseEnabled();
				try {

					// Passing this as the listener routes completion to onPurchaseFinished; flow
					// errors go to a posted notifier.
					this.helper.launchPurchaseFlow(activity, sku, subscription, 2001, this);
				} catch (Exception e) {
					this.handler.post(new ErrorNotifier(this, e));
				}
			}
		} else {
			
			BillingLogger.debug("KF Market", "Simulation purchase of item [" + sku + "]");
			
			// Simulation only records the SKU locally; success is false when the SKU was already
			// owned, yet the method still returns true.
			if (subscription) {
				boolean success;
				boolean addedSku = false;
				synchronized (this) {
					List<String> purchases = loadSubscriptions();
					if (!purchases.contains(sku)) {
						purchases.add(sku);
						saveSubscriptions(purchases);
						success = true;
						addedSku = true;
					} else {
						success = false;
					}
				}		
				this.listener.onOwnershipChecked(sku, success);
				if (this.listener instanceof InventoryListener) {
					Inventory inventory = null;
					try {
						// Builds a purchase record as JSON from the package name, the SKU and the
						// current time, with an empty second argument; if parsing throws, the
						// listener gets null.
						inventory = new Inventory("{" +
								"\"packageName\":\"" + 
								this.context.getPackageName() + "\"," +
								"\"productId\":\"" + sku + "\"," +
								"\"purchaseTime\":" + System.currentTimeMillis() + "}", "");
					} catch (Exception e) {
						inventory = null;
					}
					((InventoryListener)this.listener).onInventoryResult(inventory, addedSku);
				}
			} else {
				boolean success;
				boolean addedSku = false;
				synchronized (this) {
					List<String> purchases = loadPurchases();
					if (!purchases.contains(sku)) {
						purchases.add(sku);
						savePurchases(purchases);
						success = true;
						addedSku = true;
					} else {
						success = false;
					}
				}		
				this.listener.onOwnershipChecked(sku, success);
				if (this.listener instanceof InventoryListener) {	
					Inventory inventory = null;
					try {
						inventory = new Inventory("{" +
								"\"packageName\":\"" + 
								this.context.getPackageName() + "\"," +
								"\"productId\":\"" + sku + "\"," +
								"\"purchaseTime\":" + System.currentTimeMillis() + "}", "");
					} catch (Exception e) {
						inventory = null;
					}
					((InventoryListener)this.listener).onInventoryResult(inventory, addedSku);
				}
			}
			result = true;
		}
		
		return result;		
	}
	
	// ON PURCHASE FINISHED
	@Override
	public void onPurchaseFinished(BillingResult result, Inventory inv) {

		String sku = null;

		synchronized (this) {
			if (result.isSuccess() && inv != null) {
				// The flag set in startPurchase decides which stored list receives the SKU, and
				// duplicates are not added.
				if (subscriptionPurchaseInProgress) {
					List<String> subscriptions = loadSubscriptions();
					if (!subscriptions.contains(inv.getProductId())) {
						subscriptions.add(inv.getProductId());
						saveSubscriptions(subscriptions);
					}
				} else {
					List<String> purchases = loadPurchases();
					if (!purchases.contains(inv.getProductId())) {
						purchases.add(inv.getProductId());
						savePurchases(purchases);
					}
				}
			}

			// Cleared whether or not the purchase succeeded, so purchases become available again.
			this.purchaseInProgress = false;
			this.subscriptionPurchaseInProgress = false;
			// With no inventory, the listener is told about a null SKU.
			sku = inv != null ? inv.getProductId() : null;
		}
		refreshPurchaseEnabled();
		
		// Callbacks
		this.listener.onOwnershipChecked(sku, result.isSuccess());
		if (this.listener instanceof InventoryListener) {    			
			((InventoryListener)this.listener).onInventoryResult(inv, result.isSuccess());
		}
	}
	
	// ON QUERY FINISHED
	@Override
	public void onInventoryFinished(BillingResult resultA, Inventory2 inv) {

		boolean startSubQuery = false;
		boolean sendOnRestoreFinished = false;
		boolean success = false;
		
		// With purchases allowed, a restore takes two queries; otherwise a single query ends it.
		if (this.purchasesAllowed) {
			synchronized (this) {
				if (this.initialQueryPending) {
					// For non-subscription queries, we will
					// perform a second query for subscriptions
					this.lastResult = resultA;
					// Stored lists change only on success, so a failed query keeps the previously
					// saved SKUs.
					if (resultA.isSuccess()) {
						if (inv != null) {
							savePurchases(inv.getPurchaseList());
						} else {
							// A successful query with no inventory clears the list, since null is
							// saved as an empty string.
							savePurchases(null);
						}
					}
					// The subscription query starts even when the first query failed.
					startSubQuery = true;
					sendOnRestoreFinished = false;
					this.initialQueryPending = false;
				} else {
					if (resultA.isSuccess()) {
						// The subscription query finished; record success as a combination
						// of both success states
						if (inv != null) {
							saveSubscriptions(inv.getPurchaseList());
						} else {
							saveSubscriptions(null);
						}
					}
					
					this.queryInProgress = false;
					// Both queries must succeed: a successful first and failed second gives false,
					// and a missing lastResult also gives false.
					success = this.lastResult != null ? resultA.isSuccess() && this.lastResult.isSuccess() 
							: false;
					this.lastResult = null;
					sendOnRestoreFinished = true;	
				}
			}
			if (startSubQuery) {
				try {
					this.helper.queryInventoryAsync(true, true, this);
				} catch (Exception e) {
					this.handler.post(new RestoreErrorNotifier(this, e));
				}
			}
			if (sendOnRestoreFinished) {
				refreshPurchaseEnabled();
				this.listener.onRestoreFinished(success);
			}
		} else {

			// Single-query path: its own result decides restore success, and both query flags are
			// cleared here.
			synchronized (this) {
				if (resultA.isSuccess()) {
					if (inv != null) {
						savePurchases(inv.getPurchaseList());
					} else {
						savePurchases(null);
					}
				}
				
				this.queryInProgress = false;
				this.initialQueryPending = false;
			}			
			refreshPurchaseEnabled();
			this.listener.onRestoreFinished(resultA.isSuccess());
		}				
	}

	// EXTENDED SHARED PREFERENCES
	private void savePurchases(List<String> purchases)
	{
		// Simulated and real purchases use separate keys, so simulation never touches real
		// records.
		String saveKey = this.simulated ? "market_pref_simulation_purchases" : "market_pref_purchases";
		String entries = "";
		if (purchases != null) {
			for (String sku : purchases) {
				// Each SKU is followed by a comma, so ["a","b"] is stored as "a,b,".
				entries += sku + ",";
			}
		}
		SharedPreferences.Editor editor = getPreferences().edit();		
		editor.putString(saveKey, entries);
		// commit writes synchronously, so the list is on disk before the lock is released.
		editor.commit();
	}
	private List<String> loadPurchases()
	{
		String loadKey = this.simulated ? "market_pref_simulation_purchases" : "market_pref_purchases";
		// split drops the trailing empty piece, so "a,b," gives [a,b]; an empty stored value
		// yields one empty string, which the isEmpty test filters out.
		String[] entries = getPreferences().getString(loadKey, "").split(",");
		List<String> purchases = new ArrayList<String>();
		for (int i = 0; i < entries.length; i++) {
			if (!TextUtils.isEmpty(entries[i])) {
				purchases.add(entries[i]);
			}
		}
		return purchases;
	}
	private void saveSubscriptions(List<String> purchases)
	{
		// Subscriptions use their own keys, apart from one-time purchases, with the same encoding
		// as savePurchases.
		String saveKey = this.simulated ? "market_pref_simulation_subscription_purchases" 
				: "market_pref_subscription_purchases";
		String entries = "";
		if (purchases != null) {
			for (String sku : purchases) {
				entries += sku + ",";
			}
		}
		SharedPreferences.Editor editor = getPreferences().edit();		
		editor.putString(saveKey, entries);
		editor.commit();
	}
	private List<String> loadSubscriptions()
	{
		String loadKey = this.simulated ? "market_pref_simulation_subscription_purchases" 
				: "market_pref_subscription_purchases";
		String[] entries = getPreferences().getString(loadKey, "").split(",");
		List<String> purchases = new ArrayList<String>();
		for (int i = 0; i < entries.length; i++) {
			if (!TextUtils.isEmpty(entries[i])) {
				purchases.add(entries[i]);
			}
		}
		return purchases;
	}
	private SharedPreferences getPreferences() {
		// Every list lives in the single "MarketPrefs" file, opened with the mode set in
		// BillingUtils.
		return this.context.getSharedPreferences(
				"MarketPrefs", BillingUtils.preferencesMode);
	}
}
