package com.aldenex.assets;

/**
 * Marker for the saved data behind the collection.
 */
public interface AssetSource {
}
