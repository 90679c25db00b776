package com.b3u.gobobonuki.widget;

import android.app.Activity;

import com.b3u.gobobonuki.R;
import com.lib.opengl.EAGLView;
import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextSprite;
import com.lib.opengl.sprite.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

/**
 * A message panel with its buttons, centred over the scene. It fades in after show and out after
 * dismiss; while alpha is above 0 the scene gives it every touch. Button 0 closes, 1 confirms,
 * and 2 is the third button of kind 1.
 */
public final class DialogOverlay {

	static final String[][] buttonImages = {
		{ "dialog_btn_close_off.png", "dialog_btn_close_on.png" },
		{ "dialog_btn_yes_off.png", "dialog_btn_yes_on.png" },
		{ "dialog_btn_later_off.png", "dialog_btn_later_on.png" },
	};

	/**
	 * Buttons from left to right, by count.
	 */
	static final int[][] buttonOrder = { { 0 }, { 0, 1 }, { 0, 2, 1 } };

	/**
	 * 0 hidden, 1 fully shown.
	 */
	public float alpha;

	/**
	 * The kind last shown; it stays after the dialog closes.
	 */
	public int kind;

	EAGLView view;

	Frame panel;

	Frame[][] buttons;

	TextSprite text;

	boolean closing;

	/**
	 * Button index under the press, or -1.
	 */
	int pressed;

	int[] shown;

	Vec2[] buttonPos;

	Vec2 centre;

	public DialogOverlay(EAGLView view) {
		this.view = view;
		this.alpha = 0.0F;
		this.kind = 0;
		this.pressed = -1;
		this.closing = false;
		this.shown = buttonOrder[0];
		this.centre = new Vec2(360.0F, 240.0F);
		this.buttonPos = new Vec2[3];
		for (int i = 0; i < this.buttonPos.length; i++) {
			this.buttonPos[i] = new Vec2(0.0F, 0.0F);
		}
		this.text = new TextSprite();
		this.text.setFontSize(22.0F);
	}

	public final void loadTextures(GL10 gl, GlTexture[] tex, TextureAtlas atlas) {
		this.panel = Frame.create(gl, tex, atlas.getFrame("dialog_bg.png"), 0);
		this.buttons = new Frame[buttonImages.length][2];
		for (int i = 0; i < buttonImages.length; i++) {
			for (int f = 0; f < 2; f++) {
				this.buttons[i][f] = Frame.create(gl, tex, atlas.getFrame(buttonImages[i][f]), 0);
			}
		}
	}

	/**
	 * Shows text, broken at "\n" and at the panel's width, with the buttons of the kind: three for
	 * kind 1, two (close and yes) for kinds 0, 9 and 10, one (close) for the rest.
	 */
	public final void show(GL10 gl, int kind, String message) {
		this.kind = kind;
		this.shown = buttonOrder[(kind == 1) ? 2 : (kind == 0 || kind == 9 || kind == 10) ? 1 : 0];
		this.pressed = -1;
		this.closing = false;

		float left = this.centre.xPos - this.panel.width / 2.0F;
		// top edge in the y-down space of TextSprite.setPosition
		float top = 480.0F - (this.centre.yPos + this.panel.height / 2.0F);
		this.text.setPosition(left + 20.0F, top + 16.0F);
		this.text.setWrappedText(gl, message, (int) (this.panel.width - 40.0F), false);
		this.text.upload(gl);

		// Buttons share a row along the bottom of the panel, evenly spaced.
		for (int i = 0; i < this.shown.length; i++) {
			Frame b = this.buttons[this.shown[i]][0];
			this.buttonPos[this.shown[i]].setPosition(left + this.panel.width * (i + 1) / (this.shown.length + 1),
					this.centre.yPos - this.panel.height / 2.0F + 14.0F + b.height / 2.0F);
		}
		if (this.alpha <= 0.0F) {
			// above 0 at once, so the scene hands over its touches from now on
			this.alpha = 0.01F;
		}
	}

	/**
	 * The text comes from the kind: 0 exit confirmation, 4 basic set complete, 5 basic set not
	 * complete.
	 */
	public final void show(GL10 gl, Activity activity, int kind) {
		int resId;
		switch (kind) {
		case 0:
			resId = R.string.exit_confirm;
			break;
		case 4:
			resId = R.string.col_complete;
			break;
		default:
			resId = R.string.col_incomplete;
			break;
		}
		show(gl, kind, activity.getString(resId));
	}

	/**
	 * True once fully shown, until dismiss.
	 */
	public final boolean isInteractive() {
		return this.alpha >= 1.0F && !this.closing;
	}

	/**
	 * Starts the fade-out; the kind is kept.
	 */
	public final void dismiss() {
		this.closing = true;
		this.pressed = -1;
	}

	/**
	 * Runs every frame: 8 frames to fade in or out.
	 */
	public final void update() {
		if (this.alpha <= 0.0F) {
			return;
		}
		if (this.closing) {
			this.alpha -= 0.125F;
			if (this.alpha <= 0.0F) {
				this.alpha = 0.0F;
				this.closing = false;
			}
		} else if (this.alpha < 1.0F) {
			this.alpha += 0.125F;
			if (this.alpha > 1.0F) {
				this.alpha = 1.0F;
			}
		}
	}

	private int buttonAt(float x, float y) {
		for (int i = 0; i < this.shown.length; i++) {
			Frame b = this.buttons[this.shown[i]][0];
			Vec2 p = this.buttonPos[this.shown[i]];
			// touches come y-down
			if (Math.abs(x - p.xPos) < b.width / 2.0F && Math.abs((480.0F - y) - p.yPos) < b.height / 2.0F) {
				return this.shown[i];
			}
		}
		return -1;
	}

	public final void onPress(float x, float y) {
		this.pressed = buttonAt(x, y);
	}

	/**
	 * Sliding off the pressed button cancels it.
	 */
	public final void onDrag(float x, float y) {
		if (this.pressed != -1 && buttonAt(x, y) != this.pressed) {
			this.pressed = -1;
		}
	}

	/**
	 * The button where a press began and ended, or -1.
	 */
	public final int pickButton(float x, float y) {
		int result = (this.pressed != -1 && buttonAt(x, y) == this.pressed) ? this.pressed : -1;
		this.pressed = -1;
		return result;
	}

	public final void draw(GL10 gl) {
		if (this.panel == null) {
			return;
		}
		gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
		this.panel.drawAt(this.centre);
		for (int i = 0; i < this.shown.length; i++) {
			int b = this.shown[i];
			gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
			this.buttons[b][(b == this.pressed) ? 1 : 0].drawAt(this.buttonPos[b]);
		}
		this.text.alpha = this.alpha;
		this.text.draw(gl);
	}

	public final void release() {
		GL10 gl = this.view.getGl();
		if (gl != null && this.text.textureId != 0) {
			gl.glDeleteTextures(1, new int[] { this.text.textureId }, 0);
		}
		this.text.release();
		this.panel = null;
		this.buttons = null;
	}
}
