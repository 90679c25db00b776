package com.lib.opengl;

/**
 * float point struct
 *
 */
public final class Point2F {
	public float xPos, yPos;
	
	/**
	 * Both coordinates stay 0 until they are set.
	 */
	public Point2F() {
	}
	
	/**
	 * @param xPos
	 * @param yPos
	 */
	public Point2F(float xPos, float yPos) {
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
