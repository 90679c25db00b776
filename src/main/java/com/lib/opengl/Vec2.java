package com.lib.opengl;

/**
 * 2 float struct 
 *
 */
public final class Vec2 {
	/**
	 * A mutable pair whose fields are public and written directly.
	 */
	public float xPos, yPos;
	
	/**
	 * @param xPos
	 * @param yPos
	 */
	public Vec2(float xPos, float yPos) {
		this.xPos = xPos;
		this.yPos = yPos;
	}

	/**
	 * @param xPos
	 * @param yPos
	 */
	public final void setPosition(float xPos, float yPos) {
		this.xPos = xPos;
		this.yPos = yPos;
	}
}
