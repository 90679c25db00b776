package com.aldenex.assets;

/**
 * Marker for the classes of the app's activities and screen helpers.
 */
public interface AppConstants {
}
