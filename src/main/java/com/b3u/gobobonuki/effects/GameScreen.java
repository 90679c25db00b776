/*
 * Runs one round of a charge-and-launch game on an OpenGL ES surface, with a state machine driven
 * by update and fed by the touch handlers. load lazily builds every sprite and effect and enters
 * state 0, where each onTouchRelease call left of x 540 adds power (kept in 0..1000) whose 33-unit
 * steps drive the gauge, level and aim animation. A point right of 540 once step is above 15
 * launches state 1: power drains each tick, the ground and items scroll left, hit items become
 * sparkles, and the two ground tiles loop with fresh character pages. The run then waits in state
 * 2 until isGameEnd sees every effect done and sets finished. isGameEnd also adds sparkle points
 * to score each time it is called from states 1 and 2, and draw paints every layer back to front.
 */
package com.b3u.gobobonuki.effects;

import android.util.Log;

import com.b3u.gobobonuki.save.CharacterSelector;
import com.b3u.gobobonuki.save.CollectionData;
import com.b3u.gobobonuki.save.SaveData;
import com.b3u.gobobonuki.widget.Bar;
import com.b3u.gobobonuki.widget.DigitDisplay;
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
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every part of a round lives in fields shared by update, draw and the touch handlers. load must
 * run before update or draw, which dereference field, aim, bar, flyers and the effects without
 * null checks.
 */
public final class GameScreen extends ScrollAnimator implements GameTables {

    /**
     * One row, matching the single slot of the SpriteGroup built in load: the off and on images of
     * the back button, followed by three numeric settings passed unchanged to SpriteGroup.load.
     */
    public static final String backButtonSprites[][] = {
        {"back_btn_off.png", "back_btn_on.png", "9", "233", "0"}
    };
    
    /**
     * Back button; slot 0 is enabled only when setState enters state 0, or when setPaused lifts a
     * pause.
     */
    SpriteGroup button;

	/**
	 * Ten-digit score readout, drawn only while showScore is set; its ratio follows the power
	 * fraction computed in setPower.
	 */
	DigitDisplay scoreDisplay;
    Sprite background;

    /**
     * Its alpha tracks power / 1000, so it fades in as the gauge fills and is set to 0 when a run
     * reaches state 2.
     */
    Sprite parallax;
    ReelScene aim;

    Bar bar;
    ObjectSet field;
    /**
     * 0 charging, 1 launched run, 2 waiting for effects to finish, 3 idle; change it through
     * setState so that frame, showScore, active and the button follow.
     */
    public int state;

    /**
     * Frames since the last state change or tick; state 0 ticks every 6 frames, states 1 and 2
     * every 3.
     */
    public int frame;
    /**
     * True only in state 0; the touch handlers ignore gameplay input while it is false.
     */
    public boolean active;

    /**
     * Set by update in state 2 once isGameEnd reports success; cleared by prepare and reset2.
     */
    public boolean finished;

    SparkleLayer flyers;

    /**
     * Id of the most recent hit item, or -1 before any hit.
     */
    public int lastHit;

    public int hitCount;

    /**
     * Set once any tick collects a hit; only prepare clears it.
     */
    public boolean hasHits;
    LeafEffect effects;
    ThunderEffect thunder;
    ThunderFlash rankCheck;

    /*************************************************************
     * TOUCH CONTROL
     *************************************************************/
    public Vec2 touchPoint;

    public Vec2 lastPoint;
    public boolean charging;
    boolean finishing;
    /**
     * Gauge value kept in 0..1000 by setPower; step is power / 33 truncated, so full power gives
     * step 30.
     */
    float power;
    
    float powerStart;

    public int score;

    /**
     * Characters picked for this round; filterByPage subsets of it refill a ground tile each time
     * one loops.
     */
    ArrayList<HashMap<String, String>> records;
    /**
     * Ids of every hit as strings, in hit order, duplicates kept.
     */
    ArrayList<String> hitLog;
    /**
     * power / 33 truncated, or -1 before the first setPower; prevStep keeps its value from before
     * the last setPower, so update can tell when power crossed a 33-unit boundary.
     */
    int step;
    int prevStep;
    /**
     * Recomputed only in state 0: 0 at step 0, otherwise step / 10 + 1, capped at 3.
     */
    public int level;
    int bonusCount;
    
    /**
     * Leaves spawned and not yet subtracted through countFallingLeaves; it caps spawning through
     * canSpawn and holds back success in isGameEnd while above 0.
     */
    int itemCount;
    /**
     * Extra power drained per state 1 tick once step is past 10; recomputed at launch from drag
     * length and angle.
     */
    float deletePower;
    boolean showScore;
    
    /**
     * Number of 90-unit speed steps still in play: set at launch from drag length, then reduced by
     * one on some step changes in state 1.
     */
    int moveCount;
    /**
     * Step spacing at which moveCount is reduced; set at launch to at least 1, so the modulo in
     * update never divides by zero.
     */
    int rankInterval;

    /**
     * Two slots, both refilled with 600 on each setPower call and handed to the bar and thunder at
     * full charge.
     */
    int[] speeds;

    //--------------------------------
    //	フラグ(仮)
    //--------------------------------
    public boolean guided;

    public boolean levelChanged;
    /**
     * Pause flag from setPaused; it hides the score on each state change and gives looped tiles a
     * null page instead of characters.
     */
    public boolean paused2;
    /**
     * Horizontal drag length at launch, |end.x - start.x|, measured after the end point is pulled
     * back by del.
     */
    float movePower;

