/*
 * Runs the collection screen as a GL scene. On its first ready frame, update loads every widget's
 * textures. After that, each frame draws the card list, then the full-screen card view while phase
 * is 1, then the button panel, then any dialog on top. Input is ignored until that first load
 * moves frameIndex off 0, and while the dialog is visible only the dialog gets input. A release on
 * a card either opens a locked-card dialog or loads the card and fades it in with phase 1, and
 * update returns to phase 0 once the card reports hidden.
 */
package com.b3u.gobobonuki.scene;

import android.app.Activity;

import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.widget.ButtonPanel;
import com.b3u.gobobonuki.widget.DialogOverlay;
import com.b3u.gobobonuki.howto.CollectionScreen;
import com.b3u.gobobonuki.save.CollectionData;
import com.b3u.gobobonuki.save.SaveData;
import com.lib.opengl.EAGLView;
import com.lib.opengl.GlScene;

import javax.microedition.khronos.opengles.GL10;

// Collection screen scene
public final class CollectionScene extends GlScene {
    final CollectionActivity activity;
	CollectionScreen   board;
	DialogOverlay      dialog;
	com.b3u.gobobonuki.howto.CollectionCardView pager; // 紹介画像
	ButtonPanel        buttonPanel;
	int pendingChoice;
	
	boolean busy;

	/**
	 * 0 while the card list takes input, 1 while a single card is shown full screen; update sets
	 * it back to 0 when the card view is hidden.
	 */
	int phase;

	/**
	 * Creates the widgets only; their textures are loaded later by update, once view.getGl()
	 * returns a context.
	 */
	public CollectionScene(CollectionActivity parent,
			EAGLView view,
			Activity context) {
        super(view);
        activity = parent;
        // Texture info must exist before update's first frame, which passes textures and
        // textureInfo to every widget.
        loadTextureInfo(context, 3);
        board   = new CollectionScreen(context);
        pager   = new com.b3u.gobobonuki.howto.CollectionCardView(context, this.view, 0);
        buttonPanel = new ButtonPanel();
        dialog  = new DialogOverlay(this.view);
        pendingChoice = -1;
        busy = false;
	}

	/**
	 * Becomes true after update has loaded textures and set frameIndex to 1; frameIndex 99 also
	 * counts as ready.
	 */
	private final boolean isReady() {
		return (frameIndex != 0);
	}

	@Override
	public final void onStart() {
		phase = 0;
        // Setting frameIndex back to 0 makes the next update reload all textures and blocks input
        // until it has done so.
        frameIndex = 0;
        posX = posY = 0;
	}

	@Override
	public final void onPress(float x, float y) {
		if (isReady()) {
			// While the dialog is shown it takes all input, and only once interactive; buttonPanel and
			// board get nothing.
			if (dialog.alpha > 0) {
				if (dialog.isInteractive()) {
					dialog.onPress(x, y);
				}				
			} else {
		        // posX and posY follow the current touch, and onRelease resets them to -1.
		        posX = x;
		        posY = y;
		        buttonPanel.onPress(x, y);
		        // Only the list in phase 0 gets presses, but buttonPanel still gets them in phase
		        // 1.
		        switch (phase) {
		        case 0:
		        	board.onPress(x, y);
		        	break;
		        }
			}
        }
	}

	@Override
	public final void onFrameStart() {
		initGl();
	}

	@Override
	public final void onDrag(float x, float y) {
		if (isReady()) {
			if (dialog.alpha > 0) {
				if (dialog.isInteractive()) {
					dialog.onDrag(x, y);
				}
			} else {
		        posX = x;
		        posY = y;
		        buttonPanel.onDrag(x, y);		
		        switch (phase) {
		        case 0:
		        	board.onDrag(x, y);
		        	break;
		        }
			}
        }
	}

	@Override
	public final void update() {
		GL10 gl = view.getGl();

		// With no GL context nothing is drawn and frameIndex stays unchanged, so loading waits for
		// a later frame.
		if (gl != null) {
			switch (frameIndex) {
	        case 0:  // Instantiate resources.
	        	// レンダリングタスクの初期化
	        	board.loadTextures(view.getGl(), textures, textureInfo);
	        	pager.loadResources(view.getGl(), textures, textureInfo);
	            buttonPanel.loadTextures(view.getGl(), textures, textureInfo, activity.scale, activity.screenInfo.densityScale);
	            dialog.loadTextures(view.getGl(), textures, textureInfo);
	            frameIndex = 1;
                // Message 5 is sent once, on the frame that finishes loading, because frameIndex
                // never returns to 0 without onStart.
                view.sendMessage(5);
	            break;
	        case 1:  // 待機状態
	        	view.resetRenderer();
	            gl.glClearColor(1.f, 1.f, 1.f, 1.f);
	            // Draw order is the stacking order: board, backdrop and card, buttonPanel, then backdrop
	            // and dialog on top.
	            board.draw(gl);

	            switch (phase) {
	            case 1:
	            	// 下地を描画
		            drawColoredQuad(gl, activity.collectionScene.colorBufferB);
	            	pager.draw(gl);
	            	break;
	            }
	            buttonPanel.draw(gl);
	            if (dialog.alpha > 0) {
	            	// 下地を描画
		            drawColoredQuad(gl, activity.collectionScene.colorBufferB);
	            	dialog.draw(gl);
	            }
	            // The fade advances after drawing, so the frame on which the card becomes hidden
	            // has still drawn it, and phase 0 then hands input back to the board.
	            switch (phase) {
	            case 1:
	            	pager.updateFade();
	            	if (pager.isHidden()) {
	            		phase = 0;
	            	}
	            	break;
	            }
	            // dialog.update runs on every ready frame, whether or not the dialog is visible.
	            dialog.update();
	            break;
	        // Frame 99 draws one colored quad and nothing else; it neither advances fades nor
	        // updates the dialog.
	        case 99:
	            drawColoredQuad(gl, activity.collectionScene.colorBufferD);
	            break;
			}
		}
	}

