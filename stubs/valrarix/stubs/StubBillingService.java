/*
 * Stand-in for the store's in-app billing service (the store app is not here). It answers unpaid:
 * nothing is owned and a purchase does not go through, unless a test's own call, markOwned, makes
 * an item owned. It signs the purchases it reports with a key pair of its own, as the store signs
 * with its private key. install makes Android resolve and bind it for the app.
 */
package valrarix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubBillingService extends IInAppBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	private final Application app;
	private final KeyPair keys;
	/** Owned in-app items: product id to the purchase's JSON. */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private String lastSku;

	private StubBillingService(Application app) throws Exception {
		this.app = app;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	/** Registers the service under the store's bind action, as the store app would. */
	public static StubBillingService install(Application app) throws Exception {
		StubBillingService store = new StubBillingService(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
		return store;
	}

	/** A test's own call: the item counts as bought. */
	public void markOwned(String sku) {
		// The JSON holds only the package, product id, time and state, while the store's purchase
		// data also carries fields such as purchaseToken.
		owned.put(sku, "{\"packageName\":\"" + app.getPackageName() + "\",\"productId\":\"" + sku
				+ "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0}");
	}

	private String sign(String data) {
		try {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keys.getPrivate());
			signer.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
		// The answer is always RESULT_OK with a buy intent, whatever the item, type or API
		// version, while the store refuses, for one, an item already owned.
		Bundle answer = new Bundle();
		lastSku = sku;
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("ITEM_ID", sku);
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/** What the store's purchase screen answers for the last item asked for: bought if owned. */
	public Intent purchaseResult() {
		Intent result = new Intent();
		String data = owned.get(lastSku);
		if (data == null) {
			result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
		} else {
			result.putExtra("RESPONSE_CODE", RESULT_OK);
			result.putExtra("INAPP_PURCHASE_DATA", data);
			result.putExtra("INAPP_DATA_SIGNATURE", sign(data));
		}
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// The continuation token is ignored and every owned item comes in one answer with no
		// INAPP_CONTINUATION_TOKEN; a subs query always gets empty lists.
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		if ("inapp".equals(type)) {
			for (Map.Entry<String, String> item : owned.entrySet()) {
				skus.add(item.getKey());
				data.add(item.getValue());
				signatures.add(sign(item.getValue()));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}
}