    float offset;
    /**
     * Launch angle after it is pulled halfway toward 0 or 360; passed to aim.setAngle.
     */
    float angle;
    /**
     * Scroll amount per state 1 tick; negative moves the field left. Starts at -90 * moveCount at
     * launch.
     */
    float speed;
    /**
     * Set to -90 at launch; one speed unit.
     */
    float moveStep;
    /**
     * -speed times the sine of the launch angle, fed to aim.updateScroll on each state 1 tick; its
     * sign and size also decide guided.
     */
    float moveValue;
    public boolean gameStarted;
    public boolean touchEnabled;
    /**
     * Result of rankCheck.startFlash at launch.
     */
    public boolean isRankUp;
    public boolean bonusReady;
    
    boolean touching;


    /**
     * Only plain values are set here; sprites need a GL context and wait for load.
     */
    public GameScreen()
    {
        super();
        prepare();
    }


    /**
     * Resets counters, flags and touch points and picks a fresh character set; it touches no
     * sprites, so it can run before load. step starts at -1, so no level or animation is set until
     * the first setPower.
     */
    @Override
    public final void prepare()
    {
        touchPoint = new Vec2(0, 0);
        lastPoint = new Vec2(0, 0);
        charging = false;
        this.records = new ArrayList<HashMap<String, String>>();
        this.hitLog = new ArrayList<String>();
        this.records = CharacterSelector.selectCharacters();
        

        active = true;
        finishing = false;
        power = 0;
        movePower = 0;
        score = 0;
        step = -1;
        prevStep = -1;
        level = 0;
        this.bonusCount = 0;
        itemCount = 0;
        deletePower = 145.0f;

        showScore = false;
        speeds = new int[2];

        finished = false;
        touchEnabled = true;
        levelChanged = false;

        this.lastHit = -1;
        this.hitCount = 0;
        hasHits = false;
        touching = false;
    }


    /**
     * Each part is built only while its field is null, so a later load after release rebuilds what
     * release cleared and keeps anything still present; it always finishes by entering state 0.
     */
    public final void load(GL10 gl, GlTexture[] tex, TextureAtlas atlas)
    {
    	//--------------------------------
    	//	スコア表示
    	//--------------------------------
    	if(scoreDisplay == null) {
        	scoreDisplay = new DigitDisplay();
        	// countNumberImages comes from GameTables.
        	scoreDisplay.load(gl, tex, atlas, countNumberImages);
        	scoreDisplay.digitCount = 10;
            scoreDisplay.setPosition(534.0f, 360.0f);
    	}

        if (button == null) {
            button = new SpriteGroup(1);
            button.load(gl, tex, atlas, backButtonSprites);
            button.clearAll();
        }

        if (background == null)
        {
        	background = new Sprite();
        	Frame back = Frame.create(gl, tex, atlas.getFrame("game_bg.png"), 0);
        	background.setFrame(back);
        }

        if (parallax == null)
        {
            parallax = new Sprite();
            Frame para = Frame.create(gl, tex, atlas.getFrame("game_para.png"), 0);
            parallax.setFrame(para);
            parallax.alpha = 0.0f;
        }

        if (bar == null)
        {
            bar = new Bar(1);
            bar.load(gl, tex, atlas);
        }

        if (field == null)
        {
        	field = new ObjectSet();
        	ObjectSet set = field;
        	if (set.charaFrames == null)
        	{
        	    // Valid textIndex values are 0..44; -1 draws the gobou frame instead. flyers
        	    // keeps its own array of the same frames.
        	    set.charaFrames = new Frame[45];
        	    for (int i = 0; i < set.charaFrames.length; i++)
        	    {
        	        String name = CharacterSelector.getCharaFileName(i, "game_chara");
        	        set.charaFrames[i] = Frame.create(gl, tex, atlas.getFrame(name), 1);
        	    }
        	}
        	if (set.gobouFrame == null)
        	{
        	    set.gobouFrame = Frame.create(gl, tex, atlas.getFrame("game_gobou.png"), 1);
        	}
        	// Items are sized 1.5 times the gobou frame, whichever image they show later.
        	int itemWidth = (int) (set.gobouFrame.width * 1.5f);
        	int itemHeight = (int) (set.gobouFrame.height * 1.5f);
        	// The tiles, overlays and item rows are created only inside this block, so they are
        	// built together with startGround.
        	if (set.startGround == null)
        	{
        	    Frame ground = Frame.create(gl, tex, atlas.getFrame("game_ground_01.png"), 0);
        	    Frame overlay = Frame.create(gl, tex, atlas.getFrame("game_ground_02.png"), 0);
        	    set.startGround = new Sprite();
        	    set.startGround.setFrame(ground);
        	    if (set.groundA == null)
        	    {
        	        set.groundA = new Sprite();
        	        set.groundA.setFrame(ground);
        	    }
        	    if (set.groundB == null)
        	    {
        	        set.groundB = new Sprite();
        	        set.groundB.setFrame(ground);
        	    }
        	    if (set.startOverlay == null)
        	    {
        	        set.startOverlay = new Sprite();
        	        set.startOverlay.setFrame(overlay);
        	        set.startOverlay.alpha = 0.0f;
        	    }
        	    if (set.overlayA == null)
        	    {
        	        set.overlayA = new Sprite();
        	        set.overlayA.setFrame(overlay);
        	        set.overlayA.alpha = 0.0f;
        	    }
        	    if (set.overlayB == null)
        	    {
        	        set.overlayB = new Sprite();
        	        set.overlayB.setFrame(overlay);
        	        set.overlayB.alpha = 0.0f;
        	    }

        	    // 地面を横に3枚並べ、後ろ2枚にアイテムを8個ずつ配置
        	    int groundWidth = (int) ground.width;
        	    // Eight evenly spaced items per tile.
        	    int itemStep = groundWidth / 8;
        	    // Places the start tile so its right edge sits at x 540: a 1080-wide tile starts
        	    // at -540, groundA at 540 and groundB at 1620, with items 135 apart.
        	    int startX = (groundWidth - 540) * -1;
        	    set.startGround.setPosition(startX, 318.0f);
        	    set.startOverlay.setPosition(startX, 318.0f);
        	    int groundAX = startX + groundWidth;
        	    set.groundA.setPosition(groundAX, 318.0f);
        	    set.overlayA.setPosition(groundAX, 318.0f);
        	    if (set.itemsA == null)
        	    {
        	        set.itemsA = new FlyingObject[8];
        	        for (int i = 0; i < set.itemsA.length; i++)
        	        {
        	            // Each item starts at its tile's left edge plus i * itemStep; itemId keeps
        	            // the slot index 0..7.
        	            set.itemsA[i] = new FlyingObject(itemStep * i + groundAX, itemWidth, itemHeight);
        	            set.itemsA[i].itemId = i;
        	        }
        	    }
        	    int groundBX = groundWidth + groundAX;
        	    set.groundB.setPosition(groundBX, 318.0f);
        	    set.overlayB.setPosition(groundBX, 318.0f);
        	    if (set.itemsB == null)
        	    {
        	        set.itemsB = new FlyingObject[8];
        	        for (int i = 0; i < set.itemsB.length; i++)
        	        {
        	            set.itemsB[i] = new FlyingObject(itemStep * i + groundBX, itemWidth, itemHeight);
        	            set.itemsB[i].itemId = i;
        	        }
        	    }
        	}
        }

        if (aim == null)
        {
        	aim = new ReelScene();
        	aim.loadTextures(gl, tex, atlas);
        }

        if (effects == null)
        {
        	effects = new LeafEffect();
        	effects.loadTextures(gl, tex, atlas);
        }

        if(thunder == null) {
            thunder = new ThunderEffect();
            thunder.loadTextures(gl, tex, atlas);
        }

        if (flyers == null)
        {
        	flyers = new SparkleLayer();
        	SparkleLayer layer = flyers;
        	if (layer.charaFrames == null)
        	{
        	    // flyers gets its own array of the same 45 frames so sparkles can show any
        	    // character.
        	    layer.charaFrames = new Frame[45];
        	    for (int i = 0; i < layer.charaFrames.length; i++)
        	    {
        	        String name = CharacterSelector.getCharaFileName(i, "game_chara");
        	        layer.charaFrames[i] = Frame.create(gl, tex, atlas.getFrame(name), 1);
        	    }
        	}
        	if (layer.gobouFrame == null)
        	{
        	    layer.gobouFrame = Frame.create(gl, tex, atlas.getFrame("game_gobou.png"), 1);
        	}
        	if (layer.sparkles == null)
        	{
        	    layer.sparkles = new ArrayList<>();
        	    // A fixed pool of ten sparkles; draw and isGameEnd walk the whole list.
        	    for (int i = 0; i < 10; i++)
        	    {
        	        Sparkle sparkle = new Sparkle();
        	        layer.sparkles.add(sparkle);
        	    }
        	}
        }
        
        if (rankCheck == null)
        {
            rankCheck = new ThunderFlash();
            rankCheck.load(gl, tex, atlas);
        }
        
        // Enters state 0, which resets frame and enables the back button.
        setState(0);
    }



