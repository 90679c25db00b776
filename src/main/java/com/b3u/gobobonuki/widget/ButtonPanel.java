/*
 * Wraps a one-sprite SpriteGroup. loadTextures grows the sprite's touch area and places it; the
 * scene then feeds press, drag and release through onPress, onDrag and pickButton, and draw shows
 * the sprite only while active. setEnabled and pickButton both call pollClicked, so a pending
 * click is taken once and then dropped.
 */
package com.b3u.gobobonuki.widget;

import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.SpriteGroup;
import com.lib.opengl.sprite.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

/**
 * The developer-page button in the top-right corner, over every scene. Releasing on it gives
 * 555. While disabled it is neither drawn nor hit.
 */
public final class ButtonPanel {

	static final String[][] buttonData = { { "more_btn_off.png", "more_btn_on.png", "0", "0", "0" } };

	public boolean active;

	/**
	 * One two-frame button; its sprite's size is the touch area.
	 */
	SpriteGroup button;

	public ButtonPanel() {
		this.active = true;
		this.button = new SpriteGroup(1);
	}

	/**
	 * scale is device pixels per design unit. The touch area is at least minSize device pixels
	 * square, e.g. 100 at scale 1.5 gives 66.7 design units, even where the image is smaller.
	 */
	public final void loadTextures(GL10 gl, GlTexture[] tex, TextureAtlas atlas, float scale, float minSize) {
		this.button.load(gl, tex, atlas, buttonData);
		Sprite s = this.button.sprites[0];
		// w and h keep the image's own size for placing it: a 40-unit image grown to 66.7 is set
		// at x 714 - 53.3 = 660.7 and y 6 - 13.3 = -7.3, so the touch area overhangs the corner
		// while the image stays 6 in.
		float w = s.size.xPos, h = s.size.yPos;
		s.size.setPosition(Math.max(w, minSize / scale), Math.max(h, minSize / scale));
		// The image 6 units in from the top-right corner, centred in the touch area.
		s.setPosition(720.0F - 6.0F - (w + s.size.xPos) / 2.0F, 6.0F + (h - s.size.yPos) / 2.0F);
	}

	public final void setEnabled(boolean enabled) {
		this.active = enabled;
		// drops a press
		this.button.pollClicked();
	}

	public final void onPress(float x, float y) {
		// While inactive, no press is started.
		if (this.active) {
			this.button.pressAt(x, y);
		}
	}

	/**
	 * Sliding off the button cancels the press.
	 */
	public final void onDrag(float x, float y) {
		this.button.releaseAt(x, y);
	}

	/**
	 * 555 for a press that began and ended on the button, otherwise -1.
	 */
	public final int pickButton(float x, float y) {
		this.button.releaseAt(x, y);
		// pollClicked gives the index of the clicked sprite; the only sprite is 0, so a click
		// there maps to 555.
		return (this.button.pollClicked() == 0) ? 555 : -1;
	}

	public final void draw(GL10 gl) {
		// Drawing is skipped while sprites[0] is still null.
		if (this.active && this.button.sprites[0] != null) {
			this.button.drawAll(gl);
		}
	}

	public final void release() {
		this.button.dispose();
	}
}
