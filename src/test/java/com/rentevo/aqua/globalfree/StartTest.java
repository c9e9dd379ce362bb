/*
 * Launches MainActivity with the in-memory BillingStore installed and checks the start-up state,
 * then checks that a launch without a store raises the billing alert. The other tests share
 * engine() and alert(): engine() lists FEngineNDK log messages in order, and alert() runs pending
 * main-looper work before reading the newest dialog's message.
 */
package com.rentevo.aqua.globalfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.BillingStore;

/** The start (README): MainActivity launched with the stand-ins, the renderer called once as the GL thread would. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static List<String> engine() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FEngineNDK"))
			calls.add(item.msg);
		return calls;
	}
	static String alert() {
		// Idling first lets queued setup callbacks show their dialog before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void launch() {
		// Echoes all log output to standard output so the run can be read.
		ShadowLog.stream = System.out;
		BillingStore.install(RuntimeEnvironment.getApplication()).own("ataf_1000coin"); // unsigned: never verified, so not consumed
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Surface creation yields the Init call with the display size, and the frame yields the
		// Rendering call.
		activity.mView.mRenderer.onSurfaceCreated(null, null);
		activity.mView.mRenderer.onDrawFrame(null);

		assertSame(activity, JavaManager.activity);
		assertSame(activity.mView, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The helper's bind to the store is the only service connection.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		assertTrue(ShadowLog.getLogsForTag("AquaTown").toString().contains("Initial inventory query finished"));
		// A successful setup and inventory query leave no dialog behind.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals(List.of("OnResume", "Init " + w + " " + h, "Rendering"), engine());
	}

	@Test
	public void launchWithoutStoreComplains() {
		// No store is installed here, so setup fails and its alert appears.
		Robolectric.setupActivity(MainActivity.class);
		assertTrue(alert().startsWith("Error: Problem setting up in-app billing: "));
	}
}
