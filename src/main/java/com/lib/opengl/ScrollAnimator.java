/*
 * Steps a horizontal scroll offset by 48 units per updateScroll call for subclasses that supply
 * prepare. startScroll runs prepare, then arms movement; each update moves offsetX toward 720, 0
 * or -720 and clears moving on reaching it.
 */
package com.lib.opengl;

import com.aldenex.assets.AssetTable;
import com.aldenex.assets.Component;

/**
 * scroll animator class
 * 
 *
 */
public abstract class ScrollAnimator implements Component, AssetTable {
	public boolean 		moving = false;
	public boolean		reverse = false;
	public int			mode;
	
	/* alt direction code */
	public int			altDirection;
	
	/* draw position */
	public int			offsetX, offsetY;
	
	public boolean 		paused = false;

	/* methods ----------------------------------------------- */
	public abstract void prepare();
	
	/**
	 * scroll start
	 * @param reverse
	 */
	public final void startScroll(boolean reverse) {
		prepare();
		// Nothing moves unless prepare left a nonzero mode or alternate direction.
		if (mode != 0 || altDirection != 0) {
			moving = true;
			this.reverse = reverse;
		}
	}
	
	/**
	 * Set reset mode
	 */
	public final void reset() {
		// mode is forced to 1, so the switch always takes case 1 and parks the offset at 720.
		mode = 1;
		switch (mode) {
			case 0:
			offsetX = 0;
			offsetY = 0;
			break;
			
			case 1:
			offsetX = 720;
			offsetY = 0;
			break;
		}
	}
	
	/**
	 * update scroll
	 */
	public final void updateScroll() {
		// update screen scroll
		if (moving) {
			if (reverse) {
				// reverse scroll to original position
				switch (mode) {
					case 1:
					// From 720, fifteen steps of 48 reach exactly 0; the float step is cast to int
					// by the compound assignment.
					offsetX -= 48.0F;
					if (offsetX <= 0) {
						offsetX = 0;
						moving = false;
					}
					break;
				}
			} else {
				if (altDirection != 0) {
					// direction opposite 
					switch (altDirection) {
						case 1:
						offsetX -= 48.0F;
						if (offsetX <= -720) {
							offsetX = -720;
							moving = false;
						}
						break;
					}
				} else {
					// normal scroll
					switch (mode) {
						case 1:
						offsetX += 48.0F;
						if (offsetX >= 720) {
							offsetX = 720;
							moving = false;
						}
						break;
					}
				}
			}
		}
	}
}
