/*
 * Runs one lightning flash through a small state machine. tryStart() arms an idle bolt (step -1).
 * Each later tick() that falls on a multiple of 3 then moves brightness through the 9-entry table
 * and picks a height at step 0. After the table ends, brightness stays 0 for duration more slow
 * steps, and then the bolt goes idle again.
 */
package com.b3u.gobobonuki.effects;

import com.lib.opengl.Vec2;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameConstants;
import com.aldenex.assets.GameTables;

public final class Bolt implements GameConstants, GameTables {
    Vec2 position;

    Vec2 screenPosition;
    boolean active;
    float brightness;
    public static final float brightnessSteps[] = { 0.8F, 1.0F, 1.0F, 0.9F, 0.7F,
            0.4F, 0.1F, 0.0F, 0.0F };
    boolean enabled;
    boolean fadingOut;
    /**
     * A step of -1 means idle and ready to start; values 0 to 8 index brightnessSteps.
     */
    int step;
    int textureIndex;
    int tick;
    int elapsed;
    int duration;

    public void releasePosition() {
        position = null;
    }

    // Converts to screen coordinates (y axis flipped on a 480 px high screen).
    public Vec2 getScreenPosition() {
        // One Vec2 is overwritten on every call, so callers must use the result before calling
        // again.
        screenPosition.xPos = position.xPos;
        screenPosition.yPos = 480F - position.yPos;
        return screenPosition;
    }

    public void placeBolt(int textureIndex, int x) {
        position.xPos = x;
        this.textureIndex = textureIndex;
    }

    public void tick() {
        if (active) {
            // tryStart() does not reset tick, so the first state step comes on whichever call
            // makes tick a multiple of 3.
            if (tick % 3 == 0) {
                if (fadingOut) {
                    elapsed++;
                    if (elapsed >= duration) {
                        fadingOut = false;
                        // Putting step back to -1 is what lets tryStart() accept this bolt again.
                        step = -1;
                        active = false;
                    }
                } else if (step >= 0) {
                    if (step == 0) {
                        GeometryUtils.randomFraction();
                        // The height is chosen once per flash, at step 0 only.
                        position.yPos = 40 + (int) (GeometryUtils.randomFraction() * 20F);
                    }
                    brightness = brightnessSteps[step];
                    step++;
                    // After the ninth entry, brightness is forced to 0 and the fade wait begins.
                    // With duration 0, the first fade step ends the flash, because elapsed becomes
                    // 1, which is at least 0.
                    if (step >= brightnessSteps.length) {
                        brightness = 0.0F;
                        fadingOut = true;
                    }
                }
            }
            tick++;
        }
    }

    public boolean tryStart() {
        if (enabled && step == -1) {
            active = true;
            step = 0;
            elapsed = 0;
            fadingOut = false;
            duration = (int) (GeometryUtils.randomFraction() * 10F);
            return true;
        } else {
            return false;
        }
    }

    public Bolt() {
        position = new Vec2(0.0F, 0.0F);
        screenPosition = new Vec2(0.0F, 0.0F);
        brightness = 0.0F;
        enabled = true;
        fadingOut = false;
        step = -1;
    }
}
