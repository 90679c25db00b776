/*
 * Drives up to two lightning bolts and the three textures they draw with. loadTextures() creates
 * the textures and both Bolt slots, each only when null. spawn() starts one idle bolt and gives it
 * the next texture in a 0, 1, 2 rotation. isFinished() ticks every bolt and reports whether none
 * is active, so it advances the animation and should run once per frame. draw() tints each active
 * bolt by its brightness, and unload() releases everything.
 */
package com.b3u.gobobonuki.effects;

import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.assets.GameConstants;
import com.aldenex.assets.GameTables;

import javax.microedition.khronos.opengles.GL10;

public final class ThunderEffect extends ScrollAnimator implements
        GameConstants, GameTables {
    public static final String boltFiles[] = { "thunder_effect_01.png",
            "thunder_effect_02.png", "thunder_effect_03.png" };
    Bolt bolts[];
    Frame boltTextures[];
    /**
     * The index of the texture the next spawned bolt uses; it goes 0, 1, 2 and then wraps back to
     * 0.
     */
    int nextBolt;

    public ThunderEffect() {
    }

    /**
     * Because this ticks each bolt, calling it twice in a frame runs the flashes twice as fast.
     */
    public boolean isFinished() {
        boolean flag = true;
        for (int i = 0; i < bolts.length; i++) {
            bolts[i].tick();
            if (bolts[i].active)
                flag = false;
        }

        return flag;
    }

    public void spawn(int xPositions[]) {
        // Starts at most one bolt, in the first idle slot. xPositions holds an x per slot, so it
        // needs an entry for every slot reached, up to 2.
        for (int i = 0; i < bolts.length; i++) {
            if (bolts[i].tryStart()) {
                bolts[i].placeBolt(nextBolt, xPositions[i]);
                // Ticking at once lets the first brightness step happen on the spawn call itself
                // when the bolt's tick is a multiple of 3.
                bolts[i].tick();
                nextBolt++;
                if (nextBolt >= 3)
                    nextBolt = 0;
                break;
            }
        }

    }

    public void draw(GL10 gl10) {
        for (int i = 0; i < bolts.length; i++)
            if (bolts[i].active) {
                // All four channels take the brightness, so the table scales both colour and
                // alpha.
                gl10.glColor4f(bolts[i].brightness * 1.0F,
                        bolts[i].brightness * 1.0F, bolts[i].brightness * 1.0F,
                        bolts[i].brightness * 1.0F);
                boltTextures[bolts[i].textureIndex].drawAt(bolts[i]
                        .getScreenPosition());
            }

    }

    public void loadTextures(GL10 gl10, GlTexture agltexture[],
            TextureAtlas textureatlas) {
        if (boltTextures == null) {
            boltTextures = new Frame[boltFiles.length];
            for (int i = 0; i < boltTextures.length; i++)
                boltTextures[i] = Frame.create(gl10, agltexture,
                        textureatlas.getFrame(boltFiles[i]), 1);

        }
        if (bolts == null) {
            // Two slots mean at most two flashes at the same time; further spawns do nothing until
            // one goes idle.
            bolts = new Bolt[2];
            for (int j = 0; j < bolts.length; j++)
                bolts[j] = new Bolt();

        }
    }

    public void unload() {
        if (boltTextures != null) {
            for (int i = 0; i < boltTextures.length; i++) {
                boltTextures[i] = null;
            }

        }
        boltTextures = null;
        if (bolts != null) {
            for (int j = 0; j < bolts.length; j++) {
                if (bolts[j] != null)
                    bolts[j].releasePosition();
                bolts[j] = null;
            }

        }
        // After this, spawn, draw and isFinished need loadTextures() to run again.
        bolts = null;
    }

    @Override
    public void prepare() {
    }
}
