/*
 * Forwards the GLSurfaceView callbacks to the view. Surface creation and size change store the GL,
 * the size change also stores the surface size and asks the view to prepare, and each draw clears
 * the colour buffer before the view draws. resize and addTexture need the stored GL, which is null
 * until a surface callback has run. resize sets the viewport, projection and blending that every
 * Frame draw assumes, and unbind clears the texture and array-buffer bindings.
 */
package com.lib.opengl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import com.lib.opengl.sprite.GlTexture;
import com.aldenex.ScreenScaler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Renderer of an EAGLView: keeps the GL, draws the 720x480 design space (y up) in a viewport of
 * renderWidth x renderHeight centred in the view, and leaves each frame to the view.
 */
public final class GlRenderer implements GLSurfaceView.Renderer {

	private EAGLView view;

	/**
	 * Stored by both surface callbacks.
	 */
	private GL10 gl;

	// size of the surface, and of the design space on it in pixels
	private int surfaceWidth, surfaceHeight;
	/**
	 * The design space times the scale, in pixels, truncated to int.
	 */
	public  int renderWidth, renderHeight;

	/**
	 * @param view
	 */
	public GlRenderer(EAGLView view) {
		this.view = view;
	}

	/**
	 * Get the GL, null until a surface exists
	 * @return
	 */
	public final GL10 getGl() {
		return gl;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.gl = gl;
	}

	/**
	 * The size is known here, so the view prepares its frame (layout, buffers and textures).
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.gl = gl;
		surfaceWidth = width;
		surfaceHeight = height;
		view.prepareFrame();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		view.drawFrame();
	}

	/**
	 * Fit the design space into the surface with ScreenScaler's scale, centred, and set a 0..720 x
	 * 0..480 projection. A 1280x720 surface gives 1080x720 at x 100.
	 */
	public final void resize() {
		// The view's context is cast to Activity for ScreenScaler.
		float scale = ScreenScaler.getInstance((Activity) view.getAppContext()).getScale();
		renderWidth = (int) (720 * scale);
		renderHeight = (int) (480 * scale);
		Log.v("GlRenderer", "resize " + surfaceWidth + "x" + surfaceHeight + " render:" + renderWidth + "x" + renderHeight);
		// Half the leftover space on each axis centres the area; with no leftover in y, the y
		// offset is 0.
		gl.glViewport((surfaceWidth - renderWidth) / 2, (surfaceHeight - renderHeight) / 2, renderWidth, renderHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 720, 0, 480, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		// ONE with ONE_MINUS_SRC_ALPHA blends premultiplied colours, which is why callers pass
		// alpha in every channel of glColor4f.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Without depth testing, draws paint in call order.
		gl.glDisable(GL10.GL_DEPTH_TEST);
	}

	/**
	 * Upload the texture's bitmap and give it a texture id
	 * @return false without a GL or a bitmap
	 */
	public final boolean addTexture(GlTexture texture) {
		if (gl == null || texture.bitmap == null) return false;
		int[] ids = new int[1];
		// textureId stays 0 until this succeeds, and a 0 id is what DialogOverlay.release checks
		// for.
		gl.glGenTextures(1, ids, 0);
		texture.textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Clamping stops linear filtering from sampling texels from the far side of the sheet at
		// the edges.
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture.bitmap, 0);
		// Unbinds after the upload so the next draw binds its own texture.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		return true;
	}

	/**
	 * Runs every frame before the scene draws: only unbinds what the last frame left bound, so the
	 * scene's textures stay.
	 */
	public final void unbind() {
		if (gl != null) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		}
	}
}
