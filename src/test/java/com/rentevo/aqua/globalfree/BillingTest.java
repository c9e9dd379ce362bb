/*
 * Drives purchases from MainActivity against the in-memory BillingStore, which each test instance
 * installs afresh. The first test launches a purchase through PaymentCallbackFunction, checks the
 * store screen and the request code, then feeds canceled, unsigned and foreign-code results back
 * and reads the alerts and the log. The second test hands the purchase listener ready-made
 * purchases, then checks the engine calls that follow consumption.
 */
package com.rentevo.aqua.globalfree;

import static com.rentevo.aqua.globalfree.StartTest.alert;
import static com.rentevo.aqua.globalfree.StartTest.engine;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.rentevo.aqua.globalfree.util.IabResult;
import com.rentevo.aqua.globalfree.util.Purchase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubs.BillingStore;

/** Purchases through the store stand-in; what follows a verified purchase begins behind the signature check. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * The field order matters: the store is installed before the activity is set up, so the
	 * activity's billing bind finds it.
	 */
	BillingStore store = BillingStore.install(RuntimeEnvironment.getApplication());
	MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	/**
	 * Builds JSON in the same shape that BillingStore.own records; for example, purchase("a", "t")
	 * gives {"productId":"a","purchaseToken":"t"}.
	 */
	static String purchase(String sku, String token) {
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
	}

	@Test
	public void requestOpensStoreScreenAndFailuresAreAlerted() {
		// Running queued main-looper work lets the service connect and setup finish before the
		// purchase starts.
		shadowOf(Looper.getMainLooper()).idle();
		// The assertions expect code 401 to open the store screen for ataf_110sora.
		activity.PaymentCallbackFunction(401);
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		PendingIntent screen = ((RoboIntentSender) request.intentSender).getPendingIntent();
		assertEquals("ataf_110sora", shadowOf(screen).getSavedIntent().getStringExtra("sku"));
		assertEquals(MainActivity.RC_REQUEST, request.requestCode);

		// A canceled result becomes IABHELPER_USER_CANCELLED and is shown as a purchasing error.
		shadowOf(activity).callOnActivityResult(MainActivity.RC_REQUEST, Activity.RESULT_CANCELED, null);
		assertTrue(alert().startsWith("Error: Error purchasing: "));
		// The empty signature fails verification even though the JSON names an item the store
		// owns.
		Intent unsigned = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "")
				.putExtra("INAPP_PURCHASE_DATA", purchase("ataf_110sora", store.own("ataf_110sora")));
		shadowOf(activity).callOnActivityResult(MainActivity.RC_REQUEST, Activity.RESULT_OK, unsigned);
		assertTrue(alert().contains("Signature verification failed"));
		// Code 1 is not RC_REQUEST, so the helper declines it; only the two earlier results
		// produce the "handled by IABUtil" log line.
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, unsigned);
		assertEquals(2, ShadowLog.getLogsForTag("AquaTown").stream().filter(l -> l.msg.contains("handled by IABUtil")).count());
		assertEquals(List.of("OnResume"), engine());
	}

	@Test
	public void verifiedPurchaseIsConsumedAndEngineTold() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		IabResult ok = new IabResult(0, "Success");
		// The first purchase's token is owned, so its consume succeeds; "token-not-owned" is
		// unknown to the store. The assertion expects 201 and then 605 to reach the engine.
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(ok, new Purchase(purchase("ataf_5500coin", store.own("ataf_5500coin"))));
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(ok, new Purchase(purchase("ataf_3000sora", "token-not-owned")));
		// Runs the posted consumes before the engine log is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("OnResume", "CallPaymentFunction 201", "CallPaymentFunction 605"), engine());
	}
}
