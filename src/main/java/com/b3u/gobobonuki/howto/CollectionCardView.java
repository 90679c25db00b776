/*
 * Builds and draws one card of the collection book on the GL view: a frame, a rank badge picked by
 * frame index, the character picture, an optional new badge, and either a localized text picture
 * (Japanese locale) or number, name and chara labels. loadResources creates the sprites once,
 * loadCard fills them for a charaId and rank, and draw gives every piece the current progress as
 * alpha before drawing it. Pictures and labels whose texture is not ready are handed to the view's
 * event queue from draw. updateFade moves progress in steps of fadeStep while fading is set, and
 * release frees every sprite and drops the view.
 */
package com.b3u.gobobonuki.howto;

import android.app.Activity;

import com.b3u.gobobonuki.R;
import com.lib.opengl.EAGLView;
import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.TextSprite;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.AssetTable;
import com.aldenex.assets.GameConstants;
import com.aldenex.assets.GameTables;

import javax.microedition.khronos.opengles.GL10;

/**
 * One collection card view whose pieces all take alpha from progress. Japanese locale shows a
 * localized text image, and other locales show three text labels.
 */
public final class CollectionCardView extends ScrollAnimator implements GameConstants, GameTables, AssetTable {

    /**
     * Indexed by charaId from 0. Both tables hold 45 entries and must stay the same length.
     */
    public static final int[] cardNameIds = {
            R.string.cardname_1, R.string.cardname_2, R.string.cardname_3, R.string.cardname_4,
            R.string.cardname_5, R.string.cardname_6, R.string.cardname_7, R.string.cardname_8, R.string.cardname_9,
            R.string.cardname_10, R.string.cardname_11, R.string.cardname_12, R.string.cardname_13, R.string.cardname_14,
            R.string.cardname_15, R.string.cardname_16, R.string.cardname_17, R.string.cardname_18, R.string.cardname_19,
            R.string.cardname_20, R.string.cardname_21, R.string.cardname_22, R.string.cardname_23, R.string.cardname_24,
            R.string.cardname_25, R.string.cardname_26, R.string.cardname_27, R.string.cardname_28, R.string.cardname_29,
            R.string.cardname_30, R.string.cardname_31, R.string.cardname_32, R.string.cardname_33, R.string.cardname_34,
            R.string.cardname_35, R.string.cardname_36, R.string.cardname_37, R.string.cardname_38, R.string.cardname_39,
            R.string.cardname_40, R.string.cardname_41, R.string.cardname_42, R.string.cardname_43, R.string.cardname_44,
            R.string.cardname_45
    };

    /**
     * Chara-line string resources, read in step with cardNameIds by the same charaId; outside the
     * Japanese locale a charaId of 45 or more throws ArrayIndexOutOfBoundsException in loadCard.
     */
    public static final int[] cardCharaIds = {
            R.string.cardchara_1, R.string.cardchara_2, R.string.cardchara_3, R.string.cardchara_4,
            R.string.cardchara_5, R.string.cardchara_6, R.string.cardchara_7, R.string.cardchara_8, R.string.cardchara_9,
            R.string.cardchara_10, R.string.cardchara_11, R.string.cardchara_12, R.string.cardchara_13, R.string.cardchara_14,
            R.string.cardchara_15, R.string.cardchara_16, R.string.cardchara_17, R.string.cardchara_18, R.string.cardchara_19,
            R.string.cardchara_20, R.string.cardchara_21, R.string.cardchara_22, R.string.cardchara_23, R.string.cardchara_24,
            R.string.cardchara_25, R.string.cardchara_26, R.string.cardchara_27, R.string.cardchara_28, R.string.cardchara_29,
            R.string.cardchara_30, R.string.cardchara_31, R.string.cardchara_32, R.string.cardchara_33, R.string.cardchara_34,
            R.string.cardchara_35, R.string.cardchara_36, R.string.cardchara_37, R.string.cardchara_38, R.string.cardchara_39,
            R.string.cardchara_40, R.string.cardchara_41, R.string.cardchara_42, R.string.cardchara_43, R.string.cardchara_44,
            R.string.cardchara_45
    };

    /**
     * Always returns 0.
     */
    public static int getBaseOffset() {
        return 0;
    }

    /**
     * Context used in loadCard to read the name and chara strings; the activity passed to loadCard
     * is the one used to load bitmaps.
     */
    public Activity activity;

    /**
     * GL view whose event queue runs the uploads requested in draw.
     */
    public EAGLView view;

    Sprite cardFrame;

    /**
     * Holds one frame per entry of collectionRankImages; frameIndex picks the badge for the
     * current rank.
     */
    Sprite rankBadges;

    CardItem2D cardItem;

