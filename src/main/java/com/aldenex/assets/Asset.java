package com.aldenex.assets;

/**
 * Marker for drawable sprite assets.
 */
public interface Asset {
}
