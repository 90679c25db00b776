/*
 * Shows five saved ranking scores, with one row optionally blinking, over static art, a bar widget
 * and a back button. The constructor reads the scores and the highlight index from SaveData and
 * then sets the saved flag to -1, so a later read sees -1 unless the flag is set again.
 * loadTextures creates the GL resources lazily. refresh, called each frame, steps scroll, bar and
 * blink timer. pickTarget polls the button and ends the blink once a button is chosen.
 */
package com.b3u.gobobonuki.howto;

import android.app.Activity;

import com.b3u.gobobonuki.widget.Bar;
import com.b3u.gobobonuki.widget.DigitDisplay;
import com.b3u.gobobonuki.save.SaveData;
import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.SpriteGroup;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.assets.GameTables;
import com.aldenex.assets.Screen;

import javax.microedition.khronos.opengles.GL10;

public final class RankingScreen extends ScrollAnimator implements Screen, GameTables {
	
	// Background images
	Sprite background, rankingText, rankingBg, rankingTable;
	Bar bar;
    
    public int[] scores;
    /**
     * Row drawn blinking; -1, or any value outside 0 to 4, matches no row, so all five draw
     * normally.
     */
    public int highlightIndex;
    public boolean blinkOn;
    /**
     * Counts refresh calls since the last blink toggle.
     */
    public int blinkCounter;
	
	SpriteGroup menuButtons;
	
	public static final String[][] buttonData =
	{
		{
			"back_btn_off.png", "back_btn_on.png", "9", "233", "0"
		},
	};
    
    /**
     * One digit display per score row, all loaded from numberNames and placed in loadTextures.
     */
    DigitDisplay[] entries; // 5
    /**
     * Twenty digit images in two sets of ten, all handed to every entry.
     */
    public static final String[] numberNames =
    {
        "ranking_num_0.png",
        "ranking_num_1.png",
        "ranking_num_2.png",
        "ranking_num_3.png",
        "ranking_num_4.png",
        "ranking_num_5.png",
        "ranking_num_6.png",
        "ranking_num_7.png",
        "ranking_num_8.png",
        "ranking_num_9.png",
        "ranking_num2_0.png",
        "ranking_num2_1.png",
        "ranking_num2_2.png",
        "ranking_num2_3.png",
        "ranking_num2_4.png",
        "ranking_num2_5.png",
        "ranking_num2_6.png",
        "ranking_num2_7.png",
        "ranking_num2_8.png",
        "ranking_num2_9.png",
    };
	
	/* Private methods
	 * 
	 */

	private void layout(){
		
		menuButtons.moveAll(offsetX, offsetY);
        bar.move(offsetX, offsetY);
        background.setBase(background.offset.xPos + offsetX, background.offset.yPos + offsetY);
        rankingText.setBase(rankingText.offset.xPos + offsetX, rankingText.offset.yPos + offsetY);
        rankingBg.setBase(rankingBg.offset.xPos + offsetX, rankingBg.offset.yPos + offsetY);
        rankingTable.setBase(rankingTable.offset.xPos + offsetX, rankingTable.offset.yPos + offsetY);
        for (int i = 0; i < entries.length; i++){
            entries[i].setBase(entries[i].base.xPos + offsetX, entries[i].base.yPos + offsetY);
        }
	}
	
	/* Public methods
	 * 
	 */
	
	public RankingScreen(Activity owner){
        reset();
        scores = new int[5];
        for (int i = 0; i < 5; i++){
            scores[i] = SaveData.getRankingScore(owner, i);
        }
        // Read before the clear below; clearing first would always leave -1.
        highlightIndex = SaveData.getRankingFlag(owner);
        SaveData.setRankingFlag(owner, -1);
        
        blinkOn = true;
        blinkCounter = 0;
	}
	
	@Override
	public final void prepare(){
        
	}
    
    /**
     * Re-reads scores and the flag without clearing the flag or restarting the blink, unlike the
     * constructor.
     */
    public final void reloadScores(Activity owner){
        for (int i = 0; i < 5; i++){
            scores[i] = SaveData.getRankingScore(owner, i);
        }
        highlightIndex = SaveData.getRankingFlag(owner);
    }