    Sprite newBadge;

    /**
     * Exists only under the Japanese locale; elsewhere it stays null and the three labels are used
     * instead, which is why draw and release test it for null.
     */
    CardItem2D cardItemLocalized;

    /**
     * These three labels exist only outside the Japanese locale and get their text from loadCard.
     */
    TextSprite numberLabel;

    TextSprite nameLabel;

    TextSprite charaLabel;

    /**
     * Only the value 1 makes loadResources create newBadge; any other value leaves the card
     * without it.
     */
    public int newFlag;

    /**
     * Set to true from outside to start a fade; updateFade clears it once progress reaches 0 or 1.
     */
    public boolean fading;

    /**
     * Opacity from 0 to 1 given to every piece in draw.
     */
    public float progress;

    /**
     * Amount added to progress on each updateFade call: +0.1 while fading in, -0.1 while fading
     * out.
     */
    public float fadeStep;

    /**
     * Starts hidden: progress 0, and the first fade goes up by 0.1.
     */
    public CollectionCardView(Activity activity, EAGLView view, int newFlag) {
        this.activity = activity;
        this.view = view;
        this.newFlag = newFlag;

        this.progress = 0;
        this.fadeStep = 0.1f;
        this.fading = false;
    }

    /**
     * Empty: the sprites are made in loadResources instead.
     */
    @Override
    public final void prepare() {
    }

    /**
     * Needs loadResources first, because rankBadges and cardItem must exist. charaId is 0-based,
     * so charaId 0 shows "No.1". Names and charas wrap at 175.
     */
    public final void loadCard(Activity activity, GL10 gl, int rank, int charaId) {

        // Rank 3, for example, shows the fourth image of collectionRankImages.
        rankBadges.frameIndex = rank;
        // loadBitmap clears textureReady, so the next draw queues the upload.
        cardItem.loadBitmap(gl, collectionCardCharaResIds[charaId], activity);
        // Present only under the Japanese locale, so this test matches the locale test just below.
        if (cardItemLocalized != null) {
            cardItemLocalized.loadBitmap(gl, collectionTextResIds[charaId], activity);
        }

        if (!GeometryUtils.isJapanLocale()) {

            // charaId 4, for example, gives "No.5".
            numberLabel.setText(gl, "No." + (charaId + 1));
            nameLabel.setWrappedText(gl, this.activity.getString(cardNameIds[charaId]), 175, true);
            charaLabel.setWrappedText(gl, this.activity.getString(cardCharaIds[charaId]), 175, true);
        }
    }

    public final void draw(GL10 gl) {

        // cardFrame and rankBadges are used without a null check, so draw must not run before
        // loadResources or after release. The pieces are drawn in a fixed order: frame, badge,
        // picture, new badge, then text.
        cardFrame.alpha = progress;
        cardFrame.draw(gl);
        rankBadges.alpha = progress;
        rankBadges.draw(gl);

        // Textures not yet uploaded are uploaded on the GL thread.
        if (cardItem != null) {

            // Upload is queued to the GL thread while the texture is not ready. With no view
            // nothing is queued, and the card stays undrawn.
            if (cardItem.textureReady == false && view != null) {
                // A new upload event is queued on every draw while textureReady stays false, so
                // several can be queued before the first one runs.
                view.queueEvent(new CardImageUploader(this, gl));
            }

            cardItem.alpha = progress;
            cardItem.draw(gl);
        }

        if (newBadge != null) {
            newBadge.alpha = progress;
            newBadge.draw(gl);
        }

        if (cardItemLocalized != null) {

            if (cardItemLocalized.textureReady == false && view != null) {
                view.queueEvent(new CardLocalizedUploader(this, gl));
            }

            cardItemLocalized.alpha = progress;
            cardItemLocalized.draw(gl);
        }

        if (numberLabel != null) {

            if (numberLabel.ready == false && view != null) {
                // Labels test ready rather than textureReady; otherwise each label repeats the
                // same queue-then-draw steps as the pictures.
                view.queueEvent(new NumberLabelUploader(this, gl));
            }

            numberLabel.alpha = progress;
            numberLabel.draw(gl);
        }

        if (nameLabel != null) {

            if (nameLabel.ready == false && view != null) {
                view.queueEvent(new NameLabelUploader(this, gl));
            }

            nameLabel.alpha = progress;
            nameLabel.draw(gl);
        }

        if (charaLabel != null) {

            if (charaLabel.ready == false && view != null) {
                view.queueEvent(new CharaLabelUploader(this, gl));
            }

            charaLabel.alpha = progress;
            charaLabel.draw(gl);
        }
    }

