/*
 * Draws two stacks of row sprites, 30 tab rows and 15 wider rows, each shown only once its
 * AnimatedSprite reports done, all tilted by a rocking angle and shifted by scrollPos. setProgress
 * and setPhase decide which rows are finished and whether tab rows use tab or sp frames.
 * startScroll with isComplete slides everything right past 720, and updateScroll lowers it by
 * accumulated negative pulls. loadTextures must run before anything touches the row arrays.
 */
package com.b3u.gobobonuki.effects;

import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.assets.GameConstants;
import com.aldenex.assets.GameTables;

import javax.microedition.khronos.opengles.GL10;

public final class ReelScene extends ScrollAnimator implements GameConstants, GameTables
{
	public static final String[] tabFileNames = new String[]
	{
		"TABw_Lv1_01.png",
		"TABw_Lv1_02.png",
		"TABw_Lv1_03.png",
		"TABw_Lv1_04.png",
		"TABw_Lv1_05.png",
		"TABw_Lv1_06.png",
	};
	
	public static final String[] tcFileNames = new String[]
	{
		"TCw_Lv1_01.png",
		"TCw_Lv1_02.png",
		"TCw_Lv1_03.png",
		"TCw_Lv1_04.png",
		"TCw_Lv1_05.png",
		"TCw_Lv1_06.png",
	};
	
	public static final String[] spFileNames = new String[]
	{
		"SP2_01.png",
		"SP2_02.png",
		"SP2_03.png",
		"SP2_04.png",
		"SP2_05.png",
		"SP2_06.png",
		"SP2_07.png",
		"SP2_08.png",
		"SP2_09.png",
		"SP2_10.png",
		"SP2_11.png",
		"SP2_12.png",
	};
	
	/**
	 * Offset added to every row: x grows while scrolling, y is the negated scrollDrop.
	 */
	Vec2 scrollPos;
	Vec2 drawPos;
	
	/**
	 * First tab row's x minus half its width, and its y: 160 and 344.
	 */
	int firstX;
	int firstY;
	
	Frame tabTextures[];
	Frame tcTextures[];
	Frame spTextures[];
	
	AnimatedSprite tabSprites[];
	AnimatedSprite tcSprites[];
	
	/**
	 * scrollOffset advances by scrollSpeed while scrolling, scrollDrop sums negative pulls, and
	 * swing is the per-call rotation change in degrees.
	 */
	boolean scrolling;
	float scrollSpeed;
	float scrollOffset;
	float scrollDrop;
	float angle;
	float swing;
	float rotation;
	int swingCount;
	
	/**
	 * Progress value applied to the rows on each scrolling isComplete step.
	 */
	int targetCount;
	
	int phase;
	int progress;
	
	float decay;

	public ReelScene()
	{
		prepare();
	}
	
	@Override
	public void prepare()
	{
		scrollPos = new Vec2(0,0);
		drawPos = new Vec2(0,0);
		
		decay = 0.8f;
		scrollSpeed = 0.0f;
		scrollOffset = 0.0f;
		scrollDrop = 0.0f;
		
		rotation = 0.0f;
		
		scrolling = false;
		swingCount = 0;
	}
	
	/**
	 * Clamps the tilt to within 7 degrees of 0, taking values from 180 up as the negative side,
	 * and picks the swing direction: 350 becomes 353 with swing 1, 5 stays 5 with swing -1, and
	 * within 2 degrees of 0 there is no swing.
	 */
	public void setAngle(float value)
	{
		boolean dir = (value >= 180);
		float diff;
		
		if(dir)
		{
			if(value < 360-7)
				diff = 360-7;
			else
				diff = value;
		}
		else
		{
			if(value > 7)
				diff = 7;
			else
				diff = value;
		}
		
		angle = diff;
		
		int int_angle = (int)angle;
		
		if(dir)
			int_angle = (int)(360 - angle);
		
		if(int_angle <= 2)
			swing = 0.0f;
		else
			if(dir)
				swing = 1.0f;
			else
				swing = -1.0f;	
		rotation = angle;
	}
	
	public void startScroll(int count)
	{
		scrolling = true;
		scrollSpeed = 20.0f;
		targetCount = count;
	}
	
	/**
	 * Same 540 width the rows are centred on in loadTextures.
	 */
	public static int getScreenWidth()
	{
		return 540;
	}
	
