/*
 * A tutorial overlay that walks through numbered guide steps. load builds each sprite once, then
 * sends the character sprite back to its start point and works out its scroll step. update runs
 * every frame: every third call it slides the character in during step 0 and fades the text in, or
 * slides it back during step 8 and then moves to step 9. On every call it also moves the guide
 * cursor. advanceStep moves forward only once the text is fully opaque. setStep switches the
 * cursor, the guide area and the text frame for each step.
 */
package com.b3u.gobobonuki.howto;

import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.SpriteGroup;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameElement;
import com.aldenex.assets.GameTables;

import javax.microedition.khronos.opengles.GL10;

public final class HowToScreen extends ScrollAnimator implements GameElement, GameTables {
	// ガイド画像ファイル名
	public static final String[] TEXT_FILES = {
			"howto_text_01.png",
			"howto_text_02.png",
			"howto_text_03.png",

			"howto_text_04.png",
			"howto_text_05.png",
			"howto_text_06.png",

			"howto_text_07.png",
			"howto_text_08.png",
			"howto_text_09.png",

			"howto_text_10.png",
			"howto_text_fin.png"
	};
	public static final String[] TEXT_EN_FILES = {
			"howto_text_01_en.png",
			"howto_text_02_en.png",
			"howto_text_03_en.png",

			"howto_text_04_en.png",
			"howto_text_05_en.png",
			"howto_text_06_en.png",

			"howto_text_07_en.png",
			"howto_text_08_en.png",
			"howto_text_09_en.png",

			"howto_text_10_en.png",
			"howto_text_fin_en.png"
	};
	public static final String[] CHARA_FILES = {"howto_chara_01.png", "howto_chara_02.png"};	//0,1

	/**
	 * START_POS is where the character enters from and END_POS is where it rests while the text is
	 * shown.
	 */
	public static final Vec2 END_POS = new Vec2(612, 216), START_POS = new Vec2(784.5f, 291);
	// 全画面にかけるガイド枠スプライト
	Sprite frame;
	Sprite charaSprite;
	// テキストガイドスプライト
	Sprite textSprite;
	// ガイドエリア(操作可能エリア)プロンプト
	Sprite guideArea;
	// ガイドカーソル(操作プロンプト)
	Sprite guideCursor;
	// キャンセルボタン
	SpriteGroup cancelButton;
	// ステップ
	int step;

	// カーソルの移動量（端で符号が反転する）
	int cursorDir;
	/**
	 * Set by showCursor; setStep(3) reactivates the cursor only when the last call was pollCancel,
	 * which leaves this true.
	 */
	boolean cursorHidden;
	// ボタンデータ
	public static final String[][] CANCEL_BUTTON_DATA = {
			{"game_cancel_off.png", "game_cancel_on.png", "360", "10", "0"},        // off/on images, x, y, ...
	};
	int score;
	Vec2 scrollStart, scrollEnd;
	float scrollStepX, scrollStepY;
	public int frameCounter;

	// コンストラクタ
	public HowToScreen() {
		prepare();
	}

	@Override
	public void prepare() {
		step = -1;
		cursorDir = 0;
		cursorHidden = false;
		score = 0;

	}

	public void load(GL10 gl, GlTexture[] textures, TextureAtlas atlas) {
		// 枠
		if (frame == null) {
			frame = new Sprite();
			Frame image = Frame.create(gl, textures, atlas.getFrame("howto_frame.png"), 0);
			frame.setFrame(image);
			frame.setPosition(0, 0);
		}
		// ガイドエリア
		if (guideArea == null) {
			guideArea = new Sprite();
			Frame image = Frame.create(gl, textures, atlas.getFrame("howto_guide_area.png"), 0);
			guideArea.setFrame(image);
			guideArea.setPosition(0, 0);
		}
		// ガイドカーソル
		if (guideCursor == null) {
			guideCursor = new Sprite();
			Frame image = Frame.create(gl, textures, atlas.getFrame("howto_guide_cursor.png"), 0);
			guideCursor.setFrame(image);
			guideCursor.setPosition(30, 108);
		}

		if (charaSprite == null) {
			charaSprite = new Sprite();
			Frame[] images = new Frame[CHARA_FILES.length];
			for (int i = 0; i < CHARA_FILES.length; i++)
				images[i] = Frame.create(gl, textures, atlas.getFrame(CHARA_FILES[i]), 0);
			charaSprite.setFrames(images, 0);
			charaSprite.setPosition(612, 216);
		}
		// テキストガイド
		if (textSprite == null) {
			textSprite = new Sprite();
			Frame[] images = new Frame[TEXT_FILES.length];
			for (int i = 0; i < TEXT_FILES.length; i++) {
				images[i] = Frame.create(gl, textures,
						atlas.getFrame(GeometryUtils.isJapanLocale() ? TEXT_FILES[i] : TEXT_EN_FILES[i]), 0);
			}
			textSprite.setFrames(images, 0);
			textSprite.setPosition(88.5f, 345);
			textSprite.alpha = 0;
		}
		// ボタン
		if (cancelButton == null) {
			cancelButton = new SpriteGroup(1);
			cancelButton.load(gl, textures, atlas, CANCEL_BUTTON_DATA);
		}
		scrollStart = START_POS;
		scrollEnd = END_POS;
		charaSprite.setPosition(scrollStart.xPos, scrollStart.yPos);
		// Each move covers a third of the path: (612 - 784.5) / 3 = -57.5 and (216 - 291) / 3 =
		// -25, so three moves land exactly on END_POS.
		scrollStepX = (scrollEnd.xPos - scrollStart.xPos) / 3;

		scrollStepY = (scrollEnd.yPos - scrollStart.yPos) / 3;
	}