    /**
     * Creates only missing pieces. newBadge appears only when newFlag is 1. Locale picks the
     * localized image or the three labels, which get indexes 0, 1 and 2.
     */
    public final void loadResources(GL10 gl, GlTexture[] txs, TextureAtlas atlas) {

        // Each block runs only while its field is null, so calling loadResources again keeps
        // existing sprites and their positions.
        if (cardFrame == null) {
            cardFrame = new Sprite();
            final Frame animFrame = Frame.create(gl, txs, atlas.getFrame("collection_card.png"), 0);
            cardFrame.setFrame(animFrame);
            cardFrame.setPosition(142.5f, 0);
        }

        // Frame index of rankBadges is the rank, so rank must be 0 to 6.
        if (rankBadges == null) {
            rankBadges = new Sprite();
            // The badge count follows collectionRankImages, one Frame per image in table order.
            final Frame frames[] = new Frame[collectionRankImages.length];
            for (int i = 0; i < collectionRankImages.length; i++) {
                frames[i] = Frame.create(gl, txs, atlas.getFrame(collectionRankImages[i]), 0);
            }
            rankBadges.setFrames(frames, 0);
            rankBadges.setPosition(304.5f, 25.5f);
        }

        if (cardItem == null) {
            // Same test as the enclosing one, so it is always true here.
            if (cardItem == null) {
                cardItem = new CardItem2D();
                cardItem.setPosition(195, 75);
            }
        }

        // Once created the badge is kept even if newFlag changes later, until release.
        if (newBadge == null && newFlag == 1) {
            newBadge = new Sprite();
            final Frame animFrame = Frame.create(gl, txs, atlas.getFrame("collection_new.png"), 0);
            newBadge.setFrame(animFrame);
            newBadge.setPosition(471, 61.5f);
        }

        // loadCard repeats this locale test and writes to the labels that only the non-Japanese
        // branch creates, so both calls rely on the same locale answer.
        if (GeometryUtils.isJapanLocale()) {

            if (cardItemLocalized == null) {
                cardItemLocalized = new CardItem2D();
                cardItemLocalized.setPosition(348, 66);
            }
        } else {

            if (numberLabel == null) {
                numberLabel = new TextSprite();
                numberLabel.index = 0;
                // Number and name labels use size 25.
                numberLabel.setFontSize(25f);
                numberLabel.setPosition(348, 112.5f);
            }

            if (nameLabel == null) {
                nameLabel = new TextSprite();
                nameLabel.index = 1;
                nameLabel.setFontSize(25f);
                nameLabel.setPosition(352.5f, 120);
            }

            if (charaLabel == null) {
                charaLabel = new TextSprite();
                charaLabel.index = 2;
                // No font size is set here, unlike the other two labels, so this label keeps
                // whatever size TextSprite starts with.
                charaLabel.setPosition(348, 186);
            }
        }
    }

    /**
     * True only once a fade has settled at full opacity.
     */
    public final boolean isFullyShown() {
        return fading == false && progress >= 1.0f;
    }

    /**
     * True only when no fade is running and progress is at 0, as after construction or after a
     * fade out.
     */
    public final boolean isHidden() {
        return fading == false && progress <= 0.0f;
    }

    /**
     * Nothing moves unless fading was set true. At either end progress is clamped and fadeStep
     * flips sign, so the next fade runs the other way.
     */
    public final void updateFade() {
        // Example: fading in from 0 adds 0.1 per call and hits the clamp after about ten calls;
        // the step then becomes -0.1, so setting fading again fades the card out.
        if (fading) {
            progress += fadeStep;
            if (progress >= 1.0f) {
                progress = 1.0f;
                fading = false;
                fadeStep = -0.1f;
            } else if (progress <= 0.0f) {
                progress = 0.0f;
                fading = false;
                fadeStep = 0.1f;
            }
        }
    }

    /**
     * Clearing view stops draw from queueing more uploads.
     */
    public final void release() {

        // Each sprite is released and its field set to null, so release can be called twice and a
        // later loadResources builds every piece anew.
        if (cardFrame != null) {
            cardFrame.release();
        }
        cardFrame = null;

        if (rankBadges != null) {
            rankBadges.release();
        }
        rankBadges = null;

        if (cardItem != null) {
            cardItem.release();
        }
        cardItem = null;

        if (newBadge != null) {
            newBadge.release();
        }
        newBadge = null;

        if (cardItemLocalized != null) {
            cardItemLocalized.release();
        }
        cardItemLocalized = null;

        if (numberLabel != null) {
            numberLabel.release();
        }
        numberLabel = null;

        if (nameLabel != null) {
            nameLabel.release();
        }
        nameLabel = null;

        if (charaLabel != null) {
            charaLabel.release();
        }
        charaLabel = null;

        view = null;
    }
}
