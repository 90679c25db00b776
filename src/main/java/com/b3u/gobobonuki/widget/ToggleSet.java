/*
 * init creates one player per track, all silent except channel 0, and must run before any other
 * method, since they all walk items. start plays the bank from level 0, stop and pauseAll halt it,
 * and resumeAll restarts what was paused. The paused flag only records whether pauseAll or
 * resumeAll ran last.
 */
package com.b3u.gobobonuki.widget;

import android.app.Activity;

import com.aldenex.customclass.MusicPlayer;
import com.b3u.gobobonuki.R;

/**
 * The game's four looping music channels, one per charge level, played together; the renderer
 * fades each channel's volume towards 100 while on[level] is set and towards 0 otherwise.
 */
public final class ToggleSet {

	static final int[] trackIds = { R.raw.tornade_00, R.raw.tornade_01, R.raw.tornade_02, R.raw.tornade_03 };

	public MusicPlayer[] items;

	public boolean[] on;

	boolean paused;

	public final void init(Activity activity) {
		this.items = new MusicPlayer[trackIds.length];
		for (int i = 0; i < trackIds.length; i++) {
			this.items[i] = new MusicPlayer(activity, trackIds[i]);
		}
		// on has one entry per channel, in the same order as trackIds and items.
		this.on = new boolean[trackIds.length];
		this.paused = false;
		reset();
	}

	/**
	 * Level 0: channel 0 on at full volume, the others off and silent.
	 */
	public final void reset() {
		for (int i = 0; i < this.items.length; i++) {
			this.on[i] = (i == 0);
			this.items[i].setVolume(this.on[i] ? 100 : 0);
		}
	}

	/**
	 * Starts every channel that is not playing.
	 */
	public final void update() {
		for (int i = 0; i < this.items.length; i++) {
			this.items[i].play();
		}
	}

	/**
	 * Starts the bank at level 0 once the round is playable.
	 */
	public final void start() {
		// reset comes first so the channels start at level-0 volumes, not where the last round
		// left them.
		reset();
		update();
	}

	/**
	 * Stops the bank, rewound, at the launch and on leaving the game.
	 */
	public final void stop() {
		for (int i = 0; i < this.items.length; i++) {
			this.items[i].stop();
		}
	}

	public final void pauseAll() {
		for (int i = 0; i < this.items.length; i++) {
			this.items[i].pause();
		}
		this.paused = true;
	}

	public final boolean isPaused() {
		return this.paused;
	}

	/**
	 * Restarts only the channels that pauseAll paused.
	 */
	public final void resumeAll() {
		for (int i = 0; i < this.items.length; i++) {
			// A channel whose consumeResumeRequest is false is left as it is.
			if (this.items[i].consumeResumeRequest()) {
				this.items[i].play();
			}
		}
		// paused is cleared even when no channel restarted.
		this.paused = false;
	}
}