    /**
     * Releases the sprites and drops every reference, clearing the frame and item arrays in field
     * and flyers first. Frames are only nulled here, not released one by one. update and draw will
     * fail until load runs again.
     */
    public final void release()
    {
        if (background != null)	background.release();
        background = null;
        if (parallax != null) parallax.release();
        parallax = null;
        if (bar != null) bar.release();
        bar = null;
        if (field != null)
        {
            ObjectSet set = field;
            if (set.startGround != null) set.startGround.release();
            set.startGround = null;
            if (set.groundA != null) set.groundA.release();
            set.groundA = null;
            if (set.groundB != null) set.groundB.release();
            set.groundB = null;
            if (set.startOverlay != null) set.startOverlay.release();
            set.startOverlay = null;
            if (set.overlayA != null) set.overlayA.release();
            set.overlayA = null;
            if (set.overlayB != null) set.overlayB.release();
            set.overlayB = null;
            if (set.charaFrames != null)
            {
                for (int i = 0; i < set.charaFrames.length; i++)
                {
                    set.charaFrames[i] = null;
                }
            }
            set.charaFrames = null;
            set.gobouFrame = null;
            if (set.itemsA != null)
            {
                for (int i = 0; i < set.itemsA.length; i++)
                {
                    if (set.itemsA[i] != null) set.itemsA[i].position = null;
                    set.itemsA[i] = null;
                }
            }
            set.itemsA = null;
            if (set.itemsB != null)
            {
                for (int i = 0; i < set.itemsB.length; i++)
                {
                    if (set.itemsB[i] != null) set.itemsB[i].position = null;
                    set.itemsB[i] = null;
                }
            }
            set.itemsB = null;
        }
        field = null;
        if (aim != null) aim.release();
        aim = null;
		if (effects != null) effects.unload();
        effects = null;
		if(thunder != null) thunder.unload();
        thunder = null;
		if (flyers != null)
		{
		    SparkleLayer layer = flyers;
		    if (layer.charaFrames != null)
		    {
		        for (int i = 0; i < layer.charaFrames.length; i++)
		        {
		            layer.charaFrames[i] = null;
		        }
		    }
		    layer.charaFrames = null;
		    layer.gobouFrame = null;
		    if (layer.sparkles != null) layer.sparkles.clear();
		    layer.sparkles = null;
		}
        flyers = null;
		if (rankCheck != null) rankCheck.release();
        rankCheck = null;
        if(scoreDisplay != null) scoreDisplay.release();
        scoreDisplay = null;
        if (button != null) button.dispose();
        button = null;
    }



