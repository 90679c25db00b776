package com.aldenex.assets;

/**
 * Marker for the panels that slide over the title screen.
 */
public interface Screen {
}
