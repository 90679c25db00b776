/*
 * Draws and drives the title screen: update renders one of four states and then advances it, while
 * the touch callbacks send input to the dialog, the active screen or the button panel. Screen
 * choices become numbered messages through view.sendMessage, and TitleMessageHandler turns them
 * into activity changes. The credits and ranking panels open and close by scrolling, and
 * transitioning with returnState lets update switch state only once a scroll ends. Textures load
 * on the first frame that has a GL context and are freed in onRelease().
 */
package com.b3u.gobobonuki.scene;

import android.app.Activity;
import android.util.Log;

import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.save.SaveData;
import com.b3u.gobobonuki.howto.CreditsScreen;
import com.b3u.gobobonuki.howto.RankingScreen;
import com.b3u.gobobonuki.howto.TitleScene;
import com.b3u.gobobonuki.howto.TopScreen;
import com.b3u.gobobonuki.widget.ButtonPanel;
import com.b3u.gobobonuki.widget.DialogOverlay;
import com.lib.opengl.EAGLView;
import com.lib.opengl.GlScene;

import javax.microedition.khronos.opengles.GL10;

/**
 * Title screen scene. state: 0 top menu, 1 opening animation, 2 credits panel, 3 ranking panel.
 * frameIndex: 0 loads textures on the first frame with GL, 1 draws and updates, 99 draws only
 * colorBufferD.
 */
public final class TitleGLView extends GlScene {
	final TitleActivity activity;
	int state;
	
	// アニメーションシーン
	TitleScene openingScene;
	// トップ
	TopScreen scoreBoard;
	CreditsScreen creditsPanel;
	RankingScreen rankingPanel;
	
	// ボタン
	ButtonPanel buttonPanel;
	
	// ダイアログ
	DialogOverlay dialog;

	/* 状態 */
	public int pendingIndex;
	// 再表示待ち
	boolean reopenPending;
	// ポップアップ表示待ち
	boolean popupPending;
	// 戻り先の管理
	int returnState;
	boolean transitioning;
	
	public TitleGLView(TitleActivity a, EAGLView view, Activity activity) {
		super(view);
		
		// The activity parameter shadows this field: the calls below that use activity get the
		// plain Activity argument, while this.activity is the TitleActivity.
		this.activity = a;
		
		// テクスチャロード
		loadTextureInfo(activity, 0);
		
		// 遷移シーン
		openingScene = new TitleScene();
		// トップ
		scoreBoard = new TopScreen(SaveData.getGameNum(activity), SaveData.getGameRank(activity));

		creditsPanel = new CreditsScreen();
		rankingPanel = new RankingScreen(activity);

		// ボタン
		buttonPanel = new ButtonPanel();
		// ダイアログ
		dialog = new DialogOverlay(this.view);
		
		// 戻り先
		returnState = -1;
		transitioning = false;
		pendingIndex = -1;
		// 再表示
		reopenPending = false;
		// ポップアップ
		popupPending = false;
	}
	
	/**
	 * returnState gets the same value as state, so the panel stays open when the scroll-in ends;
	 * e.g. setState(3) sets both to 3, and state is still 3 once rankingPanel stops moving.
	 */
	private void setState(int i) {
		returnState = i;
		state = i;

		switch(i) {
		case 2:
			creditsPanel.startScroll(true);
			transitioning = true;
		    break;
		case 3:
			rankingPanel.startScroll(true);
			transitioning = true;
		    break;
		}
	}
	
