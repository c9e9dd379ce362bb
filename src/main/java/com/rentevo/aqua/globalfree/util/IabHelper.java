/*
 * Connects to the store's in-app billing service and wraps its purchase, inventory and consume
 * calls, answering each through a listener with an IabResult. The other calls use the service that
 * startSetup binds, so setup must report success first; dispose unbinds it and drops it. A
 * purchase runs in two halves: launchPurchaseFlow stores the request code and listener, and the
 * activity must pass its result into handleActivityResult, which calls that stored listener. A
 * purchase from inventory or from a purchase result is kept only if its data verifies against the
 * public key given at construction.
 */
package com.rentevo.aqua.globalfree.util;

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
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

public class IabHelper {
	/**
	 * IabResult counts only 0 as success, so each negative code the helper produces on its own is
	 * a failure.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_SERVICE_UNAVAILABLE = -1009;
	/**
	 * Sent with every service call, and also checked for support during setup.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Posts to the main looper, so queryInventoryAsync and consumeAsync return before their
	 * service calls run, and their listeners fire on the main thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the request code of the last launched purchase; handleActivityResult claims only
	 * results that carry this code.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeping the application context means binding and unbinding go through the same context,
		// whichever activity created the helper.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}
	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}
	void logDebug(String msg) {
		if (mDebugLog) Log.d("IabHelper", msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// The setup result comes later from onServiceConnected, not from startSetup itself, unless
		// the bind fails outright.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}
				// Any code other than 0 is passed to the listener as a failed setup.
				int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				logDebug("Billing service connected; in-app billing support: " + response);
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
			}
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When bindService returns false, the connection is dropped so dispose will not unbind it,
		// and the listener hears of the failure at once.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		logDebug("Disposing.");
		// A second dispose finds the connection null and unbinds nothing.
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null continuation token asks for the first page, and no later page is
				// requested.
				Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
				int response = owned.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					listener.onQueryInventoryFinished(new IabResult(response, "Error refreshing inventory (querying owned items)."), null);
					return;
				}
				Inventory inv = new Inventory();
				ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists are read pairwise, so signature i belongs to purchase i.
				// Unverified items are logged and skipped; for example, two owned items with empty
				// signatures give an empty inventory.
				for (int i = 0; i < purchases.size(); i++) {
					Purchase purchase = verifiedPurchase(purchases.get(i), signatures.get(i));
					if (purchase != null) inv.addPurchase(purchase);
					else logDebug("Purchase signature verification failed. Not adding item: " + purchases.get(i));
				}
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Constructing buy intent for " + sku);
		// extraData is sent to the service as the developer payload.
		Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
		int response = buyIntentBundle.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
			return;
		}
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		// These are stored before the screen starts, so handleActivityResult, which the activity
		// calls later, can match the code and reach this listener.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		try {
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other code are left to the caller, which gets false.
		if (requestCode != mRequestCode) return false;
		IabResult result;
		Purchase purchase = null;
		// Checked in order: a cancel; then a result code that is not OK, missing data, or a
		// RESPONSE_CODE extra other than 0 (a missing extra reads as 0); then the signature. The
		// assignment inside the third test keeps the verified purchase for the listener.
		if (resultCode == Activity.RESULT_CANCELED)
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		else if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra(RESPONSE_CODE, 0) != BILLING_RESPONSE_RESULT_OK)
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Problem purchasing item.");
		else if ((purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"))) == null)
			result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
		else
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
		logDebug("Purchase result: " + result);
		// This listener is the one stored by the last launchPurchaseFlow.
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The service is told what to consume by the purchase token; the SKU appears only
				// in the result message.
				int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				listener.onConsumeFinished(purchase, new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku()));
			}
		});
	}

	// The purchase, when its data is signed with SHA1withRSA by the key the helper was given; else null.
	Purchase verifiedPurchase(String purchaseData, String signature) {
		// Any failure on the way, such as bad Base64, null data, or JSON lacking productId or
		// purchaseToken, is caught and counts as unverified.
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The key is decoded from Base64 into an X.509 public key on every call.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(purchaseData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(purchaseData) : null;
		}
		catch (Exception e) {
			logDebug("Purchase could not be verified: " + e);
			return null;
		}
	}
}
