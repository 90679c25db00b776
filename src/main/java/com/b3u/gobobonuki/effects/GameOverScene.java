/*
 * Runs the game-over screen. setScore splits a score into 100, 50, 10 and 1 tokens and lays them
 * out in at most three rows inside hintRect, shrinking them until they fit. update then drops the
 * tokens into place, adds each landed token to the total shown by scoreDisplay, slides the
 * character in and fades the hint in; updateBlink paces it through tickCounter. loadTextures must
 * run before the sprites are used, and setupSlide before the slide or showFinalScore reads endPos.
 * state goes 0 (tally), 1 (slide and hint), 3 (finished), and -1 once isFinished sees skipEnabled.
 */
package com.b3u.gobobonuki.effects;

import android.util.Log;

import com.b3u.gobobonuki.widget.DigitDisplay;
import com.lib.opengl.FloatRect;
import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameConstants;
import com.aldenex.assets.GameTables;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class GameOverScene extends ScrollAnimator implements GameConstants, GameTables
{
	public static final String[] resultFileNames = new String[]
    {
        "result_gobou_1.png",
        "result_gobou_10.png",
        "result_gobou_50.png",
        "result_gobou_100.png"
    };
	
	public static final String[] skipFileNames = new String[]
    {
        "gameover_skip_off.png",
        "gameover_skip_on.png"
    };
	
	public static final String[] charaFileNames = new String[]
    {
        "hint_chara_01.png",
        "hint_chara_02.png"
    };
	
	public static final String[] hintTextFileNames = new String[]
    {
        "hint_text_01.png",
        "hint_text_02.png",
        "hint_text_03.png",
        "hint_text_04.png",
        "hint_text_05.png",
        "hint_text_06.png",
        "hint_text_07.png",
        "hint_text_08.png",
        "hint_text_09.png",
        "hint_text_10.png"
    };
	
	public static final String[] hintTextEnFileNames = new String[]
    {
        "hint_text_01_en.png",
        "hint_text_02_en.png",
        "hint_text_03_en.png",
        "hint_text_04_en.png",
        "hint_text_05_en.png",
        "hint_text_06_en.png",
        "hint_text_07_en.png",
        "hint_text_08_en.png",
        "hint_text_09_en.png",
        "hint_text_10_en.png"
    };

    public static final String[] digitFileNames = new String[]
    {
        "gameover_num_0.png",
        "gameover_num_1.png",
        "gameover_num_2.png",
        "gameover_num_3.png",
        "gameover_num_4.png",
        "gameover_num_5.png",
        "gameover_num_6.png",
        "gameover_num_7.png",
        "gameover_num_8.png",
        "gameover_num_9.png"
    };
	
	/**
	 * Thresholds, best first, paired by index with scoreSlots: chooseHint takes the first value
	 * the score reaches and the hint frame at the same index, so 750 matches 700 at index 2 and
	 * gets frame 7.
	 */
	public static final int[] scoreValues = new int[] {1000, 900, 700, 500, 300};
	public static final int[] scoreSlots = new int[] {9,8,7,6,5};
	
	/**
	 * setupSlide uses resultPos as the character's slide start and skipPos as its end.
	 */
	public static final Vec2 resultPos = new Vec2(-108,306);
	public static final Vec2 skipPos = new Vec2(0,216);
	public static final Vec2 charaPos = new Vec2(150,0);
	
	/**
	 * layoutDigits wraps a row when a token would pass right and rejects a layout whose row
	 * heights pass bottom; draw offsets every token by left and top.
	 */
	public static final FloatRect hintRect = new FloatRect(90,26,300+90,220.5f);
	
	Frame resultTextures[];
	
	Sprite gameOverText;
	Sprite skipButton;
	Sprite charaSprite;
	Sprite hintSprite;
	
	DigitDisplay scoreDisplay;
	
	int state;
	int score;
	/**
	 * Token count from setScore; sizes digitKinds, digitX and digitY.
	 */
	int scoreCount;
	/**
	 * How many tokens, from the first, the tally moves; grows during update and is capped at
	 * scoreCount.
	 */
	int visibleCount;
	/**
	 * Running total shown by scoreDisplay, raised as each token lands.
	 */
	int totalScore;
	
	float scale;
	/**
	 * Row pitch in pixels, 97 times scale, that turns a row index into a landing y.
	 */
	float pointScale;
	
	/**
	 * Cycles 0, 1, 2 in updateBlink while tallyActive; update only acts when it is 0.
	 */
	public int tickCounter;
	int tickInState;
	public int frameCounter;
		
	boolean tallyActive;
	boolean ready;
	
	Vec2 drawPos = new Vec2(0,0);
	
	/**
	 * Row index of each token as decimal text, parsed back in update and showFinalScore;
	 * layoutDigits only appends, so callers clear it first.
	 */
	ArrayList<String> rowIndices;
	ArrayList<String> scoreDigits;
	/**
	 * Tokens that landed in the current update call, cleared at the start of the next one.
	 */
	ArrayList<Integer> reachedIndices;
	
	/**
	 * Per-token frame index into resultTextures (0 for a 1 token up to 3 for 100) and position
	 * within hintRect; y counts downward and starts at -150, above the area.
	 */
	int[] digitKinds;
	int[] digitX;
	int[] digitY;
	
	/**
	 * True for one update call when at least one token landed in it.
	 */
	public boolean scoreUpdated;
	
	int charaFrame;
	int hintFrame;
	boolean bonusHint;
	int wobbleCount;
	public int blinkState;
	
	public GameOverScene()
	{
		prepare();		
	}
	
	/**
	 * Finds the largest scale, from 1.0 down in 0.1 steps, at which the tokens wrap into at most
	 * three rows whose heights, 97 pixels each, stay within hintRect.bottom. Five 100 tokens at
	 * 1.0 are 145 wide and wrap into three rows, 291 high, which fails; at 0.9 they are 130 wide,
	 * three fit exactly against the 390 right edge, two rows total 174, so scale becomes 0.9.
	 */
	private void layoutDigits()
	{
		ArrayList<String>cols = new ArrayList<String>();
		
		float add =	1.0f;
		boolean isLayouting = true;
		int restX, rowIndex;
		int tokenWidth, width, all, px;
		
		do
		{
			restX = 0;
			rowIndex = 0;
			all = 0;
			isLayouting = true;
			
			for(int i=0;i<scoreCount;i++)
			{
				String v = scoreDigits.get(i);
				
				width = 0;
				// 100 gobou 145px; 50 gobou 105px; 10 gobou 60px; 1 gobou 30px
				if(v.equals("100"))
					width = 145;
				else if( v.equals("50") )
					width = 105;
				else if( v.equals("10") )
					width = 60;
				else if( v.equals("1") )
					width = 30;
						
				tokenWidth = (int)(width * add);
				px = (int)((5+92) * add);
				
				// init all
				if(all == 0)
					all = px;
																				
				// Wrap when this token would end past hintRect.right; it then starts at x 0 of the
				// next row.
				if(restX + tokenWidth > hintRect.right)
				{
					restX = 0;
					rowIndex++;
					
		 			all += px;
				}
				
				rowIndices.add("" +rowIndex);
				cols.add("" +restX);				
				restX += tokenWidth;				
			}
			
			// rowIndex is the last row used, so 2 means three rows.
			boolean fits = (rowIndex <= 2);
			
			if((all > hintRect.bottom) || (fits == false))
			{
				fits = false;
			}
			else
				fits = true;						
			
			// shrink and lay out again until at most three rows fit
			if(fits == false)
			{
				// Retry smaller; the lists are cleared so the next pass appends from the start.
				add -= 0.1f;				
				rowIndices.clear();
				cols.clear();
				isLayouting = false;
			}						
		}while(isLayouting == false);
				
		Log.v("TFW_TRACE", "-scale:" +add);
		scale = add;
			
		// Converts each token's text into its frame index and takes its final x; y starts at -150
		// so the token falls in from above.
		for(int i=0;i<scoreCount;i++)		
		{
			pointScale = 97 * add;
			
			String v = scoreDigits.get(i);
			
			int codeSymbol = -1;
			
			if(v.equals("100"))
				codeSymbol = 3;
			else if( v.equals("50") )
				codeSymbol = 2;
			else if( v.equals("10") )
				codeSymbol = 1;
			else if( v.equals("1") )
				codeSymbol = 0;
			
			digitKinds[i] = codeSymbol;
				
			digitX[i] = Integer.parseInt(cols.get(i));  
			digitY[i] = -150;				
		}

		// Lets draw show the tokens and updateBlink advance tickCounter.
		tallyActive = true;		
	}
	
	public int hitTest(float x, float y)
	{
		if(skipButton.contains(x,y))
			return 1;
		else
			return -1;
	}

    /**
     * Creates the lists setScore fills and clears the flags; since release sets the lists to null,
     * this must run again before setScore after a release.
     */
    @Override
	public void prepare()
	{
		rowIndices = new ArrayList<String>();
		scoreDigits = new ArrayList<String>();
		reachedIndices = new ArrayList<Integer>();
		
		tallyActive = false;
		ready = false;
		charaFrame = -1;
		hintFrame = -1;
		
		skipEnabled = false;
	}
	
	/**
	 * Splits value greedily into tokens of 100, 50, 10 and 1, resets the tally and lays the tokens
	 * out. 273 gives 100, 100, 50, 10, 10, 1, 1, 1, so scoreCount is 8 and totalScore climbs from
	 * 0 back to 273 as they land.
	 */
	public void setScore(int value)
	{
		scoreDigits.clear();
		rowIndices.clear();
		
		state = 0;
		visibleCount = 1;
		
		scoreCount = 0;
		scale = 1.0f;
		tickInState = 0;
		totalScore = 0;
		
		tickCounter = 0;
		frameCounter = 0;
		
		int scoreDigitsCount = 0;
				
		long delta = value;
		int i;
		int count;
		score = value;

		// full scores
		count = (int) (delta / 100);
		i = 0;
		while(i < count)
		{
			scoreDigits.add("" +100);
			i++;
			scoreDigitsCount++;
		}

		// half
		delta = delta - (count*100);
		count = (int) (delta / 50);
		
		i = 0;
		while(i < count)
		{
			scoreDigits.add("" +50);
			i++;
			scoreDigitsCount++;
		}	 				
		delta = delta - (count*50);
		
		// tens
		count = (int) (delta/10);
		i = 0;
		while(i < count)
		{
			scoreDigits.add("" +10);
			i++;
			scoreDigitsCount++;
		}

		// remainder
		delta = delta - (count*10);
		count = (int) (delta);
		i = 0;

		while(i < count)
		{
			scoreDigitsCount++;
			scoreDigits.add("" +1);
			i++;
		}
		
		scoreCount = scoreDigitsCount;
		// With no tokens none is shown, so the tally ends on its first step.
		if(scoreCount == 0)
			visibleCount = 0;
		
		Log.v("TFW_TRACE", "100:" +(value / 100)+ " 50:" +(value % 100 / 50)+ " 10:" +(value % 50 / 10)+ " 1:" +(value % 10)+ " all:"+ scoreCount);
		
		// Sized to the token count so layoutDigits can fill them by index.
		digitKinds = new int[scoreCount];
		digitX = new int[scoreCount];
		digitY = new int[scoreCount];
		
		layoutDigits();
	}
		
	/**
	 * From stage 2 on, the first scoreValues threshold the score reaches sets hintFrame from
	 * scoreSlots, and the top one also sets bonusHint and the second character frame. Otherwise a
	 * random percentage below 20 gives frame 4, and anything else a second random fraction times
	 * 4, truncated. The score parameter hides the field of that name; the sprites must exist.
	 */
	public void chooseHint(int stageId, int score)
	{
		int charaId = 0;
		bonusHint = false;
		wobbleCount = 0;
		
		hintFrame = 0;		
		charaFrame = 0;
		
		if( stageId > 1 )
		{
			// check thresholds
			for(int i=0;i<scoreValues.length;i++)
			{
				if(score >= scoreValues[i])
				{
					charaId = i;
					
					// best threshold
					if(i == 0)
					{
						bonusHint = true;
						charaFrame = 1;
					}
					break;
				}
				
				// reset 
				charaId = -1;
			}			
		}
		else
		{
			charaId = -1;		
		}
		
		if(charaId != -1)
		{
			hintFrame = scoreSlots[charaId];
		}
		else
		{
			float chance = GeometryUtils.randomFraction() * 100;
			
			if( chance < 20)
			{
				hintFrame = 4;
			}
			else
			{
				hintFrame = (int)(GeometryUtils.randomFraction() * 4);
			}						
		}
		
		// hintFrame selects one of the ten hint text frames, and charaFrame one of the two chara
		// frames.
		hintSprite.frameIndex = hintFrame;
		charaSprite.frameIndex = charaFrame;
	}
	
	/**
	 * Draws the title, skip button and total, then the tokens while tallyActive, then character
	 * and hint. Token y counts down from hintRect.top and is flipped against a 480-high screen: y
	 * 48 with top 26 draws at 480 - 74 = 406.
	 */
	public void draw(GL10 gl)
	{
		gameOverText.draw(gl);
		skipButton.draw(gl);
		scoreDisplay.draw(gl, totalScore, 4);
		
		// draw scores
		if(tallyActive)
		{
			for(int i=0;i<scoreCount;i++)
			{
				drawPos.xPos = digitX[i] + hintRect.left;
                drawPos.yPos = 480f - (digitY[i] + hintRect.top);
                resultTextures[digitKinds[i]].drawAt(drawPos, scale);
			}
		}
		
		// True only in states 1 and 3, so character and hint appear from the slide on.
		if(state > 0)
		{
			charaSprite.draw(gl);
            hintSprite.draw(gl);
		}
	}
	
	/**
	 * Builds each frame set and sprite only while it is null, so repeat calls keep them and a call
	 * after release rebuilds them. Hint frames come from the Japanese or English list by locale,
	 * and the hint starts transparent for update to fade in.
	 */
	public void loadTextures(GL10 gl, GlTexture textures[], TextureAtlas atlas)
	{
		if( resultTextures == null )
        {
            resultTextures = new Frame[resultFileNames.length];

            for(int i=0;i<resultTextures.length;i++)
            {
                resultTextures[i] = Frame.create(gl, textures, atlas.getFrame(resultFileNames[i]), 0);
            }
        }
		
		if(gameOverText == null) {
			gameOverText = new Sprite();			
            Frame tfr = Frame.create(gl, textures, atlas.getFrame("gameover_text2.png"), 0); 			
            gameOverText.setFrame(tfr);
            gameOverText.setPosition(574-100,126);
		}
		
		if(skipButton == null) {
			skipButton = new Sprite();
		
            Frame textureFrames[] = new Frame[skipFileNames.length];

            for(int i=0;i<textureFrames.length;i++)
            {
                textureFrames[i] = Frame.create(gl, textures, atlas.getFrame(skipFileNames[i]), 0);
            }
			
            skipButton.setFrames(textureFrames, 0); 			
            skipButton.setPosition(455+116.5f,140+209.5f);
		}		
		
		if(charaSprite == null)
		{
			charaSprite = new Sprite();
			
			Frame textureFrames[] = new Frame[charaFileNames.length];
			
			for(int i=0;i<textureFrames.length;i++) {
				textureFrames[i] = Frame.create(gl, textures, atlas.getFrame(charaFileNames[i]), 0);
			}
			
            charaSprite.setFrames(textureFrames, 0);			
			charaSprite.setPosition(-54,310.5f);
		}
		
		if(hintSprite == null)
		{
			hintSprite = new Sprite();
			
			Frame textureFrames[] = new Frame[hintTextFileNames.length];
			
			for(int i=0;i<textureFrames.length;i++) {
				textureFrames[i] = Frame.create(gl, textures, atlas.getFrame(GeometryUtils.isJapanLocale() ? hintTextFileNames[i] : hintTextEnFileNames[i]), 0);
			}
			
            hintSprite.setFrames(textureFrames, 0);
            hintSprite.setPosition(75,330);
            hintSprite.alpha = 0.0f;
		}
		
		if(scoreDisplay == null) {
			scoreDisplay = new DigitDisplay();
			scoreDisplay.load(gl, textures, atlas, digitFileNames); 			
			
			scoreDisplay.digitCount = 5; 			
			scoreDisplay.setPosition(528,126);
		}
	}
	
	public boolean skipEnabled;
	
	/**
	 * Sets the skip button, character and hint active only while skipping is off; with it on, the
	 * tally jumps to state 3.
	 */
	public void setSkipEnabled(boolean enabled)
	{
		skipEnabled = enabled;
		
		skipButton.active = !enabled;
		charaSprite.active = !enabled;
		hintSprite.active = !enabled;
	}
	
	/**
	 * Puts the character back at its offset, the slide start from setupSlide, hides the hint and
	 * stops drawing tokens, which also stops tickCounter.
	 */
	public void reset2()
	{
		charaSprite.setBase(charaSprite.offset.xPos, charaSprite.offset.yPos);
		hintSprite.setBase(hintSprite.offset.xPos, hintSprite.offset.yPos);
		hintSprite.alpha = 0.0f;
		
		tallyActive = false;
		ready = false;
	}
	
	/**
	 * While tallyActive, tickCounter wraps 0, 1, 2 so update acts on one call in three; every 30
	 * calls the skip button swaps its two frames.
	 */
	public void updateBlink()
	{
		if(tallyActive)
		{ 			
			tickCounter++;
		
			if(tickCounter >= 3)
				tickCounter = 0;
		}
				
		frameCounter++;
		
		if(frameCounter >= 30)
		{
			frameCounter = 0;
			
			if(blinkState == 0)
				blinkState = 1;
			else
				blinkState = 0;
			
			skipButton.frameIndex = blinkState;
		}
	}
	
	// slide rect from left to right
    Vec2 startPos;
    Vec2 endPos;
	float stepX;	
	float stepY;
	
	/**
	 * Slides the character from (-108, 306) to (0, 216) in three steps: stepX 36, stepY -30.
	 */
	public void setupSlide()
	{
		startPos = new Vec2(0,0);
		endPos = new Vec2(0,0);
		
		startPos = resultPos;
		endPos = skipPos;			
		
		// reset2() later returns the chara to this offset, which is the slide start.
		charaSprite.offset = startPos;
		
		int steps = 3;
		stepX = (endPos.xPos - startPos.xPos) / steps;
		stepY = (endPos.yPos - startPos.yPos) / steps;
	}
	
	/**
	 * With skipEnabled it moves the state to -1, so true comes back on that call only and update
	 * stays idle.
	 */
	public boolean isFinished()
	{
		if(state == 3)
		{
			if(skipEnabled)
			{
				state = -1;
			}
			return true;
		}
		
		return false;
	}

    /**
     * Acts only when tickCounter is 0; returns 0 while tokens still fall, -1 once none does and on
     * every slide step, and 0 in states 3 and -1.
     */
    public int update()
	{		
		int res = 0;
		
		scoreUpdated = false;
		
		if(reachedIndices.size() > 0)
			reachedIndices.clear();

		if(state == 3 || state == -1)
			return res;

		if( tickCounter == 0 )
		{
			switch(state)
			{
				// Each visible token falls 45 per step toward row index times pointScale plus 48.
				// From -150 a first-row token goes -105, -60, -15, 30, then 75, clamped to 48 and
				// counted on the fifth step.
				case 0:
                {
                    int bonusCount = 0;
                    // Assume done; any token still short of its landing y resets this to 0.
                    res = -1;

                    // visibleCount is reread each pass, so a token revealed below moves in this
                    // same call.
                    for (int i = 0; i < visibleCount; i++)
                    {
                        String rowIndex = rowIndices.get(i);

                        int pos = Integer.parseInt(rowIndex);

                        pos = (int) (pos * pointScale + 48);

                        if (digitY[i] < pos)
                        {
                            digitY[i] += 45;

                            if (digitY[i] >= pos)
                            {
                                digitY[i] = pos;

                                scoreUpdated = true;

                                reachedIndices.add(i);

                                bonusCount++;
                            } else
                                res = 0;
                        }


                        // tick count
                        tickInState++;
                        // Counts token steps, not calls, so with several tokens visible new ones
                        // appear sooner.
                        if (tickInState >= 5)
                        {
                            tickInState = 0;
                            visibleCount++;
                            if (visibleCount >= scoreCount)
                            {
                                visibleCount = scoreCount;
                            }
                        }
                    }

                    // delayed score increment
                    if (bonusCount != 0)
                    {
                        if (reachedIndices.size() > 0)
                        {
                            for (int k = 0; k < reachedIndices.size(); k++)
                            {
                                // Adds each token that landed in this call to the total.
                                totalScore += Integer.parseInt(scoreDigits.get(reachedIndices.get(k)));
                            }
                        }
                    }

                    // No token is still falling: end the tally, at state 3 with skipping, else at
                    // the slide.
                    if (res == -1)
                    {
                        visibleCount = 0;

                        if (skipEnabled)
                            state = 3;
                        else
                            state = 1;
                    }
                }
                break;
				
				// Moves the character one step and adds 0.2 to hint alpha, but holds alpha at 0
				// until both x and y reach endPos, so the fade follows the slide. Past 1, a plain
				// hint ends the scene; a bonus hint first shifts its y by -2 and +2 alternately
				// over ten calls.
				case 1:
                {
                    float alpha = hintSprite.alpha;

                    alpha += 0.2f;

                    charaSprite.setBase(charaSprite.position.xPos + stepX, charaSprite.position.yPos + stepY);

                    // x rises and y falls toward endPos, hence >= and <=, with the position
                    // clamped to the end.
                    if (charaSprite.position.xPos >= endPos.xPos)
                    {
                        charaSprite.position.xPos = endPos.xPos;
                    } else
                        alpha = 0.0f;

                    if (charaSprite.position.yPos <= endPos.yPos)
                    {
                        charaSprite.position.yPos = endPos.yPos;
                    } else
                        alpha = 0.0f;

                    if (alpha > 1.0f)
                    {
                        // animate 
                        if (bonusHint)
                        {
                            if (wobbleCount < 10)
                            {
                                int val = -2;

                                if (wobbleCount % 2 != 0)
                                {
                                    val *= -1;
                                }
                                hintSprite.position.yPos = hintSprite.position.yPos + val;

                                wobbleCount++;

                                if (wobbleCount >= 10)
                                {
                                    state = 3;
                                }
                            }
                        } else
                        {
                            state = 3;
                        }

                        // Held at 1 so each wobble call exceeds 1 again after adding 0.2.
                        alpha = 1.0f;
                    }

                    hintSprite.alpha = alpha;
                }
                // falls through
                default:
                    // Reached by state 1 through fall-through and by any other state.
                    res = -1;
                    break;
			}
		}
		
		return res;		
	}
	
	/**
	 * Jumps to the end: tokens landed, character at endPos, hint opaque, full score, state 3.
	 * Needs setScore and setupSlide first for pointScale, rowIndices and endPos.
	 */
	public void showFinalScore()
	{				
		scoreUpdated = false;
		
		for(int i=0;i<scoreCount;i++)
		{
			String rowIndex = rowIndices.get(i);
			
			int pos = Integer.parseInt(rowIndex);			
			pos = (int)(pos * pointScale + 48);
			
			digitY[i] = pos;			
		}
		
		charaSprite.setBase(endPos.xPos, endPos.yPos);
		hintSprite.alpha = 1.0f;
		
		totalScore = score;
		visibleCount = 0;
		state = 3;
	}
	
	/**
	 * Drops every frame, sprite, list and array, calling release() on sprites and the display;
	 * prepare and loadTextures must run again before reuse.
	 */
	public void release()
	{
		if(resultTextures != null)
		{
			for(int i=0;i<resultTextures.length;i++)
			{
				if(resultTextures[i] != null )
				{
					resultTextures[i] = null;
				}
				resultTextures[i] = null;
			}
		}
		resultTextures = null;
	
		if(gameOverText != null) gameOverText.release();
		gameOverText = null;
		
		if(skipButton != null) skipButton.release();
		skipButton = null;
		
		if(charaSprite != null) charaSprite.release();
		charaSprite = null;
		
		if(hintSprite!=null) hintSprite.release();
		hintSprite = null;
		
		if(scoreDisplay != null) scoreDisplay.release();
		scoreDisplay = null;
		
		drawPos = null;
		
		if(rowIndices != null) rowIndices.clear();
		rowIndices = null;
		
		if(scoreDigits != null) scoreDigits.clear();
		scoreDigits = null;
		
		digitKinds = null;
		digitX = null;
		digitY = null;
	}
}
