/*
 * Holds a sprite's position, size and scale, plus two frame counters that cycle at different
 * lengths. Mode 0 cycles frameA through 6 frames and mode 1 cycles frameB through 12, each moving
 * on one frame every fifth call to advance(). currentFrame() reads the counter of the current
 * mode, and reset() seeds both counters from tick. release() drops position and size, so the
 * sprite must not be drawn afterwards.
 */
package com.b3u.gobobonuki.effects;

import com.lib.opengl.Point2F;
import com.lib.opengl.Vec2;

public final class AnimatedSprite {
    public Vec2 position;
    public Point2F size;
    public int frameA;
    public int frameB;
    public float scaleX;
    public float scaleY;
    public int tick;
    public int subTick;
    public int mode;
    public boolean visible;
    public boolean finished;

    public void release() {
        position = null;
        size = null;
    }

    public void reset() {
        subTick = 0;
        // The counters are seeded from tick, so sprites with different tick values start out of
        // step. For example, tick 9 gives frameA 3 and frameB 9.
        frameA = tick % 6;
        frameB = tick % 12;
        finished = false;
    }

    // Steps the frame counter of the current mode every 5 ticks.
    public void advance() {
        switch (mode) {
        case 0:
            subTick++;
            if (subTick >= 5) {
                subTick = 0;
                frameA++;
                if (frameA >= 6)
                    frameA = 0;
            }
            break;

        case 1:
            subTick++;
            if (subTick >= 5) {
                subTick = 0;
                frameB++;
                if (frameB >= 12)
                    frameB = 0;
            }
            break;

        default:
            break;
        }
    }

    public int currentFrame() {
        // Any mode other than 0 or 1 reports frame 0, and advance() leaves it unchanged.
        switch (mode) {
        default:
            return 0;

        case 0:
            return frameA;

        case 1:
            return frameB;
        }
    }

    public boolean isDone() {
        // A sprite counts as done only while it is both visible and finished, and reset() clears
        // finished again.
        return visible && finished;
    }

    public AnimatedSprite(float x, float y, float width, float height, float scaleX,
            float scaleY) {
        // x is the horizontal centre, the left edge plus half the width, and y is flipped. x =
        // 100, width = 40 and y = 50 give (120, 430).
        position = new Vec2((width / 2.0F + x), 480F - y);
        size = new Point2F(width, height);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // The sprite starts in the 6-frame cycle until mode is changed.
        mode = 0;
    }
}