	/**
	 * Each drawn row gets its own matrix; rotating before translating turns the row's offset with
	 * the tilt, so the whole stack tilts about the origin rather than each row about itself. Mode
	 * 0 tab rows use tab frames, others sp frames, indexed by the current frame.
	 */
	public void draw(GL10 gl)
	{
		for(int i=0;i<tabSprites.length;i++)
		{					
			if(tabSprites[i].isDone())
			{	
				drawPos.setPosition(tabSprites[i].position.xPos + scrollPos.xPos, tabSprites[i].position.yPos + scrollPos.yPos);
				
				gl.glPushMatrix();				
				
				// rotate
				gl.glRotatef(-rotation, 0, 0, 1);
								
				// move
				gl.glTranslatef(drawPos.xPos, drawPos.yPos, 0);
				
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				
				if( tabSprites[i].mode == 0 ) {
					tabTextures[tabSprites[i].currentFrame()].draw(tabSprites[i].scaleX, tabSprites[i].scaleY);
				}
				else {
					spTextures[tabSprites[i].currentFrame()].draw(tabSprites[i].scaleX, tabSprites[i].scaleY);
				}
				
				gl.glPopMatrix();				
			}			
		}
		
		for(int i=0;i<tcSprites.length;i++)
		{					
			if(tcSprites[i].isDone())
			{	
				drawPos.setPosition(tcSprites[i].position.xPos + scrollPos.xPos, tcSprites[i].position.yPos + scrollPos.yPos);				
				
				gl.glPushMatrix();
				
				// rotate
				gl.glRotatef(-rotation, 0, 0, 1);
								
				// move
				gl.glTranslatef(drawPos.xPos, drawPos.yPos, 0);
				
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				
				tcTextures[tcSprites[i].currentFrame()].draw(tcSprites[i].scaleX, tcSprites[i].scaleY);
				gl.glPopMatrix();
				
			}
		}
	}
	
	/**
	 * Builds frames and rows only while null. Tab row i uses t = 29 - i: width 615 - 20t, centred
	 * in 540 then moved 75 left, y 16t - 120, so row 0 is 35 wide at (177.5, 344) and row 29 is
	 * 615 wide at (-112.5, -120). Rows at y -20 or below start hidden; tick is the index, compared
	 * in setProgress.
	 */
	public void loadTextures(GL10 gl, GlTexture textures[], TextureAtlas atlas)
	{
		if(tabTextures == null)
		{
			tabTextures = new Frame[tabFileNames.length];			
			for(int i=0;i<tabTextures.length;i++) {
				tabTextures[i] = Frame.create(gl, textures, atlas.getFrame(tabFileNames[i]), 1);
			}
		}
		
		if(tcTextures == null)
		{
			tcTextures = new Frame[tcFileNames.length];			
			for(int i=0;i<tcTextures.length;i++) {
				tcTextures[i] = Frame.create(gl, textures, atlas.getFrame(tcFileNames[i]), 1);
			}
		}
		
		if(spTextures == null) {
			spTextures = new Frame[spFileNames.length];
			for(int i=0;i<spTextures.length;i++) {
				spTextures[i] = Frame.create(gl, textures, atlas.getFrame(spFileNames[i]), 1);
			}
		}
		
		if(tabSprites == null)
		{			
			tabSprites = new AnimatedSprite[30];
			
			for(int i=0;i<tabSprites.length;i++)
			{
				int t = tabSprites.length-1 - i;
				
				float w = 615 - t*20;
				float x = (540 - w)/2.0f;
				float y = t*16;
				
				x = -75 + x;
				y = -120 + y;
				
				tabSprites[i] = new AnimatedSprite(x, y, w, 21, w/tabTextures[0].width, 21.0f/tabTextures[0].height);			
				tabSprites[i].tick = i;		
				
				tabSprites[i].visible = false;
				
				tabSprites[i].reset();
				
				if(i == 0)
				{
					firstX = (int)(x - w/2);
					firstY = (int)(y);
				}
				
				if(y > -20)
					tabSprites[i].visible = true;
			}			
		}
		
		if(tcSprites == null)
		{
			tcSprites = new AnimatedSprite[15];
			
			for(int i=0;i<tcSprites.length;i++)
			{
				int t = tcSprites.length-1 - i;
				
				// Width (540 - 36t) times 2.5 and y 33t - 120; row 0 is 90 wide at (150, 342), and
				// tick is twice the index.
				float c = 2.50f;
				float w = (540 - t*36) * c;
				float x = (540 - w)/2.0f;
				
				float y = t*33;
				
				x = -75 + x;
				y = -120 + y;
				
				tcSprites[i] = new AnimatedSprite(x, y, w, 38, w/tcTextures[0].width, 38.0f/tcTextures[0].height);					
				tcSprites[i].tick = i*2;
				
				tcSprites[i].visible = false;
				
				tcSprites[i].reset();
								
				if(y > -20)
					tcSprites[i].visible = true;				
			}		
		}
	}
	
	public void setSpritesEnabled(boolean enabled)
	{
		for(int i=0;i<tabSprites.length;i++)
			tabSprites[i].finished = enabled;
			
		for(int i=0;i<tcSprites.length;i++)
			tcSprites[i].finished = enabled;
	}
	
