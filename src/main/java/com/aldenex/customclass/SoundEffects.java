/*
 * Process-wide singleton that loads every entry of miscRawResIds into one SoundPool the first time
 * it is requested. playSound takes an index into that array, not a resource id, and records the
 * stream it started. enabled gates all playback.
 */
package com.aldenex.customclass;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import com.aldenex.assets.AssetTable;

public final class SoundEffects implements AssetTable {
	private static SoundEffects instance;
	private SoundPool soundPool; 
	private int[] soundIds;
	private int[] streamIds;
	public boolean enabled;
	
	private SoundEffects(Activity activity) {
		// Allowing as many streams as there are sounds lets every effect play at once.
		soundPool = new SoundPool(miscRawResIds.length, AudioManager.STREAM_MUSIC, 100);
		soundIds = new int[miscRawResIds.length];
		streamIds = new int[miscRawResIds.length];
		for(int i=0;i<miscRawResIds.length;i++) {
			// load runs asynchronously, and SoundPool.play returns 0 for a sound that has not
			// finished loading.
			soundIds[i] = soundPool.load(activity, miscRawResIds[i], 1);
			streamIds[i] = -1;
		}
		enabled = true;
	}
		
	public static SoundEffects getInstance(Activity activity) {
		if (instance == null) {
			// Only the first activity passed is used for loading; later arguments are ignored.
			instance = new SoundEffects(activity);
		}
		return instance;
	}	
	public final void playSound(int soundId) {
		if(enabled == true) {
			// An index outside 0 to miscRawResIds.length - 1 throws
			// ArrayIndexOutOfBoundsException.
			streamIds[soundId] = soundPool.play(soundIds[soundId], 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}	
}
