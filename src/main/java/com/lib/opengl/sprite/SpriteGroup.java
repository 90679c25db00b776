/*
 * Keeps a fixed-size array of sprites with a parallel visibility flag and treats the sprites as
 * buttons: load builds each one with two frames, and frame 1 means pressed. pressAt marks the
 * first visible sprite under a point, releaseAt resets the ones not under it, and pollClicked
 * reports a press and clears it.
 */
package com.lib.opengl.sprite;

import com.aldenex.assets.Asset;
import com.aldenex.assets.AssetTable;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteGroup implements Asset, AssetTable {

	public Sprite sprites[];
	public boolean active[];
	public int count;

	public SpriteGroup(int spritesCount) {
		this.sprites = new Sprite[spritesCount];
		this.active = new boolean[spritesCount];
		for (int i = 0; i < spritesCount; i++) {
			this.active[i] = true;
		}
		this.count = spritesCount;
	}

	public final void clearAll() {
		for (int i = 0; i < this.active.length; i++) {
			this.active[i] = false;
		}
	}

	/**
	 * Moves relative to each sprite's offset set by load, so repeated calls do not add up; every
	 * slot must already be loaded.
	 */
	public final void moveAll(float x, float y) {
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i].setBase(this.sprites[i].offset.xPos + x, this.sprites[i].offset.yPos + y);
		}
	}

	public final void drawAll(GL10 gl) {
		for (int i = 0; i < this.sprites.length; i++) {
			if (this.active[i]) {
				this.sprites[i].draw(gl);
			}
		}
	}

	/**
	 * Each animations row gives two frame names at 0 and 1, an x and y at 2 and 3 scaled by 1.5
	 * (10 gives 15), and an int at 4 passed to Frame.create.
	 */
	public final void load(GL10 gl, GlTexture[] tex, TextureAtlas atlas, String[][] animations) {
		for (int i = 0; i < this.sprites.length; i++) {

			this.sprites[i] = new Sprite();

			Frame[] frames = new Frame[2];
			for (int f = 0; f < frames.length; f++) {
				frames[f] = Frame.create(gl, tex, atlas.getFrame(animations[i][f]), Integer.valueOf(animations[i][4]).intValue());
			}
			this.sprites[i].setFrames(frames, 0);
			this.sprites[i].setPosition(Integer.valueOf(animations[i][2]).intValue() * 1.5F, Integer.valueOf(animations[i][3]).intValue() * 1.5F);
		}
	}

	/**
	 * Returns the first visible pressed index or -1, resetting the visible sprites it checks to
	 * frame 0, up to and including that index.
	 */
	public final int pollClicked() {
		int id = -1;
		for (int i = 0; i < this.sprites.length; i++) {
			if ((this.sprites[i] == null)
					|| (!(this.active[i]))) {
				continue;
			}

			if (this.sprites[i].frameIndex == 1) {
				id = i;
			}
			this.sprites[i].frameIndex = 0;

			if (id != -1) {
				break;
			}
		}
		return id;
	}

	public final void pressAt(float x, float y) {
		for (int i = 0; i < this.sprites.length; i++) {
			if ((this.sprites[i] == null)
					|| (!(this.active[i]))) {
				continue;
			}

			// Only the first visible sprite found under the point is pressed, even where several
			// overlap.
			if (this.sprites[i].contains(x, y)) {
				this.sprites[i].frameIndex = 1;
				break;
			}
		}
	}

	public final void dispose() {
		if (this.sprites != null) {
			for (int i = 0; i < this.sprites.length; i++) {
				if (this.sprites[i] != null) {
					this.sprites[i].release();
				}
				this.sprites[i] = null;
			}
			this.sprites = null;
		}
	}

	public final void releaseAt(float x, float y) {
		for (int i = 0; i < this.sprites.length; i++)
			if ((this.sprites[i] != null)
					&& (this.active[i])
					&& (!(this.sprites[i].contains(x, y))))
				this.sprites[i].frameIndex = 0;
	}
}
