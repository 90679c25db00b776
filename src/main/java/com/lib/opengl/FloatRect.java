/*
 * Holds a rectangle's four float edges as public, mutable fields set by the constructor.
 */
package com.lib.opengl;

/**
 * float rect struct
 *
 */
public final class FloatRect {
	public float left,top,right,bottom;
	
	public FloatRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