    /**
     * Every change resets frame and clears the button, and only state 0 re-enables the back button
     * and sets active. States 2 and 3 reset the bar, so it must already be loaded.
     */
    private void setState(int state)
    {
        this.state = state;
        this.frame = 0;
        if (button != null) button.clearAll();
        switch (this.state)
        {
        	
        case 0:
            showScore = false;
            if (button != null) button.active[0] = true;
        	break;
        	
        case 1:
            showScore = true;
        	break;
        	
        case 2:
            showScore = false;
            bar.reset();
        	break;
        	
        case 3:
            showScore = false;
            bar.reset();
        	break;
        }
        // A pause overrides whatever the state chose for showScore.
        if ( paused2 ) showScore = false;
        active = ( state == 0 );
    }



    /**
     * The bar and aim sprites advance on every frame; the rest runs on state-specific ticks.
     */
    public final void update()
    {
        bar.update();
        aim.updateSprites();

        frame++;
        boolean tick = false;
        switch (state)
        {
        case 0:
        	// State 0 ticks every 6 frames.
        	tick = (frame >= 6);
        	if (tick) frame = 0;

        	if (tick)
            {
                // While charging, power is pushed to 1000 (setPower clamps it), leaves run and
                // spawn one time in 20 up to 15. Otherwise power falls by 30 per tick and leaves
                // pause: power 300 empties in 10 ticks, 60 frames.
                if ( charging )
                {
                    setEffects(false);

                    if ( (int) (GeometryUtils.randomFraction() * 20.0f) == 0 && canSpawn(itemCount, 0) )
                    {
                        // リーフ生成
                        effects.spawnLeafWithMode(aim.firstX, aim.firstY, 0);
                        itemCount++;
                    }
                	addPower(1000.0f);
                }
                else
                {
                	addPower(-30.0f);
                	setEffects(true);
                }

                // Leaves counted by countFallingLeaves leave itemCount, freeing room for new
                // spawns.
                itemCount -= effects.countFallingLeaves();

                thunder.isFinished();
            }

            // スクロール
        	bar.scroll( -1 );
        	break;

        	
        case 1:
        	// State 1 ticks every 3 frames.
        	tick = (frame >= 3);
        	if (tick) frame = 0;

            if (tick)
            {
                // ゲージ設定
                setPower(power);

                // ステップによって変化
                if (step <= 10)
                {
                    // With guided set, early steps flag the bonus on each tick.
                    if ( guided ) bonusReady = true;
                    // パワー減少
                    power -= 5;

                    // Only at step 3 or below can up to 4 mode-1 leaves spawn.
                    if ( step <= 3 && canSpawn(itemCount, 1) )
                    {
                        // リーフ生成
                        effects.spawnLeafWithMode(aim.firstX, aim.firstY, 1);
                        itemCount++;
                    }
                }
                else
                {
                    // パワー減少値の計算
                    float delPw = (float) (Math.pow(31 - step, 2) * 0.087f);
                	// Past step 10 the drain grows as step falls: at step 20 it is (31-20)^2 *
                	// 0.087 ≈ 10.5 plus deletePower, at step 11 it is 34.8 plus deletePower.
                	power -= delPw + deletePower;
                }
                if ( power <= 0 ) power = 0;

                // Its result is not used here, but the call still advances the sparkles, leaves,
                // thunder and flash, and adds sparkle points to score.
                isGameEnd();

                // 終了していなければ処理続行
            	if (power > 0)
            	{
            	    // 最初のステップ
            	    if ( step == 0 )
            	    {
            	        // At step 0, leftward speed is limited to one 90-unit step per tick.
            	        offset = 0;

            	        if ( speed < moveStep ) speed = moveStep;
            	    }
            	    else
            	    {
                	    // On a new step, one speed unit is given back when the step is a multiple
                	    // of rankInterval or moveCount still exceeds step, provided more than one
                	    // unit remains. On an unchanged step, speed rises by 1 toward 0.
                	    if ( step != prevStep )
                	    {
                            //--------------------------------
                            //	スピード変化チェック
                            //--------------------------------
                            if ( ( step % rankInterval == 0 || moveCount > step ) && moveCount > 1 )
                            {
                                moveCount--;
                        	    speed += Math.abs(moveStep);
                            }
                	    }
                	    else
                	    {
                	        // 加速
                	        speed += 1;
                	    }
                	    
                        //--------------------------------
                        //	ステップ毎の速度制限
                        //--------------------------------
                        int c = moveCount - 1 >= 0 ? moveCount - 1 : 0;

                        // Keeps speed at or below -15 - 90 * (moveCount - 1): with moveCount 3,
                        // any speed above -195 becomes -195, so the field keeps moving left at
                        // least that fast.
                        if ( speed >= -15 + moveStep * c )
                        {
                            speed = -15 + moveStep * c;
                        }
            	    }
        		    //------------------------------------
        		    //	スクロール移動処理
        		    //------------------------------------
            	    ObjectSet scrolled = this.field;
            	    float move = this.speed;
            	    // The start tile moves until its right edge passes x 0 and is then switched
            	    // off; it never loops back.
            	    if (scrolled.startGround.active)
            	    {
            	        scrolled.startGround.position.xPos += move;
            	        if (scrolled.startGround.position.xPos + scrolled.startGround.frames[0].width < 0.0f)
            	        {
            	            scrolled.startGround.active = false;
            	        }
            	    }
            	    scrolled.groundA.setX(scrolled.groundA.position.xPos + move);
            	    scrolled.groundB.setX(scrolled.groundB.position.xPos + move);
            	    // Overlays are realigned to the moved tiles.
            	    scrolled.alignOverlays();
            	    for (int i = 0; i < scrolled.itemsA.length; i++)
            	    {
            	        scrolled.itemsA[i].scroll(move);
            	    }
            	    for (int i = 0; i < scrolled.itemsB.length; i++)
            	    {
            	        scrolled.itemsB[i].scroll(move);
            	    }

                    // The hit border is the aim scroll position plus 270.
                    float startX = aim.getScrollX();

            		//------------------------------------
            		//	判定チェック
            		//------------------------------------
            		int posBorder = (int)(startX + 270.0f);
            		
            		int sco = this.score;
            		int b2 = this.score;
            		// b is -1 once step is above 0; at step 0 it is a random whole number from -50
            		// to -10, so the group sparkle below is added only after step 0.
            		int b = step > 0 ? -1 : (int)(-50 + GeometryUtils.randomFraction() * 40);
            		ArrayList<String> hitCheck = field.collectHits(1, posBorder, b);
            		// sco and b2 both equal score, so collected is just the hit count of both
            		// groups together: 2 and 3 hits give 5.
            		int total = b2 + hitCheck.size();
            		ArrayList<String> hitCheck2 = field.collectHits(2, posBorder, b);
            		int collected = hitCheck2.size() + total - sco;


            		int fX = aim.firstX;
            		int fY = aim.firstY;

            		if ( collected > 0 ) hasHits = true;

            		if ( collected > 0 )
            		{
            		    if ( b == -1 )
            		    {
            		        // One group sparkle with id -1 stands for all hits this tick, whatever
            		        // their ids.
            		        flyers.addSparkle(step, false, fX, fY, -1, collected);
            		    }
            		}

            		// Hits with id -1 count toward collected but get no log entry or sparkle of
            		// their own.
            		for (int i=0; i < hitCheck.size(); i++) {
            			int id = Integer.parseInt(hitCheck.get(i));
                        if (id != -1) {
                        	this.lastHit = id;
                            this.hitCount++;
                            this.hitLog.add(id + "");
        					if (CollectionData.states[id] == 0 ) {
        						// A first hit on an id marks it collected and resets enemyCount
        						// from enemyCounts at rank - 1, so rank must be at least 1.
        						CharacterSelector.enemyCount = enemyCounts[CharacterSelector.rank - 1];
        						CollectionData.states[id] = 1;
        					}
                    		flyers.addSparkle(step, true, fX, fY, id, 1);
                        }
            		}
            		for (int i2=0; i2 < hitCheck2.size(); i2++) {
            			int id = Integer.parseInt(hitCheck2.get(i2));
                        if (id != -1) {
                        	this.lastHit = id;
                            this.hitCount++;
                            this.hitLog.add(id + "");
        					if (CollectionData.states[id] == 0) {
        						CharacterSelector.enemyCount = enemyCounts[CharacterSelector.rank - 1];
        						CollectionData.states[id] = 1;
        					}
                    		flyers.addSparkle(step, true, fX, fY, id, 1);
                        }
            		}


                    // The bar scrolls by the same amount as the field.
                    bar.scroll(speed);

                    //------------------------------------
                    //  ガイド追加
                    //------------------------------------
                    if ( guided && step > 10 )
                    {
                        if ( (int)(GeometryUtils.randomFraction() * 5.0f) == 0 ) effects.spawnStar(aim.firstX, aim.firstY);
                    }

                    // 画面外に出た地面をもう一方の後ろへ回す
                    ObjectSet looped = this.field;
                    int loopIndex;
                    // A tile whose right edge has passed x 0 moves to just after the other tile,
                    // using its own width as the spacing; the page advances and loopIndex names
                    // the moved tile, 0 for groundA and 1 for groundB. At most one tile loops per
                    // tick.
                    if (looped.groundA.position.xPos + looped.groundA.frames[0].width < 0.0f)
                    {
                        float nextX = looped.groundB.position.xPos;
                        looped.groundA.position.xPos = nextX + looped.groundA.frames[0].width;
                        looped.page++;
                        looped.alignOverlays();
                        loopIndex = 0;
                    }
                    else if (looped.groundB.position.xPos + looped.groundB.frames[0].width < 0.0f)
                    {
                        float nextX = looped.groundA.position.xPos;
                        looped.groundB.position.xPos = nextX + looped.groundB.frames[0].width;
                        looped.page++;
                        looped.alignOverlays();
                        loopIndex = 1;
                    }
                    else
                    {
                        loopIndex = -1;
                    }

            		if (loopIndex != -1)
            		{
            			// While paused the moved tile gets null instead of the page's characters.
            			field.layoutItems(loopIndex, paused2 ? null : CharacterSelector.filterByPage(records, field.page));
            		}


            		// When aim.updateScroll reports true the run ends: bonusReady is set, the aim
            		// scroll starts from the current step, state 2 begins and step returns to 0.
            		if (aim.updateScroll(  moveValue ))
            		{
            		    bonusReady = true;
                        aim.startScroll( step );
                        setState(2);
                        updateLevel(0);
            		}
            		
            	}

                // State 2 may have come from setPower draining to 0 or from the aim above; either
                // way the gauge visuals are zeroed.
                if ( state == 2 )
                {
                    parallax.alpha = 0;
                    field.setOverlayAlpha( parallax.alpha );
                    bar.setFill(0);
                }

            }

            break;
            

        case 2:
        	tick = (frame >= 3);
        	if (tick) frame = 0;

        	if (tick)
            {
        	    // State 2 checks for the end every 3 frames; finished is set once isGameEnd
        	    // succeeds.
        	    if ( isGameEnd() ) finished = true;
            }
            break;

        case 3:
            break;
        }
    }

    
    