	public void update() {
		float alpha;
		//count up
		frameCounter++;
		// The character slide and text fade run on every third call only; the cursor below moves
		// on every call.
		if (frameCounter >= 3) {
			frameCounter = 0;
			if (step == 8) {

				boolean xDone = false;   //xのスクロールが終わったらtrue
				boolean yDone = false;   //yのスクロールが終わったらtrue
				// The sprite moves back by +57.5, +25 per tick and is clamped at the start point;
				// after three ticks both axes are done and step 9 begins.
				charaSprite.translate(-(scrollStepX), -(scrollStepY));
				if (charaSprite.position.xPos >= scrollStart.xPos) {
					charaSprite.position.xPos = scrollStart.xPos;
					xDone = true;
				}
				if (charaSprite.position.yPos >= scrollStart.yPos) {
					charaSprite.position.yPos = scrollStart.yPos;
					yDone = true;
				}
				if (xDone && yDone) {
					textSprite.active = false;
					setStep(9);
				}


			} else if (step == 0) {
				// Alpha stays at 0 until both axes have reached END_POS, then rises by 0.2 per
				// tick and is clamped at 1; advanceStep waits for that 1.
				alpha = textSprite.alpha + 0.2f;
				charaSprite.translate((scrollStepX), (scrollStepY));
				if (charaSprite.position.xPos <= scrollEnd.xPos) {
					charaSprite.position.xPos = scrollEnd.xPos;
				} else {
					alpha = 0f;
				}
				if (charaSprite.position.yPos <= scrollEnd.yPos) {
					charaSprite.position.yPos = scrollEnd.yPos;
				} else {
					alpha = 0f;
				}
				if (alpha > 1) alpha = 1;
				textSprite.alpha = alpha;
			}
		}
		// ガイドカーソルがスクロールするとき
		if (guideCursor.active) {
			// カーソルを動かす
			guideCursor.translate(cursorDir, 0);
			// ステップごとの処理
			switch (step) {
				// In step 5 the cursor only moves right and fades by 1/50 per call; with a step of
				// 30 from 30 it reaches 1230 after 40 calls at alpha 0.2, then wraps back to 30 at
				// full alpha.
				case 5:
					guideCursor.alpha -= (1.0f / 50);
					if (guideCursor.position.xPos >= 1230) {
						guideCursor.position.xPos = 30;
						guideCursor.alpha = 1.0f;
					}
					break;

				default:
					// In other steps the cursor bounces between 30 and 355; with a step of 25 it
					// reaches 355 from 30 after 13 calls.
					if (guideCursor.position.xPos >= 355) {
						guideCursor.position.xPos = 355;
						cursorDir *= -1;
					} else if (guideCursor.position.xPos <= 30) {
						guideCursor.position.xPos = 30;
						cursorDir *= -1;
					}
					break;
			}
		}
	}

	/**
	 * In step 3, a press hides the cursor and puts it back at its start.
	 */
	public void pressCancelAt(float x, float y) {
		showCursor(true);
		cancelButton.pressAt(x, y);
	}

	public void moveCancelBy(float x, float y) {
		cancelButton.releaseAt(x, y);
	}

