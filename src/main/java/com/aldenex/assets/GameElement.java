package com.aldenex.assets;

/**
 * Marker for the elements moving on the game screen.
 */
public interface GameElement {
}