    /**
     * Paints back to front: items go before the ground tiles so the tiles cover them, then the
     * flash, aim, leaves, sparkles, score and button lie on top. A textIndex or group of -1
     * selects the gobou frame, any other value indexes the 45 character frames.
     */
    public final void draw(GL10 gl)
    {
        background.draw(gl);
        bar.draw(gl);
        parallax.draw(gl);
        thunder.draw(gl);

        ObjectSet set = field;
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        for (int i = 0; i < set.itemsA.length; i++)
        {
            if (set.itemsA[i].alive)
            {
                if (set.itemsA[i].textIndex == -1) set.gobouFrame.drawAt(set.itemsA[i].position);
                else set.charaFrames[set.itemsA[i].textIndex].drawAt(set.itemsA[i].position);
            }
        }
        for (int i = 0; i < set.itemsB.length; i++)
        {
            if (set.itemsB[i].alive)
            {
                if (set.itemsB[i].textIndex == -1) set.gobouFrame.drawAt(set.itemsB[i].position);
                else set.charaFrames[set.itemsB[i].textIndex].drawAt(set.itemsB[i].position);
            }
        }
        if (set.startGround.active)
        {
            set.startGround.draw(gl);
            set.startOverlay.draw(gl);
        }
        set.groundA.draw(gl);
        set.overlayA.draw(gl);
        set.groundB.draw(gl);
        set.overlayB.draw(gl);

        rankCheck.draw(gl);
        aim.draw(gl);

        effects.draw(gl);

        SparkleLayer layer = flyers;
        for (int i = 0; i < layer.sparkles.size(); i++)
        {
            Sparkle sparkle = layer.getSparkle(i);
            if (sparkle.alive)
            {
                // Each sparkle is moved to its draw position and rotated by its angle around the z
                // axis; push and pop keep the transform from reaching later sprites.
                gl.glPushMatrix();
                gl.glTranslatef(sparkle.getDrawPosition().xPos, sparkle.getDrawPosition().yPos, 0.0f);
                gl.glRotatef(sparkle.angle, 0.0f, 0.0f, 1.0f);
                gl.glTranslatef(0.0f, 0.0f, 0.0f);
                gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                if (sparkle.group == -1) layer.gobouFrame.draw();
                else layer.charaFrames[sparkle.group].draw();
                gl.glPopMatrix();
            }
        }

        if (showScore) scoreDisplay.draw(gl, this.score, 4);
        button.drawAll(gl);
    }



