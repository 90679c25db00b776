/*
 * Holds a two-image strip and draws it tiled across the 720-wide design space from a scroll
 * offset. scroll and draw do nothing until load has run, and release returns the bar to that
 * state. scroll keeps scrollX in (-width, 0]. draw turns the y-down position into the y-up centres
 * that Frame.drawAt takes, then adds the lit layer and the marked slices over each copy.
 */
package com.b3u.gobobonuki.widget;

import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

/**
 * A background strip across the top of the screen, repeated side by side and scrolled
 * horizontally. Mode 0 drifts by itself; mode 1 is moved by the game, which also lights it with
 * setFill and marks x positions on it with setValues.
 */
public final class Bar {

	/**
	 * 0 drifts on every update; any other value moves only through scroll.
	 */
	int mode;

	Frame strip, lit;

	/**
	 * Scroll of the pattern, kept within one strip width.
	 */
	float scrollX;

	/**
	 * Opacity of the lit strip over the plain one, 0 to 1.
	 */
	float fill;

	/**
	 * x positions marked with a lit slice, or null.
	 */
	int[] values;

	/**
	 * Top-left of the strip, y down.
	 */
	Vec2 position, drawPos;

	public Bar(int mode) {
		this.mode = mode;
		this.position = new Vec2(0.0F, 0.0F);
		this.drawPos = new Vec2(0.0F, 0.0F);
		// reset leaves values null, so draw adds no slices until setValues is called.
		reset();
	}

	public final void load(GL10 gl, GlTexture[] tex, TextureAtlas atlas) {
		this.strip = Frame.create(gl, tex, atlas.getFrame("bar_strip.png"), 0);
		this.lit = Frame.create(gl, tex, atlas.getFrame("bar_strip_lit.png"), 0);
	}

	/**
	 * Clears scroll, light and marks.
	 */
	public final void reset() {
		this.scrollX = 0.0F;
		this.fill = 0.0F;
		this.values = null;
	}

	/**
	 * Mode 0 drifts one unit left per call.
	 */
	public final void update() {
		if (this.mode == 0) {
			scroll(-1.0F);
		}
	}

	public final void scroll(float dx) {
		// Before load or after release the strip's width is unknown, so the scroll stays where it
		// is.
		if (this.strip == null) {
			return;
		}
		this.scrollX += dx;
		// e.g. width 720: -730 becomes -10, 5 becomes -715
		this.scrollX %= this.strip.width;
		if (this.scrollX > 0.0F) {
			this.scrollX -= this.strip.width;
		}
	}

	public final void setFill(float fill) {
		this.fill = fill;
	}

	public final void setValues(int[] values) {
		this.values = values;
	}

	/**
	 * Takes an absolute offset, so it can be called every frame.
	 */
	public final void move(int x, int y) {
		this.position.setPosition(x, y);
	}

	public final void draw(GL10 gl) {
		if (this.strip == null) {
			return;
		}
		// A strip 40 high at y 0 gets its centre at 480 - 0 - 20 = 460, which puts its top edge on
		// the top of the screen.
		this.drawPos.yPos = 480.0F - this.position.yPos - this.strip.height / 2.0F;
		// enough copies to cover the 720-wide screen from the scrolled start
		for (float x = this.scrollX; x < 720.0F; x += this.strip.width) {
			this.drawPos.xPos = this.position.xPos + x + this.strip.width / 2.0F;
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			this.strip.drawAt(this.drawPos);
			// The colour is premultiplied, so the lit image blends over the plain one at that
			// opacity; at 0 the lit draw is skipped.
			if (this.fill > 0.0F) {
				gl.glColor4f(this.fill, this.fill, this.fill, this.fill);
				this.lit.drawAt(this.drawPos);
			}
		}
		// The slices reuse drawPos.yPos set above, so they sit on the strip's centre row.
		if (this.values != null) {
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			for (int i = 0; i < this.values.length; i++) {
				// a slice a tenth of the strip wide, centred on the value
				this.drawPos.xPos = this.position.xPos + this.values[i];
				this.lit.drawAt(this.drawPos, 0.1F, 1.0F);
			}
		}
	}

	public final void release() {
		this.strip = null;
		this.lit = null;
	}
}
