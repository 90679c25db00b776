/*
 * Owns a panel frame, a three-slot SpriteGroup and a TextSprite, all placed around a centre fixed
 * at (360, 240) in y-up space. loadTextures must run before show, which reads the panel's size to
 * wrap the text and lay out the buttons; show also takes the GL because it uploads the text.
 * update steps alpha once per frame, touches go through onPress, onDrag and pickButton, and
 * isInteractive tells whether the fade-in has finished. draw applies the same alpha to the panel,
 * the buttons and the text.
 */
package com.b3u.gobobonuki.widget;

import android.app.Activity;

import com.b3u.gobobonuki.R;
import com.lib.opengl.EAGLView;
import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.SpriteGroup;
import com.lib.opengl.sprite.TextSprite;
import com.lib.opengl.sprite.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

/**
 * A message panel with its buttons, centred over the scene. It fades in after show and out after
 * dismiss; while alpha is above 0 the scene gives it every touch. Button 0 closes, 1 confirms,
 * and 2 is the third button of kind 1.
 */
public final class DialogOverlay {

	/**
	 * Row i fills slot i of buttons.
	 */
	static final String[][] buttonData = {
		{ "dialog_btn_close_off.png", "dialog_btn_close_on.png", "0", "0", "0" },
		{ "dialog_btn_yes_off.png", "dialog_btn_yes_on.png", "0", "0", "0" },
		{ "dialog_btn_later_off.png", "dialog_btn_later_on.png", "0", "0", "0" },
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

	/**
	 * Slot i is button i; only the shown ones are active.
	 */
	SpriteGroup buttons;

	TextSprite text;

	boolean closing;

	Vec2 centre;

	public DialogOverlay(EAGLView view) {
		this.view = view;
		this.alpha = 0.0F;
		this.kind = 0;
		this.closing = false;
		this.centre = new Vec2(360.0F, 240.0F);
		this.buttons = new SpriteGroup(buttonData.length);
		this.text = new TextSprite();
		this.text.setFontSize(22.0F);
	}

	public final void loadTextures(GL10 gl, GlTexture[] tex, TextureAtlas atlas) {
		this.panel = Frame.create(gl, tex, atlas.getFrame("dialog_bg.png"), 0);
		this.buttons.load(gl, tex, atlas, buttonData);
	}

	/**
	 * Shows text, broken at "\n" and at the panel's width, with the buttons of the kind: three for
	 * kind 1, two (close and yes) for kinds 0, 9 and 10, one (close) for the rest.
	 */
	public final void show(GL10 gl, int kind, String message) {
		this.kind = kind;
		// Kind 1 takes the order {0, 2, 1}, kinds 0, 9 and 10 take {0, 1}, and any other kind
		// takes {0}; for example, kind 4 shows only close.
		int[] shown = buttonOrder[(kind == 1) ? 2 : (kind == 0 || kind == 9 || kind == 10) ? 1 : 0];
		// A show during a fade-out turns it back into a fade-in from the current alpha.
		this.closing = false;

		// With the centre at 360, a 400-wide panel has its left edge at 160; a 200-high panel
		// gives a top of 480 - 340 = 140.
		float left = this.centre.xPos - this.panel.width / 2.0F;
		// top edge in the y-down space of TextSprite.setPosition
		float top = 480.0F - (this.centre.yPos + this.panel.height / 2.0F);
		this.text.setPosition(left + 20.0F, top + 16.0F);
		// 20 units of margin on each side: a 400-wide panel wraps the text at 360.
		this.text.setWrappedText(gl, message, (int) (this.panel.width - 40.0F), false);
		this.text.upload(gl);

		// Drops a press; the kind's buttons share a row along the bottom of the panel, evenly spaced.
		this.buttons.pollClicked();
		// After clearAll, only this kind's slots are set active, so buttons of an earlier kind are
		// left out.
		this.buttons.clearAll();
		for (int i = 0; i < shown.length; i++) {
			Sprite b = this.buttons.sprites[shown[i]];
			this.buttons.active[shown[i]] = true;
			// Button i takes the (i + 1)th of shown.length + 1 equal steps: three buttons on a
			// 400-wide panel centre at 100, 200 and 300 from the left edge, and each sits 14 units
			// above the panel's bottom edge.
			b.setPosition(left + this.panel.width * (i + 1) / (shown.length + 1) - b.size.xPos / 2.0F,
					top + this.panel.height - 14.0F - b.size.yPos);
		}
		// If alpha is already above 0, the fade carries on from where it is instead of restarting.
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
		// Any kind other than 0 and 4 gets the incomplete text, kinds 1, 9 and 10 included.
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
		// False during the fade-in and through the whole fade-out, even while alpha is still 1.
		return this.alpha >= 1.0F && !this.closing;
	}

	/**
	 * Starts the fade-out; the kind is kept.
	 */
	public final void dismiss() {
		this.closing = true;
		// drops a press
		this.buttons.pollClicked();
	}

	/**
	 * Runs every frame: 8 frames to fade in or out.
	 */
	public final void update() {
		// At 0 the dialog is idle, so nothing changes until show raises alpha.
		if (this.alpha <= 0.0F) {
			return;
		}
		if (this.closing) {
			// From 1, eight steps of 0.125 reach 0; closing is then cleared so the next show
			// starts clean.
			this.alpha -= 0.125F;
			if (this.alpha <= 0.0F) {
				this.alpha = 0.0F;
				this.closing = false;
			}
		} else if (this.alpha < 1.0F) {
			// After show's 0.01, eight steps reach 1.01, which is clamped to 1.
			this.alpha += 0.125F;
			if (this.alpha > 1.0F) {
				this.alpha = 1.0F;
			}
		}
	}

	public final void onPress(float x, float y) {
		this.buttons.pressAt(x, y);
	}

	/**
	 * Sliding off the pressed button cancels it.
	 */
	public final void onDrag(float x, float y) {
		this.buttons.releaseAt(x, y);
	}

	/**
	 * The button where a press began and ended, or -1.
	 */
	public final int pickButton(float x, float y) {
		this.buttons.releaseAt(x, y);
		return this.buttons.pollClicked();
	}

	public final void draw(GL10 gl) {
		if (this.panel == null) {
			return;
		}
		// The colour is premultiplied, so alpha fades the panel's colour and opacity together.
		gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
		this.panel.drawAt(this.centre);
		// Each button sprite is given the same alpha before drawAll.
		for (int i = 0; i < this.buttons.count; i++) {
			this.buttons.sprites[i].alpha = this.alpha;
		}
		this.buttons.drawAll(gl);
		this.text.alpha = this.alpha;
		this.text.draw(gl);
	}

	public final void release() {
		GL10 gl = this.view.getGl();
		// The text's texture is deleted only when a GL exists and the id is non-zero; the text is
		// released either way.
		if (gl != null && this.text.textureId != 0) {
			gl.glDeleteTextures(1, new int[] { this.text.textureId }, 0);
		}
		this.text.release();
		this.panel = null;
		this.buttons.dispose();
	}
}
