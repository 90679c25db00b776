/*
 * Holds one animated image made of frames and draws the current frame with OpenGL, either at a
 * computed screen point or rotated about a pivot. setFrame or setFrames must come first: they
 * reset every field and size the sprite from the chosen frame, and until then active is false and
 * draw returns at once. Positions grow downward in y and are flipped against a 480-high screen
 * when drawn. play starts a one-shot animation that each draw call advances, and isFinished
 * reports when it has reached the last frame.
 */
package com.lib.opengl.sprite;

import com.lib.opengl.Point2F;
import com.lib.opengl.Vec2;
import com.aldenex.assets.Asset;

import javax.microedition.khronos.opengles.GL10;

public final class Sprite implements Asset {

	public Frame[] frames;

	public int id;

	public int startFrame;

	public int frameIndex;

	/**
	 * Mode 1 treats position as the centre; any other value treats it as the top-left corner, as
	 * computeX and computeY show.
	 */
	public int anchorMode;

	// -1 stopped, 0 playing, 1 finished
	public int playState;

	/**
	 * Counts draw calls since the last frame step; frameDelay is how many calls one frame lasts.
	 */
	public int frameTick;

	public int frameCount;

	public int frameDelay;

	public boolean active;

	public float scale;

	public float alpha;

	public float rotation;

	public Vec2 position;

	public Vec2 offset;

	public Vec2 baseOffset;

	public Vec2 pivot;

	public Point2F size;

	public Point2F baseSize;

	/**
	 * Null until resize; when set it takes precedence over scale in draw.
	 */
	public Point2F scaleFactor;

	public Vec2 drawPos;

	public Sprite() {
		reset();
	}

	/**
	 * Needs frames filled and initialFrame within range; size and baseSize both come from that
	 * frame.
	 */
	private void initFrame(int initialFrame) {
		this.baseOffset = new Vec2(0.0F, 0.0F);
		this.pivot = new Vec2(0.0F, 0.0F);
		this.baseSize = new Point2F(this.frames[initialFrame].width, this.frames[initialFrame].height);
		this.size = new Point2F(this.frames[initialFrame].width, this.frames[initialFrame].height);
		this.active = true;
	}

	private void reset() {
		this.id = 0;
		this.frameIndex = 0;
		this.startFrame = 0;
		this.position = new Vec2(0.0F, 0.0F);
		this.offset = new Vec2(0.0F, 0.0F);
		this.baseOffset = new Vec2(0.0F, 0.0F);
		this.pivot = new Vec2(0.0F, 0.0F);
		this.baseSize = new Point2F(0.0F, 0.0F);
		this.size = new Point2F(0.0F, 0.0F);
		this.alpha = 1.0F;
		this.active = false;
		this.scale = 1.0F;
		this.anchorMode = 0;
		this.rotation = 0.0F;
		this.scaleFactor = null;
		this.playState = -1;
		this.frameTick = 0;
		this.frameCount = 0;
		this.frameDelay = 0;
		this.drawPos = new Vec2(0.0F,0.0F);
	}

	/**
	 * Returns the x of the sprite's centre. In the default mode the 360 terms cancel, leaving
	 * size/2 + x: width 100 at x 50 gives 100.
	 */
	private float computeX() {
		float x = 0.0F;
		switch (this.anchorMode) {
		case 1:
			x = this.position.xPos;
			break;
		default:
			x = 360.0F - (360.0F - this.size.xPos / 2.0F) + this.position.xPos;
		}

		return x;
	}

	/**
	 * Flips y against the 480-high screen. The default mode gives 480 - y - size/2, so height 40
	 * at y 30 gives 430; mode 1 with y 30 gives 450.
	 */
	private float computeY() {
		float y = 0.0F;
		switch (this.anchorMode) {
		case 1:
			y = 480.0F - this.position.yPos;
			break;
		default:
			y = 240.0F - this.size.yPos / 2.0F + 240.0F - this.position.yPos;
		}

		return y;
	}

	public final void restart() {
		this.playState = -1;
		this.frameTick = 0;
		this.frameIndex = this.startFrame;
	}

	public final void setX(float x) {
		this.position.xPos = x;
	}

	/**
	 * The value is also kept in offset, which SpriteGroup.moveAll uses as the origin for relative
	 * moves.
	 */
	public final void setPosition(float x, float y) {
		this.offset.xPos = x;
		this.offset.yPos = y;
		setBase(this.offset.xPos, this.offset.yPos);
	}
	
	public final void setFrame(Frame f) {
		reset();

		this.frames = new Frame[1];
		this.frames[0] = f;
		this.frameCount = 1;

		initFrame(0);
	}

	/**
	 * The array is copied, so later changes to ff do not reach this sprite.
	 */
	public final void setFrames(Frame[] ff, int initialFrame) {
		reset();
		this.frameIndex = initialFrame;
		this.startFrame = initialFrame;
		this.frames = new Frame[ff.length];

		for (int i = 0; i < ff.length; i++) {
			this.frames[i] = ff[i];
		}
		this.frameCount = ff.length;
		initFrame(this.frameIndex);
	}

