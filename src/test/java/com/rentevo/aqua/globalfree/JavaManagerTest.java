/*
 * Calls JavaManager's static entry points directly, after setting up a MainActivity so that calls
 * needing an activity have one. The tests check logged payment values, text measurement and
 * drawing into a caller's pixel array, PNG decoding to ARGB pixels, saved and asset file reads,
 * orientation changes, and the clock.
 */
package com.rentevo.aqua.globalfree;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What the native engine calls back. */
@RunWith(RobolectricTestRunner.class)
public class JavaManagerTest {
	/**
	 * Setting up the activity registers it with JavaManager, which SetLandscape uses.
	 */
	MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	/**
	 * A linear scan for any pixel that exactly matches the color.
	 */
	static boolean holds(int[] pixels, int color) {
		for (int p : pixels)
			if (p == color) return true;
		return false;
	}

	@Test
	public void paymentValuesAreLogged() {
		JavaManager.SetPaymentIntValue(3, 7);
		JavaManager.SetPaymentStringValue("abc");
		// Log order follows call order: entry 0 is the int pair and entry 1 is the string.
		assertEquals("void SetPaymentIntValue(int index, int value):3:7", ShadowLog.getLogsForTag("FEngine").get(0).msg);
		assertEquals("SetPaymentStringValue(String str):abc", ShadowLog.getLogsForTag("FEngine").get(1).msg);
	}

	@Test
	public void textSizeFollowsFontMetrics() {
		// Checks bounds, not exact sizes: at size 20 the line height lies in (10, 20], the full
		// height is at least 20, and doubling the text widens it.
		FSize size = JavaManager.GetTextSize("Hello", 20);
		assertTrue(size.width > 20 && size.line > 10 && size.line <= 20 && size.height >= 20);
		assertTrue(JavaManager.GetTextSize("HelloHello", 20).width > size.width);
	}

	@Test
	public void textIsDrawnIntoCallersPixels() {
		// A 64x32 buffer stored row by row; the text object draws straight into this caller-owned
		// array.
		int[] pixels = new int[64 * 32];
		TextData text = new TextData(2);
		// Style 0 has only the red color, and style 1 adds blue as its second color.
		text.SetData(0, 24, 0, 0xFFFF0000, 0);
		text.SetData(1, 24, 4, 0xFFFF0000, 0xFF0000FF);
		text.CreateBitmap(pixels, 64, 32);
		text.RenderText("HI", 0, 2, 26);
		// Style 0 leaves no blue anywhere; style 1 drawn at x = 32 then puts blue into the buffer.
		assertTrue(holds(pixels, 0xFFFF0000) && !holds(pixels, 0xFF0000FF));
		text.RenderText("HI", 1, 32, 26);
		assertTrue(holds(pixels, 0xFF0000FF));
	}

	@Test
	public void imageDecodesToArgbPixels() {
		// Two known pixels must survive the PNG round trip unchanged, while three arbitrary bytes
		// are not an image and give null.
		Bitmap bmp = Bitmap.createBitmap(new int[] { 0xFF112233, 0xFF445566 }, 2, 1, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		ImageData image = JavaManager.GetImageData(png.toByteArray());
		assertEquals(2, image.width);
		assertEquals(1, image.height);
		assertArrayEquals(new int[] { 0xFF112233, 0xFF445566 }, image.pixels);
		assertNull(JavaManager.GetImageData(new byte[] { 1, 2, 3 }));
	}

	@Test
	public void savedFilesReadBack() {
		// The folder prefix and the name are joined, so the file reads back under the combined
		// path save/b.dat. Missing files read as size 0 and null.
		assertTrue(JavaManager.SaveFile("a.dat", new byte[] { 1, 2 }));
		assertTrue(JavaManager.SaveFile("save/", "b.dat", new byte[] { 3, 4, 5 }));
		assertEquals(2, JavaManager.GetFileSizeWithSaved("a.dat"));
		assertArrayEquals(new byte[] { 3, 4, 5 }, JavaManager.ReadFileWithSaved("save/b.dat"));
		assertEquals(0, JavaManager.GetFileSizeWithSaved("none.dat"));
		assertNull(JavaManager.ReadFileWithSaved("none.dat"));
	}

	@Test
	public void assetFilesAreRead() {
		// sample.txt is an asset holding "asset" and a newline, six bytes in all. A missing asset
		// gives null and size 0.
		assertArrayEquals("asset\n".getBytes(), JavaManager.ReadFile("sample.txt"));
		assertEquals(6, JavaManager.GetFileSize("sample.txt"));
		assertNull(JavaManager.ReadFile("none.txt"));
		assertEquals(0, JavaManager.GetFileSize("none.txt"));
	}

	@Test
	public void landscapeTypesSetOrientation() {
		// Types 3, 2 and 0 give landscape, reverse landscape and portrait.
		JavaManager.SetLandscape(3);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		JavaManager.SetLandscape(2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
		JavaManager.SetLandscape(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void clockTellsAndSleeps() throws InterruptedException {
		// Sleeping 30 ms must move the clock at least 30 ms past the earlier reading, and
		// GetCurrentTime cannot run ahead of a System.currentTimeMillis read taken afterwards.
		long before = System.currentTimeMillis();
		JavaManager.ThreadSleep(30);
		long now = JavaManager.GetCurrentTime();
		assertTrue(now - before >= 30 && now <= System.currentTimeMillis());
	}
}
