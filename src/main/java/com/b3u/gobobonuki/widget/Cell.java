/*
 * Keeps a thumbnail frame and its centre in y-up space. setPosition converts a y-down top-left
 * corner into that centre, and each hit test flips the y-down touch back before comparing. A tap
 * counts only through the sequence onPress, onDrag and pickTarget: the press must start on a
 * visible cell, stay on it and end on it. load must come before setPosition or any touch call,
 * since they all read the frame's size.
 */
package com.b3u.gobobonuki.widget;

import com.b3u.gobobonuki.save.CharacterSelector;
import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

/**
 * One collection thumbnail. A locked cell (state 0) is drawn as a black silhouette but still
 * answers taps; a hidden cell neither draws nor answers.
 */
public final class Cell {

	public boolean visible;

	int index;

	int state;

	Frame frame;

	/**
	 * Centre in y-up space.
	 */
	Vec2 centre;

	boolean pressed;

	public Cell(int index, int state) {
		this.index = index;
		this.state = state;
		this.visible = false;
		this.pressed = false;
		this.centre = new Vec2(0.0F, 0.0F);
	}

	/**
	 * Cell 0 shows collection_list_chara01.png.
	 */
	public final void load(GL10 gl, GlTexture[] tex, TextureAtlas atlas) {
		this.frame = Frame.create(gl, tex, atlas.getFrame(CharacterSelector.getCharaFileName(this.index, "collection_list_chara")), 0);
	}

	/**
	 * x, y is the top-left corner, y down. Needs load first.
	 */
	public final void setPosition(int x, int y) {
		// A 100x80 frame at x 10, y 20 gets its centre at (60, 480 - 20 - 40 = 420).
		this.centre.setPosition(x + this.frame.width / 2.0F, 480.0F - y - this.frame.height / 2.0F);
	}

	/**
	 * The centre, y up, as Frame.drawAt takes it.
	 */
	public final float getX() {
		return this.centre.xPos;
	}

	public final float getY() {
		return this.centre.yPos;
	}

	/**
	 * Edges are excluded: a touch exactly half a width from the centre misses.
	 */
	private boolean contains(float x, float y) {
		// touches come y-down
		return Math.abs(x - this.centre.xPos) < this.frame.width / 2.0F
				&& Math.abs((480.0F - y) - this.centre.yPos) < this.frame.height / 2.0F;
	}

	public final void onPress(float x, float y) {
		// Every press overwrites the flag, so a press elsewhere cancels an earlier one.
		this.pressed = this.visible && contains(x, y);
	}

	public final void onDrag(float x, float y) {
		if (this.pressed && !contains(x, y)) {
			this.pressed = false;
		}
	}

	/**
	 * 1 for a press that began and ended on the visible cell, otherwise -1.
	 */
	public final int pickTarget(float x, float y) {
		// visible is checked again because the cell may be hidden between press and release.
		boolean hit = this.pressed && this.visible && contains(x, y);
		// Cleared on every release, hit or miss, so the next tap starts fresh.
		this.pressed = false;
		return hit ? 1 : -1;
	}

	public final void draw(GL10 gl) {
		if (!this.visible) {
			return;
		}
		// Colour 0,0,0 with alpha 1 draws the image's shape in solid black; white is restored
		// afterwards so later draws are not tinted.
		float c = (this.state == 0) ? 0.0F : 1.0F;
		gl.glColor4f(c, c, c, 1.0F);
		this.frame.drawAt(this.centre);
		gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	}
}
