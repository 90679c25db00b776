package com.b3u.gobobonuki.effects;

import com.lib.opengl.Vec2;
import com.aldenex.assets.AssetTable;
import com.aldenex.assets.GameElement;
import com.aldenex.assets.GameTables;

public final class FlyingObject implements GameElement, GameTables, AssetTable {
	public int itemId;
	public int currentX;
	public int currentY;
	public int width;
	public int height;
	public int startX;
	public int baseY;
	int offsetX = 0;
	Vec2 position;
	boolean active = true;
	public boolean alive = true;
	int textIndex = -1;

	// コンストラクター
	public FlyingObject(int x, int w, int h) {
		startX = x;
		baseY = 95;
		width = w;
		height = h;
		position = new Vec2(startX, baseY);
		currentX = startX;
		// An item matched in placeItems moves to (currentX, currentY), 30 above baseY.
		currentY = baseY + 30;
	}

	public void scroll(float value) {
		position.xPos += value;
	}

	/**
	 * Hit when x is below hitX. A damage of -1 removes the item and returns true. Any other value
	 * subtracts damage from y and returns false. Either way the item stays inactive until
	 * placeItems.
	 */
	public boolean checkHit(int hitX, int damage) {
		if (active && position.xPos < hitX) {
			if (damage == -1) {
				active = false;
				alive = false;
				return true;
			} else {
				active = false;
				position.yPos -= damage;
			}
		}
		return false;
	}

}
