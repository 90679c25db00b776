/*
 * A lightning flash overlay that fades out over a fixed number of steps. load builds the six
 * frames once and places them from the first frame's size. startFlash picks a large or medium bolt
 * by power and restarts the fade. updateFlash is then called once per tick and steps
 * brightnessTable every third call until the flash turns itself off. draw tints the chosen frame
 * with the current brightness while active.
 */
package com.b3u.gobobonuki.effects;

import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameElement;
import com.aldenex.assets.GameTables;

import javax.microedition.khronos.opengles.GL10;

public final class ThunderFlash extends ScrollAnimator implements GameElement, GameTables {
	public static final String[] frameNames = {
			"thunder_l_01.png", "thunder_l_02.png", "thunder_l_03.png",
			"thunder_m_01.png", "thunder_m_02.png", "thunder_m_03.png"
	};
	/**
	 * Nine entries, each held for three updateFlash calls, so a flash stays active for 25 calls.
	 */
	public static final float brightnessTable[] = {0.8f, 1.0f, 1.0f, 0.9f, 0.7f, 0.4f, 0.1f, 0.0f, 0.0f};
	// 画面位置
	Vec2 position;

	// フラッシュエフェクトのフレーム
	Frame[] frames;
	// 表示されている
	boolean active;
	// 輝度
	float brightness;
	// タイマー
	int timer;
	// 表示中のフレーム
	int frameIndex;
	// ステップ
	int step;

	public ThunderFlash() {
		prepare();
	}

	@Override
	public void prepare() {
		active = false;
		position = new Vec2(0, 0);
		frameIndex = -1;
		brightness = 0;
		timer = 0;
		step = 0;
	}

	public void load(GL10 gl, GlTexture[] textures, TextureAtlas atlas) {
		if (frames == null) {
			frames = new Frame[frameNames.length];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = Frame.create(gl, textures, atlas.getFrame(frameNames[i]), 1);
			}
			// The first frame's size places every frame; calling prepare after load leaves
			// position at the origin, because this block is skipped once frames exist.
			position.xPos = frames[0].width / 2.0f;
			position.yPos = 480.0f - (frames[0].height / 2.0f);
		}
	}

	public void draw(GL10 gl) {
		if (active) {
			gl.glColor4f(brightness * 1.0f, brightness * 1.0f, brightness * 1.0f, brightness * 1.0f);
			frames[frameIndex].drawAt(position);
		}
	}

	public boolean startFlash(int power) {
		// 雷！
		if (power >= 20) {
			// ランダムで表示
			if (power > 27) {
				frameIndex = (int) (GeometryUtils.randomFraction() * 3);
			} else {
				frameIndex = (int) (GeometryUtils.randomFraction() * 3 + 3);
			}
			active = true;
			timer = 0;
			step = 0;
			return true;
		}
		return false;
	}

	public boolean updateFlash() {
		if (active) {
			// Calls at timer 0, 3, ..., 24 each take the next entry; the ninth sets brightness 0
			// and clears active.
			if (timer % 3 == 0) {
				if (step >= 0) {
					brightness = brightnessTable[step];
					step++;
					if (step >= brightnessTable.length) {
						brightness = 0;
						active = false;
					}
				}
			}
			timer++;
			return false;
		}
		// Returns false while a flash is still running and true once it has finished or none was
		// started.
		return true;
	}

	public void release() {
		if (frames != null) {
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] != null) {
					frames[i] = null;
				}
				frames[i] = null;
			}
		}
		frames = null;
		position = null;
	}
}
