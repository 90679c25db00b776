/*
 * onCreate chooses a starting scene from the intent, with -1 as the default. When
 * SaveData.isTutorial returns false it forces scene 6 and the tutorial flag. Otherwise a pending
 * return from the collection screen is turned into resultPending. It then builds the sounds, loads
 * the character and collection data, and wires a GameHandler and a GameRenderer into the GL view.
 * The back key, pause and resume all branch on the renderer's phase, launched and bonusSoundPlayed
 * fields, so the renderer must exist before any of them runs.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.widget.ToggleSet;
import com.b3u.gobobonuki.save.CharacterSelector;
import com.b3u.gobobonuki.save.CollectionData;
import com.b3u.gobobonuki.save.SaveData;
import com.lib.opengl.GLActivity;
import com.aldenex.assets.AppConstants;
import com.aldenex.assets.GameTables;
import com.aldenex.customclass.MusicPlayer;

import java.io.UnsupportedEncodingException;

/**
 * Hosts the game renderer and owns the charge music and the bonus player, pausing and
 * resuming them with the activity.
 */
public class GameActivity extends GLActivity implements AppConstants, GameTables {
	public GameRenderer renderer;
	public ToggleSet chargeMusic;
	public boolean resultPending;
	public GameActivity self;
	public boolean isTutorial;
	/**
	 * A static flag shared by all instances. The next onCreate that is not a tutorial start clears
	 * it and turns it into resultPending.
	 */
	public static boolean returnedFromCollection;
	public MusicPlayer bonusPlayer;

	public final String getShareText(String msg) {
		// Example: lastScore 3 gives the first resource text, "3", the second resource text and
		// then msg.
		String msg_body = getString(R.string.l_dialog_walltext) + CharacterSelector.lastScore
				+ getString(R.string.l_dialog_walltext2) + msg;

		// Unlike the similar helper in the share activity, this one keeps the unconverted text on
		// failure instead of returning an empty string.
		try {
			msg_body = new String(msg_body.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.v("TFW_TRACE", "!ERROR getSNSText:" + e);
		}

		return msg_body;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("TFW_TRACE", "!! GameActivity onActivityResult");
		try {
			// Any exception, including one from a null data intent, ends the method quietly
			// through the empty catch below.
			if (resultCode == RESULT_OK) {
				int scene = data.getIntExtra(
						"INTENT_SCENE", 3);
				Log.v("TFW_TRACE", "!! GameActivity onActivityResult intent:" + scene);
				if (scene == 4) {
					if (this.renderer != null) {
						Log.v("TFW_TRACE", "!! GameActivity onActivityResult renderer != null");
						// Only a frameIndex of 99 is handled at once, by setting it to 1 and
						// setting up the ad view. Any other index, or a missing renderer, only
						// sets resultPending.
						if (this.renderer.frameIndex == 99) {
							this.renderer.frameIndex = 1;
							this.setupAdView();
						} else {
							this.resultPending = true;
						}
					} else {
						Log.v("TFW_TRACE", "!! GameActivity onActivityResult renderer == null");
						this.resultPending = true;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		Log.v("TFW_TRACE", "!! GameActivity onCreate");
		this.self = this;
		int scene = -1;
		try {
			scene = this.getIntent().getIntExtra(
					"INTENT_SCENE", -1);
		} catch (Exception e) {
			Log.v("TFW_TRACE", "ERROR intent:" + e);
		}

		// For example, an intent scene of 4 with isTutorial returning false still becomes 6, so
		// isTutorial ends up true and resultPending stays false.
		if (!SaveData
				.isTutorial(this))
			scene = 6;

		this.isTutorial = false;
		this.resultPending = false;

		// The collection flag is only consumed on the non-tutorial path. A tutorial start leaves
		// it set for a later onCreate.
		if (scene == 6)
			this.isTutorial = true;
		else if (returnedFromCollection) {
			returnedFromCollection = false;
			this.resultPending = true;
		}

		Log.v("TFW_TRACE", "!! GameActivity intent_scene:" + scene);

		this.setContentView(R.layout.game);

		this.baseLayout = (FrameLayout) this.findViewById(R.id.base);

		SoundConfig.musicOn = SaveData
				.isMusicOn(this);

		// The sounds are created before the renderer, which is built last and reads this activity.
		this.chargeMusic = new ToggleSet();
		this.chargeMusic.init(this);

		this.bonusPlayer = new MusicPlayer(this, R.raw.tornade_max_02);

		CharacterSelector.loadSaveData(this);
		CollectionData.loadStates(this);

		GameHandler handler = new GameHandler(this);
		this.glView.initRenderer(handler);
		((FrameLayout) this.findViewById(R.id.gameFL1)).addView(this.glView);
		this.scale = screenInfo.getScale();
		screenInfo.adjustLayout(this, this.baseLayout,
				this.scale);

		// The renderer is built after initRenderer and the layout scaling, and is set as the
		// callback before startRender.
		this.renderer = new GameRenderer(this, this.glView,
				this);
		this.glView.setGameCallback(this.renderer);
		this.glView.startRender();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// While the screen is locked cleanup is skipped, as in onPause and onResume.
		if (this.screenLocked) {
			return;
		}

		Log.v("GameActivity", "! onDestriy");
		if (this.chargeMusic != null) {
			ToggleSet bank = this.chargeMusic;
			if (bank.items != null) {
				// Releases each channel and then drops the array, so the null checks in onPause and
				// onResume skip a torn-down bank.
				for (int i = 0; i < bank.items.length; i++) {
					if (bank.items[i] != null) {
						bank.items[i].release();
					}
					bank.items[i] = null;
				}
			}
			bank.items = null;
		}
		this.chargeMusic = null;
		if (this.bonusPlayer != null)
			this.bonusPlayer.release();
		this.bonusPlayer = null;
		this.self = null;
		this.renderer = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Phase 4 cancels the ranking. Phases 0 and 3 send message 0 only while a button is
			// active. Every other phase ignores back. The back key always returns false.
			switch (this.renderer.phase) {
			case 4: {
				this.renderer.cancelRanking();
				break;
			}
			case 0:
			case 3: {
				if (this.renderer.isButtonActive()) {
					this.glView.sendMessage(0);
					break;
				}
				break;
			}
			default:
				break;
			}
		} else {
			bl = super.onKeyDown(keyCode, event);
		}

		return bl;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.screenLocked) {
			return;
		}

		// The charge music pauses only in phase 0, and the bonus player only after its sound has
		// played.
		if (this.renderer.phase == 0 && this.chargeMusic != null) {
			this.chargeMusic.pauseAll();
		}
		if (this.renderer.bonusSoundPlayed && this.bonusPlayer != null)
			this.bonusPlayer.pause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (this.screenLocked)
			return;
		// The charge music resumes only if the round has not launched and the bank is paused.
		if (!this.renderer.launched && this.chargeMusic != null
				&& this.chargeMusic.isPaused()) {
			this.chargeMusic.resumeAll();
		}
		// Because && short-circuits, consumeResumeRequest is only called once the bonus sound has
		// played and the player exists.
		if (this.renderer.bonusSoundPlayed && this.bonusPlayer != null
				&& this.bonusPlayer.consumeResumeRequest())
			this.bonusPlayer.play();
	}
}
