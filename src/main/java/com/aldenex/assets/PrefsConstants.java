package com.aldenex.assets;

/**
 * Marker for the classes that read and write the preferences.
 */
public interface PrefsConstants {
}
