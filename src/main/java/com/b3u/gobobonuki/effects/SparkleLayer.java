package com.b3u.gobobonuki.effects;

import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.aldenex.assets.GameConstants;
import com.aldenex.assets.GameTables;

import java.util.ArrayList;

public final class SparkleLayer extends ScrollAnimator implements
        GameConstants, GameTables {
    ArrayList<Sparkle> sparkles;
    public boolean allDone;
    Frame charaFrames[];
    Frame gobouFrame;

    /**
     * i must be below sparkles.size().
     */
    public Sparkle getSparkle(int i) {
        return sparkles.get(i);
    }

    // Reuses a dead sparkle if there is one, otherwise adds a new one.
    public void addSparkle(int step, boolean special, int x, int y, int group, int type) {
        // The list only grows and dead entries are reused first, so its size tracks the peak
        // number alive at once.
        int j1 = -1;
        Sparkle sparkle = null;
        for (int k1 = 0; k1 < sparkles.size(); k1++) {
            sparkle = getSparkle(k1);
            if (!sparkle.alive) {
                j1 = k1;
                break;
            }
        }

        if (j1 == -1) {
            sparkle = new Sparkle();
            sparkles.add(sparkle);
        }
        // special picks a special sparkle in the given group, otherwise group is ignored. step
        // becomes the phase.
        if (special)
            sparkle.initWithType(x, y, group);
        else
            sparkle.init(x, y);
        sparkle.setType(type);
        sparkle.respawn(step);
    }

    public SparkleLayer() {
    }

    @Override
    public void prepare() {
    }
}