    public final void draw(GL10 gl){
        background.draw(gl);
		bar.draw(gl);
        rankingText.draw(gl);
        rankingBg.draw(gl);
        rankingTable.draw(gl);
        for (int i = 0; i < entries.length; i++){
            // The highlighted row is drawn only while blinkOn is true, so it vanishes for every
            // other 30-call period; the other rows use the three-argument draw with 5.
            if (i == highlightIndex){
                if (blinkOn){
                    entries[i].draw(gl, scores[i]);
                }
            }
            else {
                entries[i].draw(gl, scores[i], 5);
            }
        }
        menuButtons.drawAll(gl);
    }
	
	public final void onPress(float px, float py){
		menuButtons.pressAt(px,py);
	}
	
	public final void loadTextures(GL10 gl, GlTexture[] th, TextureAtlas atlas){
		
		if (background == null){
			background = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("game_bg.png"), 0); // Static
			background.setFrame(frame);
		}
		
		if (bar == null){
			bar = new Bar(0);
			bar.load(gl, th, atlas);
		}

		if (rankingText == null){
			rankingText = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("ranking_text.png"), 0); // Static
			rankingText.setFrame(frame);
			rankingText.setPosition(18f,22.5f);
		}
		
		if (rankingBg == null){
			rankingBg = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("ranking_bg.png"), 0); // Static
			rankingBg.setFrame(frame);
			rankingBg.setPosition(0f,255f);
		}
		
		if (rankingTable == null){
			rankingTable = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("ranking_table.png"), 0); // Static
			rankingTable.setFrame(frame);
			rankingTable.setPosition(288f,12f);
		}
		
		if (menuButtons == null){
			menuButtons = new SpriteGroup(buttonData.length);
			menuButtons.load(gl, th, atlas, buttonData);
		}
        
        if (entries == null){
            entries = new DigitDisplay[5];
            for (int i = 0; i < entries.length; i++){
                entries[i] = new DigitDisplay();
                entries[i].load(gl, th, atlas, numberNames);
                // Six digits of padding for every score.
                entries[i].padDigits = 6;
                // Layout
                float justX = 288f + 139.5f,
                        justY = 52.5f + (64.5f * i);
                // Rows stack 64.5 apart at x 427.5: row 0 sits at y 52.5 and row 4 at 52.5 + 4 *
                // 64.5 = 310.5.
                entries[i].setPosition(justX,justY);
            }
        }
        
        layout();
	}
	
	public final void refresh(){
        updateScroll();
        layout();
		// Needs bar created, so refresh must not run before loadTextures.
		bar.update();
        
        blinkCounter++;
        // Counter reaches 30 and resets to 0, so each blink state lasts 30 refresh calls.
        if (blinkCounter >= 30){
            // Toggle the blinking display
            blinkOn = !blinkOn;
            blinkCounter = 0;
        }
	}
	
	public final void onDrag(float px, float py){
		menuButtons.releaseAt(px,py);
	}
	
	public final int pickTarget(){
		
		int choice = menuButtons.pollClicked();
		
		if (choice != -1){
			// Button selected
			
			// Stop blinking
			highlightIndex = -1;
			// Leaves the counter and state reset, so if a highlight is set again by reloadScores
			// its blink starts visible.
			blinkOn = true;
			blinkCounter = 0;
		}
		return choice;
	}

	public final void release(){
		if (background != null){
			background.release();
		}
		background = null;
		
		if (bar != null){
			bar.release();
		}
		bar = null;
		
		if (rankingText != null){
			rankingText.release();
		}
		rankingText = null;
		
		if (rankingBg != null){
			rankingBg.release();
		}
		rankingBg = null;
		
		if (rankingTable != null){
			rankingTable.release();
		}
		rankingTable = null;
        
        if (entries != null){
            for (int i = 0; i < entries.length; i++){
                if (entries[i] != null) {
                    entries[i].release();
                }
                // Each slot is nulled as well as the array, so no released display stays
                // reachable.
                entries[i] = null;
            }
        }
        entries = null;
		
		if (menuButtons != null){
			menuButtons.dispose();
		}
		menuButtons = null;
	}
}
