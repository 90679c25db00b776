/*
 * Static helpers that read and write single int or boolean SharedPreferences values, each write
 * committing its own editor synchronously.
 */
package com.aldenex.customclass;

import android.content.SharedPreferences;

import com.aldenex.assets.PrefsConstants;

public class PrefsHelper implements PrefsConstants {
	
	public static int getIntPref(SharedPreferences preferences, String key) {
		// A missing key reads as -1, which cannot be told apart from a stored -1.
		return preferences.getInt(key, -1);
	}
	
	public static void putIntPref(SharedPreferences preferences, String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void putBooleanPref(SharedPreferences preferences, String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean getBooleanPref(SharedPreferences preferences, String key) {
		// A missing key reads as false.
		return preferences.getBoolean(key, false);
	}
}