	@Override
	public final void update() {
		GL10 gl = view.getGl();
		// Without a GL context the frame is skipped, so texture loading waits until one exists.
		if(gl == null){
			return;
		}
		
		switch(frameIndex) {
		case 0:
			// Advanced before loading so that textures load only once; onStart sets it back to 0
			// to reload them.
			frameIndex = 1;
			openingScene.loadResources(view.getGl(), textures, textureInfo);
			scoreBoard.loadTextures(view.getGl(), textures, textureInfo);
			creditsPanel.loadTextures(view.getGl(), textures, textureInfo);
			rankingPanel.loadTextures(view.getGl(), textures, textureInfo);
			buttonPanel.loadTextures(view.getGl(), textures, textureInfo, activity.scale, activity.screenInfo.densityScale);
			dialog.loadTextures(view.getGl(), textures, textureInfo);
			break;
		case 1:
			// 動作中
			if(transitioning){
				// 遷移完了の判定
				switch(state){
				case 2:
					if(!creditsPanel.moving) {
						state = returnState;
						transitioning = false;
					}
					break;
				case 3:
					if(!rankingPanel.moving) {
						state = returnState;
						transitioning = false;
					}
					break;
				}
			}
			
			view.resetRenderer();

			// 背景色の設定
			gl.glClearColor(1f, 1f, 1f, 1f);

			switch(state){
			// トップメニュー
			case 0:
				// The score board is always drawn first, panels go over it, and the button panel goes
				// on top.
				scoreBoard.draw(gl);

				buttonPanel.draw(gl);

				// 次のシーンへ
				if(scoreBoard.isAnimationDone()){
					scoreBoard.rewindAnimation();
					view.sendMessage(1);
				}
				break;
				
			// アニメーション
			case 1:
				scoreBoard.draw(gl);

				buttonPanel.draw(gl);

				// シーン描画
				openingScene.draw(gl);
				break;
			// The credits and ranking panels are drawn between the score board and the button
			// panel.
			case 2:
				scoreBoard.draw(gl);

				creditsPanel.draw(gl);

				buttonPanel.draw(gl);

				break;
			case 3:
				scoreBoard.draw(gl);
				
				rankingPanel.draw(gl);

				buttonPanel.draw(gl);
				break;
			}

			// ダイアログ表示
			if(dialog.alpha>0){
				// When the dialog alpha is above zero, a colorBufferB quad is drawn after the
				// scene and before the dialog.
				drawColoredQuad(gl, activity.renderer.colorBufferB);
				dialog.draw(gl);
			}
		
			// 動作
			switch(state){
			// トップメニュー
			case 0:
				// Updates run after drawing, so a state change made here is first drawn on the
				// next frame.
				scoreBoard.update();
				break;
			// アニメーション
			case 1:
				openingScene.update();
				
				// When the animation finishes, the static returnedFromScene flag makes the next
				// onStart skip it, and message 5 has the handler post TitleRefreshTask, which
				// calls setupAdView.
				if(openingScene.isFinished()){

					state= 0;
					
					// 再開フラグを立てる
					TitleActivity.returnedFromScene = true;

					view.sendMessage(5);
				}
				break;
			case 2:
				creditsPanel.refresh();
				break;
			case 3:
				rankingPanel.refresh();
				break;
			}

			// Runs in every state so that the dialog's fade keeps moving.
			dialog.update();

			// ポップアップ表示
			if(popupPending){
				popupPending = false;
				dialog.show(view.getGl(), activity.self, 0);
			}
			
			// Set by onStart when returning from another scene and consumed on the first drawing
			// frame, so message 5 is sent once per start.
			if(reopenPending){
				reopenPending = false;
				view.sendMessage(5);
			}
			break;
		case 99:
			// TitleMessageHandler sets activity.renderer.frameIndex to 99 before it starts another
			// activity.
			drawColoredQuad(gl, activity.renderer.colorBufferD);
			break;
		}
	}
	
	private boolean isInputEnabled() {
		// Touches are ignored before textures load, while pendingIndex is not -1 (e.g. 0 after the
		// score board animation starts), and while either panel scrolls.
		return (frameIndex != 0) && pendingIndex == -1 &&!creditsPanel.moving && !rankingPanel.moving;
	}

