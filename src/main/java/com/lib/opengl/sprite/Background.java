/*
 * Keeps a full-screen 720 by 480 quad and draws it with the texture named by textureId, tinted by
 * alpha. init builds the vertex and texture-coordinate buffers and paints a solid white bitmap,
 * but only while bitmap is null, so its setup runs once. draw does nothing until visible is set,
 * then places the quad at position. release recycles the bitmap and clears the references it
 * holds.
 */
package com.lib.opengl.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lib.opengl.Vec2;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class Background {

	private Paint paint = null;

	public Vec2 position = new Vec2(0.0F, 0.0F);

	public Bitmap bitmap;

	public int textureId = 0;

	public boolean visible = false;

	private int vertexBuffer;

	private int texCoordBuffer;

	public float alpha;

	float width, height;

	int red, blue, green;

	public Background() {
		this.paint = new Paint();
	}

	/**
	 * Clears paint and position as well, so the object is not meant to be initialised again or
	 * drawn afterwards.
	 */
	public final void release() {
		if (this.bitmap != null)
			this.bitmap.recycle();
		this.bitmap = null;
		this.paint = null;
		this.position = null;
	}

	public final void init(GL10 gl) {
		if (this.bitmap == null) {
			this.width = 720.0F;
			this.height = 480.0F;
			this.red = 255;
			this.green = 255;
			this.blue = 255;
			this.alpha = 0.0F;
			this.position.xPos = 0.0F;
			this.position.yPos = 0.0F;
			// Position becomes the centre (360, 240), so the quad, whose corners run from -360 to
			// 360 and from -240 to 240, covers 0 to 720 by 0 to 480 once translated.
			this.position.xPos += this.width / 2.0F;
			this.position.yPos += this.height / 2.0F;
			float[] vArray = {
					-this.width / 2.0F, -this.height / 2.0F, 0.0F,
					this.width / 2.0F, -this.height / 2.0F, 0.0F,
					-this.width / 2.0F, this.height / 2.0F, 0.0F,
					this.width / 2.0F, this.height / 2.0F, 0.0F };

			GL11 gl11 = (GL11) gl;

			this.vertexBuffer = Frame.createBuffer(gl11, vArray);
			vArray = null;
			// Coordinates sit 0.001 inside each texture edge, and the lower vertices take t near
			// 1, the bitmap's last row.
			vArray = new float[] { 
					0.001F, 0.999F, 
					0.999F, 0.999F, 
					0.001F, 0.001F, 
					0.999F, 0.001F };
			this.texCoordBuffer = Frame.createBuffer(gl11, vArray);
			vArray = null;

			this.bitmap = Bitmap.createBitmap((int) this.width, (int) this.height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(this.bitmap);
			this.paint.setARGB(255, this.red, this.green, this.blue);
			canvas.drawRect(0.0F, 0.0F, this.width, this.height, this.paint);
		}
	}

	public final void draw(GL10 gl) {

		if (this.visible) {

			// Colour is premultiplied by alpha to suit the ONE, ONE_MINUS_SRC_ALPHA blend: alpha
			// 0.5 gives (0.5, 0.5, 0.5, 0.5).
			gl.glColor4f(1.0F * this.alpha, 1.0F * this.alpha, 1.0F * this.alpha, this.alpha);

			gl.glPushMatrix();

			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_DEPTH_TEST);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			gl.glMatrixMode(GL10.GL_TEXTURE);

			gl.glLoadIdentity();

			gl.glTranslatef(0.0F, 0.0F, 0.0F);

			gl.glMatrixMode(GL10.GL_MODELVIEW);

			gl.glPopMatrix();

			GL11 gl11 = (GL11) gl;

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.texCoordBuffer);
			gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);

			gl.glPushMatrix();

			gl.glTranslatef(this.position.xPos, this.position.yPos, 0.0F);

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.vertexBuffer);
			gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			gl.glPopMatrix();

			// Texture state is undone here, but the vertex array client state stays enabled.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		}
	}
}
