package com.aldenex.assets;

/**
 * Marker for the engine's view, scene and scroll parts.
 */
public interface Component {
}
