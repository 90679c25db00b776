package com.aldenex.assets;

/**
 * Marker for the game's effect and card parts.
 */
public interface GameConstants {
}
