/*
 * Exercises the view and its renderer through MainActivity with no billing store installed,
 * reading the engine's calls back from the log through StartTest.engine. Touches are built with
 * explicit pointer ids and coordinates. Lifecycle steps go through the activity controller, key
 * presses and payment codes go straight to the activity, and alerts are read from the latest
 * dialog.
 */
package com.rentevo.aqua.globalfree;

import static com.rentevo.aqua.globalfree.StartTest.alert;
import static com.rentevo.aqua.globalfree.StartTest.engine;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FGLViewTest {
	/**
	 * setup() runs create, start and resume, which is why the engine log begins with OnResume.
	 */
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity activity = controller.get();

	/**
	 * Builds an event with one pointer per x,y pair, with ids 0, 1 and so on in order.
	 * touch(ACTION_MOVE, 11, 21, 31, 41) puts pointer 0 at (11,21) and pointer 1 at (31,41);
	 * integer halving drops an odd trailing value.
	 */
	static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void swapRunsToNoDisplay() {
		// Swapping the color buffer here finds no display, and the first FEngine log line must say
		// so.
		JavaManager.RenderColorBuffer();
		assertEquals("No default display", ShadowLog.getLogsForTag("FEngine").get(0).msg);
	}

	@Test
	public void touchesReachEngineWithPointerIds() {
		// Clearing drops the OnResume logged during setup, so engine() lists only the touches.
		ShadowLog.clear();
		// Puts pointer index 1 into the action bits; with a shift of 8, ACTION_POINTER_DOWN (5) |
		// 256 gives 261.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		activity.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		activity.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
		activity.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		activity.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41));
		activity.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
		activity.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5, 6));
		// Pointer down and up reach the engine as a single began or ended call for the indexed
		// pointer, while move and cancel report every pointer present.
		assertEquals(List.of("TouchBegan 10 20 0", "TouchBegan 30 40 1", "TouchMoved 11 21 0", "TouchMoved 31 41 1",
				"TouchEnded 31 41 1", "TouchEnded 11 21 0", "TouchCanceled 5 6 0"), engine());
	}

	@Test
	public void lifecycleReachesEngineAndDisposesBilling() {
		// On top of the resume from setup, this adds two pauses, one more resume and a destroy.
		controller.pause().resume().pause().stop().destroy();
		// A frame drawn after destroy must add no Rendering call to the log.
		activity.mView.mRenderer.onDrawFrame(null);
		assertEquals(List.of("OnResume", "OnPause", "OnResume", "OnPause", "OnDestroy"), engine());
		// Disposal clears the helper field and must unbind exactly one connection.
		assertNull(activity.mHelper);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void backAsksBeforeExitAndMenuIsSwallowed() {
		// The menu key is consumed without a dialog of its own, so the latest alert is still the
		// billing setup failure.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(alert().startsWith("Error: Problem setting up"));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Exit Application ?", alert());
		// Negative keeps the activity running and positive finishes it. Idling lets the click's
		// work run before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void paymentOutcomesReachEngineAndRefreshDoesNothing() {
		ShadowLog.clear();
		// REFRESH_SHOP_DATA comes last and adds no engine call, so five codes give four calls.
		for (int code : new int[] { 200, 305, 502, 605, MainActivity.REFRESH_SHOP_DATA })
			activity.PaymentCallbackFunction(code);
		assertEquals(List.of("CallPaymentFunction 200", "CallPaymentFunction 305", "CallPaymentFunction 502", "CallPaymentFunction 605"), engine());
	}
}
