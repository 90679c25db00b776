/*
 * A single particle that, once launched, drifts on every update call with a sideways sway, a
 * vertical speed, a spin and a pulsing alpha. spawnDrop or spawnLift stores type, variant and
 * size. setPosition must come after them, since it adds the stored width to x. launch (state 1,
 * 12-frame cycle) or launchSpin (state 2, 24-frame cycle) then fills in random motion values.
 * update returns true and clears alive once the particle falls below minus its height or rises
 * above floorY. hold and setHeld switch the held mode, which bends the vertical motion while it
 * lasts.
 */
package com.b3u.gobobonuki.effects;

import com.lib.opengl.Point2F;
import com.lib.opengl.Vec2;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameElement;

public final class Spark implements GameElement {
	/**
	 * One sway cycle of 12 frames, indexed by frameIndex and added to baseDx in state 1;
	 * swayOffsetsLong is the 24-frame cycle used in state 2.
	 */
	public static final int[] swayOffsets = {0, 10, 20, 30, 20, 10, 0, -10, -20, -30, -20, -10};
	public static final int[] swayOffsetsLong = {
			0, 5, 10, 15, 20, 25, 30, 25, 20, 15, 10, 5,
			0, -5, -10, -15, -20, -25, -30, -25, -20, -15, -10, -5
	};
	/**
	 * Alpha per frame index; state 2 reads it at frameIndex / 2, so each entry lasts two of its 24
	 * frames.
	 */
	public static final float[] alphaTable = {1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f};

	// 滞空するかどうか
	boolean held;
	// フレーム数
	int frameCount;
	// 現在のフレーム
	int frameIndex;
	// X軸移動量
	int dx, vy;
	Vec2 position, screenPosition;
	Point2F size;
	float alpha;
	int type;
	int variant;
	/**
	 * -1 means idle, so update does nothing; launch sets 1 and launchSpin sets 2, and leaving the
	 * bounds sets it back to -1.
	 */
	int state = -1;
	// X方向ベース移動量
	int baseDx;
	// 滞空の高さ補正値
	int bounceVel, bounceVelStart;
	// 回転量
	float spin, spinStep;
	// 滞空カウンター
	int holdCounter, holdFrames;
	boolean alive = false;
	// 角度
	float angle;
	// Y方向の限界値
	int floorY;

	public Spark() {
		position = new Vec2(0, 0);
		screenPosition = new Vec2(0, 0);
		size = new Point2F(0, 0);
	}

	/**
	 * パラメーター初期化
	 */
	private void setup(int variant, int type, int width, int height) {
		this.type = type;
		this.variant = variant;
		size.xPos = width;
		size.yPos = height;
	}

	/**
	 * Gives the horizontal center and flips y against a 480-high screen; the same Vec2 instance is
	 * overwritten and returned on every call.
	 */
	public Vec2 getScreenPosition() {
		screenPosition.xPos = position.xPos + size.xPos / 2;
		screenPosition.yPos = 480 - position.yPos;
		return screenPosition;
	}

	/**
	 * 滞空で補正が始まるまでのフレーム数を設定
	 *
	 * @param holdFrames フレーム数
	 */
	public void setHoldFrames(int holdFrames) {
		this.holdFrames = holdFrames;
	}

	/**
	 * 位置をセット(xには幅を加える)
	 */
	public void setPosition(int x, int y) {
		// The stored width comes from setup, so with width 32, x 100 gives 132; calling this
		// before spawnDrop or spawnLift uses the previous size.
		position.xPos = x + size.xPos;
		position.yPos = y;
	}

	/**
	 * タイプ0で初期化
	 */
	public void spawnDrop(int variant, int width, int height) {
		setup(variant, 0, width, height);
	}

	/**
	 * 滞空フラグを設定
	 */
	public void setHeld(boolean b) {
		held = b;
	}

	/**
	 * タイプ1で初期化
	 */
	public void spawnLift(int variant, int width, int height) {
		setup(variant, 1, width, height);
	}

