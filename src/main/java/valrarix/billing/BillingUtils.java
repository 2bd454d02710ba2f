/*
 * A static front over per-activity Market objects kept in a map keyed by the activity. initialize
 * replaces any market that activity already has, disposing it first; the other calls look the
 * activity up and do nothing, or return false or null, when it has none. The map keeps each
 * activity until onDestroy removes it.
 */
package valrarix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * The billing entry points a BillingActivity calls, one Market for each activity between
 * initialize and onDestroy.
 */
public class BillingUtils
{
	public static final int LOG_LEVEL_NONE = 0;
	public static final int LOG_LEVEL_DEBUG = 3;
	/** The level ServiceIntentResolver.logLevel starts at. */
	public static final int LOG_LEVEL = LOG_LEVEL_NONE;
	
	/** The product bought when a purchase names none. */
	public static final String SKU = "full_version";
	
	/** Mode of the "MarketPrefs" file where the owned items are kept. */
	static int preferencesMode = Context.MODE_PRIVATE;
	/** Subscriptions are queried and may be bought. */
	static boolean purchasesAllowed = true;
	/** A local simulation instead of the store; honoured for debuggable builds only. */
	static boolean simulationEnabled = false;
	
	/**
	 * Default product for purchase; setSku affects only later purchases.
	 */
	private static String sku = SKU;
	/**
	 * Shared by all activities; the last initialize wins.
	 */
	private static String publicKey = null;
	/**
	 * Activities do not override equals, so lookups match only the same activity object, including
	 * the context passed to getOwnedSkus.
	 */
	private static final HashMap<Context, Market> markets = new HashMap<Context, Market>();
	
	public static void setSimulationMode(boolean enabled)
	{
		simulationEnabled = enabled;
	}
	
	public static void setSku(String productId)
	{
		sku = productId;
	}
	
	/**
	 * The app's base64 public key given to initialize.
	 */
	static String getPublicKey()
	{
		return publicKey;
	}
	
	/**
	 * Starts billing for the activity: the market sets up and restores the owned items, telling
	 * the listener.
	 */
	public static void initialize(Activity activity, BillingListener listener, String base64PublicKey)
	{
		// Stored before the new market is made, so getPublicKey returns this key while it is
		// built.
		publicKey = base64PublicKey;
		// Disposes this activity's previous market, so calling initialize twice never leaves two
		// markets for one activity.
		onDestroy(activity);
		markets.put(activity, new Market(listener, activity, base64PublicKey));
	}
	
	/**
	 * Restores the owned items again, so a purchase made meanwhile is seen.
	 */
	public static void onResume(Activity activity)
	{
		Market market = markets.get(activity);
		if( market != null )
		{
			market.queryInventoryAsync();
		}
	}
	
	public static void onDestroy(Activity activity)
	{
		Market market = markets.remove(activity);
		if( market != null )
		{
			market.dispose();
		}
	}
	
	/**
	 * Whether billing is supported and a purchase can start now.
	 */
	public static boolean isReady(Activity activity)
	{
		Market market = markets.get(activity);
		// Both the market's supported flag and its own availability check must hold.
		return market != null && market.supported && market.isPurchaseAvailable();
	}
	
	/**
	 * Buys the product (the one setSku named when null); the result reaches the activity's
	 * market listener.
	 */
	public static boolean purchase(Activity activity, BillingListener listener, String productId)
	{
		Market market = markets.get(activity);
		// A null product falls back to the current sku, full_version unless setSku changed it.
		return market != null && market.purchase(activity, productId != null ? productId : sku);
	}
	
	/**
	 * The owned items the activity's market keeps; null before initialize.
	 */
	public static List<String> getOwnedSkus(Context context)
	{
		Market market = markets.get(context);
		return market != null ? market.getPurchases() : null;
	}
	
	public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent intent)
	{
		Market market = markets.get(activity);
		// False when the activity has no market or its market does not claim the result, so the
		// activity handles it itself.
		return market != null && market.onActivityResult(requestCode, resultCode, intent);
	}
}
