/*
 * Wraps one MediaPlayer built from a raw resource, with looping on by default and volume given as
 * a percentage. pause records a resume request only while the player is actually playing.
 * consumeResumeRequest returns that request once and then clears it, so each pause causes at most
 * one restart. After release the player is null and every method returns early.
 */
package com.aldenex.customclass;

import android.app.Activity;
import android.media.MediaPlayer;

import com.aldenex.assets.AssetTable;

public final class MusicPlayer implements AssetTable {
	private boolean stopped;
	private boolean looping;
	private boolean resumePending;
	public boolean readyToPlay;
	public int volume;
	public MediaPlayer player;
	
	public MusicPlayer(Activity activity, int resId){
		super();
		// MediaPlayer.create returns an already prepared player, or null on failure, and null
		// turns the other methods into no-ops.
		player = MediaPlayer.create(activity, resId);
		readyToPlay = true;
		looping  = true;
		resumePending = false;
		stopped = true;
	}
	
	public final void enableLooping( ) {
		looping = true;
	}
	
	public final void setVolume(int vol) {
		volume = vol;
		// A volume of 50 becomes 0.5f on both channels; 100 is full volume.
		float scaledVol = volume / 100.0f;
		if(player != null) {
			player.setVolume(scaledVol, scaledVol);
		}
	}
	
	public final void play( ) {
		if (player == null || readyToPlay == false) {
			return;
		}
		player.setLooping( looping);
		stopped = false;
		try {
			// prepare on a player that create already prepared throws IllegalStateException, which
			// the empty catch discards so start still runs.
			player.prepare();
		} catch(Exception e) {						
		}
		player.start();
	}
	public final void stop( ) {
		if ( player == null || stopped || player.isPlaying() == false) {
			return;
		}
		stopped = true;
		player.pause();
		// Rewinding to 0 makes the next play start from the beginning rather than where it paused.
		player.seekTo(0);		
	}
	public final void pause( ) {
		if (player == null || stopped || player.isPlaying() == false) {
			return;
		}		
		resumePending = true;
		player.pause();
	}
	public final boolean consumeResumeRequest( ) {
		boolean flag = false;
		if(resumePending == true) {
			resumePending = false;
			flag = true;
		}
		return flag;
	}
	public final void release( ) {
		stop();
		if(player != null) {
			player.release();
		}
		player = null;
	}
	

}
