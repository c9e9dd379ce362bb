/*
 * Drives the native engine from GLSurfaceView callbacks through FNative. onSurfaceCreated
 * initializes the engine with the display's pixel size, and each onDrawFrame renders a frame while
 * isStart holds. Touch, pause, resume, destroy and payment calls are forwarded one to one.
 * onDestroy clears isStart before calling OnDestroy, so frames drawn afterwards no longer call
 * into the engine. RenderColorBuffer presents a frame by swapping the EGL surface that is current
 * on the calling thread.
 */
package com.rentevo.aqua.globalfree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

class FGLRenderer implements GLSurfaceView.Renderer {
	/**
	 * Set on the first frame and never cleared here.
	 */
	public boolean onDraw = false;
	public boolean isStart = true;

	public FGLRenderer() {
	}
	/**
	 * Returns without swapping when the calling thread has no current EGL display or draw surface.
	 */
	public void RenderColorBuffer()
	{		
		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLDisplay curDisplay = egl.eglGetCurrentDisplay();
		if (curDisplay == EGL10.EGL_NO_DISPLAY) {
			Log.e("FEngine", "No default display");
            return;
		}
		EGLSurface surface = egl.eglGetCurrentSurface(EGL11.EGL_DRAW);	
		if (surface == EGL10.EGL_NO_SURFACE) {
			Log.e("FEngine", "No current surface");
            return;
		}
		egl.eglSwapBuffers(curDisplay, surface);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		onDraw = true;
		if(isStart)
			FNative.Rendering();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Display display = ((WindowManager)FGLView.GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		// Uses the whole display size, not the surface size given to onSurfaceChanged, which is
		// ignored.
		FNative.Init(displaymetrics.widthPixels, displaymetrics.heightPixels);
	}
	public void CallPaymentFunction(int index)
	{
		FNative.CallPaymentFunction(index);
	}
	public void onDestroy()
	{
		isStart = false;
		FNative.OnDestroy();
	}
	public void onPause() {
		FNative.OnPause();
	}
	public void onResume() {
		FNative.OnResume();
	}
	public void onTouchEvent(int nAction, float x, float y, int idx)
	{		
		// Actions other than down, up, move and cancel, such as a second pointer going down, are
		// dropped.
		switch (nAction) {
		case MotionEvent.ACTION_DOWN:{
			Log.w("FEngine","x : "+x+"y :"+y);
			FNative.TouchBegan(x, y, idx);
			break; 
		}
		case MotionEvent.ACTION_UP: {
			FNative.TouchEnded(x, y, idx);
		}
			break;
		case MotionEvent.ACTION_MOVE:{
			FNative.TouchMoved(x, y, idx);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		{
			FNative.TouchCanceled(x, y, idx);
		break;
		}
		}
	}
}