	@Override
	public final void onStart() {
		// Starts with the opening animation; returnedFromScene is set when that animation finishes
		// and cleared by TitleExitTask, so after an exit the next start plays it again.
		state = 1;
		// シーンから戻った場合はトップから開始する
		if(TitleActivity.returnedFromScene) {
			state = 0;
			
			reopenPending = true;
		}
		
		// Resetting frameIndex makes the next update load all textures again.
		frameIndex = 0;
		posX = 0;
		posY = 0;
	}
	
	@Override
	public final void onFrameStart() {
		initGl();
	}

	@Override
	public final void render() {
	}
	
	@Override
	public final void onPress(float x, float y) {
		
		// Once past this gate, a dialog with any alpha takes the touch, but only while it is
		// interactive, and the screens below it get nothing.
		if(!isInputEnabled()) return;

		// ダイアログ選択中
		if(dialog.alpha>0){
			// 入力を受け付ける
			if(dialog.isInteractive()) {
				// タッチ処理
				dialog.onPress(x, y);
			}
		}else{
			// 押した位置を記録
			posX = x;
			posY = y;
			
			switch(state){
			// トップメニュー
			case 0:
				scoreBoard.onPress(x, y);
				buttonPanel.onPress(x, y);
				break;
			// アニメーション
			case 1:
				// A press during the opening animation moves it on through nextPhase; the position
				// is not used.
				openingScene.nextPhase();
				break;
			case 2:
				creditsPanel.onPress(x, y);
				buttonPanel.onPress(x, y);
				break;
			case 3:
				rankingPanel.onPress(x, y);
				buttonPanel.onPress(x, y);
				break;
			}
		}
	}

	@Override
	public final void onDrag(float x, float y) {
		
		if(!isInputEnabled()) return;

		// ダイアログ選択中
		if(dialog.alpha>0){
			// 入力を受け付ける
			if(dialog.isInteractive()) {
				// タッチ処理
				dialog.onDrag(x, y);
			}
		}else{
			// ドラッグ位置を記録
			posX = x;
			posY = y;
			
			// State 1 has no case, so dragging does nothing during the opening animation.
			switch(state){
			// トップメニュー
			case 0:
				scoreBoard.onDrag(x, y);
				buttonPanel.onDrag(x, y);
				break;
			case 2:
				creditsPanel.onDrag(x, y);
				buttonPanel.onDrag(x, y);
				break;
			case 3:
				rankingPanel.onDrag(x, y);
				buttonPanel.onDrag(x, y);
				break;
			}
		}
	}

