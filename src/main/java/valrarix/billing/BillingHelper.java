/*
 * Wraps the store's billing service binder. startSetup binds it and, once connected, checks in-app
 * and optionally subscription support, then sets setupDone; the inventory and purchase calls throw
 * IllegalStateException until that flag is set. Inventory queries page through getPurchases on a
 * worker thread and post the result to the main looper. A purchase stores its request code and
 * listener so the matching activity result can be verified and delivered once; dispose unbinds and
 * drops all of this state.
 */
package valrarix.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (API version 3): binds it, checks support, lists
 * owned items, runs a purchase and takes its result. Every purchase the store reports must carry a
 * signature that the app's public key verifies, or it is refused.
 */
class BillingHelper
{
	/**
	 * Passed on every service call; the service answers for this API level.
	 */
	static final int API_VERSION = 3;
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String STORE_PACKAGE = "com.android.vending";
	
	// The store's response codes, and this client's own (negative) ones
	static final int RESULT_OK = 0;
	/**
	 * Also reported when the store's service cannot be found or bound on the device.
	 */
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Negative codes, so BillingResult.isSuccess, which tests only for 0, treats them all as
	 * failures.
	 */
	static final int ERROR_REMOTE_EXCEPTION = -1001;
	static final int ERROR_BAD_RESPONSE = -1002;
	static final int ERROR_VERIFICATION_FAILED = -1003;
	static final int ERROR_SEND_INTENT_FAILED = -1004;
	static final int ERROR_USER_CANCELLED = -1005;
	static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;
	
	private final Context context;
	/**
	 * Bound to the main looper, so results from the worker thread reach listeners on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String publicKey;
	private String tag = "BillingHelper";
	
	private IInAppBillingService service;
	private ServiceConnection connection;
	/**
	 * Set only by a successful connection with in-app support; cleared by dispose.
	 */
	private boolean setupDone = false;
	private boolean subscriptionsSupported = false;
	
	/**
	 * Pending purchase from launchPurchaseFlow; handleActivityResult clears the listener once it
	 * delivers a result.
	 */
	private int purchaseRequestCode;
	private PurchaseListener purchaseListener;
	
	BillingHelper(Context context, String base64PublicKey)
	{
		// Binding and unbinding both use the application context, so the two always match.
		this.context = context.getApplicationContext();
		this.publicKey = base64PublicKey;
	}
	
	/**
	 * The key purchases are verified with, and the tag debug lines are logged under.
	 */
	void init(String base64PublicKey, String tag)
	{
		this.publicKey = base64PublicKey;
		this.tag = tag;
	}
	
