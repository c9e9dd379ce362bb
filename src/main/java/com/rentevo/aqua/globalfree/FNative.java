/*
 * Loads the FEngineNDK library when the class is first used and declares its native entry points
 * for setup, frame rendering, touch input, lifecycle and payment results.
 */
package com.rentevo.aqua.globalfree;

class FNative {
	static {
		System.loadLibrary("FEngineNDK");
	}
    static native void Init(int width, int height); 
    static native void Rendering();
    static native void AfterRendering();
    static native void TouchBegan(float x, float y, int idx);
    static native void TouchCanceled(float x, float y, int idx);
    static native void TouchEnded(float x, float y, int idx);
    static native void TouchMoved(float x, float y, int idx);
    static native void OnPause();
    static native void OnResume();
    static native void OnDestroy();
    static native void CallPaymentFunction(int index);
}
