/*
 * Title screen activity. onCreate prepares the save data and the music option, builds a debug list
 * dialog, then wires the shared GL view to a TitleMessageHandler and a TitleGLView renderer and
 * starts rendering. Key presses are passed on according to the renderer's state, and the debug
 * choices change the save data and then send message 900 to the view.
 */
package com.b3u.gobobonuki.scene;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.save.SaveData;
import com.lib.opengl.GLActivity;
import com.aldenex.assets.GameTables;

/**
 * Launcher. Hosts the title scene in the shared GL view; the Back key closes an open panel or asks
 * to exit, the Menu key opens the debug list.
 */
public class TitleActivity extends GLActivity implements GameTables {
	public TitleGLView renderer;
	public TitleActivity self;
	public AlertDialog debugDialog;
	// Set once the opening animation has run, so later visits start on the top menu.
	public static boolean returnedFromScene;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		this.self = this;

		// Save data is set up on first run, before the scene reads the total and the rank.
		SaveData.initSave(this);
		this.setContentView(R.layout.title);
		this.baseLayout = (FrameLayout) this.findViewById(R.id.base);

		// Read once here into a static field that the other scene classes can read.
		SoundConfig.musicOn = SaveData
				.isMusicOn(this);

		// Debug list: item 0 fixes the swing, item 1 resets the save data.
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.debug_fixed_swing), getString(R.string.debug_reset_save) }));
		list.setOnItemClickListener(new TitleItemClickListener(this));
		this.debugDialog = new AlertDialog.Builder(this).setView(list).create();

		TitleMessageHandler handler = new TitleMessageHandler(this);
		// The message handler is given to the view before the view joins the layout and before
		// rendering starts.
		this.glView.initRenderer(handler);
		((FrameLayout) this.findViewById(R.id.gameFL1))
				.addView(this.glView);
		scale = screenInfo.getScale();
		screenInfo.adjustLayout(this,
				this.baseLayout, scale);
		this.renderer = new TitleGLView(this, this.glView, this);
		// setGameCallback runs before startRender, so the renderer is in place when rendering
		// begins.
		this.glView.setGameCallback(this.renderer);
		this.glView.startRender();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("TitleActivity", "! onDestroy");
		this.self = null;
		// renderer is null from here on, while onKeyDown reads it without a check.
		this.renderer = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl = false;
		// Back key: an open panel (state 2 or 3) slides back, otherwise the exit confirmation is
		// shown. Menu key: the debug list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.renderer.state == 2 || this.renderer.state == 3)
				this.renderer.cancelSelection();
			else
				this.renderer.popupPending = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.debugDialog.show();
		} else {
			// Other keys keep the default handling; Back and Menu return false.
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}

	/**
	 * Applies the chosen debug item, then message 900 reloads the title so it shows.
	 */
	static void handleItemClick(TitleActivity a, int position) {
		switch (position) {
		case 0:
			SaveData.initialized = true;
			break;
		case 1:
			// -1 is the rank marker initSave checks, so every saved value is written afresh.
			SaveData.setGameRank(a, -1);
			SaveData.initSave(a);
			break;
		}
		// Message 900 is sent for every position, even one other than 0 or 1.
		a.glView.sendMessage(900);
	}

	/**
	 * Starts a fresh title, which reads the save data again, and closes this one.
	 */
	static void resetAndReload(TitleActivity a) {
		a.startActivity(new Intent(a, TitleActivity.class));
		a.finish();
	}
}
