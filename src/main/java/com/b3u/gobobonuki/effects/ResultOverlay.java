/*
 * Builds and draws the sprites of a result screen: a six-entry button group, a retry button, a
 * post label, an animated post strip, a total label with a score counter, a rank icon and a
 * two-frame bird. loadTextures must run before any other method, because draw, setScore and the
 * touch methods use the sprites without null checks. setScore stores the score and rank, then lays
 * the label and digits out together; draw reads those values each frame. Touches run in order:
 * onTouchDown records presses, onTouchMove updates them, and getTouchedButton resolves the release
 * into a code.
 */
package com.b3u.gobobonuki.effects;

import com.b3u.gobobonuki.widget.DigitDisplay;
import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.SpriteGroup;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.assets.AppConstants;
import com.aldenex.assets.GameTables;

import javax.microedition.khronos.opengles.GL10;

public final class ResultOverlay extends ScrollAnimator implements AppConstants, GameTables
{
	/**
	 * Each row holds an off image, an on image and three numeric strings, all handed to
	 * SpriteGroup.load. The six rows fill the group's capacity of 6.
	 */
	public static final String buttonSpecs[][] = {
		{"top_btn3_off.png", "top_btn3_on.png", "28", "128", "0"}, 
		{"top_btn4_off.png", "top_btn4_on.png", "28", "167", "0"}, 
		{"post_btn1_off.png", "post_btn1_on.png", "29", "75", "0"}, 
		{"post_btn2_off.png", "post_btn2_on.png", "89", "75", "0"}, 
		{"retry_btn3_off.png", "retry_btn3_on.png", "13", "233", "0"}, 
		{"post_btn3_off.png", "post_btn3_on.png", "149", "75", "0"}, 
	};

	/**
	 * updateBirdAnimation only swaps between indexes 0 and 1, so only the first two entries are
	 * ever shown.
	 */
	public static final String birdFrames[] = {"twit_bird_01.png", "twit_bird_02.png"};
	Sprite totalText, retryButton, postText, birdAnimation, postButtons, rankIcon;
	SpriteGroup buttonGroup;
	private boolean retryPressed;
	/**
	 * iconFrame is the 0-based rank frame. score and digitCount stay 0 until setScore runs.
	 * birdTimer counts calls to updateBirdAnimation.
	 */
	private int iconFrame, score, digitCount, birdTimer;
	DigitDisplay scoreView;
	
	public ResultOverlay()
	{
		// prepare resets the bird counter and any retry press, so a reused overlay does not carry
		// a half-finished press.
		prepare();
	}

	@Override
	public final void prepare()
	{
		this.birdTimer = 0;
		this.retryPressed = false;
	}

	public final void loadTextures(GL10 mgl, GlTexture gltex[], TextureAtlas tex_atlas)
	{
		Frame[] frms;
		// Each block below builds its object only when the field is null. A second call keeps the
		// existing sprites and loads no new frames.
		if (this.scoreView == null)
		{
			this.scoreView = new DigitDisplay();
			this.scoreView.load(mgl, gltex, tex_atlas, totalNumberDigitImages);
			this.scoreView.padDigits = 0;
		}
		
		if (this.buttonGroup == null) {
			this.buttonGroup = new SpriteGroup(6);
			this.buttonGroup.load(mgl, gltex, tex_atlas, buttonSpecs);
		}

		if (this.retryButton == null)
		{
			this.retryButton = new Sprite();
			Frame frame = Frame.create(mgl, gltex, tex_atlas.getFrame("retry_btn1_off.png"), 0);
			this.retryButton.setFrame(frame);
			// The retry button and the post strip share the same position.
			this.retryButton.setPosition(384.0f, 63.0f);
		}

		if (this.postText == null)
		{
			this.postText = new Sprite();
			Frame frame = Frame.create(mgl, gltex, tex_atlas.getFrame("post_text.png"), 0);
			this.postText.setFrame(frame);
			this.postText.setPosition(46.5f, 78.0f);
		}

		if (this.postButtons == null)
		{
			this.postButtons = new Sprite();
			frms = new Frame[POST_ANIM_IMAGES.length];
			for (int i = 0; i < POST_ANIM_IMAGES.length; i++)
			{
				frms[i] = Frame.create(mgl, gltex, tex_atlas.getFrame(POST_ANIM_IMAGES[i]), 0);
			}

			this.postButtons.setFrames(frms, 0);
			this.postButtons.setPosition(384.0f, 63.0f);
		}

		if (this.totalText == null)
		{
			this.totalText = new Sprite();
			Frame frame = Frame.create(mgl, gltex, tex_atlas.getFrame("total_text.png"), 0);
			this.totalText.setFrame(frame);
		}

		if (this.rankIcon == null)
		{
			this.rankIcon = new Sprite();
			frms = new Frame[topRankImages.length];
			for (int i = 0; i < topRankImages.length; i++)
			{
				frms[i] = Frame.create(mgl, gltex, tex_atlas.getFrame(topRankImages[i]), 0);
			}

			// The starting frame is iconFrame, which is 0 unless setScore has already run.
			this.rankIcon.setFrames(frms, this.iconFrame);
			this.rankIcon.setPosition(15.0f, 15.0f);
		}

		if (this.birdAnimation == null) {
			this.birdAnimation = new Sprite();
			frms = new Frame[birdFrames.length];
			for (int i = 0; i < birdFrames.length; i++)
			{
				frms[i] = Frame.create(mgl, gltex, tex_atlas.getFrame(birdFrames[i]), 0);
			}

			this.birdAnimation.setFrames(frms, 0);
			this.birdAnimation.setPosition(292.5f, 70.5f);
		}
	}

