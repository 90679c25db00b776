package com.b3u.gobobonuki.howto;

import android.app.Activity;
import android.util.Log;

import com.b3u.gobobonuki.widget.Cell;
import com.b3u.gobobonuki.widget.DigitDisplay;
import com.b3u.gobobonuki.save.CollectionData;
import com.b3u.gobobonuki.save.SaveData;
import com.lib.opengl.FloatRect;
import com.lib.opengl.ScrollAnimator;
import com.lib.opengl.Vec2;
import com.lib.opengl.sprite.Frame;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;
import com.lib.opengl.sprite.SpriteGroup;
import com.lib.opengl.sprite.TextureAtlas;
import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameTables;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collection screen for 45 cells, shown six per page as two rows of three (left and right panel),
 * with page arrows, a page counter, "new" badges and a thumbnail.
 */
public final class CollectionScreen extends ScrollAnimator implements GameTables {

	// Background images (displayed first)
	Sprite background;
	Sprite thumbnail;
	Frame newBadge;

	/**
	 * Each panel holds three cells 300/3 = 100 wide, so left cells sit at x 15, 115, 215 and right
	 * cells at 390, 490, 590.
	 */
	public static final FloatRect leftArea = new FloatRect(15f, 120f, 300f, 270f);
	public static final FloatRect rightArea = new FloatRect(390f, 120f, 300f, 270f);

	SpriteGroup menuButtons;

	/**
	 * Rows are off image, on image, x, y and a fifth field; pickTarget treats index 1 as page back
	 * and 2 as page forward, and setPage enables index 3 only on page 5.
	 */
	public static final String[][] buttonData =
	{
		{
			"collection_btn1_off.png", "collection_btn1_on.png", "10", "6", "0"
		},
		{
			"collection_btn3_off.png", "collection_btn3_on.png", "10", "235", "0"
		},
		{
			"collection_btn2_off.png", "collection_btn2_on.png", "433", "235", "0"
		},
		{
			"collection_btn5_off.png", "collection_btn5_on.png", "433", "190", "0"
		},
	};

	// Display for unlocked count
	public int[] savedStates;
	public ArrayList<Vec2> newMarkers;
	public int collectedCount;
	DigitDisplay countLabel;
	public String progressText;
	public static final String[] numberImageNames =
	{
		"collection_num1_0.png",
		"collection_num1_1.png",
		"collection_num1_2.png",
		"collection_num1_3.png",
		"collection_num1_4.png",
		"collection_num1_5.png",
		"collection_num1_6.png",
		"collection_num1_7.png",
		"collection_num1_8.png",
		"collection_num1_9.png",
		"collection_num1_slash.png",
	};

	// Page counter used to track the currently displayed set of cells
	Sprite[] counterSprites;
	public static final String[][] animFrameNames =
	{
			{
					"collection_num3_01.png",
					"collection_num3_03.png",
					"collection_num3_05.png",
					"collection_num3_07.png",
					"collection_num3_09.png",
					"collection_num3_11.png",
					"collection_num3_13.png",
					"collection_num3_15.png",
			},
			{
					"collection_num3_02.png",
					"collection_num3_04.png",
					"collection_num3_06.png",
					"collection_num3_08.png",
					"collection_num3_10.png",
					"collection_num3_12.png",
					"collection_num3_14.png",
					"collection_num3_16.png",
			},
	};


	// Cell grid data used to hold state of unlockable items
	Cell[] cells;

	public int page, pageOffset;
	public boolean basicComplete, thumbTouched;


	public CollectionScreen(Activity who) {
		savedStates = new int[45];
		newMarkers = new ArrayList<Vec2>();
		collectedCount = 0;
		page = 0;

		basicComplete = true;

		// Any nonzero save state counts as collected; only indices 0 to 32 can clear
		// basicComplete, so cells 33 to 44 never affect it.
		for (int i = 0; i < 45; i++){
			// Read the value from the save data
			savedStates[i] = SaveData.getGoboboState(who, i);
			if (savedStates[i] != 0) {
				collectedCount++;
			}
			else if (i < 33){
				basicComplete = false;
			}
		}

		String progressPadding = "";
		// Pads single digits, so 7 collected gives "07/45" and 12 gives "12/45".
		if (collectedCount < 10) progressPadding = "0";
		progressText = progressPadding + collectedCount + "/45";
	}

	/* Private methods
	 *
	 */

