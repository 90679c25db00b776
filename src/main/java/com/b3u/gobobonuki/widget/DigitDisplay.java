/*
 * load fills the image table and takes the digit width from image 0. Every draw then maps each
 * character to an image (a digit by its value, '/' to index 10) and places it in a slot digitWidth
 * wide. The int draws first cap the digit count, then pad with zeros, then right-align in a field
 * of n slots; the string draw places its text from the left. Draws do nothing until load has run,
 * and release returns to that state.
 */
package com.b3u.gobobonuki.widget;

import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

/**
 * A number drawn from a table of digit images, left to right from its top-left position in the
 * 720x480 space with y pointing down. Image i shows digit i; in a string '/' is image 10.
 */
public final class DigitDisplay {

	Frame[] frames;

	/**
	 * Width of one digit, the first image's width.
	 */
	public float digitWidth;

	/**
	 * Zero padding: a value is drawn with at least this many digits, 0 for none.
	 */
	public int padDigits;

	/**
	 * The most digits drawn, 0 for no limit; a larger value shows as that many nines.
	 */
	public int digitCount;

	/**
	 * Opacity, 0 to 1.
	 */
	public float ratio;

	/**
	 * The point given to setPosition. setBase moves the digits without changing it, so a slide
	 * offset can be added to it every frame.
	 */
	public Vec2 base;

	public Vec2 position;

	Vec2 drawPos;

	public DigitDisplay() {
		this.ratio = 1.0F;
		this.base = new Vec2(0.0F, 0.0F);
		this.position = new Vec2(0.0F, 0.0F);
		this.drawPos = new Vec2(0.0F, 0.0F);
	}

	/**
	 * Image i must show digit i, and string draws that contain '/' need at least 11 names.
	 */
	public final void load(GL10 gl, GlTexture[] tex, TextureAtlas atlas, String[] imageNames) {
		this.frames = new Frame[imageNames.length];
		for (int i = 0; i < imageNames.length; i++) {
			this.frames[i] = Frame.create(gl, tex, atlas.getFrame(imageNames[i]), 0);
		}
		this.digitWidth = this.frames[0].width;
	}

	public final void setPosition(float x, float y) {
		this.base.setPosition(x, y);
		setBase(x, y);
	}

	public final void setBase(float x, float y) {
		this.position.setPosition(x, y);
	}

	/**
	 * Right-aligns the digits in a field n digits wide; a longer number runs on to the right.
	 * Example: 12 with n 4 and digitWidth 20 starts 40 right of the position; with padDigits 4 it
	 * draws 0012 from the position.
	 */
	public final void draw(GL10 gl, int value, int n) {
		String text = String.valueOf(value);
		// For example, digitCount 3 turns 12345 into 999.
		if (this.digitCount > 0 && text.length() > this.digitCount) {
			text = "9999999999".substring(0, this.digitCount);
		}
		// Padding comes after capping, so 999 with padDigits 5 becomes 00999.
		while (text.length() < this.padDigits) {
			text = "0" + text;
		}
		// n minus the length gives the slots to skip: 12 in a field of 4 skips 2.
		drawText(gl, text, n - text.length());
	}

	public final void draw(GL10 gl, int value) {
		draw(gl, value, 0);
	}

	/**
	 * Draws digits and '/', e.g. "07/45".
	 */
	public final void draw(GL10 gl, String text) {
		drawText(gl, text, 0);
	}

	private void drawText(GL10 gl, String text, int skip) {
		if (this.frames == null) {
			return;
		}
		// A number longer than the field starts at the position instead of to its left.
		if (skip < 0) {
			skip = 0;
		}
		// The colour is premultiplied, so ratio fades colour and opacity together.
		gl.glColor4f(this.ratio, this.ratio, this.ratio, this.ratio);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			Frame f = this.frames[(c == '/') ? 10 : c - '0'];
			// Frames draw centred in y-up space.
			this.drawPos.xPos = this.position.xPos + (skip + i) * this.digitWidth + f.width / 2.0F;
			this.drawPos.yPos = 480.0F - this.position.yPos - f.height / 2.0F;
			f.drawAt(this.drawPos);
		}
	}

	public final void release() {
		this.frames = null;
	}
}
