/*
 * Opens the collection screen on the shared GL view. onCreate reads a scene index from the intent,
 * with 3 as the default, and loads the music setting and collection states. It then wires a
 * CollectionHandler and a CollectionScene into the view and starts rendering. The back key is
 * routed by the scene's phase.
 */
package com.b3u.gobobonuki.scene;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.save.CollectionData;
import com.b3u.gobobonuki.save.SaveData;
import com.lib.opengl.GLActivity;
import com.aldenex.assets.GameTables;

public class CollectionActivity extends GLActivity implements GameTables {
	public CollectionScene collectionScene;
	public CollectionActivity self;
	public int sceneIndex;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		this.self = this;
		// The default is set before the try, so a failed intent read leaves 3.
		this.sceneIndex = 3;
		try {
			this.sceneIndex = this.getIntent().getIntExtra(
					"INTENT_SCENE", 3);
		} catch (Exception e) {
			Log.v("TFW_TRACE", "ERROR intent:" + e);
		}

		// Runs ahead of the SaveData and CollectionData reads below.
		SaveData.initSave(this);
		this.setContentView(R.layout.title);
		this.baseLayout = (FrameLayout) this.findViewById(R.id.base);

		SoundConfig.musicOn = SaveData
				.isMusicOn(this);

		CollectionData.loadStates(this);

		CollectionHandler handler = new CollectionHandler(this);
		this.glView.initRenderer(handler);
		((FrameLayout) this.findViewById(R.id.gameFL1))
				.addView(this.glView);
		scale = screenInfo.getScale();
		screenInfo.adjustLayout(this,
				this.baseLayout, scale);
		// The scene is registered as the view's callback before startRender, so rendering starts
		// with the callback already in place.
		this.collectionScene = new CollectionScene(this, this.glView, this);
		this.glView.setGameCallback(this.collectionScene);
		this.glView.startRender();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("CollectionActivity", "! onDestriy");
		// Drops the self and scene references once the activity is gone.
		this.self = null;
		this.collectionScene = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl = false;
		// Back key: in phase 1 it starts the pager's fade, otherwise it returns to scene 0; either
		// way false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.collectionScene.phase == 1)
				this.collectionScene.pager.fading = true;
			else
				this.glView.sendMessage(0);
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}

}