	/**
	 * Returns to an untilted, unscrolled phase 0.
	 */
	public void reset3()
	{		
		setAngle(0);
		
		scrollSpeed = 0.0f;
		scrollOffset = 0.0f;
		scrollDrop = 0.0f;
		rotation = 0.0f;
		scrolling = false;
		swingCount = 0;
		
		scrollPos.setPosition(0, 0);
		
		setPhase(0);
	}
	
	/**
	 * Tab rows are finished when value exceeds their tick; second-stack rows likewise, except in
	 * phase 1. Value 10 finishes tab rows 0 to 9 and second-stack rows 0 to 4.
	 */
	public void setProgress(int value)
	{
		progress = value;
		
		for(int i=0;i<tabSprites.length;i++)
		{
			if(progress > tabSprites[i].tick)
			{
				tabSprites[i].finished = true;
			}
			else
			{
				tabSprites[i].finished = false;
			}
		}
		
		for(int i=0;i<tcSprites.length;i++)
		{
			if(progress > tcSprites[i].tick && phase != 1) {
				tcSprites[i].finished = true;
			}
			else {
				tcSprites[i].finished = false;			
			}
		}		
	}
	
	/**
	 * Only negative pulls add to scrollDrop; rotation rocks by swing, flipping sign every second
	 * call (+1, +1, -1, -1). Returns true once the drop's size passes 50 for a zero or negative
	 * pull, or 20 plus progress for a positive one: 30 at progress 10.
	 */
	public boolean updateScroll(float diff)
	{
		// a forward pull needs less drop the further the progress is
		int target = diff > 0 ? 50 - (30 - progress) : 50;
		
		if(diff < 0)
			scrollDrop += diff;
			
		rotation += swing;
		
		swingCount++;
		
		if(swingCount>=2)
		{
			swing *= -1;
			swingCount = 0;
		}		
		
		scrollPos.setPosition(scrollPos.xPos, -scrollDrop);
		
		if( Math.abs(scrollDrop) > target )
		{
			return true;	
		}		
		return false;
	}
	
	public void updateSprites()
	{
		for(int i=0;i<tabSprites.length;i++) {
			tabSprites[i].advance();
		}
		for(int i=0;i<tcSprites.length;i++) {
			tcSprites[i].advance();
		}		
	}
	
	/**
	 * Phase 1 shows sp frames on tab rows and unfinishes the second stack; other phases restore
	 * tab frames and finish it.
	 */
	public void setPhase(int value)
	{		
		phase = value;		
		if(phase == 1) {
			
			for(int i=0;i<tabSprites.length;i++) {
				tabSprites[i].mode = 1;
			}
			
			for(int i=0;i<tcSprites.length;i++) {
				tcSprites[i].finished = false;
			}
			
			return;
		}
		else {
						
			for(int i=0;i<tabSprites.length;i++) {
				tabSprites[i].mode = 0; 
			}
			for(int i=0;i<tcSprites.length;i++) {
				tcSprites[i].finished = true;
			}
		}
	}
	
	public float getScrollX()
	{
		return scrollPos.xPos;
	}
	
	/**
	 * While scrolling, moves right by 20 and reapplies targetCount; past 720, on the 37th call
	 * from 0, it stops, finishes every row and returns true. Not scrolling returns true at once.
	 */
	public boolean isComplete()
	{
		if(scrolling)
		{
			scrollOffset += scrollSpeed;
			
			scrollPos.setPosition(scrollOffset, scrollPos.yPos);
			
			setProgress(targetCount);
			
			if(scrollPos.xPos > 720)
			{					
				scrolling = false;
				setSpritesEnabled(true);
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Drops all frames and releases each row sprite; loadTextures rebuilds them afterwards.
	 */
	public void release()
	{
		if(tabTextures != null)
		{
			for(int i=0;i<tabTextures.length;i++)
			{
				if(tabTextures[i] != null)
				{
					tabTextures[i] = null;
				}
				tabTextures[i] = null;
			}
		}
		tabTextures = null;
		
		if(tcTextures != null)
		{
			for(int i=0;i<tcTextures.length;i++)
			{
				if(tcTextures[i] != null)
				{
					tcTextures[i] = null;
				}
				tcTextures[i] = null;
			}
		}
		tcTextures = null;
		
		if(spTextures != null) {
			for(int i=0;i<spTextures.length;i++)
			{
				if(spTextures[i] != null)
				{
					spTextures[i] = null;
				}
				spTextures[i] = null;
			}
		}		
		spTextures = null;
		
		if(tabSprites != null)
		{
			for(int i=0;i<tabSprites.length;i++)
			{
				if(tabSprites[i] != null)
				{
					tabSprites[i].release();
				}
				tabSprites[i] = null;
			}			
		}
		tabSprites = null;
		
		if(tcSprites != null)
		{
			for(int i=0;i<tcSprites.length;i++)
			{
				if(tcSprites[i] != null)
				{
					tcSprites[i].release();
				}
				tcSprites[i] = null;
			}			
		}
		tcSprites = null;
	}
}