	public final void draw(GL10 gl) {
		if ((!(this.active)) || (this.alpha <= 0.0)) {
			return;
		}

		if (this.rotation != 0) {
			gl.glPushMatrix();
			// The frame is drawn at the local origin after moving to the computed point less the
			// pivot, rotating about z and moving by the pivot; with a zero pivot it turns about
			// the computed point.
			gl.glTranslatef(computeX() - this.pivot.xPos, computeY() - this.pivot.yPos, 0.0F);
			gl.glRotatef(this.rotation, 0.0F, 0.0F, 1.0F);
			gl.glTranslatef(this.pivot.xPos, this.pivot.yPos, 0.0F);
			gl.glColor4f(1.0F * this.alpha, 1.0F * this.alpha, 1.0F * this.alpha, this.alpha);
			if (this.scaleFactor != null) {
				this.frames[frameIndex].draw(this.scaleFactor.xPos, this.scaleFactor.yPos);
			} else if (this.scale == 1.0F) {
				this.frames[frameIndex].draw();
			} else {
				this.frames[frameIndex].draw(this.scale);
			}

			gl.glPopMatrix();
		} else {
			gl.glColor4f(1.0F * this.alpha, 1.0F * this.alpha, 1.0F * this.alpha, this.alpha);

			this.drawPos.xPos = computeX();
			this.drawPos.yPos = computeY();

			if (this.scaleFactor != null) {
				this.frames[frameIndex].drawAt(this.drawPos, this.scaleFactor.xPos, this.scaleFactor.yPos);
			} else if (this.scale == 1.0F) {
				this.frames[frameIndex].drawAt(this.drawPos);
			} else {
				this.frames[frameIndex].drawAt(this.drawPos, this.scale);
			}
		}

		// advance the animation while playing, holding on the last frame
		if (this.playState == 0) {
			this.frameTick += 1;
			if (this.frameTick >= this.frameDelay) {
				this.frameTick = 0;
				// Example with two frames and delay 3: from index 0 the third draw moves to index
				// 1, and the sixth sets playState to 1 with index 1 still shown.
				if (this.frameIndex >= this.frameCount - 1) {
					this.frameIndex = (this.frameCount - 1);
					this.playState = 1;
				} else {
					this.frameIndex += 1;
					if (this.frameIndex >= this.frameCount - 1)
						this.frameIndex = (this.frameCount - 1);
				}
			}
		}
	}

	/**
	 * Only starts from stopped or finished, so calls while playing are ignored; frameIndex is not
	 * reset, so call restart first to play again from startFrame.
	 */
	public final void play() {
		if ((this.playState != -1) && (this.playState != 1))
			return;

		this.playState = 0;
		this.frameTick = 0;
		this.frameDelay = 3;
	}

	public final void setBase(float x, float y) {
		this.position.xPos = x;
		this.position.yPos = y;
	}

	public final void translate(float xPos, float yPos) {
		this.position.xPos += xPos;
		this.position.yPos += yPos;
	}

	public final boolean isFinished() {
		return (this.playState == 1);
	}

	public final void release() {
		if (this.frames != null) {
			for (int i = 0; i < this.frames.length; i++) {
				if (this.frames[i] != null) {
					this.frames[i] = null;
				}
				this.frames[i] = null;
			}
			this.frames = null;
		}
	}

	/**
	 * Scales from baseOffset and baseSize, so repeated calls do not compound: a base size of 100
	 * by 40 with ratios of 1.5 gives 150 by 60.
	 */
	public final void resize(float xRatio, float yRatio) {
		this.anchorMode = 0;

		if (this.scaleFactor == null) {
			this.scaleFactor = new Point2F();
		}

		this.scaleFactor.setPosition(xRatio, yRatio);

		this.pivot.setPosition(this.baseOffset.xPos * xRatio, this.baseOffset.yPos * yRatio);
		this.size.setPosition(this.baseSize.xPos * xRatio, this.baseSize.yPos * yRatio);
	}

	/**
	 * Bounds are strict, so points on an edge count as outside; anchor modes other than 0 and 1
	 * always give false.
	 */
	public final boolean contains(float x, float y) {
		boolean isInside = false;
		switch (this.anchorMode) {
		case 0:
			isInside = (this.position.xPos < x) && (this.position.yPos < y) && (x < this.position.xPos + this.size.xPos) && (y < this.position.yPos + this.size.yPos);
			break;
		case 1:
			// position is the centre in this mode
			float left = this.position.xPos - this.size.xPos / 2.0F;
			float top = this.position.yPos - this.size.yPos / 2.0F;
			isInside = (left < x) && (top < y) && (x < left + this.size.xPos) && (y < top + this.size.yPos);
		}

		return isInside;
	}
}
