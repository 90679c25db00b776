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
 * Hosts the game renderer and owns the effect bank and the second music player, pausing and
 * resuming them with the activity.
 */
public class GameActivity extends GLActivity implements AppConstants, GameTables {
	public GameRenderer mainView;
	public ToggleSet effectBank;
	public boolean resultPending;
	public GameActivity self;
	public boolean isTutorial;
	public static boolean returnedFromCollection;
	public MusicPlayer musicPlayer2;

	public final String getShareText(String msg) {
		// Example: lastScore 3 gives the first resource text, "3", the second resource text and
		// then msg.
		String msg_body = getString(R.string.l_dialog_walltext) + CharacterSelector.lastScore
				+ getString(R.string.l_dialog_walltext2) + msg;

		try {
			msg_body = new String(msg_body.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Unlike the share text in FacebookActivity, the text is kept as built on this
			// exception.
			Log.v("TFW_TRACE", "!ERROR getSNSText:" + e);
		}

		return msg_body;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("TFW_TRACE", "!! GameActivity onActivityResult");
		try {
			if (resultCode == RESULT_OK) {
				int scene = data.getIntExtra(
						"INTENT_SCENE", 3);
				Log.v("TFW_TRACE", "!! GameActivity onActivityResult intent:" + scene);
				if (scene == 4) {
					if (this.mainView != null) {
						Log.v("TFW_TRACE", "!! GameActivity onActivityResult mainView != null");
						if (this.mainView.frameIndex == 99) {
							this.mainView.frameIndex = 1;
							this.setupAdView();
						} else {
							this.resultPending = true;
						}
					} else {
						Log.v("TFW_TRACE", "!! GameActivity onActivityResult mainView == null");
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

		if (!SaveData
				.isTutorial(this))
			scene = 6;

		this.isTutorial = false;
		this.resultPending = false;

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

		this.effectBank = new ToggleSet();
		this.effectBank.init(this);

		this.musicPlayer2 = new MusicPlayer(this, R.raw.tornade_max_02);

		// Save and collection data load before the renderer is built from them.
		CharacterSelector.loadSaveData(this);
		CollectionData.loadStates(this);

		GameHandler handler = new GameHandler(this);
		this.glView.initRenderer(handler);
		((FrameLayout) this.findViewById(R.id.gameFL1)).addView(this.glView);
		this.scale = screenInfo.getScale();
		screenInfo.adjustLayout(this, this.baseLayout,
				this.scale);

		this.mainView = new GameRenderer(this, this.glView,
				this);
		this.glView.setGameCallback(this.mainView);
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
		if (this.effectBank != null) {
			ToggleSet bank = this.effectBank;
			if (bank.items != null) {
				// Releases each effect and then drops the array, so the null checks in onPause and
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
		this.effectBank = null;
		if (this.musicPlayer2 != null)
			this.musicPlayer2.release();
		this.musicPlayer2 = null;
		this.self = null;
		this.mainView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in phase 4 cancels the ranking; in phases 0 and 3 it leaves for scene 0 only
			// while a button is active; other phases ignore it.
			switch (this.mainView.phase) {
			case 4: {
				this.mainView.cancelRanking();
				break;
			}
			case 0:
			case 3: {
				if (this.mainView.isButtonActive()) {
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

		// Effects pause only in phase 0; the bonus track pauses only once it has played.
		if (this.mainView.phase == 0 && this.effectBank != null) {
			this.effectBank.pauseAll();
		}
		if (this.mainView.bonusSoundPlayed && this.musicPlayer2 != null)
			this.musicPlayer2.pause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (this.screenLocked)
			return;
		// Effects resume only if the round has not launched and the bank is paused.
		if (!this.mainView.launched && this.effectBank != null
				&& this.effectBank.isPaused()) {
			this.effectBank.resumeAll();
		}
		if (this.mainView.bonusSoundPlayed && this.musicPlayer2 != null
				&& this.musicPlayer2.consumeResumeRequest())
			this.musicPlayer2.play();
	}
}