	public boolean update() {
		switch (state) {
			//1
			case 1:
				// フレーム送り
				frameIndex++;
				if (frameIndex >= frameCount) frameIndex = 0;
				// 滞空か落下か
				if (held) {
					holdCounter++;
					// While held, once holdCounter passes holdFrames, bounceVel drops by the
					// excess each frame; with holdFrames 3 and bounceVel 4, frames 4 and 5 take it
					// to 3 and then 1, slowing the fall and then turning it upward.
					if (holdFrames < holdCounter)
						bounceVel -= holdCounter - holdFrames;
				} else if (holdCounter > 0) {
					holdCounter--;
					// After release the counter runs back down, and bounceVel grows by holdFrames
					// - holdCounter until it reaches its start value or the counter hits zero;
					// then both are reset.
					bounceVel -= (holdCounter - holdFrames);
					if (bounceVel >= bounceVelStart || holdCounter == 0) {
						bounceVel = bounceVelStart;
						holdCounter = 0;
					}
				}
				dx = swayOffsets[frameIndex] + baseDx;
				vy -= bounceVel;
				spin += spinStep;
				position.xPos += dx;
				position.yPos += vy;
				alpha = alphaTable[frameIndex];
				angle = spin;
				// 画面外で破棄
				if (position.yPos <= -size.yPos || position.yPos > floorY) {
					alive = false;
					state = -1;
					return true;
				}
				break;

			//2
			case 2:
				// The counter is set back to zero right after the increment, so the frame step
				// below runs on every call.
				holdCounter++;
				if (holdCounter > 0) {
					holdCounter = 0;
				}
				if (holdCounter == 0) {
					frameIndex++;
					if (frameIndex >= frameCount) {
						frameIndex = 0;
					}
					if (held) {
						vy += 5;
					} else {
						// When not held, vy is rebuilt each frame from bounceVel with a jitter of
						// up to 5 either way rather than accumulated.
						vy = bounceVel + (int) (GeometryUtils.randomFraction() * 10.0f - 5.0f);
					}
					dx = swayOffsetsLong[frameIndex] + baseDx;
					spin += spinStep;
					position.xPos += dx;
					position.yPos += vy;
					alpha = alphaTable[frameIndex / 2];
					angle = spin;
				}
				//remove out off frame
				if (position.yPos <= -size.yPos || position.yPos > floorY) {
					alive = false;
					state = -1;
					return true;// 消滅
				}
				break;
		}
		return false;
	}

	public void launch() {
		alive = true;
		if (type == 1) {
			state = 1;
			floorY = (int) (position.yPos + size.yPos);
			held = false;
			holdCounter = 0;
			frameCount = 12;
			frameIndex = (int) (GeometryUtils.randomFraction() * frameCount);
			dx = 0;
			vy = 0;
			// For a fraction in [0,1) this gives a drift of -10 to 9, a fall step of 2 to 5 and a
			// start frame of 0 to 11.
			baseDx = (int) (GeometryUtils.randomFraction() * 20.0f) - 10;
			bounceVel = (int) (GeometryUtils.randomFraction() * 4.0f) + 2;
			bounceVelStart = bounceVel;
			if (variant == 0 || variant == 1) {
				spinStep = (int) (GeometryUtils.randomFraction() * 2.0f) == 0 ? 15.0f : -15.0f;
				spin = (GeometryUtils.randomFraction() * 20.0f - 10.0f);
			} else {
				spinStep = 0.0f;
				spin = 0.0f;
			}
		} else {
			state = 1;
			floorY = (int) (position.yPos + size.yPos);
			held = false;
			holdCounter = 0;
			frameCount = 12;
			frameIndex = (int) (GeometryUtils.randomFraction() * frameCount);
			dx = 0;
			vy = 0;
			baseDx = (int) (GeometryUtils.randomFraction() * 20.0f) - 10;
			bounceVel = (int) (GeometryUtils.randomFraction() * 4.0f) + 2;
			bounceVelStart = bounceVel;
			spinStep = (int) (GeometryUtils.randomFraction() * 2.0f) == 0 ? 3.0f : -3.0f;
			spin = ((int) (GeometryUtils.randomFraction() * 20.0f)) - 10.0f;
		}
	}

	public void launchSpin() {
		alive = true;
		state = 2;
		floorY = (int) (position.yPos + size.yPos);
		held = false;
		holdCounter = 0;
		frameCount = 24;
		frameIndex = (int) (GeometryUtils.randomFraction() * frameCount);
		dx = 0;
		vy = 0;
		baseDx = 0;
		// For a fraction in [0,1) this spans -9 to 10, so the particle may start moving either up
		// or down.
		bounceVel = -((int) (GeometryUtils.randomFraction() * 20.0f) - 10);
		bounceVelStart = bounceVel;
		spinStep = (int) (GeometryUtils.randomFraction() * 2.0f) == 0 ? 2.0f : -2.0f;
		spin = ((int) (GeometryUtils.randomFraction() * 20.0f)) - 10.0f;
	}

	public void hold() {
		held = true;
		holdCounter = 0;
	}

	public void release() {
		// No method that reads position or size may be called afterwards, since they are now null.
		position = null;
		size = null;
	}
}
