/*
 * Drives a top screen showing the final score as a centred total, a rank icon, menu buttons, a
 * character that drifts up and down, and an animation over the first button. The constructor
 * stores the score and rank and counts the score's digits, which set the total's width. update
 * runs a small state machine: idle mode 0 waits a random number of frames, then switches to
 * nextMode, which moves the character in timed steps until it runs out of cycles or is clamped,
 * then returns to idle with the direction flipped. loadTextures must run before draw, input or
 * update, since they all use its sprites.
 */
package com.b3u.gobobonuki.howto;

import com.b3u.gobobonuki.widget.Bar;
import com.b3u.gobobonuki.widget.DigitDisplay;
import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.SpriteGroup;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameTables;

import javax.microedition.khronos.opengles.GL10;

public final class TopScreen extends ScrollAnimator implements GameTables{

    public int frameCounter;
    public int moveMode;
    /**
     * nextMode alternates between 1 and 2; frameLimit is the wait in idle and the step interval
     * while moving.
     */
    public int nextMode, cycleLimit, speed, frameLimit;
    
    // Background elements
    Sprite background, character, topBg, firstButton, animation, totalText, levelIcon;
    Bar bar;
	
	public static final String[][] buttonData = 
	{
        {
                "top_btn2_off.png", "top_btn2_on.png", "28", "58", "0"
        },
        {
                "top_btn3_off.png", "top_btn3_on.png", "28", "108", "0"
        },
        {
                "top_btn4_off.png", "top_btn4_on.png", "28", "158", "0"
        },
        {
                "top_btn6_off.png", "top_btn6_on.png", "16", "233", "0"
        },
	};
	SpriteGroup menuButtons;
    
    DigitDisplay scoreLabel;
    private int score,
                iconIndex,
                digitCount;
    /**
     * True only while the current touch began on firstButton and has stayed on it.
     */
    private boolean touched;
	
	/* Private methods
	 * 
	 */
    
    private void setMode(int which){
        moveMode = which;
        // Every mode change restarts the frame count, so the new frameLimit is measured from zero.
        frameCounter = 0;
        switch (moveMode){
        case 0:{
            // Idle
            frameLimit = (int)(GeometryUtils.randomFraction() * 30f) + 30;
            break;
        }
        default:{
            // Moving
            cycleLimit = (int)(GeometryUtils.randomFraction() * 4f) + 4;
            speed = (int)(GeometryUtils.randomFraction() * 20f) + 5;
            frameLimit = (int)(GeometryUtils.randomFraction() * 10f) + 20;
            break;
        }
        }
    }
	
	/* Public methods
	 * 
	 */
	
	public TopScreen(int finalScore, int rank){
        score = finalScore;
        iconIndex = rank;
        // Counts characters of the decimal form; 12345 gives 5, and a negative score would include
        // its minus sign.
        digitCount = String.valueOf(score).length();
		// Starts in idle with nextMode 2, so the first move subtracts from yPos.
		prepare();
	}
    
	@Override
	public final void prepare(){
        setMode(0);
        nextMode = 2;
	}
    
	public final void onPress(float px, float py){
        menuButtons.pressAt(px,py);
        // Records whether the press began on firstButton; pickTarget reports it only if the touch
        // also ends on it.
        touched = firstButton.contains(px, py);
	}

	public final void draw(GL10 gl){
		
		background.draw(gl);
        
        bar.draw(gl);
        
        character.draw(gl);
        
        topBg.draw(gl);
        
        // Drawn only while playState is not -1, so it is hidden until played.
        if (animation.playState != -1){
            // Animation, while it is playing
            animation.draw(gl);
        }

        // Draw normal top button
        firstButton.draw(gl);
        
        // Buttons
        menuButtons.drawAll(gl);

        levelIcon.draw(gl);
        totalText.draw(gl);

        // Drawn with exactly digitCount digits, matching the width used to centre it.
        scoreLabel.draw(gl, score, digitCount);

	}
	
	public final void loadTextures(GL10 gl, GlTexture[] th, TextureAtlas atlas){
		
        if (scoreLabel == null){
            scoreLabel = new DigitDisplay();
            scoreLabel.load(gl, th, atlas, totalNumberImages);
            // No padding
            scoreLabel.padDigits = 0;
        }
        
		if (menuButtons == null){
			menuButtons = new SpriteGroup(buttonData.length);
			menuButtons.load(gl, th, atlas, buttonData);
		}
		
		if (background == null){
			background = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("game_bg.png"), 0); // Static
			background.setFrame(frame);
		}
		
