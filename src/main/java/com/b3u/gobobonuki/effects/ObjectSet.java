package com.b3u.gobobonuki.effects;

import com.b3u.gobobonuki.save.CharacterSelector;
import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.Sprite;
import com.aldenex.assets.GameElement;
import com.aldenex.assets.GameTables;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Scene holding two item rows, itemsA and itemsB, placed relative to groundA and groundB.
 */
public final class ObjectSet extends ScrollAnimator implements GameElement, GameTables {
	Sprite startGround;
	Sprite groundA;
	Sprite groundB;
	// それぞれ startGround / groundA / groundB の位置に合わせるレイヤー
	Sprite startOverlay,
			overlayA,
			overlayB;
	Frame gobouFrame;
	Frame[] charaFrames;
	// 小物のコンテナ(A)
	FlyingObject[] itemsA;
	// 小物のコンテナ(B)
	FlyingObject[] itemsB;

	// 状態
	public int page = 0;

	public ObjectSet() {
	}

	/**
	 * 初期位置に配置しなおす。
	 */
	public static void placeItems(FlyingObject[] items, ArrayList<HashMap<String, String>> items1, float offset) {
		for (int i = 0; i < items.length; i++) {
			FlyingObject item = items[i];
			item.active = true;
			item.alive = true;
			item.position.xPos = item.startX + offset;
			item.position.yPos = item.baseY;

			boolean hasItem = false;
			if (items1 != null) {
				for (int j = 0; j < items1.size(); j++) {
					HashMap<String, String> member = items1.get(j);
					if (CharacterSelector.getPos(member) == item.itemId) {
						item.textIndex = CharacterSelector.getIndex(member);
						item.position.setPosition(item.currentX + offset, item.currentY);
						hasItem = true;
					}
				}

			} else {
				item.textIndex = -1;
				// no item
			}
			if (!hasItem && item.textIndex != -1) {
				item.textIndex = -1;
			}
		}
	}

	/**
	 * 小物を配置しなおす
	 *
	 * @param who  (0=itemsA/1=itemsB)
	 * @param list 所有リスト
	 */
	public void layoutItems(int who, ArrayList<HashMap<String, String>> list) {
		switch (who) {
			case 0: // A
				// Offset is the sprite's x minus its offset, so items follow the scrolled scene.
				placeItems(itemsA, list, groundA.position.xPos - groundA.offset.xPos);
				break;
			case 1: // B
				placeItems(itemsB, list, groundB.position.xPos - groundB.offset.xPos);
				break;
		}
	}

	/**
	 * 小物の衝突をポールしてインデックスを返す。
	 *
	 * @param who  (1=itemsA/2=itemsB)
	 * @param hitX プレイヤーのXポジション
	 * @param damage 衝突時の補正値(-1で消去)
	 * @return 衝突した小物のリスト
	 */
	public ArrayList<String> collectHits(int who, int hitX, int damage) {
		// Uses 1 and 2 here, against 0 and 1 in layoutItems. Only removals (damage -1) add entries,
		// and an unmatched item adds "-1".
		ArrayList<String> hitIndexes = new ArrayList<>();
		switch (who) {
			case 1:
				for (int i = 0; i < itemsA.length; i++) {
					if (itemsA[i].checkHit(hitX, damage)) {
						hitIndexes.add(itemsA[i].textIndex + "");
					}
				}
				break;
			case 2:
				for (int i = 0; i < itemsB.length; i++) {
					if (itemsB[i].checkHit(hitX, damage)) {
						hitIndexes.add(itemsB[i].textIndex + "");
					}
				}
				break;
		}
		return hitIndexes;
	}

	@Override
	public void prepare() {
		page = 0;
	}

	/**
	 * アルファ値すべて
	 *
	 * @param alpha アルファ値
	 */
	public void setOverlayAlpha(float alpha) {
		startOverlay.alpha = alpha;
		overlayA.alpha = alpha;
		overlayB.alpha = alpha;
	}

	/**
	 * Call after moving the scene sprites so the layers follow them.
	 */
	public void alignOverlays() {
		startOverlay.setBase(startGround.position.xPos, startGround.position.yPos);
		overlayA.setBase(groundA.position.xPos, groundA.position.yPos);
		overlayB.setBase(groundB.position.xPos, groundB.position.yPos);
	}
}
