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
    public void addSparkle(int i, boolean flag, int j, int k, int l, int i1) {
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
        // flag picks a special sparkle in group l, otherwise l is ignored. i becomes the phase and
        // i1 the type.
        if (flag)
            sparkle.initWithType(j, k, l);
        else
            sparkle.init(j, k);
        sparkle.setType(i1);
        sparkle.respawn(i);
    }

    public SparkleLayer() {
    }

    @Override
    public void prepare() {
    }
}