	public final void draw(GL10 gl10) {
		// The post strip is skipped while its playState is -1. Everything else is drawn every
		// frame in this fixed order, so later sprites draw over earlier ones.
		if (this.postButtons.playState != -1) this.postButtons.draw(gl10);

		this.postText.draw(gl10);
		this.retryButton.draw(gl10);
		this.totalText.draw(gl10);
		this.buttonGroup.drawAll(gl10);
		this.rankIcon.draw(gl10);
		this.birdAnimation.draw(gl10);
		// Before setScore runs, both score and digitCount are 0.
		this.scoreView.draw(gl10, this.score, this.digitCount);
	}

	/**
	 * Needs loadTextures first, since scoreView and totalText are used unguarded. rank is 1-based.
	 * Example: score 1234 gives 4 digits; with digitWidth 30 and a 100-wide label the total is
	 * 220, the label sits at x=(720-220)/2=250 and the digits start at 350, 2 px lower.
	 */
	public final void setScore(int score, int rank)
	{
		this.score = score;
		this.iconFrame = rank - 1;
		// Counts the characters of the decimal text, so a minus sign counts as a digit: -5 gives
		// 2.
		this.digitCount = String.valueOf(this.score).length();

		if (this.rankIcon != null) this.rankIcon.frameIndex = this.iconFrame;
		
		// center the label and the digits together on the 720 wide screen
		int digitsWidth = (int)(this.digitCount * this.scoreView.digitWidth);
		// The label's base width plus the digit width forms one block, which is centered as a
		// whole.
		int total_width = (int)(digitsWidth + this.totalText.baseSize.xPos);
		int left_margin = (720 - total_width) / 2;
		this.totalText.setPosition(left_margin, 10);

		float digit_left = this.totalText.position.xPos + this.totalText.baseSize.xPos;
		// The digits sit 2 px below the label's top and start where the label ends.
		float y = this.totalText.position.yPos + 2.0f;
		this.scoreView.setPosition(digit_left, y);
	}

	public final void showPostButtons()
	{
		// Showing restarts the strip's animation, hiding plays it, and visibility is reported as
		// the animation's finished state.
		this.postButtons.restart();
	}

	public final void hidePostButtons()
	{
		this.postButtons.play();
	}

	public final boolean isPostButtonsVisible()
	{
		return this.postButtons.isFinished();
	}

	public final void updateBirdAnimation()
	{
		// The counter advances once per call, not per unit of time, so the flip rate depends on
		// how often the caller ticks. On the 15th call it resets to 0 and the frame swaps.
		this.birdTimer++;
		// flip between the two bird frames every 15 updates
		if (this.birdTimer >= 15) {
			this.birdTimer = 0;
			this.birdAnimation.frameIndex = (this.birdAnimation.frameIndex == 0 ? 1 : 0);
		}
	}

	public final void onTouchDown(float x, float y)
	{
		this.buttonGroup.pressAt(x, y);
		// The retry button counts only if the touch starts inside it.
		this.retryPressed = this.retryButton.contains(x, y);
	}

	public final void onTouchMove(float x, float y)
	{
		this.buttonGroup.releaseAt(x, y);
		// Once the finger leaves the retry button the flag drops to false. It stays false even if
		// the finger comes back, because it is only rechecked while true.
		if (this.retryPressed) {
			this.retryPressed = this.retryButton.contains(x, y);
		}
	}

	/**
	 * The rankIcon area wins and returns 10; 11 needs a retry press that started and ended
	 * inside the button; otherwise the group's clicked result.
	 */
	public final int getTouchedButton(float x, float y) {
		if (this.rankIcon.contains(x, y))
		{
			return 10;
		}
		if ((this.retryPressed) && (this.retryButton.contains(x, y)))
		{
			return 11;
		}

		return this.buttonGroup.pollClicked();
	}
}