    /**
     * Routes every change through setPower so clamping, step and the visuals stay in sync.
     */
    private void addPower(float add)
    {
    	power += add;
    	setPower(power);
    }
    /**
     * Clamps into 0..1000, recomputes step through updateLevel, and sets every power visual to p /
     * 1000: power 500 gives step 15 and alpha 0.5.
     */
    private void setPower(float p)
    {
        // Reaching 0 during state 1 ends the run by switching to state 2; in other states the
        // value is only clamped.
        if (p <= 0) {
        	if (state == 1)
        	{
                setState(2);
                p = 0;
            }
        	else
        	{
        	    p = 0;
            }
        }
        else if (p > 1000.0f) p = 1000.0f;

        power = p;

        // At 0 the aim sprites are hidden and step keeps its last value.
        if (power == 0)
        {
            aim.setSpritesEnabled(false);
        }
        else
        {
            prevStep = step;
            updateLevel( power / 33.0f );

            // アニメーション設定
            aim.setProgress(step);
            effects.step(step);
        }

        float alp = ( p - 0 ) / 100.0f / 10.0f;
        parallax.alpha = alp;
        bar.setFill(alp);
        field.setOverlayAlpha(alp);
        scoreDisplay.ratio = alp;

        // Bar values and the thunder spawn only when state 0 is at full power; speeds is refilled
        // with 600 on every call.
        boolean f = (state == 0 && alp == 1.0);

        for (int i=0; i<speeds.length; i++)
        {
        	speeds[i] = 600;
        }

        if ( f )
        {
            this.bar.setValues(speeds);
            thunder.spawn(speeds);
        }
    }

    /**
     * level follows step only in state 0: step 15 gives 2, step 25 gives 3, and step 30 would give
     * 4 but is capped at 3. levelChanged stays set until cleared elsewhere.
     */
    private void updateLevel(float fActive)
    {
        // ステップ更新
        step = (int)(fActive);

        if ( state == 0 )
        {
            int newLv = step == 0 ? 0 : (step / 10) + 1;
            if ( newLv > 3 ) newLv = 3;

            if ( level != newLv )
            {
                level = newLv;
                levelChanged = true;
            }
        }
    }

	/**
	 * リーフのエフェクトを一時停止します。
	 */
	private void setEffects(boolean paused) {
		effects.setPaused(paused);
	}

	/**
	 * Mode 0 allows up to 15 leaves in play, mode 1 up to 4; any other mode allows none.
	 */
	private static boolean canSpawn(int count, int mode) {
		switch (mode) {
		case 0:	return count < 15;
		case 1:	return count < 4;
		}
		return false;
	}


    /**
     * The point is stored only in state 0, left of or at x 540, with touch enabled; the button
     * always gets the press.
     */
    public final void onTouchDown(float x, float y)
    {
        if (active)
        {
            if ( isOnScreen(x) && this.touchEnabled )
            {
                touching = true;
                touchPoint.xPos = x;
                touchPoint.yPos = y;
                lastPoint.xPos = x;
                lastPoint.yPos = y;
            }
        }

        button.pressAt(x, y);
    }

