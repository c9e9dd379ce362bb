/*
 * Hosts a GL surface and passes everything it receives to its FGLRenderer: lifecycle pauses,
 * resumes and detach, color-buffer and payment requests, and touches. Touches become one renderer
 * call per pointer, carrying the action, the coordinates and the pointer id.
 */
package com.rentevo.aqua.globalfree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class FGLView extends GLSurfaceView {
	/**
	 * Static, so GetContext returns the context of the most recently constructed view.
	 */
	static Context mContext;
	FGLRenderer mRenderer;

	public FGLView(Context context) {
		super(context);
		mContext = context;
		mRenderer = new FGLRenderer();
		setRenderer(mRenderer);
	}
	public static Context GetContext()
	{
		return mContext;
	}
	public void RenderColorBuffer()
	{
		mRenderer.RenderColorBuffer();
	}
	public void CallPaymentFunction(int index)
	{
		mRenderer.CallPaymentFunction(index);
	}
	@Override
	public void onPause() {
		super.onPause();
		mRenderer.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		mRenderer.onResume();
	}
	@Override
	protected void onDetachedFromWindow() {
		mRenderer.onDestroy();
		super.onDetachedFromWindow();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		// Pointer-down and pointer-up become plain down and up for the one pointer at the action
		// index. For example, a second finger landing reports ACTION_DOWN with pointer id 1.
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
			action = MotionEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			action = MotionEvent.ACTION_UP;
			break;
		case MotionEvent.ACTION_MOVE:
		// Move and cancel events carry every pointer, so each pointer gets its own call with the
		// action unchanged.
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < event.getPointerCount(); i++)
				mRenderer.onTouchEvent(action, event.getX(i), event.getY(i), event.getPointerId(i));
			return true;
		}
		mRenderer.onTouchEvent(action, event.getX(index), event.getY(index), event.getPointerId(index));
		return true;
	}
}