	/**
	 * Binds the store's billing service. The listener hears on the main thread whether in-app
	 * billing is supported; where no store service resolves, at once that it is unavailable.
	 */
	void startSetup(final boolean subscriptions, final SetupListener listener)
	{
		this.connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// Connection callbacks arrive on the main thread, so the support checks below and
				// the setup listener run there.
				service = IInAppBillingService.Stub.asInterface(binder);
				final String packageName = context.getPackageName();
				try
				{
					int response = service.isBillingSupported(API_VERSION, packageName, "inapp");
					// Any non-zero answer ends setup with that code, and setupDone stays false.
					if( response != RESULT_OK )
					{
						listener.onSetupFinished(new BillingResult(response, "In-app billing v3 not supported"));
						return;
					}
					// Checked only when subscriptions were asked for; a failure here still counts
					// setup as successful.
					subscriptionsSupported = subscriptions
							&& service.isBillingSupported(API_VERSION, packageName, "subs") == RESULT_OK;
					setupDone = true;
					BillingLogger.debug(tag, "Billing set up, subscriptions " + subscriptionsSupported);
					listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful"));
				}
				catch( RemoteException e )
				{
					// A remote failure also leaves setupDone false.
					listener.onSetupFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "RemoteException while setting up"));
				}
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// The binding stays in place; the system may reconnect and call onServiceConnected
				// again, repeating the support checks.
				service = null;
			}
		};
		
		// The package narrows the implicit intent; the resolver turns it into an explicit one, or
		// returns null when no service matches.
		Intent intent = ServiceIntentResolver.resolveExplicitIntent(this.context,
				new Intent(BIND_ACTION).setPackage(STORE_PACKAGE));
		// On either failure the connection is dropped, so dispose does not try to unbind it, and
		// the listener hears at once on the caller's thread.
		if( intent == null || !this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE) )
		{
			this.connection = null;
			listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
		}
	}
	
	private void checkSetupDone(String operation)
	{
		if( !this.setupDone )
		{
			throw new IllegalStateException("Billing not set up: can't " + operation);
		}
	}
	
	/**
	 * Lists the owned items of one type off the main thread; the listener hears on the main
	 * thread. Product details are not fetched: nothing here reads them.
	 */
	void queryInventoryAsync(boolean querySkuDetails, final boolean subscriptions, final InventoryListener2 listener)
	{
		checkSetupDone("query inventory");
		// Asking for subscriptions when setup found them unsupported, or never checked them,
		// throws before any thread starts.
		if( subscriptions && !this.subscriptionsSupported )
		{
			throw new IllegalStateException("Subscriptions are not supported");
		}
		
		new Thread("BillingHelper inventory")
		{
			@Override
			public void run()
			{
				// Filled by the worker and handed over only on success, so items from a failed
				// query never reach the listener.
				final Inventory2 inventory = new Inventory2();
				BillingResult result;
				try
				{
					result = queryPurchases(subscriptions ? "subs" : "inapp", inventory);
				}
				catch( RemoteException e )
				{
					result = new BillingResult(ERROR_REMOTE_EXCEPTION, "RemoteException while listing purchases");
				}
				catch( Exception e )
				{
					result = new BillingResult(ERROR_BAD_RESPONSE, "Bad purchase data: " + e);
				}
				
				final BillingResult finalResult = result;
				handler.post(new Runnable()
				{
					public void run()
					{
						// On failure the listener gets null, not an empty inventory.
						listener.onInventoryFinished(finalResult, finalResult.isSuccess() ? inventory : null);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Runs on the worker thread and blocks on each service call.
	 */
	private BillingResult queryPurchases(String type, Inventory2 inventory) throws Exception
	{
		String continuationToken = null;
		boolean verificationFailed = false;
		do
		{
			// A null token asks for the first page; each reply may carry a token for the next.
			Bundle owned = this.service.getPurchases(API_VERSION, this.context.getPackageName(), type, continuationToken);
			int response = owned.getInt("RESPONSE_CODE");
			// A failing page ends the whole query with that page's code.
			if( response != RESULT_OK )
			{
				return new BillingResult(response, "Error listing purchases");
			}
			
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			if( data == null || signatures == null )
			{
				return new BillingResult(ERROR_BAD_RESPONSE, "Bundle returned from getPurchases() lacks the purchase lists");
			}
			
			// The lists are parallel: entry i of the signatures signs entry i of the data.
			for( int i = 0; i < data.size(); i++ )
			{
				if( verify(data.get(i), signatures.get(i)) )
				{
					inventory.addPurchase(new Inventory(data.get(i), signatures.get(i)));
				}
				else
				{
					BillingLogger.debug(this.tag, "Purchase signature verification failed, not adding " + data.get(i));
					// One bad signature fails the whole result, so the caller then hands out no
					// inventory, not even the verified items.
					verificationFailed = true;
				}
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		}
		while( continuationToken != null && continuationToken.length() > 0 );
		
		return verificationFailed
				? new BillingResult(ERROR_VERIFICATION_FAILED, "Purchase signature verification failed")
				: new BillingResult(RESULT_OK, "Inventory refreshed");
	}
	
	/**
	 * Opens the store's purchase screen for the item; its result must come back through
	 * handleActivityResult with the same request code.
	 */
	void launchPurchaseFlow(Activity activity, String sku, boolean subscription, int requestCode, PurchaseListener listener)
			throws RemoteException, IntentSender.SendIntentException
	{
		checkSetupDone("launch a purchase");
		// An empty developer payload is sent with the buy request.
		Bundle buy = this.service.getBuyIntent(API_VERSION, this.context.getPackageName(), sku,
				subscription ? "subs" : "inapp", "");
		int response = buy.getInt("RESPONSE_CODE");
		if( response != RESULT_OK )
		{
			// A refused buy intent is reported at once and leaves no purchase pending.
			listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
			return;
		}
		
		PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
		// Stored before the screen opens, because the answer arrives later through
		// handleActivityResult.
		this.purchaseRequestCode = requestCode;
		this.purchaseListener = listener;
		activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
	}
	
	/**
	 * Takes the store's answer to a purchase; false when the result is not one.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A different request code, or no pending purchase, is left to the caller, who gets false.
		if( requestCode != this.purchaseRequestCode || this.purchaseListener == null )
		{
			return false;
		}
		PurchaseListener listener = this.purchaseListener;
		// Cleared before any delivery, so each purchase's listener hears at most once.
		this.purchaseListener = null;
		
		if( data == null )
		{
			listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Null data in purchase result"), null);
			return true;
		}
		
		// A missing code counts as OK, so the activity result code and the signature decide.
		int response = data.getIntExtra("RESPONSE_CODE", RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		
		// Success needs both the activity result and the store code to be OK, then data and a
		// signature that verifies over that exact string.
		if( resultCode == Activity.RESULT_OK && response == RESULT_OK )
		{
			if( purchaseData == null || signature == null || !verify(purchaseData, signature) )
			{
				listener.onPurchaseFinished(new BillingResult(ERROR_VERIFICATION_FAILED, "Signature verification failed"), null);
				return true;
			}
			try
			{
				listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), new Inventory(purchaseData, signature));
			}
			catch( Exception e )
			{
				listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data"), null);
			}
		}
		else if( resultCode == Activity.RESULT_OK )
		{
			listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item"), null);
		}
		else if( resultCode == Activity.RESULT_CANCELED )
		{
			listener.onPurchaseFinished(new BillingResult(ERROR_USER_CANCELLED, "User cancelled"), null);
		}
		else
		{
			listener.onPurchaseFinished(new BillingResult(ERROR_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response"), null);
		}
		return true;
	}
	
	void dispose()
	{
		// Cleared first, so any later inventory or purchase call fails the setup check.
		this.setupDone = false;
		if( this.connection != null )
		{
			this.context.unbindService(this.connection);
			this.connection = null;
		}
		this.service = null;
		this.purchaseListener = null;
	}
	
	/**
	 * Whether the signature is the store's over exactly this data, by the app's RSA public key
	 * (base64, X.509). A key that does not decode verifies nothing.
	 */
	boolean verify(String signedData, String signature)
	{
		try
		{
			// The key is decoded and parsed afresh on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(this.publicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the UTF-8 bytes of the data string exactly as received; data
			// built again from parsed fields would not verify.
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch( Exception e )
		{
			BillingLogger.debug(this.tag, "Signature verification error: " + e);
			return false;
		}
	}
}