    /**
     * Handles both building power and launching, depending on where the point lies; the button
     * always gets the release at the end.
     */
    public final void onTouchRelease(float x, float y)
    {
        if ( active )
        {
            if ( this.touchEnabled )
            {
                // Points at or left of 540 are taken, and points right of it too once step is
                // above 15 (power at least 528); a right-side point at a lower step pauses the
                // leaves instead.
                if ( ( x > 540.0f && step > 15 ) || isOnScreen(x) )
                {
                    setEffects(false);

                    // タッチ処理
                    if (touchPoint.xPos == -1) touchPoint.xPos = x;
                    if (touchPoint.yPos == -1) touchPoint.yPos = y;
                    lastPoint.xPos = touchPoint.xPos;
                    lastPoint.yPos = touchPoint.yPos;
                    touchPoint.xPos = x;
                    touchPoint.yPos = y;
                    // A third of the horizontal distance since the previous point: a 90-pixel move
                    // adds 30 power. endTouch leaves -1 in touchPoint, which is replaced by this
                    // point first, so the first call of a touch adds nothing.
                    float xchg = Math.abs( x - lastPoint.xPos ) / 3.0f;

                    // Launch: leaves state 0 for good, so no further touches reach here until
                    // reset2.
                    if ( x > 540.0f && step > 15 )
                    {
                    	Vec2 tmpTpPos = touchPoint;
                		Log.v("TFW_TRACE", "--- gameStart ---");

                		gameStarted = true;
                		guided = false;
                		bonusReady = false;
                		
                		// Power step at launch, 0..30.
                		int pow = (int)(power / 33);

                		setState(1);
                		isRankUp = rankCheck.startFlash(pow);

                		// 補正
                        float div = 50.0f;
                		// The end point is pulled back by 1/50 of the last move: moving 100 right
                		// gives del 2.
                		float del = ( tmpTpPos.xPos - lastPoint.xPos ) / div;
                        Log.v("TFW_TRACE", "!!! DEL:" + del );

                		Vec2 startPoint = new Vec2(lastPoint.xPos, lastPoint.yPos);
                		Vec2 moveEndPoint = new Vec2(tmpTpPos.xPos - del, tmpTpPos.yPos);

                		Log.v("TFW_TRACE", "- startPoint X:" + startPoint.xPos + " Y:" + startPoint.yPos);
                		Log.v("TFW_TRACE", "- moveEndPoint X:" + moveEndPoint.xPos + " Y:" + moveEndPoint.yPos);

            			
                		// With SaveData.initialized set, a fixed 350-pixel flat drag and power 975
                		// (pow 29) replace the touch.
                		if ( SaveData.initialized )
                		{
                		    moveEndPoint.setPosition( 350.0f,  0 );
                		    startPoint.setPosition( 0, 0 );
                		    power = 975.0f;
                		    pow = (int)(power / 33);
                		}

                		this.movePower = Math.abs( moveEndPoint.xPos - startPoint.xPos );
                		
                        Log.v("TFW_TRACE", "movePower:" + movePower );

                		moveStep = -1 * 90;
                		
                		// movePower 120 gives 3; any drag of 300 or more gives at least 7 and is
                		// capped at 7.
                		moveCount = (int) ( movePower / 50.0f + 1 );
                		rankInterval = pow / 3;
                		if ( rankInterval <= 0 ) rankInterval = 1;

                        Log.v("TFW_TRACE", "moveRankCheck:" + rankInterval );
                		
                		if ( moveCount > 7 ) moveCount = 7;

                        // 移動サイズによって変化
                        float value = (float) (Math.pow(movePower / 4.0f, 2) * 0.0001f);

                		// movePower 200 gives 0.75, 350 gives about 0.234, and from about 380 up
                		// the floor of 0.1 applies.
                		deletePower = 1.0f - value;
                        if ( deletePower < 0.1f ) deletePower = 0.1f;
                        
                        Log.v("TFW_TRACE", "deletePower:" + deletePower + " value:" + value);

                		this.powerStart = power;

                		// 補正、ステップ、角度
                		speed = moveStep * moveCount;

                        this.angle = GeometryUtils.roundedAngle(startPoint, moveEndPoint);
                        
                        // Angles of 180 or more move halfway toward 360, so 300 becomes 330.
                        // Smaller angles are halved, so 40 becomes 20, and half the original angle
                        // (here 20) is added to the per-tick drain.
                        float oa = 0;
                        
                        // 角度補正値        
                        if ( this.angle >= 180 )
                        {
                            oa = (int)((360 - this.angle) / 2.0f);
                        }
                        else
                        {
                            deletePower += this.angle * 0.5f;
                            oa = (int)(-this.angle / 2.0f);
                        }
                            
                        Log.v("TFW_TRACE", "angle:" + this.angle + " → " + (this.angle + oa) );
                        this.angle += oa;

                        
        				// speed is negative, so moveValue has the sign of the sine: moveCount 7
        				// and sine 0.01 give 6.3.
        				float angle2 = speed * GeometryUtils.sinDegrees( GeometryUtils.angleBetween( startPoint, moveEndPoint ) );

        				// 正負反転
        				angle2 *= -1;
        				moveValue = angle2;

        				aim.setAngle(this.angle);
        				
        				
        				//------------------------------------
        				//	ガイド
        				//------------------------------------
        				guided = false;


                        Log.v("TFW_TRACE", "moveValueY:" + moveValue);
        				Log.v("TFW_TRACE", "gamePower:" + power);
                        
                        boolean guided2 = false;
                        
        				// At power 1000 a drag of 300 is enough; at 975 it must be 350.
        				if ( power >= 975.0f )
        				{
        				    float diffP = ( power - 975.0f ) * 2.0f;
                            float _moveCheck = 350.0f - diffP;
                            
                            Log.v("TFW_TRACE", "movePower:" + movePower + " _moveCheck:" + _moveCheck );
        				    
        				    guided2 = movePower >= _moveCheck;
        				}

        				// それでも達しない場合
        				if ( !guided2 && movePower >= 350.0f )
        				{
        				    float diffMove = ( movePower - 350.0f ) * 0.5f;
                            float _gameCheck = 1000.0f - diffMove;
                            
                            Log.v("TFW_TRACE", "gamePower:" + power + " _gameCheck:" + _gameCheck );
        				    
                            if ( power >= _gameCheck ) guided2 = true;
        				}
        				
        				// The slope must also be small: moveValue between -0.258 and 0, or from 0
        				// up to 0.23 with the corrected angle at most 1.
        				if ( guided2 )
        				{
        				    if ( moveValue < 0 )
        				    {
            				    if ( moveValue > -0.258f ) guided = true;
        				    }
        				    else
        				    {
            				    if ( moveValue < 0.23f && this.angle <= 1.0f ) guided = true;
        				    }
        				}

        				if ( guided )
        				{
        					aim.setPhase(1);
        				}
                    }
                    else
                    //--------------------------------
                    //  加算
                    //--------------------------------
                    {
                        // Power grows from drags only when not charging; leaves can spawn here
                        // after step 5.
                        if ( !charging )
                        {
                        	if ( step > 5 && (int)(GeometryUtils.randomFraction() * 20.0f) == 0 && canSpawn(itemCount, 0) )
                        	{
                        		// リーフ生成
                        		effects.spawnLeafWithMode(aim.firstX, aim.firstY, 0);
                        		itemCount++;
                        	}

                            addPower(xchg);
                        }
                    }

                }
                else
                {
                    setEffects(true);
                }
            }
        }

        button.releaseAt(x, y);
    }


