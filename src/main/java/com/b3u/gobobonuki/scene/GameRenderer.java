/*
 * Runs one OpenGL game scene as a phase machine driven by update(): the first pass loads textures
 * for every sub-scene, and later passes draw the game screen, the current phase's sub-scene, the
 * dialog, the fade cover and the button panel, then advance state. The phase field picks the
 * sub-scene: 0 game screen, 1 score board, 2 character card, 3 result, 4 ranking. Touch callbacks
 * first pass canTouch, then give input to a visible dialog, else to the phase's sub-scene.
 * Requests to the host go out as numbered messages on the view.
 */
package com.b3u.gobobonuki.scene;

import android.app.Activity;
import android.util.Log;

import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.howto.CollectionCardView;
import com.b3u.gobobonuki.howto.HowToScreen;
import com.b3u.gobobonuki.howto.RankingScreen;
import com.b3u.gobobonuki.effects.GameOverScene;
import com.b3u.gobobonuki.effects.GameScreen;
import com.b3u.gobobonuki.effects.ResultOverlay;
import com.b3u.gobobonuki.save.CharacterSelector;
import com.b3u.gobobonuki.save.CollectionData;
import com.b3u.gobobonuki.save.SaveData;
import com.b3u.gobobonuki.widget.ButtonPanel;
import com.b3u.gobobonuki.widget.DialogOverlay;
import com.b3u.gobobonuki.widget.ToggleSet;
import com.lib.opengl.EAGLView;
import com.lib.opengl.GlScene;
import com.lib.opengl.sprite.Background;