	@Override
	public final void onRelease(float x, float y) {
		
		if(!isInputEnabled()) return;
		
		if(dialog.alpha>0){
			// 入力を受け付ける
			if(dialog.isInteractive()) {
				// どこを押したか
				int result = dialog.pickButton(x, y);
				
				// For kind 0, result 1 sends message 0, which the handler turns into exit, and 0
				// dismisses; any other result keeps the dialog, and the method returns. Kind 1
				// dismisses on 2 and then, like kind 9, goes on to the checks below; any other
				// kind ignores the touch.
				switch(dialog.kind){
				// 終了確認
				case 0:
					if(result == 1) {
						view.sendMessage(0);
						return;
					}
					if (result == 0){
						dialog.dismiss();
					}
					return;
				case 1:
					if(result == 2){
						dialog.dismiss();
					}
					break;
				case 9:
					break;
				default:
					return;
				}

				// Shared by kinds 1 and 9: result 1 dismisses and sends 106, which the handler
				// acts on only while glView.ready is set; 0 only dismisses.
				if(result == 1){
					dialog.dismiss();
					view.sendMessage(106);
				}else if(result == 0){
					dialog.dismiss();
				}
			}
		}else{

			// ドラッグ座標クリア
			posX = -1;
			posY = -1;
			
			switch(state){
			case 0:
			case 2:
			case 3:
				// Checked before the state-specific targets, so a 555 from the button panel takes
				// precedence: message 100 goes to the handler for the developer page.
				if(buttonPanel.pickButton(x, y) == 555){

					view.sendMessage(100);
					
					return;
				}
				break;
			}

			switch(state){
			// トップメニュー
			case 0:
				// Results 0, 1 and 2 play sound 11 first: 0 sends 101 for the game, 1 opens the
				// ranking panel and 2 sends 102 for the collection. 3 opens the credits without a
				// sound, and 11 plays sound 10 and starts the score board animation.
				switch(scoreBoard.pickTarget(x, y)){
				case 0:
					view.sendMessageWithArgs(4, 11);
					
					view.sendMessage(101);
					break;
				case 1:
					view.sendMessageWithArgs(4, 11);
					
					setState(3);
					break;
				case 2:
					view.sendMessageWithArgs(4, 11);
					
					view.sendMessage(102);
					break;
				case 3:
					setState(2);
					break;
					
				case 11:
					view.sendMessageWithArgs(4, 10);
					scoreBoard.playAnimation();
					pendingIndex = 0;
					break;
				// 次のランクの案内を表示
				case 10:
					// Builds the next-rank text; e.g. rank 2 shows 3 and reads ascendingScores[3].
					// The score line is added only below rank 6, so the array is read up to index
					// 6.
					String text = activity.getString(R.string.next_text);
					int rank = SaveData.getGameRank(activity.self);
					text += (rank+1)+ activity.getString(R.string.next_text_end)+"\n";
					if(rank<6){
						int score = TitleActivity.ascendingScores[rank+1];
						text += activity.getString(R.string.next_rank) + score +  activity.getString(R.string.next_rank_end);
					}
					text += "\n"+ activity.getString(R.string.next_text_end2);
					dialog.show(view.getGl(), 9, text);
					break;
				}
				break;
			case 2:
				// Any selection in an open panel closes it by scrolling out.
				if(creditsPanel.selectedButton() != -1){
					cancelSelection();
				}
				break;
			case 3:
				if(rankingPanel.pickTarget() != -1){
					cancelSelection();
				}
				break;
			}
		}
	}

	@Override
	public final void onRelease() {
		GL10 gl = view.getGl();
		
		Log.v("! TitleGLView", "-- release");

		Log.v("! TitleGLView", "-- TEX_ATRAS:" + textures.length);

		// テクスチャ/Glの解放
		if(textures != null){
			// Each texture's GL id is deleted before its bitmap is recycled, and every slot is
			// nulled; this needs the context from getGl.
			for(int i=0; i<textures.length; i++){
				if(textures[i] != null){
					
					gl.glDeleteTextures(1,new int[]{textures[i].textureId},0);
					textures[i].recycle();
				}
				textures[i] = null;
			}
		}
		textures = null;

		Log.v("! TitleGLView", "-- glDeleteTextures END");
		
		// シーン
		if(openingScene != null) openingScene.release();
		// Each component is released only when it is not null, and then the field is cleared.
		openingScene = null;
		// トップメニュー
		if(scoreBoard != null) scoreBoard.release();
		scoreBoard = null;
		if(creditsPanel != null) creditsPanel.release();
		creditsPanel = null;
		if(rankingPanel != null) rankingPanel.release();
		rankingPanel = null;

		if(buttonPanel != null) buttonPanel.release();
		buttonPanel = null;
		
		if(dialog != null)dialog.release();
		dialog = null;
	}
	
	/**
	 * creditsPanel、rankingPanelへの処理を戻る
	 */
	public final void cancelSelection(){
		// returnState becomes 0 and the panel starts scrolling out, so update returns to the top
		// menu once the panel stops; in states 0 and 1 nothing changes.
		switch(state){
		case 2:
			creditsPanel.startScroll(false);
			returnState = 0;
			transitioning = true;
			break;
		case 3:
			rankingPanel.startScroll(false);
			returnState = 0;
			transitioning = true;
			break;
		}
	}
}