		if (character == null){
			character = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("game_chara01.png"), 0); // Static
			character.setFrame(frame);
			character.setPosition(300f,210f);
		}
		
		if (topBg == null){
			topBg = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("top_bg.png"), 0); // Static
			topBg.setFrame(frame);
			topBg.setPosition(0f,240f);
		}
		
		if (firstButton == null){
			firstButton = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("top_btn1_off.png"), 0); // Static
			firstButton.setFrame(frame);
			firstButton.setPosition(384f,63f);
		}
		
		if (animation == null){
			animation = new Sprite();
			Frame[] frames = new Frame[topButton1OnImages.length];
			for (int i = 0; i < topButton1OnImages.length; i++){
				frames[i] = Frame.create(gl, th, atlas.getFrame(topButton1OnImages[i]), 0);
			}
			animation.setFrames(frames,0);
			animation.setPosition(384f,63f);
		}
        
        // "Total" image and number panel
        if (totalText == null){
            totalText = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("total_text.png"), 0); // Static
			totalText.setFrame(frame);
		}
        // Runs on every call, outside the null checks, and needs scoreLabel and totalText already
        // built. For 5 digits of width 20 and a 140-wide label, the width is 240 and x = (720 -
        // 240) / 2 = 240.
        int totalWid = (int)((int)(digitCount * scoreLabel.digitWidth) + totalText.baseSize.xPos);
        totalText.setPosition((720 - totalWid)/2, 10f);
        // Total field position is dependent on number of digits
        scoreLabel.setPosition(totalText.position.xPos + totalText.baseSize.xPos, totalText.position.yPos + 2f);
        
        if (levelIcon == null){
            levelIcon = new Sprite();
			// rank must be a valid index into topRankImages or this throws.
			Frame frame = Frame.create(gl, th, atlas.getFrame(topRankImages[iconIndex]), 0); // Static
			levelIcon.setFrame(frame);
			levelIcon.setPosition(15f,15f);
		}
        
        if (bar == null){
            bar = new Bar(0);
            bar.load(gl, th, atlas);
        }
	}
    
    public final void rewindAnimation(){
        animation.restart();
    }
	
	public final void onDrag(float px, float py){
		menuButtons.releaseAt(px,py);
        if (touched){
            touched = firstButton.contains(px, py);
        }
	}
	
	public final int pickTarget(float px, float py){
        int choice = -1;
        
        // The level icon is checked first and needs no prior press, so it wins over the buttons
        // under the same point.
        boolean hit = levelIcon.contains(px, py);
        if (hit){
            choice = 10;
        }
        else {
             // The first button registers touch on the button graphic
            hit = touched;
            // Both the press and the final point must lie on firstButton to return 11.
            if (hit) hit = firstButton.contains(px,py);
            if (hit){
                choice = 11;
            }
            else {
                 // Polled only when neither the icon nor firstButton was hit.
                 choice = menuButtons.pollClicked();
            }
        }

		return choice;
	}
    
    public final void playAnimation(){
        animation.play();
    }
    
    public final boolean isAnimationDone(){
        return animation.isFinished();
    }
    
    public final void update(){
        
        switch (moveMode){
        case 0:{
            frameCounter++;
            if (frameCounter >= frameLimit){
                // Move
                setMode(nextMode);
            }
            break;
        }
        default:{
             // frameCounter / frameLimit counts finished steps. With frameLimit 25 and cycleLimit
             // 6, steps fall at counts 0, 25 and so on through 150 (seven moves), and at 175 the
             // quotient 7 exceeds 6, so idle resumes.
             if ((frameCounter / frameLimit) > cycleLimit){
                // If we've taken too long to move, reset so we move again
                frameCounter = 0;
                setMode(0);
                // Flips the direction for the next move: 2 becomes 1, any other value becomes 2.
                nextMode = (nextMode != 2) ? 2 : 1;
                
            }
            else if ((frameCounter % frameLimit == 0)){
                // Move
                int dy = speed;
                // Mode 2 negates the step, so yPos falls; mode 1 raises it.
                if (moveMode == 2){
                    dy = dy * -1;
                }
                character.position.yPos = character.position.yPos + dy;
                // yPos is clamped to 150 through 270; touching either bound ends the move early
                // and flips the direction just as running out of cycles does.
                if (character.position.yPos > 270f){
                    character.position.yPos = 270f;
                    frameCounter = 0;
                    setMode(0);
                    nextMode = (nextMode != 2) ? 2 : 1;
                }
                else if (character.position.yPos < 150f){
                    character.position.yPos = 150f;
                    frameCounter = 0;
                    setMode(0);
                    nextMode = (nextMode != 2) ? 2 : 1;
                }
            }
            // Counted after the checks, so the step at count 0 happens on the first moving update.
            frameCounter++;
           
            break;
        }
        }
        // Runs in both modes, every update.
        bar.update();
    }

	public final void release(){
		
		if (background != null){
			background.release();
		}
		background = null;
		
		if (character != null){
			character.release();
		}
		character = null;
		
		if (topBg != null){
			topBg.release();
		}
		topBg = null;
		
		if (firstButton != null){
			firstButton.release();
		}
		firstButton = null;
		
		if (animation != null){
			animation.release();
		}
		animation = null;
		
		if (totalText != null){
			totalText.release();
		}
		totalText = null;
		
		if (menuButtons != null){
			menuButtons.dispose();
		}
		menuButtons = null;
        
        if (scoreLabel != null){
            scoreLabel.release();
        }
        scoreLabel = null;
        
        if (levelIcon != null){
            levelIcon.release();
        }
        levelIcon = null;
        
        if (bar != null){
            bar.release();
        }
        // Every field is nulled, so a later loadTextures rebuilds every sprite and widget.
        bar = null;
	}
}
