package stubs;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the store's billing service (not rebuilt here): an in-memory store that owns
 * nothing until a test's own call gives it an item. It holds no signing key: owned items come
 * with empty signatures. Its purchase screen is not rebuilt either; it answers canceled.
 */
public class BillingStore extends IInAppBillingService.Stub {
	static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;
	final Application mApp;
	final Map<String, String> mOwned = new LinkedHashMap<String, String>();

	BillingStore(Application app) {
		mApp = app;
	}
	/** Registers a new store for the billing bind intent, as a device has its store installed. */
	public static BillingStore install(Application app) {
		BillingStore store = new BillingStore(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "BillingStore"), store);
		return store;
	}
	/** A test's own call: the store owns the item; its purchase token is returned. */
	public String own(String sku) {
		String token = "token-" + sku;
		mOwned.put(token, "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}");
		return token;
	}
	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
		Bundle b = response(OK);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mApp, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = response(OK);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwned.values()));
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(Collections.nCopies(mOwned.size(), "")));
		return b;
	}
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}
	static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}
}