	private void setPage(int which){
		// Markers are rebuilt below for the new page, so old ones must go first.
		newMarkers.clear();
		page = which;
		Log.v("TFW_TRACE","PAGE:" + page);
		// The back arrow is hidden on page 0 and the forward arrow on page 7, which keeps paging
		// within 0 to 7.
		menuButtons.active[1] = true;
		menuButtons.active[2] = true;
		if (page == 0){
			menuButtons.active[1] = false;
		}
		else if (page == 7){
			menuButtons.active[2] = false;
		}

		// Show thumbnail on wallpaper page
		if (page == 5){
			thumbnail.active = true;
			if (basicComplete){
				// Enable the extra button once the basic set is complete
				menuButtons.active[3] = true;
			}
		}
		else {
			thumbnail.active = false;
			menuButtons.active[3] = false;
		}

		// Each counter sprite has eight frames, so page must stay within 0 to 7 to index them.
		for (int i = 0; i < counterSprites.length; i++){
			counterSprites[i].frameIndex = page;
		}

		// Cruise through cell grid data and find the ones that belong to this page
		pageOffset = 0;
		// Pages 0 to 4 show cells 6p to 6p+5 (0 to 29), page 5 shows 30 to 32, and pages 6 and 7
		// show 6p-3 to 6p+2 (33 to 38, 39 to 44).
		if (page > 5){ // Page 5 holds only three cells, so later pages shift back by three
			pageOffset = 3;
		}

		for (int i = 0; i < cells.length; i++){
			boolean match = false;
			if (page == 5){
				if ((i >= (page * 6)) && (i < (((page + 1) * 6) - 3))){
					match = true;
				}
			}
			else if ((i >= ((page * 6) - pageOffset)) && (i < (((page + 1) * 6) - pageOffset))){
				match = true;
			}
			if (match){
				// Show it
				cells[i].visible = true;
				// Visible cells with CollectionData state 2 get a newBadge marker at the cell
				// position, lifted by the badge's yOffset.
				if (CollectionData.states[i] == 2){
					Vec2 mark = new Vec2(cells[i].getX(),cells[i].getY() + newBadge.yOffset);
					newMarkers.add(mark);
				}
			}
			else {
				cells[i].visible = false;
			}
		}
	}

	/* Public methods
	 *
	 */

	@Override
	public final void prepare(){

	}

	public final void onPress(float px, float py){
		menuButtons.pressAt(px,py);

		// Probe all cells
		for (int i = 0; i < cells.length; i++){
			cells[i].onPress(px, py);
		}
        // Probe thumbnail
        if (thumbnail.active){
            // Recorded only while the thumbnail is shown; a tap counts only if the press began on
            // it.
            thumbTouched = thumbnail.contains(px, py);
        }
	}

	/**
	 * Draw order sets stacking: markers above cells, and the thumbnail last, above everything.
	 */
	public final void draw(GL10 gl){
		// Back panels
		background.draw(gl);

		// Buttons
		menuButtons.drawAll(gl);

		// Collected count and page counters
		countLabel.draw(gl, progressText);
		for (int i = 0; i < counterSprites.length; i++){
			counterSprites[i].draw(gl);
		}

		// Cells
		for (int i = 0; i < cells.length; i++){
			cells[i].draw(gl);
		}

		// Just obtained markers
		for (int j = 0; j < newMarkers.size(); j++){
			Vec2 mark = newMarkers.get(j);
			newBadge.drawAt(mark);
		}

		// Thumbnail (to be enabled / disabled dynamically)
		thumbnail.draw(gl);
	}

