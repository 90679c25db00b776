package com.b3u.gobobonuki.widget;

import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

/**
 * The developer-page button in the top-right corner, over every scene. Releasing on it gives
 * 555. While disabled it is neither drawn nor hit.
 */
public final class ButtonPanel {

	static final String[] imageNames = { "more_btn_off.png", "more_btn_on.png" };

	Frame[] frames;

	public boolean active;

	boolean pressed;

	Vec2 centre;

	float hitWidth, hitHeight;

	public ButtonPanel() {
		this.active = true;
		this.pressed = false;
		this.centre = new Vec2(0.0F, 0.0F);
	}

	/**
	 * scale is device pixels per design unit. The touch area is at least minSize device pixels
	 * square, e.g. 100 at scale 1.5 gives 66.7 design units, even where the image is smaller.
	 */
	public final void loadTextures(GL10 gl, GlTexture[] tex, TextureAtlas atlas, float scale, float minSize) {
		this.frames = new Frame[imageNames.length];
		for (int i = 0; i < imageNames.length; i++) {
			this.frames[i] = Frame.create(gl, tex, atlas.getFrame(imageNames[i]), 0);
		}
		float w = this.frames[0].width, h = this.frames[0].height;
		// 6 units in from the top-right corner; the centre is in y-up space.
		this.centre.setPosition(720.0F - 6.0F - w / 2.0F, 480.0F - 6.0F - h / 2.0F);
		this.hitWidth = Math.max(w, minSize / scale);
		this.hitHeight = Math.max(h, minSize / scale);
	}

	public final void setEnabled(boolean enabled) {
		this.active = enabled;
		this.pressed = false;
	}

	private boolean contains(float x, float y) {
		// touches come y-down
		return Math.abs(x - this.centre.xPos) < this.hitWidth / 2.0F
				&& Math.abs((480.0F - y) - this.centre.yPos) < this.hitHeight / 2.0F;
	}

	public final void onPress(float x, float y) {
		this.pressed = this.active && contains(x, y);
	}

	/**
	 * Sliding off the button cancels the press.
	 */
	public final void onDrag(float x, float y) {
		if (this.pressed && !contains(x, y)) {
			this.pressed = false;
		}
	}

	/**
	 * 555 for a press that began and ended on the button, otherwise -1.
	 */
	public final int pickButton(float x, float y) {
		boolean hit = this.pressed && this.active && contains(x, y);
		this.pressed = false;
		return hit ? 555 : -1;
	}

	public final void draw(GL10 gl) {
		if (!this.active || this.frames == null) {
			return;
		}
		gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		this.frames[this.pressed ? 1 : 0].drawAt(this.centre);
	}

	public final void release() {
		this.frames = null;
	}
}
