/*
 * Models one sparkle with integer velocities and a vertical band it must stay inside. init() or
 * initWithType() sets the position, draw offsets and band, with the special variant using larger
 * offsets. respawn() then randomises the start frame, wobble and spreadX, sets gravity to 5 for
 * special sparkles or 15 otherwise, and takes a first step. While the phase is below 4, step()
 * weakens gravity and pushes velocityX by wobble; from phase 4 on, it cycles the 12-entry tables
 * for sway and alpha. Both branches behave the same apart from their starting values.
 */
package com.b3u.gobobonuki.effects;

import com.lib.opengl.Vec2;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameConstants;

public final class Sparkle implements GameConstants {
    int frame;
    int phase;
    /**
     * The band limits are in flipped screen coordinates, fixed when init or initWithType runs.
     */
    int maxY;
    int minY;
    int gravity;
    int velocityY;
    int drawOffsetY;
    int wobble;
    int cycleLength;
    int velocityX;
    int drawOffsetX;
    int fallSteps;
    int type;
    /**
     * Ordinary sparkles use group -1.
     */
    int group;
    float drag;
    float spin;
    float spreadX;
    boolean alive;
    boolean special;
    Vec2 position;
    Vec2 drawPosition;
    float alpha;
    float angle;
    /**
     * Both tables have 12 entries, one per frame of cycleLength. step() uses swayOffsets as the
     * horizontal velocity and alphaTable as alpha.
     */
    public static final int swayOffsets[] = { 0, 10, 20, 30, 20, 10, 0, -10, -20, -30,
            -20, -10 };
    public static final float alphaTable[] = { 0.7F, 0.6F, 0.5F, 0.4F, 0.3F, 0.2F, 0.1F,
            0.2F, 0.3F, 0.4F, 0.5F, 0.6F };

    public void respawn(int currentStep) {
        fallSteps = 0;
        if (special) {
            cycleLength = 12;
            // Sparkles spawned together start at different points of the 12-frame cycle.
            frame = (int) (GeometryUtils.randomFraction() * cycleLength);
            velocityX = 0;
            velocityY = 0;
            wobble = (int) ((GeometryUtils.randomFraction() * 10F) - 5F);
            gravity = 5;
            drag = 0.05F;
            spin = 0.0F;
            spreadX = (GeometryUtils.randomFraction() * 20F) - 10F;
        } else {
            cycleLength = 12;
            frame = (int) (GeometryUtils.randomFraction() * cycleLength);
            velocityX = 0;
            velocityY = 0;
            wobble = (int) ((GeometryUtils.randomFraction() * 10F) - 5F);
            gravity = 15;
            drag = 0.05F;
            spin = 0.0F;
            spreadX = (GeometryUtils.randomFraction() * 20F) - 10F;
        }
        // The sparkle moves once during respawn, so it never shows at its raw start position.
        phase = currentStep;
        step(phase);
    }

    public Vec2 getDrawPosition() {
        // The draw point is offset by +12/+48 for ordinary sparkles and by +55/+90 for special
        // ones.
        drawPosition.xPos = position.xPos + drawOffsetX;
        drawPosition.yPos = (480F - position.yPos) + drawOffsetY;
        return drawPosition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void initWithType(float x, float y, int group) {
        this.group = group;
        special = true;
        position = new Vec2(x, y);
        drawPosition = new Vec2(0.0F, 0.0F);
        alive = true;
        drawOffsetX = 55;
        drawOffsetY = 90;
        // A band of ±drawOffsetY around the flipped start y. For y = 200 this gives minY 190 and
        // maxY 370 here, and 232 and 328 in init().
        minY = (int) ((480F - y) - drawOffsetY);
        maxY = (int) ((480F - y) + drawOffsetY);
    }

    public void init(float x, float y) {
        group = -1;
        special = false;
        position = new Vec2(x, y);
        drawPosition = new Vec2(0.0F, 0.0F);
        alive = true;
        drawOffsetX = 12;
        drawOffsetY = 48;
        minY = (int) ((480F - y) - drawOffsetY);
        maxY = (int) ((480F - y) + drawOffsetY);
    }

    // Advances the motion; returns 1 once the sparkle has left its vertical band.
    public int step(int currentStep) {
        phase = currentStep;
        if (special) {
            if (phase < 4) {
                fallSteps++;
                // Once fallSteps passes phase, gravity drops by twice the gap on each call. For an
                // ordinary sparkle at phase 0, the first step takes gravity 15 to 13 and velocityY
                // to -13. The next step takes gravity to 9 and velocityY to -22.
                if (phase < fallSteps) {
                    int j = fallSteps - phase;
                    gravity -= j * 2;
                }
                velocityY -= gravity;
                // wobble is added when x is above 0 and subtracted otherwise, so its sign sets the
                // drift.
                if (position.xPos > 0.0F)
                    velocityX += wobble;
                else
                    velocityX -= wobble;
            } else {
                frame++;
                if (frame >= cycleLength)
                    frame = 0;
                // From phase 4 on, velocityX is replaced rather than accumulated; frame 3 gives 30
                // + wobble.
                velocityX = swayOffsets[frame] + wobble;
                velocityY -= gravity;
            }
            position.xPos += velocityX;
            position.yPos += velocityY;
            // Below phase 4 the frame does not advance, so alpha stays at the entry for the random
            // start frame.
            alpha = alphaTable[frame];
            angle = spreadX;
        } else {
            if (phase < 4) {
                fallSteps++;
                if (phase < fallSteps) {
                    int k = fallSteps - phase;
                    gravity -= k * 2;
                }
                velocityY -= gravity;
                if (position.xPos > 0.0F)
                    velocityX += wobble;
                else
                    velocityX -= wobble;
            } else {
                frame++;
                if (frame >= cycleLength)
                    frame = 0;
                velocityX = swayOffsets[frame] + wobble;
                velocityY -= gravity;
            }
            position.xPos += velocityX;
            position.yPos += velocityY;
            alpha = alphaTable[frame];
            angle = spreadX;
        }
        // The exit test uses the fixed minY plus the accumulated velocityY, not the position. With
        // init() at y = 200 it ends once velocityY <= -280 or >= 96.
        if (minY + velocityY <= -drawOffsetY) {
            alive = false;
            return 1;
        }
        if (minY + velocityY >= maxY) {
            alive = false;
            return 1;
        } else {
            return 0;
        }
    }

    public Sparkle() {
        // A new sparkle stays dead until init or initWithType sets alive.
        alive = false;
    }
}
