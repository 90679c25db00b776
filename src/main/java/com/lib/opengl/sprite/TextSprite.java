/*
 * Renders a string into a bitmap with Android's canvas, uploads it as an OpenGL texture and draws
 * it as a quad. setText or setWrappedText measures the text and calls layoutText, which sizes a
 * power-of-two bitmap, rebuilds the vertex and texture-coordinate buffers and paints black lines.
 * upload then turns that bitmap into a texture, recycles the bitmap and sets ready. draw skips
 * until ready is set, so the order is a text call, then upload on the GL thread, then draw.
 * position holds the given point with y flipped against 480, and drawPos is where the quad's
 * centre is translated to.
 */
package com.lib.opengl.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import com.lib.opengl.Vec2;
import com.aldenex.assets.Asset;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class TextSprite implements Asset {

	private Paint paint;

	public Vec2 position;

	public Vec2 drawPos;

	public Bitmap bitmap;

	public int textureId = 0;

	public int index;

	private int vertexBuffer;

	private int texCoordBuffer;

	public float fontSize;

	public float alpha;

	public float textWidth = 0.0F;

	public float textHeight = 0.0F;

	private float textX;

	private float textY;

	private int texWidth;

	private int texHeight;

	public boolean ready;

	public TextSprite() {
		this.position = new Vec2(0.0F, 0.0F);
		this.drawPos = new Vec2(0.0F, 0.0F);
		this.ready = false;
		this.alpha = 1.0F;
		this.textureId = 0;
		this.fontSize = 20.0F;
		this.paint = new Paint();
		this.paint.setTextSize(this.fontSize);
	}

	/**
	 * Clears ready so that draw skips the quad until upload runs for the new bitmap.
	 */
	private void layoutText(GL10 gl, ArrayList<String> textLines) {
		this.ready = false;

		// Smallest power of two, at least 2, that covers the size: a 150-wide text gives 256, and
		// an empty one gives 2.
		this.texWidth = 2;
		while (this.textWidth > this.texWidth)
			this.texWidth *= 2;
		this.texHeight = 2;
		while (this.textHeight > this.texHeight)
			this.texHeight *= 2;
		this.textX = 0.0F;
		// drawText takes the baseline, so the first line's baseline sits one fontSize down and
		// each later line one fontSize lower.
		this.textY = this.fontSize;

		// Integer halves are exact because both sizes are powers of two of at least 2.
		float[] vArray = {
				-this.texWidth / 2, -this.texHeight / 2, 0.0F,
				this.texWidth / 2, -this.texHeight / 2, 0.0F,
				-this.texWidth / 2, this.texHeight / 2, 0.0F,
				this.texWidth / 2, this.texHeight / 2, 0.0F };

		GL11 gl11 = (GL11) gl;

		// Buffers of the text laid out before are deleted first.
		if (this.vertexBuffer != 0)
			gl11.glDeleteBuffers(2, new int[] { this.vertexBuffer, this.texCoordBuffer }, 0);
		this.vertexBuffer = Frame.createBuffer(gl11, vArray);
		vArray = null;
		vArray = new float[] { 
				0.001F, 0.999F, 
				0.999F, 0.999F, 
				0.001F, 0.001F, 
				0.999F, 0.001F };
		this.texCoordBuffer = Frame.createBuffer(gl11, vArray);
		vArray = null;

		this.bitmap = Bitmap.createBitmap(this.texWidth, this.texHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(this.bitmap);

		this.paint.setColor(Color.BLACK);
		this.paint.setAntiAlias(true);
		for (int i = 0; i < textLines.size(); i++) {
			canvas.drawText(textLines.get(i), this.textX, this.textY + this.fontSize * i, this.paint);
		}
	}

	public final void release() {
		if (this.bitmap != null)
			this.bitmap.recycle();
		this.bitmap = null;
		this.paint = null;
		this.position = null;
	}

	public final void setFontSize(float size) {
		this.fontSize = size;
		this.paint.setTextSize(this.fontSize);
	}

	/**
	 * Example: x 10 and y 100 with a 256 by 32 texture give position (10, 380) and drawPos (138,
	 * 396).
	 */
	public final void setPosition(float x, float y) {
		this.position.xPos = x;
		this.position.yPos = (480.0F - y);
		this.drawPos.xPos = (this.position.xPos + this.texWidth / 2);
		this.drawPos.yPos = (this.position.yPos + this.texHeight / 2);
	}

	public final void upload(GL10 gl) {

		try {
			// The old texture is freed first; the bitmap from the last layout must still exist,
			// because it is recycled after upload.
			if (this.textureId != 0) {
				gl.glDeleteTextures(1, new int[] { this.textureId }, 0);
			}

		} catch (Exception err) {
			Log.v("TextView2D", "[" + this.index + "]genTexture Error. " + err.getMessage());
		}

		try {
			int[] textures = new int[1];

			gl.glGenTextures(1, textures, 0);

			this.textureId = textures[0];

			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.bitmap, 0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			if (this.bitmap != null) {
				this.bitmap.recycle();
			}
			this.bitmap = null;
			this.ready = true;
		} catch (Exception err) {
			Log.v("TextView2D", "[" + this.index + "]glBindTexture:" + err.getMessage());
		}
	}

	public final void setText(GL10 gl, String text) {
		float[] widths = new float[text.length()];
		this.paint.getTextWidths(text, widths);
		// A single line is one fontSize high.
		this.textHeight = this.fontSize;
		this.textWidth = 0.0F;
		for (int i = 0; i < widths.length; i++) {
			this.textWidth += widths[i];
		}
		ArrayList<String> textLines = new ArrayList<String>();
		textLines.add(text);
		layoutText(gl, textLines);

		this.drawPos.xPos = (this.position.xPos + this.texWidth / 2);
		this.drawPos.yPos = (this.position.yPos + this.texHeight / 2);
	}

	/**
	 * Splits text into lines at each newline and wherever the running width reaches width; with
	 * wrapping on, the break falls at the last space in the line.
	 */
	public final void setWrappedText(GL10 gl, String text, int width, boolean wrapping)
	{
		float[] widths = new float[text.length()];
		this.paint.getTextWidths(text, widths);
		this.textWidth = 0.0F;
		for (int i = 0; i < widths.length; i++) {
			this.textWidth += widths[i];
		}

		ArrayList<String> sectionList = new ArrayList<String>();

		this.textWidth = 0.0F;

		float sectionWidth = 0.0F;
		int sectionBegin = 0;
		int sectionEnd = 0;
		float widthToSpace = 0.0F;
		// Index of the last space seen, -1 before any; widthToSpace is the line width up to and
		// including that space.
		int lastSpace = -1;

		int i;
		for (i = 0; i < widths.length; i++) {
			if (text.substring(i, i + 1).equals("\n"))
			{
				// Consecutive newlines add an empty line.
				if (i > sectionBegin) {
					sectionEnd = i;
					sectionList.add(text.substring(sectionBegin, sectionEnd));
				} else {
					sectionList.add("");
				}

				if (this.textWidth < sectionWidth) {
					this.textWidth = sectionWidth;
				}
				sectionWidth = 0.0F;
				sectionBegin = i + 1;
			}
			else
			{
				sectionWidth += widths[i];

				if (sectionWidth >= width)
				{
					float lineWidth;
					// A word with no space since the line began breaks like unwrapped text.
					if (wrapping && lastSpace >= sectionBegin)
					{
						// Example with width 100 and 30-wide characters: in "ab cd" the c reaches
						// 120, so "ab" becomes a line of width 90 (space included) and scanning
						// resumes at the c.
						if (lastSpace > sectionBegin) {
							sectionEnd = lastSpace;
							sectionList.add(text.substring(sectionBegin, sectionEnd));
						}
						// continue scanning right after the last space
						i = lastSpace;
						lineWidth = widthToSpace;
					}
					else
					{
						// Without a usable space, the character that overflowed moves to the next
						// line: "abcd" gives "abc" of width 90, and i-- makes the loop scan the d
						// again.
						lineWidth = sectionWidth - widths[i];
						sectionList.add(text.substring(sectionBegin, i));
						i--;
					}
					if (this.textWidth < lineWidth) {
						this.textWidth = lineWidth;
					}

					sectionBegin = i + 1;
					sectionWidth = 0.0F;
				}

				if (wrapping)
				{
					if (text.substring(i, i + 1).equals(" ")) {
						widthToSpace = sectionWidth;
						lastSpace = i;
					}
				}
			}
		}

		// Text after the last break becomes the final line.
		if (i > sectionBegin) {
			sectionList.add(text.substring(sectionBegin, i));

			if (this.textWidth < sectionWidth) {
				this.textWidth = sectionWidth;
			}
		}

		// One fontSize per line plus one more: three lines at 20 give 80, so the texture is 128
		// high.
		this.textHeight = (sectionList.size() * this.fontSize + this.fontSize);

		layoutText(gl, sectionList);

		this.drawPos.xPos = (this.position.xPos + this.texWidth / 2);
		// Unlike setText and setPosition, half the texture height is subtracted here.
		this.drawPos.yPos = (this.position.yPos - this.texHeight / 2);
	}

	public final void draw(GL10 gl) {
		if (!(this.ready)) {
			return;
		}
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

		// Pops the matrix pushed above, so the modelview is unchanged before the quad is placed.
		gl.glPopMatrix();

		GL11 gl11 = (GL11) gl;

		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.texCoordBuffer);
		gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);

		gl.glPushMatrix();

		gl.glTranslatef(this.drawPos.xPos, this.drawPos.yPos, 0.0F);

		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.vertexBuffer);
		gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
	}
}
