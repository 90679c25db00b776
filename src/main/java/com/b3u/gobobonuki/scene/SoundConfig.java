/*
 * Static holder set in TitleActivity.onCreate; one value shared by the whole process.
 */
package com.b3u.gobobonuki.scene;

/**
 * Music option read from the save data (SAVE_OPTION_MUSIC) by each activity as it starts.
 */
final class SoundConfig {
	static boolean musicOn;
}
