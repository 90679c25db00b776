/*
 * Runs a pool of 15 Spark particles that are drawn as falling leaves (type 0) or stars, using
 * frames cut from a texture atlas. loadTextures() builds the leaf and star frames, records their
 * sizes and creates the pool, each only when still null, so it must run before any spawn, draw,
 * count or pause call. Both spawn methods take the first slot that is neither alive nor in a state
 * other than -1, and they drop the request when no slot is free. draw() places and rotates each
 * live spark and picks the texture set by type and variant. unload() nulls everything, so
 * loadTextures() must run again before further use.
 */
package com.b3u.gobobonuki.effects;

import com.lib.opengl.Point2F;
import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameConstants;
import com.aldenex.assets.GameTables;

import javax.microedition.khronos.opengles.GL10;

public final class LeafEffect extends ScrollAnimator implements
        GameConstants, GameTables {
    public static final String leafFiles[] = { "game_leaf1.png",
            "game_leaf2.png", "game_leaf3.png" };
    public static final String starFiles[] = { "STAR_1.png", "STAR_2.png",
            "STAR_3.png", "STAR_4.png", "STAR_5.png" };
    Frame leafTextures[];
    Frame starTextures[];
    Spark leaves[];
    Point2F leafBounds[];
    Point2F starBounds[];

    public void step(int l) {
        // Every spark gets the same hold-frame value.
        for (int i = 0; i < leaves.length; i++)
            leaves[i].setHoldFrames(l);

    }

    // Counts leaves (type 0) that are still in flight.
    public int countFallingLeaves() {
        int i = 0;
        // This also calls update() on every spark, so it advances the pool and should run once per
        // frame. Only type 0 sparks whose update returned true are counted.
        for (int j = 0; j < leaves.length; j++)
            if (leaves[j].update() && leaves[j].type == 0)
                i++;

        return i;
    }

    public void spawnLeafWithMode(int x, int y, int mode) {
        int l = -1;
        for (int i1 = 0; i1 < leaves.length; i1++)
            if (!leaves[i1].alive && leaves[i1].state == -1) {
                l = i1;
                break;
            }

        if (l != -1) {
            // The same index chooses the leaf variant and the width and height passed to
            // spawnDrop().
            int j1 = (int) (GeometryUtils.randomFraction() * 3F);
            leaves[l].spawnDrop(j1, (int) leafBounds[j1].xPos,
                    (int) leafBounds[j1].yPos);
            leaves[l].setPosition(x, y);
            // A mode other than 0 or 1 leaves the leaf placed but not launched.
            switch (mode) {
                case 0:
                    leaves[l].launch();
                    break;

                case 1:
                    leaves[l].launchSpin();
                    break;

            }
        }
    }

    public void spawnStar(int x, int y) {
        int k = -1;
        for (int l = 0; l < leaves.length; l++)
            if (!leaves[l].alive && leaves[l].state == -1) {
                k = l;
                break;
            }

        if (k != -1) {
            // Picks one of the five star frames and their matching size.
            int i1 = (int) (GeometryUtils.randomFraction() * 5F);
            leaves[k].spawnLift(i1, (int) starBounds[i1].xPos,
                    (int) starBounds[i1].yPos);
            leaves[k].setPosition(x, y);
            leaves[k].launch();
        }
    }

    public void draw(GL10 gl10) {
        for (int i = 0; i < leaves.length; i++)
            if (leaves[i].alive) {
                // Push and pop keep each spark's translate and rotate from carrying over to the
                // next one.
                gl10.glPushMatrix();
                gl10.glTranslatef(leaves[i].getScreenPosition().xPos,
                        leaves[i].getScreenPosition().yPos, 0.0F);
                // Rotating after the translation spins the sprite around its own screen position.
                gl10.glRotatef(leaves[i].angle, 0.0F, 0.0F, 1.0F);
                gl10.glTranslatef(0.0F, 0.0F, 0.0F);
                // The colour is reset to opaque white so that only the alpha passed to
                // drawWithAlpha fades the sprite.
                gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                if (leaves[i].type == 0)
                    leafTextures[leaves[i].variant].drawWithAlpha(leaves[i].alpha);
                else
                    starTextures[leaves[i].variant].drawWithAlpha(leaves[i].alpha);
                gl10.glPopMatrix();
            }

    }

    public void loadTextures(GL10 gl10, GlTexture gltexture[],
            TextureAtlas textureatlas) {
        // The null checks make repeated loading keep the frames and sparks that already exist.
        if (leafTextures == null) {
            leafTextures = new Frame[leafFiles.length];
            leafBounds = new Point2F[leafTextures.length];
            for (int i = 0; i < leafTextures.length; i++) {
                leafTextures[i] = Frame.create(gl10, gltexture,
                        textureatlas.getFrame(leafFiles[i]), 1);
                leafBounds[i] = new Point2F(leafTextures[i].width,
                        leafTextures[i].height);
            }

        }
        if (starTextures == null) {
            starTextures = new Frame[starFiles.length];
            starBounds = new Point2F[starTextures.length];
            for (int j = 0; j < starTextures.length; j++) {
                starTextures[j] = Frame.create(gl10, gltexture,
                        textureatlas.getFrame(starFiles[j]), 1);
                starBounds[j] = new Point2F(starTextures[j].width,
                        starTextures[j].height);
            }

        }
        if (leaves == null) {
            // Fifteen slots cap how many leaves and stars can be on screen at once.
            leaves = new Spark[15];
            for (int k = 0; k < leaves.length; k++)
                leaves[k] = new Spark();

        }
    }

    public void unload() {
        if (leafTextures != null) {
            for (int i = 0; i < leafTextures.length; i++) {
                leafTextures[i] = null;
            }

        }
        leafTextures = null;
        if (starTextures != null) {
            for (int j = 0; j < starTextures.length; j++) {
                if (starTextures[j] != null) {
                    Frame frames1[] = starTextures;
                }
                starTextures[j] = null;
            }

        }
        starTextures = null;
        if (leaves != null) {
            for (int k = 0; k < leaves.length; k++) {
                if (leaves[k] != null)
                    leaves[k].release();
                leaves[k] = null;
            }

        }
        leaves = null;
        leafBounds = null;
        starBounds = null;
    }

    public LeafEffect() {
    }

    @Override
    public void prepare() {
    }

    public void resetLeaves() {
        // This needs the pool created by loadTextures() and fails after unload().
        for (int i = 0; i < leaves.length; i++)
            leaves[i].hold();

    }

    public void setPaused(boolean flag) {
        for (int i = 0; i < leaves.length; i++)
            leaves[i].setHeld(flag);

    }
}