import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer extends GlScene {
	final GameActivity activity;
	GameScreen gameScreen;
	GameOverScene scoreBoard;
	CollectionCardView characterView;
	ButtonPanel buttonPanel;
	ResultOverlay resultScene;
	RankingScreen rankingView;
	Background textTexture;
	DialogOverlay dialog;
	HowToScreen tutorialPanel;
	/**
	 * startPending is set by onStart and consumed by the first drawing pass; nextPending asks
	 * update to switch to nextPhase once the ranking scroll stops; rankUpPending holds
	 * CharacterSelector.updateRank's result until finishRound shows the rank-up dialog.
	 */
	boolean startPending, bonusSoundPlayed, launched,
			nextPending, rankUpPending;
	/**
	 * rankIndex is the card index from CollectionData.checkGameEnd, or -1 when no card opens;
	 * bonusVolume stays in 0..100; nextPhase -1 and fadeTarget -1 both mean nothing pending, and
	 * any other fadeTarget blocks touch in canTouch.
	 */
	int phase, resultCounter, rankIndex, bonusVolume,
			nextPhase, fadeTarget;
	/**
	 * fadeAlpha stays in 0..1; fadeSpeed is +0.05 while covering, -0.05 while uncovering and 0
	 * when idle, so each half of a fade takes 20 frames.
	 */
	float fadeAlpha, fadeSpeed;

	public GameRenderer(final GameActivity mainActivity, final EAGLView glView, final Activity context) {
		super(glView);
		this.activity = mainActivity;
		// Texture info set 2 is loaded for the tutorial and set 1 otherwise.
		if (this.activity.isTutorial) {
			loadTextureInfo(context, 2);
		} else {
			loadTextureInfo(context, 1);
		}
		this.gameScreen = new GameScreen();
		this.scoreBoard = new GameOverScene();
		this.characterView = new CollectionCardView(context, this.view, 1);
		this.buttonPanel = new ButtonPanel();
		this.resultScene = new ResultOverlay();
		this.rankingView = new RankingScreen(context);
		this.textTexture = new Background();
		this.dialog = new DialogOverlay(this.view);
		// tutorialPanel exists only in tutorial mode; every use below is guarded by isTutorial or
		// a null check.
		if (this.activity.isTutorial) {
			this.tutorialPanel = new HowToScreen();
		}
		this.nextPhase = -1;
		this.nextPending = false;
		this.fadeTarget = -1;
		this.fadeAlpha = 0;
		this.fadeSpeed = 0;
		this.bonusVolume = 100;
		this.bonusSoundPlayed = false;
		this.launched = false;
	}

	/**
	 * Keeps the five ranking slots in descending order: the new score takes the first slot whose
	 * stored score is not higher, so a tie goes above the old entry. Example:
	 * [900,700,500,300,100] with 600 gives slot 2; k=3 copies 300 to slot 4, k=2 copies 500 to
	 * slot 3 and writes 600, giving [900,700,600,500,300]. A score below all five leaves
	 * everything unchanged.
	 */
	private void insertScore(final int score) {
		int slot = -1;
		for (int i = 0; i < 5; i++) {
			if (SaveData.getRankingScore(this.activity.self, i) <= score) {
				slot = i;
				break;
			}
		}
		if (slot != -1) {
			SaveData.setRankingFlag(this.activity.self, slot);
			// Shift lower entries down one slot and put the new score in place
			for (int k = 4; k >= slot; k--) {
				if (k != 4) {
					final int prevScore = SaveData.getRankingScore(this.activity.self, k);
					SaveData.setRankingScore(this.activity.self, k + 1, prevScore);
				}
				if (k == slot)
					SaveData.setRankingScore(this.activity.self, k, score);
			}
			this.rankingView.reloadScores(this.activity.self);
		}
	}
	/**
	 * Puts a new round in place: volume back to 100 and sent to the view, both scenes reset, phase
	 * 0.
	 */
	private void resetGame() {
		this.activity.chargeMusic.reset();
		this.activity.chargeMusic.update();
		// Clearing these lets the next round send its start and bonus sound messages again.
		this.launched = false;
		this.bonusSoundPlayed = false;
		this.bonusVolume = 100;
		this.view.sendMessageWithArgs(105, this.bonusVolume);
		this.gameScreen.reset2();
		this.scoreBoard.reset2();
		this.phase = 0;
	}
	/**
	 * Rejects touch until the first pass has loaded textures, while the fade cover shows, while
	 * fadeTarget is set and while the ranking view scrolls.
	 */
	private boolean canTouch() {
		if (this.frameIndex == 0) {
			Log.v("TFW_TRACE", "isTouchRender texScene == TEX_SCENE_INIT");
			return false;
		} else if (this.fadeAlpha > 0) {
			Log.v("TFW_TRACE", "isTouchRender fadeAlpha:" + this.fadeAlpha);
			return false;
		} else if (this.fadeTarget != -1) {
			Log.v("TFW_TRACE", "isTouchRender fadeAlpha:" + this.fadeAlpha);
			return false;
		} else if (this.rankingView.moving) {
			Log.v("TFW_TRACE", "isTouchRender mRankingRender.isAnime:" + this.rankingView.moving);
			return false;
		}
		return true;
	}
	/**
	 * With a rank-up pending it keeps the current phase and opens a kind 10 dialog; onRelease
	 * moves to the result only once that dialog is answered. Without one it goes to the result at
	 * once.
	 */
	private void finishRound() {
		if (this.rankUpPending) {
			this.rankUpPending = false;
			this.view.sendMessageWithArgs(4, 13);
			final int currentRank = SaveData.getGameRank(this.activity.self);
			String dialogText = this.activity.getString(R.string.rank_up_1)
					+ (currentRank + 1)
					+ this.activity.getString(R.string.rank_up_2);
			dialogText += "\n"
					+ this.activity.getString(R.string.next_text_end2);
			this.dialog.show(this.view.getGl(), 10, dialogText);
		} else {
			startResult();
		}
		this.resultScene.setScore(CharacterSelector.gameNum, CharacterSelector.rank);
	}
	/**
	 * Phase 3 is the result screen; the button panel is re-enabled because the round start
	 * disabled it.
	 */
	private void startResult() {
		buttonPanel.setEnabled(true);
		phase = 3;
	}

	@Override
	public final void onStart() {

		// frameIndex 0 makes the next update reload every texture; startPending sends message 5
		// after the following drawing pass.
		frameIndex = 0;
		phase = 0;
		posY = 0.0f;
		posX = 0.0f;
		startPending = true;
	}

	@Override
    public final void onPress(float x, float y) {
		if (!this.canTouch())
			return;
		// While a dialog shows it takes all input, and a non-interactive dialog simply drops it.
		if (this.dialog.alpha > 0.0f) {
			if (this.dialog.isInteractive()) {
				this.dialog.onPress(x, y);
			}
			return;
		}
		posX = x;
		posY = y;
		// Phases 1 and 2 take no press or drag; they react only to release.
		switch (phase) {
		case 3:
			resultScene.onTouchDown(x, y);
			buttonPanel.onPress(x, y);
			break;
		case 4:
			rankingView.onPress(x, y);
			buttonPanel.onPress(x, y);
			break;
		case 0:
			gameScreen.onTouchDown(x, y);
			buttonPanel.onPress(x, y);
			break;
		default:
			break;
		}

		if (this.activity.isTutorial)
			this.tutorialPanel.pressCancelAt(x, y);
	}

	@Override
	public final void onFrameStart() {
		initGl();
	}

	@Override
    public final void onDrag(float x, float y) {
		if (!this.canTouch())
			return;
		if (this.dialog.alpha > 0.0f) {
			if (this.dialog.isInteractive()) {
				this.dialog.onDrag(x, y);
			}
			return;
		}
		posX = x;
		posY = y;
		switch (phase) {
		case 3:
			resultScene.onTouchMove(x, y);
			buttonPanel.onDrag(x, y);
			break;
		case 4:
			rankingView.onDrag(x, y);
			buttonPanel.onDrag(x, y);
			break;
		case 0:
			gameScreen.onTouchRelease(x, y);
			buttonPanel.onDrag(x, y);
			break;
		default:
			break;
		}

		if (this.activity.isTutorial)
			this.tutorialPanel.moveCancelBy(x, y);
	}

	@Override
	public final void update() {
		final GL10 gl = this.view.getGl();
		if (gl == null)
			return;

		if (GameActivity.returnedFromCollection) {
			GameActivity.returnedFromCollection = false;
		}
		// frameIndex 0 runs the one-time load and moves to 1, the drawing pass; 99 only fills the
		// screen with a color.
		switch(frameIndex) {
			case 0:
				frameIndex = 1;
				this.gameScreen.load(this.view.getGl(), this.textures, this.textureInfo);
				this.scoreBoard.loadTextures(this.view.getGl(), this.textures, this.textureInfo);
				this.scoreBoard.setupSlide();
				this.characterView.loadResources(this.view.getGl(), this.textures, this.textureInfo);
				this.buttonPanel.loadTextures(this.view.getGl(), this.textures, this.textureInfo, this.activity.scale, this.activity.screenInfo.densityScale);
				this.resultScene.loadTextures(this.view.getGl(), this.textures, this.textureInfo);
				this.rankingView.loadTextures(this.view.getGl(), this.textures, this.textureInfo);
				if (this.activity.isTutorial) {
					this.tutorialPanel.load(this.view.getGl(), this.textures, this.textureInfo);
					this.tutorialPanel.setStep(0);
					this.gameScreen.setPaused(this.activity.isTutorial);
					this.scoreBoard.setSkipEnabled(this.activity.isTutorial);
				}
				this.dialog.loadTextures(this.view.getGl(), this.textures, this.textureInfo);
				this.textTexture.init(this.view.getGl());
				// When the activity asks for the result, the scene opens straight in phase 3;
				// otherwise message 2 is sent.
				if (this.activity.resultPending) {
					this.phase = 3;
					this.resultScene.setScore(CharacterSelector.gameNum, CharacterSelector.rank);
				} else {
					this.view.sendMessage(2);
				}
				break;

			case 1:
				// Phase 4 holds until the ranking scroll stops; then nextPhase takes over: 4 after
				// opening the ranking, 3 after cancelRanking.
				if (this.nextPending) {
					switch (this.phase) {
						case 4:
							if (!this.rankingView.moving) {
								this.phase = this.nextPhase;
								this.nextPending = false;
							}
							break;
					}
				}
				this.view.resetRenderer();
				gl.glClearColor(1f, 1f, 1f, 1f);
				this.gameScreen.draw(gl);
				switch (phase) {
					case 1:
						this.scoreBoard.draw(gl);
						break;
					case 2:
						this.scoreBoard.draw(gl);
						drawColoredQuad(gl, this.activity.renderer.colorBufferB);
						this.characterView.draw(gl);
						break;
					case 3:
						this.resultScene.draw(gl);
						// Each frame this check holds, it shows the post buttons, clears
						// fadeTarget and restarts the fade from alpha 0 at 0.05 per frame.
						if (this.resultScene.isPostButtonsVisible()) {
							this.resultScene.showPostButtons();
							this.fadeTarget = -1;
							this.fadeAlpha = 0;
							this.fadeSpeed = 0.05f;
						}
						break;
					case 4:
						this.resultScene.draw(gl);
						this.rankingView.draw(gl);
						break;
				}

				if (this.activity.isTutorial)
					this.tutorialPanel.draw(gl);

				/**
				 * ダイアログの背景
				 */
				if (this.dialog.alpha > 0.0f) {
					drawColoredQuad(gl, this.activity.renderer.colorBufferB);
					this.dialog.draw(gl);
				}

				if (this.fadeAlpha > 0) {
					// The text texture is built on the GL thread by TextureUploader, which sets
					// visible; until then an upload is queued here.
					if ((!this.textTexture.visible) && (this.view != null)) {
						this.view.queueEvent(new TextureUploader(this, gl));
					}
					this.textTexture.alpha = this.fadeAlpha;
					this.textTexture.draw(gl);
				}
				this.buttonPanel.draw(gl);
				this.gameScreen.update();
				// Fade each channel's volume towards its on/off state
				final ToggleSet toggles = this.activity.chargeMusic;
				// Each of the four channels moves 5 per frame towards 100 when on and 0 when off,
				// clamped, so a full swing takes 20 frames.
				for (int channel = 0; channel < 4; channel++) {
					int volume = toggles.items[channel].volume;
					if (toggles.on[channel] && volume < 100) {
						volume += 5;
						if (volume > 100)
							volume = 100;
						toggles.items[channel].setVolume(volume);
					} else if (!toggles.on[channel] && volume > 0) {
						volume -= 5;
						if (volume < 0)
							volume = 0;
						toggles.items[channel].setVolume(volume);
					}
				}
				// A level change turns on only the channel whose index equals the level; in the
				// tutorial it also sets the step: level 0 gives step 3, level 3 step 5, others
				// step 4.
				if (this.gameScreen.levelChanged) {
					this.gameScreen.levelChanged = false;
					for (int level = 0; level < 4; level++) {
						if (level == this.gameScreen.level) {
							toggles.on[level] = true;
						} else {
							toggles.on[level] = false;
						}
					}
					if (this.activity.isTutorial) {
						switch (this.gameScreen.level) {
							case 0:
								this.tutorialPanel.setStep(3);
								break;
							case 3:
								this.tutorialPanel.setStep(5);
								break;
							default:
								this.tutorialPanel.setStep(4);
								break;
						}
					}
				}
				switch (phase) {
					case 0:
						// gameStarted is a one-shot flag cleared here; the rank-up sound and the
						// bonus sound are sent at most once per start.
						if (this.gameScreen.gameStarted) {
							this.launched = true;
							this.view.sendMessage(3);
							this.gameScreen.gameStarted = false;
							this.buttonPanel.setEnabled(false);
							if (this.activity.isTutorial) {
								this.tutorialPanel.hideGuide();
							}
							if (this.gameScreen.isRankUp) {
								this.view.sendMessageWithArgs(4, 9);
								this.gameScreen.isRankUp = false;
							}
							if (this.gameScreen.guided && (!this.bonusSoundPlayed)) {
								this.view.sendMessage(103);
								this.bonusSoundPlayed = true;
							}
						}
						// On finish the totals are tallied outside the tutorial: play count and
						// gameNum are capped at 999999 before saving, so a total of 999998 plus 5
						// saves 999999.
						if (this.gameScreen.finished) {
							this.resultCounter = this.gameScreen.score;
							Log.v("TFW_TRACE", "resultCounterMax : " + this.resultCounter);
							if (! this.activity.isTutorial) {
								CharacterSelector.playCount++;
								if (CharacterSelector.playCount >= 999999) {
									CharacterSelector.playCount = 999999;
								}
								SaveData.setPlayCount(this.activity.self, CharacterSelector.playCount);
								CharacterSelector.lastScore = this.resultCounter;
								CharacterSelector.gameNum += this.resultCounter;
								if (CharacterSelector.gameNum >= 999999) {
									CharacterSelector.gameNum = 999999;
								}
								SaveData.setGameNum(this.activity.self, CharacterSelector.gameNum);
								this.rankIndex = CollectionData.checkGameEnd(this.activity.self);
								// A card index of -1 means no new card; otherwise the card is
								// loaded at tier level minus one.
								if (this.rankIndex != -1) {
									this.characterView.loadCard(
											this.activity.self,
											this.view.getGl(),
											GameActivity.tierLevels[this.rankIndex] - 1,
											this.rankIndex
									);
								}
								if (CharacterSelector.enemyCount > 0) {
									CharacterSelector.enemyCount--;
									// The lowered enemy count is saved only while
									// CollectionData.states[0] is non-zero.
									if (CollectionData.states[0] != 0) {
										SaveData.setEnemyCount(this.activity.self, CharacterSelector.enemyCount);
									}
								}
								this.scoreBoard.chooseHint(CharacterSelector.rank, this.resultCounter);
								this.rankUpPending = CharacterSelector.updateRank(this.activity.self);
								// On a rank-up the play count restarts at 1.
								if (this.rankUpPending)
									SaveData.setPlayCount(this.activity.self, CharacterSelector.playCount = 1);
								// The score enters the ranking after the rank check, so a rank-up
								// and a ranking entry can happen in the same round.
								insertScore(this.resultCounter);
							} else
								this.tutorialPanel.setScore(this.resultCounter);
							// The bonus sound started during play is stopped once with message
							// 104.
							if (this.bonusSoundPlayed) {
								this.bonusSoundPlayed = false;
								this.view.sendMessage(104);
							}
							this.scoreBoard.setScore(this.resultCounter);
							this.phase = 1;
						}
						// A hit wins over the combo sound in the same frame. hasHits stays set
						// until a frame with no hit.
						if (this.gameScreen.lastHit != -1) {
							// Hit 31 sends argument 6 and hit 32 argument 7; any other hit sends
							// the current hitCount.
							if (this.gameScreen.lastHit == 31)
								this.view.sendMessageWithArgs(4, 6);
							else if (this.gameScreen.lastHit == 32)
								this.view.sendMessageWithArgs(4, 7);
							else
								this.view.sendMessageWithArgs(4, this.gameScreen.hitCount);
							this.gameScreen.lastHit = -1;
						} else if (this.gameScreen.hasHits) {
							this.view.sendMessageWithArgs(4, 8);
							this.gameScreen.hasHits = false;
						}
						// While bonusReady holds, the volume drops by one per frame down to 0, and each
						// new value is sent.
						if (this.gameScreen.bonusReady) {
							if (this.bonusVolume > 0) {
								this.bonusVolume--;
								if (this.bonusVolume < 0)
									this.bonusVolume = 0;
								this.view.sendMessageWithArgs(105, this.bonusVolume);
							}
						}
						break;

					case 1:
						this.scoreBoard.updateBlink();
						this.scoreBoard.update();
						if (this.scoreBoard.isFinished()) {
							if (this.activity.isTutorial) {
								this.tutorialPanel.setStep(6);
							}
						}
						// Message 4 with 14 is sent on every frame scoreUpdated holds.
						if (this.scoreBoard.scoreUpdated) {
							this.view.sendMessageWithArgs(4, 14);
						}
						break;
					case 3:
						this.resultScene.updateBirdAnimation();
						break;
					case 4:
						this.rankingView.refresh();
						break;
					case 2:
						this.characterView.updateFade();
						if (this.characterView.isHidden()) {
							// Back to the score board, so a rank-up dialog opens once and waits there.
							this.phase = 1;
							this.finishRound();
						}
						break;
				}
				if(this.activity.isTutorial)
					this.tutorialPanel.update();
				/**
				 * フェード確認
				 */
				if (this.fadeSpeed != 0) {
					this.fadeAlpha += this.fadeSpeed;
					// Reaching full cover resets the round out of sight, ends the tutorial for
					// good if it was running, and turns the fade back at -0.05; at alpha 0 the
					// fade stops.
					if (this.fadeAlpha >= 1.0f) {
						this.fadeAlpha = 1.0f;
						this.resetGame();
						if (this.activity.isTutorial) {
							SaveData.setTutorial(this.activity.self, true);
							this.activity.isTutorial = false;
							this.gameScreen.setPaused(this.activity.isTutorial);
							this.scoreBoard.setSkipEnabled(this.activity.isTutorial);
							this.buttonPanel.setEnabled(true);
						}
						this.fadeSpeed = -0.05f;
					} else {
						if (this.fadeAlpha <= 0) {
							this.fadeAlpha = 0.0f;
							this.fadeSpeed = 0.0f;
						}
					}
				}
				this.dialog.update();
				if (this.startPending) {
					this.startPending = false;
					this.view.sendMessage(5);
				}
			break;
			// Frame state 99 only draws a full-screen color quad.
			case 99:
				this.drawColoredQuad(gl, this.activity.renderer.colorBufferD);
			break;
		}
	}

	/**
	 * All drawing happens in update(); this callback does nothing.
	 */
	@Override
    public final void render() {
	}

	@Override
    public final void onRelease(final float x, final float y) {
		if (!this.canTouch())
			return;
		if (this.dialog.alpha > 0.0f) {
			if (this.dialog.isInteractive()) {
				// pickButton gives -1 for a miss; kinds 1 and 2 close on any button, kind 2 then
				// opens the result, kind 9 sends message 106 for button 1, and kind 10 opens the
				// result for either button with button 1 also sending 106.
				final int dialogButton = this.dialog.pickButton(x, y);
				switch (this.dialog.kind) {
				case 1:
					if (dialogButton != -1) {
						this.dialog.dismiss();
					}
					break;
				case 2:
					if(dialogButton != -1) {
						this.dialog.dismiss();
						this.startResult();
					}
					break;
				case 9:
					if (dialogButton == 1) {
						this.dialog.dismiss();
						this.view.sendMessage(106);
					} else if (dialogButton == 0) {
						this.dialog.dismiss();
					}
					break;
				case 10:
					if(dialogButton == 1) {
						this.dialog.dismiss();
						this.startResult();
						this.view.sendMessage(106);
					} else if (dialogButton == 0) {
						this.dialog.dismiss();
						this.startResult();
					}
					break;
				}
			}
			return;
		}
		// -1 marks that no finger is down.
		posY = -1.0f;
		posX = -1.0f;
		switch (phase) {
		case 0:
		case 3:
		case 4:
			// Button 555 sends message 100 and skips all phase handling.
			if (buttonPanel.pickButton(x, y) == 555) {
				view.sendMessage(100);
				return;
			}
			break;
		}

		// In the tutorial, pollCancel 0 sends message 0; otherwise advanceStep's result 0 enables
		// game touch and 1 starts the fade that ends the tutorial; phase handling is skipped.
		if (this.activity.isTutorial) {
			if (this.tutorialPanel.pollCancel() == 0)
				this.view.sendMessage(0);
			else
				switch (this.tutorialPanel.advanceStep()) {
				case 0:
					this.gameScreen.touchEnabled = true;
					break;

				case 1:
					this.fadeAlpha = 0;
					this.fadeSpeed = 0.05f;
					break;
				}
			return;
		}

		switch (phase) {
		case 0:
			if (this.gameScreen.endTouch() == 0)
				this.view.sendMessage(0);
			break;
		case 1:
			// The first tap on the board skips to the final score; a later tap opens the new card
			// in phase 2 if one was unlocked, or else finishes the round.
			if (this.scoreBoard.hitTest(x, y) == 1) {
				if(!this.scoreBoard.isFinished()) {
					this.scoreBoard.showFinalScore();
				} else {
					if (this.rankIndex != -1) {
						this.view.sendMessageWithArgs(4, 0);
						this.characterView.fading = true;
						this.phase = 2;
					} else {
						this.finishRound();
					}
				}
			}
			break;
		case 2:
			// Taps count only once the card is fully shown; update sees it hidden and returns to
			// phase 1.
			if (this.characterView.isFullyShown()) {
				CollectionCardView.getBaseOffset();
				this.characterView.fading = true;
			}
			break;
		case 3:
			switch (this.resultScene.getTouchedButton(x, y)) {
				case 0:
					this.view.sendMessageWithArgs(4, 11);
					this.nextPhase = 4;
					// nextPhase 4 keeps the phase at 4 when the pending switch fires after the
					// scroll in.
					this.phase = 4;
					this.rankingView.startScroll(true);
					this.nextPending = true;
					break;
				case 1:
					this.view.sendMessageWithArgs(4, 11);
					this.view.sendMessage(102);
					break;
				case 2:
					this.view.sendMessage(9);
					break;
				case 3:
					this.view.sendMessage(10);
					break;
				case 4:
					this.view.sendMessage(0);
					break;
				case 5:
					view.sendMessage(8);
					break;
				case 10:
					final int rankNo = SaveData.getGameRank(this.activity.self);
					String rankInfo = this.activity.getString(R.string.next_text)
							+ (rankNo + 1)
							+ this.activity.getString(R.string.next_text_end);
					rankInfo += "\n";
					// ascendingScores is read at rankNo + 1, so the next threshold is shown only below
					// rank 6.
					if (rankNo < 6) {
						final int nextLevel = GameActivity.ascendingScores[rankNo + 1];
						rankInfo += this.activity.getString(R.string.next_rank)
								+ nextLevel
								+ this.activity.getString(R.string.next_rank_end);
					}
					rankInfo += "\n"
							+ this.activity.getString(R.string.next_text_end2);
					this.dialog.show(this.view.getGl(), 9, rankInfo);
					break;
				case 11:
					this.view.sendMessageWithArgs(4, 10);
					this.resultScene.hidePostButtons();
					// A fadeTarget of 0 blocks touch until update sees the post buttons visible
					// again.
					this.fadeTarget = 0;
					break;
			}
			break;
			case 4:
				// Any ranking target scrolls back to the result screen.
				if(this.rankingView.pickTarget() != -1)
					cancelRanking();
			break;
		}
	}

	@Override
    public final void onRelease() {
		final GL10 gl = this.view.getGl();

		Log.v("! GameGLView", "-- release");
		Log.v("! GameGLView", "-- TEX_ATRAS:" + this.textures.length);

		if (this.textures != null) {
			for (int i = 0; i < this.textures.length; i++) {
				if (this.textures[i] != null) {
					gl.glDeleteTextures(1, new int[] { this.textures[i].textureId }, 0);
					this.textures[i].recycle();
				}
				this.textures[i] = null;
			}
		}
		this.textures = null;

		Log.v("! GameGLView", "-- glDeleteTextures END");

		if(this.gameScreen != null)
			this.gameScreen.release();
		this.gameScreen = null;

		if (this.scoreBoard != null)
			this.scoreBoard.release();
		this.scoreBoard = null;

		if (this.characterView != null)
			this.characterView.release();
		this.characterView = null;

		if (this.rankingView != null)
			this.rankingView.release();
		this.rankingView = null;

		this.resultScene = null;

		if (this.buttonPanel != null)
			this.buttonPanel.release();
		this.buttonPanel = null;

		if(this.textTexture != null)
			this.textTexture.release();
		this.textTexture = null;

		if (this.tutorialPanel != null)
			this.tutorialPanel.release();
		this.tutorialPanel = null;

		if (this.dialog != null)
			this.dialog.release();
		this.dialog = null;
	}
	/**
	 * Acts only in phase 4: it scrolls the ranking out and lets update return to phase 3 once the
	 * scroll stops.
	 */
	public final void cancelRanking() {
		switch (this.phase) {
			case 4: // RANKING
				this.rankingView.startScroll(false);
				this.nextPhase = 3;
				this.nextPending = true;
				break;
		}
	}
	public final boolean isButtonActive() {
		return this.buttonPanel.active;
	}
}
