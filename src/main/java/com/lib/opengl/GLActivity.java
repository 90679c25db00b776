/*
 * Base activity that hosts one EAGLView full screen and drives it from the activity lifecycle.
 * Pause stops the view's game thread, resume restarts it, and destroy releases its scene. Focus
 * changes toggle the view's ready flag, which gates both drawing and touch dispatch. Touches are
 * sorted into the view's down, move and up slots for the next frame to consume. Lifecycle handling
 * is skipped while the inherited screenLocked flag is set.
 */
package com.lib.opengl;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.b3u.gobobonuki.R;
import com.aldenex.ScreenScaler;
import com.aldenex.customclass.BaseActivity;

/**
 * opengl activity
 *
 */
public abstract class GLActivity extends BaseActivity {
	public EAGLView             glView = null;
	public float 				scale;
	public ScreenScaler 		screenInfo;
	public boolean				started;
	public FrameLayout      	baseLayout;
	
	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// full screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// base game layout
		baseLayout = (FrameLayout)findViewById(R.id.base);
		
		// screen info 
		screenInfo = ScreenScaler.getInstance(this);
		
		// Set up an instance of SurfaceView
		if (glView == null) {
			// Created only when no view exists yet; the screen size, cast to int, is later used to
			// center touch coordinates inside the render area.
			glView = new EAGLView(this);
			glView.setViewSize(
					(int)screenInfo.screenWidth, 
					(int)screenInfo.screenHeight);
		}
		
		// game status
		started = false;
	}
	
	/**
	 * onDestory
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (!screenLocked) {
			Log.v("GLActivity", "! onDestroy");
			screenInfo = null;
			baseLayout = null;
			
			// control
			if (glView != null) glView.release();
			glView = null;
		}
	}
	
	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!screenLocked) {
			Log.v("GLActivity", "! onResume");
			// stop the game thread
			if (glView != null) glView.stopGame();
		}
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!screenLocked) {
			Log.v("GLActivity", "! onResume");
			// start the game thread
			if (glView != null) glView.startGame();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (glView != null) {
			// Writing ready directly lets drawFrame dispatch touches again on regaining focus;
			// requestRender is needed because the view renders only when dirty.
			glView.ready = hasFocus;
			if (hasFocus) glView.requestRender();
			Log.v("GLActivity","! onWindowFocusChanged hasFocus:" + hasFocus);
		}
	}
	
	/**
	 * Touch listener
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		if (glView != null) {
			// Masking drops the pointer index, so a second finger's down and up share the first
			// finger's slots; each slot keeps only the latest event until a frame clears it.
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					glView.queueTouchDown(event);
				} break;
				
				case MotionEvent.ACTION_POINTER_DOWN: {
					glView.queueTouchDown(event);
				} break;
				
				case MotionEvent.ACTION_MOVE: {
					glView.queueTouchMove(event);
				} break;
				
				case MotionEvent.ACTION_UP: {
					glView.queueTouchUp(event);
				} break;
				
				case MotionEvent.ACTION_POINTER_UP: {
					glView.queueTouchUp(event);
				} break;
			}
		}
		
		// Every touch is consumed, including actions no case handles.
		return true;
	}
}
