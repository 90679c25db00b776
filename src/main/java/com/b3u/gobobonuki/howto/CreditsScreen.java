/*
 * Builds a credits page from three static sprites and a one-button group, creating their GL
 * resources lazily in loadTextures and dropping them in release so a later loadTextures can
 * rebuild them. Each refresh advances the inherited scroll and reapplies it through layout, so
 * everything moves together. Input runs as a sequence: onPress hands the touch to the button
 * group, onDrag passes each moving point to releaseAt, and selectedButton polls the group for a
 * click.
 */
package com.b3u.gobobonuki.howto;

import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.SpriteGroup;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.assets.GameTables;
import com.aldenex.assets.Screen;

import javax.microedition.khronos.opengles.GL10;

public final class CreditsScreen extends ScrollAnimator implements Screen, GameTables {

    // Background images
    Sprite background;
    Sprite table;
    Sprite topBg;
    SpriteGroup buttons;

    public static final String[][] buttonData =
    {
        {
            "collection_btn1_off.png", "collection_btn1_on.png", "34", "24", "0"
        },
    };

    public CreditsScreen(){
        // Only the inherited scroll state is set up here; the sprites do not exist until
        // loadTextures, so layout cannot run before that.
        reset();
    }
	
	/* Private methods
	 * 
	 */
    
    private void layout(){
        // Needs every sprite and the button group already created; each sprite is placed at its
        // stored offset plus the current scroll offset.
        buttons.moveAll(offsetX, offsetY);
        background.setBase(background.offset.xPos + offsetX, background.offset.yPos + offsetY);
        table.setBase(table.offset.xPos + offsetX, table.offset.yPos + offsetY);
        topBg.setBase(topBg.offset.xPos + offsetX, topBg.offset.yPos + offsetY);
    }
	
	/* Public methods
	 * 
	 */
	
	@Override
	public final void prepare(){
        
	}
	
	public final void onPress(float x, float y){
		buttons.pressAt(x, y);
	}

    public final void draw(GL10 gl){
        background.draw(gl);
        topBg.draw(gl);
        table.draw(gl);
        buttons.drawAll(gl);
    }
	
	public final void loadTextures(GL10 gl, GlTexture[] th, TextureAtlas atlas){
		if (background == null){
			background = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("game_bg.png"), 0); // Static
			background.setFrame(frame);
		}
        if (table == null){
            table = new Sprite();
            Frame frame = Frame.create(gl, th, atlas.getFrame("credits_table.png"), 0); // Static
            table.setFrame(frame);
        }
        if (topBg == null){
            topBg = new Sprite();
            Frame frame = Frame.create(gl, th, atlas.getFrame("top_bg.png"), 0); // Static
            topBg.setFrame(frame);
            topBg.setPosition(0f,240f);
        }
        if (buttons == null){
            buttons = new SpriteGroup(buttonData.length);
            buttons.load(gl, th, atlas, buttonData);
        }
        // Runs after creation so new or reloaded sprites start at the current scroll position, not
        // their bare offsets.
        layout();
	}
	
	public final void refresh(){
        // Scroll is stepped first so that layout places this frame's positions.
        updateScroll();
        layout();
	}
	
	public final void onDrag(float x, float y){
		buttons.releaseAt(x, y);
	}
	
	public final int selectedButton(){
		return buttons.pollClicked();
	}


	public final void release(){
		if (background != null){
			background.release();
		}
		// Fields are nulled even when already null, so the next loadTextures recreates all four
		// elements.
		background = null;
		if (topBg != null){
			topBg.release();
		}
		topBg = null;
		if (table != null){
			table.release();
		}
		table = null;
		if (buttons != null){
			buttons.dispose();
		}
		buttons = null;
	}
}
