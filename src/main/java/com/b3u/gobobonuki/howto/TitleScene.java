/*
 * Plays a timed title sequence: a background screen, its fade revealing the title and logo, a hold
 * on them, then their fade. update advances timer once per call and moves phase from 0 to 4, draw
 * picks sprites by phase, and isFinished reports phase 4. loadResources must run before draw or
 * update, which use the sprites without null checks; release clears them so a later loadResources
 * builds them again.
 */
package com.b3u.gobobonuki.howto;

import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.GeometryUtils;

import javax.microedition.khronos.opengles.GL10;

public final class TitleScene extends ScrollAnimator {

    Sprite background;

    Sprite titleSprite;

    Sprite logoSprite;

    /**
     * Updates spent in the current phase; reset to 0 whenever phase changes.
     */
    int timer = 0;

    /**
     * 0 shows the background, 1 fades it, 2 holds title and logo, 3 fades them, 4 is done.
     */
    int phase = 0;

    @Override
    public final void prepare() {
    }

    public final void draw(GL10 gl) {
        switch (phase) {
            case 0:
                background.draw(gl);
                break;
            // The background is drawn last so it covers the title and logo while it fades.
            case 1:
                titleSprite.draw(gl);
                logoSprite.draw(gl);
                background.draw(gl);
                break;
            // Phase 4 matches no case and draws nothing.
            case 2:
            case 3:
                titleSprite.draw(gl);
                logoSprite.draw(gl);
                break;
        }
    }

    public final void loadResources(GL10 gl, GlTexture[] txs, TextureAtlas atlas) {

        // Each sprite is built only when absent, so repeat calls keep existing sprites.
        if (background == null) {
            background = new Sprite();
            final Frame animFrame = Frame.create(gl, txs, atlas.getFrame("default.png"), 0);
            background.setFrame(animFrame);
        }

        if (titleSprite == null) {
            titleSprite = new Sprite();
            final Frame animFrame = Frame.create(gl, txs, atlas.getFrame("title.png"), 0);
            titleSprite.setFrame(animFrame);
        }

        if (logoSprite == null) {
            logoSprite = new Sprite();
            final Frame animFrame = Frame.create(gl, txs, atlas.getFrame(GeometryUtils.isJapanLocale() ? "title-logo.png" : "title-logo_en.png"), 0);
            logoSprite.setFrame(animFrame);
            logoSprite.setPosition(60, 160.5f);
        }
    }

    public final boolean isFinished() {
        return phase == 4;
    }

    public final void update() {
        switch (phase) {
            case 0:
            case 2:
                timer++;
                // Phases 0 and 2 hold for 60 updates.
                if (timer >= 60) {
                    timer = 0;
                    phase++;
                }
                break;
            case 1:
            case 3:
                timer++;
                if (timer >= 50) {
                    timer = 0;
                    phase++;
                    // Returning here skips the alpha step, so the lowest alpha set is 1 - 49 *
                    // 0.02 = 0.02.
                    return;
                }
                // Fade out over 50 frames.
                switch (phase) {
                    case 1:
                        // For example timer 25 gives alpha 0.5.
                        background.alpha = 1.0f - timer * 0.02f;
                        break;
                    case 3:
                        titleSprite.alpha = 1.0f - timer * 0.02f;
                        logoSprite.alpha = 1.0f - timer * 0.02f;
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the holding phases 0 and 2 can be cut short; a fade in progress runs its full 50
     * updates.
     */
    public final void nextPhase() {
        switch (phase) {
            case 0:
            case 2:
                timer = 0;
                phase++;
                break;
        }
    }

    /**
     * Null checks let this run before loadResources or more than once.
     */
    public final void release() {

        if (background != null) {
            background.release();
        }
        background = null;

        if (titleSprite != null) {
            titleSprite.release();
        }
        titleSprite = null;

        if (logoSprite != null) {
            logoSprite.release();
        }
        logoSprite = null;
    }
}