	@Override
    public final void render() {
		// nothing to do
	}

	@Override
    public final void onRelease(float x, float y) {
		if (isReady()) {
			if (dialog.alpha > 0) {
				if (dialog.isInteractive()) {
					// Any dialog button dismisses it; which button was picked is not used here.
					if (dialog.pickButton(x, y) != -1) {
						dialog.dismiss();
					}
				}				
			} else {
		        // The tracked touch position is reset to -1 on every release outside the dialog.
		        posX = posY = -1;
				int sel;
                // Button panel target 555 is checked first, before the list or card can react.
                if (buttonPanel.pickButton(x, y) == 555) {
                	view.sendMessage(100);
                } else {
                    switch (phase) {
                        case 0:  // 一覧
                            sel = board.pickTarget(x, y);
                            // Targets of 100 and up are cards: 103 means card 3, which indexes
                            // states and tierLevels.
                            if (sel >= 100) {
                                // 紹介画像
                                sel -= 100;
                                // State 0 is a locked card, so dialog 3 opens with a message
                                // instead of the card.
                                if (CollectionData.states[sel] == 0) {
                                    String message = activity.getString(R.string.col_found);
                                    int lv = CollectionActivity.tierLevels[sel];
                                    int nowLv = SaveData.getGameRank(activity.self) + 1;
                                    // For example, with tierLevels[sel] of 5 and a saved rank of
                                    // 2, nowLv is 3 and 5 > 3, so the col_next text is used with 5
                                    // between its two parts; at rank 4 or more the col_found text
                                    // stays.
                                    if(lv > nowLv)
                                    {
                                        message = activity.getString(R.string.col_next);
                                        message += lv;
                                        message += activity.getString(R.string.col_next_end);
                                    }
                                    dialog.show(view.getGl(),
                                                3,
                                                message);
                                } else {
                                    // The card is loaded by zero-based tier, tierLevels[sel]-1,
                                    // together with its card index.
                                    pager.loadCard(activity.self, view.getGl(), CollectionActivity.tierLevels[sel]-1, sel);
                                    // State 2 becomes 1 the first time the card is opened, both in
                                    // memory and in the save data, and the list is refreshed to
                                    // match.
                                    if(CollectionData.states[sel]==2) {
                                        CollectionData.states[sel]=1;
                                        SaveData.setGoboboState(activity.self,sel,1);
                                        board.refresh();
                                    }
                                    // 全画面表示
                                    pager.fading = true;
                                    phase = 1;
                                }
                            } else {
                                // Targets below 100: 0 and 10 send view messages, 1 and 2 send
                                // message 4 with argument 12, and 3 and 11 open dialogs 4 and 5;
                                // any other value does nothing.
                                switch (sel) {
                                case 0:
                                    view.sendMessage(0);
                                    break;
                                case 1:
                                case 2:
                                    view.sendMessageWithArgs(4, 12);
                                    break;
                                case 3:
                                    dialog.show(view.getGl(), activity.self, 4);
                                    break;
                                case 10:
                                    view.sendMessage(1);
                                    break;
                                case 11:
                                    dialog.show(view.getGl(), activity.self, 5);
                                    break;
                                }
                            }
                            break;
                        case 1:  // 紹介画像
                            // In card view a release acts only once the card is fully shown, so
                            // taps during a fade are ignored; setting fading again starts the fade
                            // that ends with update returning to phase 0.
                            if (pager.isFullyShown()) {
                                com.b3u.gobobonuki.howto.CollectionCardView.getBaseOffset();
                                pager.fading = true;
                            }
                            break;
                    }
                }
			}
        }
	}

	@Override
	public final void onRelease() {
		// Each widget is released and then nulled, so a second call skips it.
		if (board != null) board.release();
		board = null;
		if (pager != null) pager.release();
		pager = null;
		if (buttonPanel != null) buttonPanel.release();
		buttonPanel = null;
		if (dialog != null) dialog.release();
		dialog = null;
	}
}