	/**
	 * Each piece is built only while its field is null, so calling again after release() rebuilds
	 * just what release() cleared.
	 */
	public final void loadTextures(GL10 gl, GlTexture[] th, TextureAtlas atlas){

		if (background == null){
			background = new Sprite();
			Frame frame = Frame.create(gl, th, atlas.getFrame("collection_bg.png"), 0); // Static
			background.setFrame(frame);
		}

		if (thumbnail == null){
			String which = "collection_list_comp.png";
			// The thumbnail image and position are fixed at first load from basicComplete, which
			// only the constructor computes.
			if (basicComplete){
                boolean japanese = GeometryUtils.isJapanLocale();
                if (japanese) {
                    which = "wallpaper_thumbnail.png";
                } else {
                    which = "wallpaper_thumbnail_en.png";
                }
			}
			thumbnail = new Sprite();
			int border = 0;
			Frame frame = Frame.create(gl, th, atlas.getFrame(which), border);
			thumbnail.setFrame(frame);
			float finalX = 486f;
			if (basicComplete) finalX = 390f;
			float finalY = 90f;
			if (!basicComplete) finalY = 165f;
			thumbnail.setPosition(finalX, finalY);
		}

		if (menuButtons == null){
			menuButtons = new SpriteGroup(buttonData.length);
			menuButtons.load(gl, th, atlas, buttonData);
		}

		if (countLabel == null){
			countLabel = new DigitDisplay();
			countLabel.load(gl, th, atlas, numberImageNames);
			countLabel.setPosition(388.5f, 33f);
		}

		// --- Page markers
		if (newBadge == null){
			newBadge = Frame.create(gl, th, atlas.getFrame("collection_new.png"), 0);
		}
		if (counterSprites == null){
			counterSprites = new Sprite[animFrameNames.length];
			for (int i = 0; i < counterSprites.length; i++){
				counterSprites[i] = new Sprite();
				// Use frame range in this sprite to select the page
				Frame[] pageCounterFrames = new Frame[animFrameNames[i].length];
				for (int k = 0; k < animFrameNames[i].length; k++){
					pageCounterFrames[k] = Frame.create(gl, th, atlas.getFrame(animFrameNames[i][k]), 0);
				}
				counterSprites[i].setFrames(pageCounterFrames,0);
			}
			counterSprites[0].setPosition(162f,369f);
			counterSprites[1].setPosition(513f,369f);
		}
		// ---

		// Cell data
		if (cells == null){
			cells = new Cell[45];
			// Will have to lay out cells and adjust their X position
			int offset = 0; // Is used to keep track of whether these cells are being laid out on the left side or the right
			for (int i = 0; i < cells.length; i++){

				cells[i] = new Cell(i, CollectionData.states[i]);
				cells[i].load(gl, th, atlas);
				// Lay out
				int useX = 0
						, useY = 0;
				int targW = (int)(leftArea.right / 3f);
				// offset becomes 3 after cell 32, so cell 33 gives (33+3)%6 = 0 and starts a left
				// panel, putting 33 to 35 left and 36 to 38 right, matching page 6.
				if (((i + offset)%6) < 3){
					// Left side
					useX = (int)(leftArea.left + (targW * (i % 3)));
				}
				else {
					// Right side
					useX = (int)(rightArea.left + (targW * (i % 3)));
				}
				// Every cell shares the same row y; only visibility separates pages.
				useY = (int)(leftArea.top);
				cells[i].setPosition(useX,useY);
				if (i == 32){
					offset = offset + 3;
				}

			}
		}
		// Set to current page (might need to be up to date if resource reload happens while on a page)
		setPage(page);
	}

	public final void refresh(){
		// Reapplies the current page, recomputing visibility and markers.
		setPage(page);
	}

	public final void onDrag(float px, float py){
		menuButtons.releaseAt(px,py);

		// Probe all cells
		for (int i = 0; i < cells.length; i++){
			cells[i].onDrag(px, py);
		}

        // Probe thumbnail
        if (thumbnail.active){
            // Can only turn false during a drag, so leaving the thumbnail cancels the tap.
            if (thumbTouched) {
                thumbTouched = thumbnail.contains(px, py);
            }
        }
	}

	/**
	 * Returns -1 for nothing, a button index, 100+i for cell i (cell 7 gives 107), 10 for the
	 * thumbnail when the basic set is complete, or 11 otherwise; a thumbnail tap overrides the
	 * button result.
	 */
	public final int pickTarget(float px, float py){
		int choice = menuButtons.pollClicked();

		// Corner arrow buttons switch pages
		switch (choice){
		case 1:{
			setPage(page - 1);
			break;
		}
		case 2:{
			setPage(page + 1);
			break;
		}
		}
		// ---

		if (choice == -1){
			// Probe all cells
			for (int i = 0; i < cells.length; i++){
				// Cells are probed only when no button was clicked.
				if (cells[i].pickTarget(px, py) == 1){
					return i + 100;
				}
			}
		}

		if (thumbnail.active){
            boolean clicked = thumbTouched;
			if (clicked) clicked = thumbnail.contains(px,py);
			if (clicked){
				choice = 10;
				if (!basicComplete){
					// A different code while the basic set is incomplete
					choice = 11;
				}
			}
		}
		return choice;
	}


	public final void release(){
		if (background != null){
			background.release();
		}
		background = null;

		// Menu buttons
		if (menuButtons != null){
			menuButtons.dispose();
		}
		menuButtons = null;

		if (countLabel != null){
			countLabel.release();
		}
		countLabel = null;

		if (thumbnail != null){
			thumbnail.release();
		}
		thumbnail = null;
	}

}