	public void draw(GL10 gl) {
		guideArea.draw(gl);
		frame.draw(gl);
		guideCursor.draw(gl);
		charaSprite.draw(gl);
		textSprite.draw(gl);
		cancelButton.drawAll(gl);
	}

	/**
	 * Every sprite is set to null, so a later load builds it again.
	 */
	public void release() {
		if (frame != null) frame.release();
		frame = null;
		if (guideArea != null) guideArea.release();
		guideArea = null;
		if (guideCursor != null) guideCursor.release();
		guideCursor = null;
		if (charaSprite != null) charaSprite.release();
		charaSprite = null;
		if (textSprite != null) textSprite.release();
		textSprite = null;

		if (cancelButton != null) cancelButton.dispose();
		cancelButton = null;
	}

	/**
	 * 表示用のスコアを設定
	 *
	 * @param sc スコア
	 */
	public void setScore(int sc) {
		score = sc;
	}

	/**
	 * ガイドを次のステップへ進める。
	 */
	public int advanceStep() {
		// Only steps 0, 1, 6, 7 and 9 react, and only when the text is fully opaque. Leaving step
		// 1 returns 0, step 9 returns 1, and any other case returns -1 without changing the step.
		if (textSprite.alpha >= 1.0f) {
			switch (step) {
				case 0:
					setStep(1);
					break;
				case 1:
					setStep(2);
					return 0;
				case 6:
					setStep(7);
					break;
				case 7:
					setStep(8);

					// 切り上げ
					textSprite.active = false;
					break;
				case 9:
					return 1;
			}
		}
		return -1;
	}

	/**
	 * ガイドのキャンセルをポール。
	 */
	public int pollCancel() {
		// In step 3 this reactivates the cursor and marks it hidden, which setStep(3) later
		// checks.
		showCursor(false);
		return cancelButton.pollClicked();
	}

	/**
	 * The flag is recorded in any step, but the cursor itself changes only in step 3.
	 */
	private void showCursor(boolean visible) {
		cursorHidden = !visible;
		switch (step) {
			case 3:
				guideCursor.active = !visible;
				if (visible) {
					guideCursor.alpha = 1.0f;
					guideCursor.setBase(30, 108);
				}
				break;
		}
	}

	public void setStep(int newStep) {
		// Setting the current step again does nothing, so the cursor position and text frame are
		// not reset.
		if (step == newStep) return;

		step = newStep;
		switch (newStep) {
			case 0:
			case 6:
			case 7:
			case 8:
			case 9:
				guideCursor.active = false;
				break;

			case 1:
				guideCursor.alpha = 1.0f;
				guideCursor.setBase(30, 108);
				cursorDir = 25;
				guideCursor.active = true;
				break;

			case 3:
				if (cursorHidden) {
					guideCursor.active = true;
					guideCursor.alpha = 1;
					guideCursor.setBase(30, 108);
					cursorDir = 25;
				}
				break;

			case 4:
				guideCursor.active = false;
				break;

			case 5:
				guideCursor.alpha = 1.0f;
				guideCursor.setBase(30, 108);
				cursorDir = 30;
				guideCursor.active = true;
				break;

			default:
				break;
		}

		if (newStep == 7) {
			// Frame 1 is the second entry of CHARA_FILES.
			charaSprite.frameIndex = 1;
		}

		// ガイドエリアのオンオフ setStep
		if (newStep == 1) {
			guideArea.active = true;
		} else {
			guideArea.active = false;

		}

		// ステップに応じたテキストのフレーム
		switch (newStep) {
			case 6:
				// スコアに応じたテキスト
				int idx = 0;
				// The score picks one of three result texts, e.g. 450 gives frame 7, 700 or more
				// gives frame 8, and below 200 gives frame 6.
				if (score >= 700) idx = 2;
				else if (score >= 200) idx = 1;
				textSprite.frameIndex = 6 + idx;
				textSprite.active = true;
				break;

			case 7:
				textSprite.frameIndex = 9;
				break;

			case 9:
				textSprite.frameIndex = 10;
				textSprite.active = true;
				// 右寄せ
				textSprite.setBase(240, 345);
				break;

			default:
				// Steps 0 to 5 and 8 show the text frame with the same number as the step.
				textSprite.frameIndex = newStep;
				break;
		}
	}

	public void hideGuide() {
		textSprite.active = false;
		guideCursor.active = false;
		// Index 0 is the only button built from CANCEL_BUTTON_DATA.
		cancelButton.active[0] = false;
	}
}