	/**
	 * True for x up to and including 540.
	 */
	private static boolean isOnScreen(float x) {
		return !(540.0f < x);
	}


    /**
     * Puts -1 into both points so the next onTouchRelease starts from its own position; the button
     * result is returned on every touch end.
     */
    public final int endTouch()
    {
        touching = false;
    	touchPoint.xPos = -1;
    	touchPoint.yPos = -1;
    	lastPoint.xPos = -1;
    	lastPoint.yPos = -1;
        if (active && this.touchEnabled)
        {
            // 動かしていない場合の処理
        	if ( !charging )
            {
                setEffects(true);
            }
        }
        return button.pollClicked();
    }



    // 演出がすべて終わったかを判定し、獲得点を加算する
    private boolean isGameEnd()
    {
        // A live sparkle whose step returns 0 keeps allDone false; one returning 1 adds its type
        // to points; other results do neither.
        boolean finished = aim.isComplete();

        SparkleLayer layer = flyers;
        int currentStep = step;
        layer.allDone = true;
        int points = 0;
        for (int i = 0; i < layer.sparkles.size(); i++)
        {
            Sparkle sparkle = layer.getSparkle(i);
            if (sparkle.alive)
            {
                switch (sparkle.step(currentStep))
                {
                case 0:
                    layer.allDone = false;
                    break;
                case 1:
                    points += sparkle.getType();
                    break;
                }
            }
        }

        // Success needs every active sparkle done and aim complete, and below also no leaves still
        // counted, the thunder finished and the rank flash over. Points are added on every call
        // whatever the result, so the call from state 1 also banks points.
        boolean success = flyers.allDone && finished;

        // In state 2 leaves are reset on every check before they are stepped.
        if ( state == 2 ) effects.resetLeaves();
        effects.step( step );

        itemCount -= effects.countFallingLeaves();
        if ( itemCount > 0 ) success = false;

        // ゲージ処理
        if ( !thunder.isFinished() ) success = false;
        
        // ランクアップ
        if ( !this.rankCheck.updateFlash() ) success = false;

        // 得点足し込み
        this.score += points;


        return success;
    }


    /**
     * The parameter means paused: true blocks touches and the back button.
     */
    public final void setPaused(boolean active)
    {
        paused2 = active;
        touchEnabled = !active;
    	button.active[0] = !active;
    }


    /**
     * Restores power, score, step, level, flags, ground and aim to their start and picks new
     * characters. Unlike prepare it leaves deletePower, itemCount, bonusCount, hasHits and guided
     * as they were. load must already have run.
     */
    public final void reset2()
    {
        active = true;
        finishing = false;
        power = 0;
        movePower = 0;
        score = 0;
        step = -1;
        prevStep = -1;
        level = 0;
        
        finished = false;
        
        lastHit = -1;
        hitCount = 0;
        
        bonusReady = false;
        
        setState(0);
        
        parallax.alpha = 0;
        bar.setFill(0);
        
        ObjectSet set = field;
        set.page = 0;
        set.startGround.active = true;
        // Each tile returns to its stored offset, and both item rows are laid out again with no
        // characters.
        set.startGround.setBase(set.startGround.offset.xPos, set.startGround.offset.yPos);
        set.groundA.setBase(set.groundA.offset.xPos, set.groundA.offset.yPos);
        set.groundB.setBase(set.groundB.offset.xPos, set.groundB.offset.yPos);
        ObjectSet.placeItems(set.itemsA, null, 0.0f);
        ObjectSet.placeItems(set.itemsB, null, 0.0f);
        set.alignOverlays();
        set.setOverlayAlpha(0.0f);
        aim.reset3();

        if ( records != null ) records.clear();
        // The old selection is cleared and a new one replaces it; the hit log is emptied too.
        this.records = CharacterSelector.selectCharacters();
        if ( this.hitLog != null ) this.hitLog.clear();
    }

}
