package com.lib.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.aldenex.assets.Component;

import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurface view for use openGL. 
 *
 */
public class EAGLView extends GLSurfaceView 
	implements SurfaceHolder.Callback, Component, Runnable {

	// Program attributes
	private Context    			context;
	
	// Renderer 
	public  GlRenderer 			renderer;
	public  GlScene				gameCallback;
	public  boolean             ready;
	private boolean				releaseRequested;
	private boolean				fpsCheck;
	private int					frameCount = 0;
	public  int 				fps = 0;
	private int 				lowFpsCount = 0;
	private long 				lastFpsTime = 0;
	
	// scene
	public  volatile boolean	gameRunning = false;
	public  long 				startTime = 0;
	public  boolean 			threadEnabled = false;
	public  Thread 				gameThread;
	
	// screen info
	public  float               viewWidth, viewHeight;
	public  float               designWidth, designHeight;
	
	// reset when a touch up event is handled
	public  float               pendingDelta;
	
	/* events */
	MotionEvent[]				touchEvents;
	
	/**
	 * Constructor for this view
	 * @param context
	 */
	public EAGLView(Context context) {
		super(context);
		this.context = context;

		ready = false;
		releaseRequested = false;
		
		fpsCheck = true;
		threadEnabled = false; 
		handler = null;
		touchEvents = new MotionEvent[3];
	}

	/**
	 * Check value is inside design area
	 * @param x
	 * @param y
	 * @return true for inside of design area
	 */
	private boolean isInsideDesign(float x, float y) {
		// Bounds are inclusive, so points exactly on the design edge count as inside.
		if (x < 0 || x > designWidth) return false;
		if (y < 0 || y > designHeight) return false;
		return true;
	}
	
	/**
	 * Start game thread
	 */
	public final void startGame() {
		Log.v("EAGLView", "! onResumed");
		Log.v("EAGLView", "isGame:" + gameRunning + 
				" isThredOn:" + threadEnabled + " gameThread:" + gameThread);
		// A thread starts only when none is recorded. stopGame and pauseGame clear gameThread so a
		// later call can start a new one.
		if (!gameRunning && threadEnabled && gameThread == null) {
			gameRunning = true;
			gameThread = new Thread(this);
			gameThread.start();
			startTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Send a message to the handler
	 * @param msg - message code
	 */
	public final void sendMessage(int msg) {
		// handler is null until initRenderer runs, and calling this earlier throws
		// NullPointerException.
		handler.sendMessage(handler.obtainMessage(msg));
	}
	
	/**
	 * Send a message to the handler
	 * @param msg - message code
	 * @param param1 - message param1
	 */
	public final void sendMessageWithArgs(int msg, int param1) {
		handler.sendMessage(handler.obtainMessage(msg, param1, 0));
	}
	
	/**
	 * Set view size
	 * @param viewWidth
	 * @param viewHeight
	 */
	public final void setViewSize(int viewWidth, int viewHeight) {
		this.viewWidth  = viewWidth;
		this.viewHeight = viewHeight;
	}

	/**
	 * Handler receiving the view's messages
	 */
	public Handler handler;
	
	/**
	 * Initialize the renderer
	 */
	public final void initRenderer(Handler handler) {
		// The renderer is created once, because GLSurfaceView.setRenderer may be called only once
		// per view. ready is still reset on every call.
		if (this.renderer == null) {
			this.handler = handler;
			
			// make a renderer and set it as the view's renderer 
			designWidth = 720;
			designHeight = 480;
			this.renderer = new GlRenderer(this);
			this.setRenderer(this.renderer);
			
			// render only when requested
			this.setRenderMode(RENDERMODE_WHEN_DIRTY);
		}
		ready = false;
	}
	
	/**
	 * Set a touch down event
	 * @param event
	 */
	public final void queueTouchDown(MotionEvent event) {
		touchEvents[0] = event;
	}

	/**
	 * Set a touch move event
	 * @param event
	 */
	public final void queueTouchMove(MotionEvent event) {
		touchEvents[1] = event;
	}

	/**
	 * Get the context given to the constructor
	 * @return
	 */
	public final Context getAppContext() {
		return context;
	}

	/**
	 * Set a touch up event
	 * @param event
	 */
	public final void queueTouchUp(MotionEvent event) {
		touchEvents[2] = event;
	}
	
	/**
	 * Get current gl context
	 * @return
	 */
	public final GL10 getGl() {
		GL10 gl10 = null;
		if (renderer != null) gl10 = renderer.getGl();
		return gl10;
	}
	
	/**
	 * scene callback
	 * @param scene
	 */
	public final void setGameCallback(GlScene scene) {
		gameCallback = scene;
	}
	
	/**
	 * Resize the renderer and notify the scene of the frame start
	 */
	public final void prepareFrame() {
		if (renderer != null) {
			Log.v("EAGLView","--- drawStart resizeFromLayer");
			renderer.resize();
		}
		if (gameCallback != null) {
			Log.v("EAGLView","--- drawStart startRender");
			gameCallback.onFrameStart();
		}
	}
	
	/**
	 * Dispatch queued touch events, update the scene and count FPS
	 */
	public final void drawFrame() {
		if (ready) {
			/* dispatch queued events */
			for (int i=0; i < 3; i++) {
				// Each slot holds only the latest event of its kind since the last frame, so
				// earlier events of that kind are lost.
				MotionEvent event = touchEvents[i]; 
				if (event != null) {
					if (ready && gameCallback != null) {
						// Get the number of pointers of data available
						int pointerCount = event.getPointerCount();
						// Touches are mapped from view pixels to design units, with the rendered
						// area centred in the view. For example, designWidth 720, renderWidth 1440
						// and viewWidth 1600 give rx 0.5 and vx 80, so a touch at x 800 maps to
						// 360.
						float rx = designWidth  / renderer.renderWidth; 
						float ry = designHeight / renderer.renderHeight;
						float vx = (viewWidth - renderer.renderWidth) / 2;
						float vy = (viewHeight - renderer.renderHeight) / 2;
						float x = (event.getX() - vx) * rx;
						float y = (event.getY() - vy) * ry;
						
						switch (i) {
							case 0:
							if (pointerCount < 2) {
								gameCallback.onPress(x, y);
							} else {
								// With two or more pointers, only pointer 0 is delivered if it
								// lies inside the design area. Pointer 1 is delivered only when
								// pointer 0 lies outside, and pointers above index 1 are ignored.
								boolean single = true;
								x = (event.getX(0) - vx) * rx;
								y = (event.getY(0) - vy) * ry;
								if (isInsideDesign(x, y)) {
									gameCallback.onPress(x, y);
									single = false;
								}
								x = (event.getX(1) - vx) * rx;
								y = (event.getY(1) - vy) * ry;
								if (isInsideDesign(x, y) && single) {
									gameCallback.onPress(x, y);
								}
							}
							break;
							
							case 1:
							if (pointerCount < 2) {
								gameCallback.onDrag(x, y);
							} else {
								boolean single = true;
								x = (event.getX(0) - vx) * rx;
								y = (event.getY(0) - vy) * ry;
								if (isInsideDesign(x, y)) {
									gameCallback.onDrag(x, y);
									single = false;
								}
								x = (event.getX(1) - vx) * rx;
								y = (event.getY(1) - vy) * ry;
								if (isInsideDesign(x, y) && single) {
									gameCallback.onDrag(x, y);
								}
							}
							break;
							
							case 2:
							// pendingDelta is cleared on every touch-up, whether or not the scene
							// receives it.
							pendingDelta = 0;
							if (pointerCount < 2) {
								gameCallback.onRelease(x, y);
							} else {
								boolean single = true;
								x = (event.getX(0) - vx) * rx;
								y = (event.getY(0) - vy) * ry;
								if (isInsideDesign(x, y)) {
									gameCallback.onRelease(x, y);
									single = false;
								}
								x = (event.getX(1) - vx) * rx;
								y = (event.getY(1) - vy) * ry;
								if (isInsideDesign(x, y) && single) {
									gameCallback.onRelease(x, y);
								}
							}
							break;
						}
					}
					// The slot is cleared even when no callback is set, so events queued before a
					// scene is attached are dropped.
					touchEvents[i] = null;
				}
			}
			
			// game update 
			if (gameCallback != null) {
				// When threadEnabled is set, run() renders on the game thread and this path only
				// updates. requestRender below keeps frames coming, since the view renders only
				// when dirty.
				gameCallback.update();
				if (!threadEnabled) gameCallback.render();
				
				// request a new frame
				requestRender();
			}
			
			// FPS count
			frameCount++;
			// lastFpsTime starts at 0, so the first frame closes a window at once and reports a
			// small fps.
			if ((System.currentTimeMillis() - lastFpsTime) > 1000) {
				fps = frameCount;
				frameCount = 0;
				lastFpsTime = System.currentTimeMillis();
				
				if (fpsCheck) {
					if (fps < 10) lowFpsCount++;
					else lowFpsCount = 0;
					// lowFpsCount counts consecutive windows under 10 fps and is cleared after 5,
					// with no other effect.
					if (lowFpsCount >= 5) {
						lowFpsCount = 0;
					}
				}
			}
		} else {
			// not ready: release if requested
			Log.v("TFW_TRACE", "non draw EAGLVIEW releaseF:" + releaseRequested);
			// pauseGame sets releaseRequested and clears ready, so the scene is released on the
			// next frame drawn after a pause.
			if (releaseRequested) {
				release();
			}
		}
	}
	
	/**
	 * Reset renderer
	 * Invalidate all assets
	 */
	public final void resetRenderer() {
		// invalidate old textures
		if (this.renderer != null) {
			this.renderer.unbind();
		}
	}

	/**
	 * Start the scene and, if enabled, the game thread
	 */
	public final void startRender() {
		if (!ready) {
			// gameCallback must be set before this call.
			gameCallback.onStart();
			ready = true;
			
			if (gameThread == null && threadEnabled) {
				gameRunning = true;
				gameThread = new Thread(this);
				gameThread.start();
				startTime = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Stop the game thread
	 */
	public final void stopGame() {
		Log.v("EAGLView", "! onResumed");
		// The loop in run() exits only after its current sleep and is not joined, so a new thread
		// may start while the old one is still finishing.
		gameRunning = false;
		gameThread = null;
	}
	
	/**
	 * Pause the scene
	 */
	public final void pauseGame() {
		if (ready) {
			ready = false;
			releaseRequested = true;
		}
		gameRunning = false;
		gameThread = null;
	}
	
	/**
	  * release the scene
	  */
	public final void release() {
		Log.v("EAGLView", "! release");
		if (gameCallback != null) {
			gameCallback.onRelease();
		}
		gameCallback = null;
		releaseRequested = false;
	}
	
	/**
	 * Scene thread
	 */
	@Override
	public void run() {
		// Renders about every 20 ms plus render time. An interrupt only cuts a sleep short.
		while (gameRunning) {
			GlScene scene = gameCallback;
			if (scene != null) scene.render();
			
			try {
				Thread.sleep(20);
			} catch (Exception e) {
			}
		}
	}
}
