/*
 * Runs on the GL thread, queued by GameRenderer, to swap the renderer's text texture for one built
 * from its bitmap. Afterwards the bitmap is freed and the texture marked visible, which stops the
 * renderer from queueing more uploads.
 */
package com.b3u.gobobonuki.scene;

import android.opengl.GLUtils;
import android.util.Log;

import com.lib.opengl.sprite.Background;

import javax.microedition.khronos.opengles.GL10;

final class TextureUploader implements Runnable {
	private final GL10 gl;
	final GameRenderer owner;

	TextureUploader(final GameRenderer owner, final GL10 gl) {
		this.owner = owner;
		this.gl = gl;
	}

	@Override
	public final void run() {
		final Background textTexture = this.owner.textTexture;
		final GL10 gl = this.gl;
		try {
			// An id of 0 counts as no texture; a failed delete is logged and the upload still goes
			// ahead.
			if (textTexture.textureId != 0) {
				gl.glDeleteTextures(1, new int[] {
					textTexture.textureId
				}, 0);
			}
		} catch (final Exception e) {
			Log.v("TextView2D", "genTexture Error. " + e.getMessage());
		}
		try {
			final int[] textureIdBuffer = new int[1];
			gl.glGenTextures(1, textureIdBuffer, 0);
			textTexture.textureId = textureIdBuffer[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textTexture.textureId);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textTexture.bitmap, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			// Once uploaded the bitmap is recycled and dropped, and visible is set.
			if (textTexture.bitmap != null) {
				textTexture.bitmap.recycle();
			}
			textTexture.bitmap = null;
			textTexture.visible = true;
		} catch (final Exception e) {
			Log.v("TextView2D", "glBindTexture:" + e.getMessage());
		}
	}
}
