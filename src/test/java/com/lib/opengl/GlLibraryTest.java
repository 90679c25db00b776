/*
 * Tests the GL layer shared by the title, round and collection activities: texture packs loaded on
 * the first frame, the mapping from screen pixels to design coordinates on different displays,
 * button press rules, sprite animation ends, and uploads of text and background textures.
 * ScreenScaler keeps a static instance, so fresh clears it before each test and again wherever the
 * display changes. @After fails the test for any message logged under the TextureAtlas tag.
 */
package com.lib.opengl;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.aldenex.ScreenScaler;
import com.aldenex.assets.AssetTable;
import com.b3u.gobobonuki.save.SaveData;
import com.b3u.gobobonuki.scene.CollectionActivity;
import com.b3u.gobobonuki.scene.GameActivity;
import com.b3u.gobobonuki.scene.TitleActivity;
import com.b3u.gobobonuki.widget.DialogOverlay;
import com.lib.opengl.sprite.Background;
import com.lib.opengl.sprite.GlTexture;
import com.lib.opengl.sprite.Sprite;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class GlLibraryTest {
	private Phone p;

	@Before
	public void fresh() throws Exception {
		screenScaler();
		// returnedFromScene true starts the title on its top menu without the opening;
		// returnedFromCollection false keeps the round from opening at its result.
		TitleActivity.returnedFromScene = true;
		GameActivity.returnedFromCollection = false;
		SaveData.initSave(Robolectric.buildActivity(Activity.class).get());
	}

	/** Every image a run looked up was in its pack (TextureAtlas.getFrame logs a miss). */
	@After
	public void noLookupMissed() throws Exception {
		screenScaler();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("TextureAtlas")) fail(l.msg);
	}

	/** ScreenScaler keeps the first activity's display; the next one measures afresh. */
	private static void screenScaler() throws Exception {
		Field f = ScreenScaler.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Sets the static instance to null, so the next activity measures the current display.
		f.set(null, null);
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Opens the activity (the title when null) as the app's tasks do, with the tutorial played or not. */
	private Phone start(Class<?> activity, boolean tutorialPlayed) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// SAVE_TUTORIAL picks which pack the GameActivity loads: pack 1 when played, pack 2 when
		// not.
		app.getSharedPreferences("SAVE_GAME", 0).edit().putBoolean("SAVE_TUTORIAL", tutorialPlayed).commit();
		p = new Phone();
		p.quiet = true;
		return activity == null ? p.start() : p.start(new Intent(app, activity).putExtra("INTENT_SCENE", 5));
	}

	/** A touch at screen pixels, followed by one frame. */
	private void touch(int action, float px, float py) {
		// Sends raw screen pixels straight to the activity, skipping the Phone's design-coordinate
		// taps, so the scaling itself is what gets tested. The frame after it lets the scene read
		// the touch.
		long t = android.os.SystemClock.uptimeMillis();
		p.front().dispatchTouchEvent(MotionEvent.obtain(t, t, action, px, py, 0));
		p.frames(1);
	}

	private static void assertLive(Phone p, int textureId) {
		// An id of 0 never counts, even before asking GL.
		assertTrue("texture " + textureId, textureId != 0 && p.gl.glIsTexture(textureId));
	}

	@Test
	public void eachGlActivityLoadsItsPackOnItsFirstFrame() throws Exception {
		// Each case holds the activity to open (the title when null), the tutorial flag, and the
		// expected index in AssetTable.texturePackFiles.
		Object[][] cases = { { null, false, 0 }, { GameActivity.class, true, 1 }, { GameActivity.class, false, 2 },
				{ CollectionActivity.class, false, 3 } };
		for (Object[] c : cases) {
			GlScene s = start((Class<?>) c[0], (Boolean) c[1]).scene();
			// Before any frame nothing is loaded; after one frame every path has a texture, with
			// its width known and its bitmap released.
			assertEquals(0, s.frameIndex);
			p.frames(1);
			assertEquals(1, s.frameIndex);
			assertArrayEquals(AssetTable.texturePackFiles[(Integer) c[2]], s.texturePaths);
			assertEquals(s.texturePaths.length, s.textures.length);
			for (GlTexture t : s.textures) {
				assertLive(p, t.textureId);
				assertTrue(t.path, t.width > 0 && t.bitmap == null);
			}
			p.frames(10);
			// Ten more frames must not replace the scene.
			assertSame(s, p.scene());
		}
	}

	@Test
	public void tapAtDesignPositionReachesItsButtonOn4to3And16to9() throws Exception {
		start(null, false).frames(2);
		// The display is changed after the title has started, and the scaler is cleared so the
		// collection opened next measures 640×480.
		RuntimeEnvironment.setQualifiers("w640dp-h480dp-land-mdpi");
		screenScaler();
		p.tap(162, 270).frames(10);
		assertTrue(p.front() instanceof CollectionActivity);
		EAGLView v = ((GLActivity) p.front()).glView;
		assertEquals(640, v.renderer.renderWidth);
		// 480 × 8/9 = 426.7, stored as 426.
		assertEquals(426, v.renderer.renderHeight);
		// 640x480: the design is scaled 8/9 and centred 27 px down; the page arrow is at 679.5, 382.5
		touch(MotionEvent.ACTION_DOWN, 604, 367);
		assertEquals(679.5, p.scene().posX, 0.5);
		assertEquals(382.5, p.scene().posY, 1.2);
		touch(MotionEvent.ACTION_UP, 604, 367);
		assertEquals(1, field(p.sceneField("board"), "page"));

		RuntimeEnvironment.setQualifiers("w854dp-h480dp-land-mdpi");
		screenScaler();
		p.back().frames(10);
		assertTrue(p.front() instanceof TitleActivity);
		v = ((GLActivity) p.front()).glView;
		// At 854×480 the 720×480 design fits unscaled, leaving (854 − 720) / 2 = 67 px on each
		// side.
		assertEquals(720, v.renderer.renderWidth);
		assertEquals(480, v.renderer.renderHeight);
		// 854x480: unscaled, 67 px in from the left; the rank icon is at 15..75
		touch(MotionEvent.ACTION_DOWN, 67 + 45, 60);
		assertEquals(45, p.scene().posX, 0.5);
		assertEquals(60, p.scene().posY, 0.5);
		touch(MotionEvent.ACTION_UP, 67 + 45, 60);
		assertEquals(9, ((DialogOverlay) p.sceneField("dialog")).kind);
		assertTrue(((DialogOverlay) p.sceneField("dialog")).alpha > 0);

		// at scale 2 a nested layout keeps MATCH_PARENT and WRAP_CONTENT
		FrameLayout root = new FrameLayout(p.front()), outer = new FrameLayout(p.front()), inner = new FrameLayout(p.front());
		// −1 is MATCH_PARENT and −2 WRAP_CONTENT. Scale 2 doubles outer's 100 to 200 but must
		// leave these constants as they are.
		outer.addView(inner, new FrameLayout.LayoutParams(-1, -2));
		root.addView(outer, new FrameLayout.LayoutParams(100, 50));
		ScreenScaler.getInstance(p.front()).adjustLayout(p.front(), root, 2);
		assertEquals(200, outer.getLayoutParams().width);
		assertEquals(-1, inner.getLayoutParams().width);
		assertEquals(-2, inner.getLayoutParams().height);
	}

	@Test
	public void buttonsTakeOnlyAPressThatEndsOnThemAndAnimationEndsOnItsLastFrame() throws Exception {
		start(null, false).frames(2);
		// A press that starts on ranking and ends on collection triggers neither, so the state
		// stays 0 on the title.
		p.drag(162, 195, 162, 270).frames(10);
		assertEquals("slid off the ranking button onto another", 0, p.sceneField("state"));
		assertTrue(p.front() instanceof TitleActivity);

		Sprite anim = (Sprite) field(p.sceneField("scoreBoard"), "animation");
		int k = AssetTable.topButton1OnImages.length;
		p.tap(524, 133);
		assertEquals(0, anim.playState);
		// k is the number of images in START's animation. 3k − 2 frames take it to its last image,
		// k − 1, while the scene still counts frame 1; the next frame ends it and starts the
		// round.
		p.frames(3 * k - 2);
		assertEquals(k - 1, anim.frameIndex);
		assertEquals(1, p.scene().frameIndex);
		p.frames(1);
		assertEquals("the animation's end starts the round", 99, p.scene().frameIndex);
		assertEquals(-1, anim.playState);
		// A sprite with a single frame has to finish after a few draws too, not loop on its only
		// image.
		Sprite single = new Sprite();
		single.setFrame(anim.frames[0]);
		single.play();
		for (int i = 0; i < 4; i++) single.draw(p.gl);
		assertTrue("a one-frame sprite ends on its frame", single.isFinished());
		p.frames(10);
		assertTrue(p.front() instanceof GameActivity);
	}

	@Test
	public void cardTextAndFadeBackgroundUploadGiveTextureIds() throws Exception {
		// SAVE_GOBOBO0 = 1 opens card 0, so a tap on the first cell shows the pager, whose card
		// and three labels need live textures.
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_GAME", 0).edit().putInt("SAVE_GOBOBO0", 1).commit();
		start(CollectionActivity.class, false).frames(2).tap(63, 200).frames(3);
		Object pager = p.sceneField("pager");
		assertLive(p, ((com.b3u.gobobonuki.howto.CardItem2D) field(pager, "cardItem")).textureId);
		for (String label : new String[] { "numberLabel", "nameLabel", "charaLabel" })
			assertLive(p, ((com.lib.opengl.sprite.TextSprite) field(pager, label)).textureId);

		// back from the collection to the result, retry: the fade draws the uploaded background
		GameActivity.returnedFromCollection = true;
		start(GameActivity.class, true).frames(2);
		assertEquals(3, p.sceneField("phase"));
		Background bg = (Background) p.sceneField("textTexture");
		// START on the result is a retry: the fade background becomes visible within 40 frames
		// with a live texture, and 40 more frames reach phase 0.
		p.tap(524, 133);
		for (int i = 0; i < 40 && !bg.visible; i++) p.frames(1);
		assertLive(p, bg.textureId);
		assertTrue(bg.alpha > 0);
		p.frames(40);
		assertEquals(0, p.sceneField("phase"));
		// the new round starts the channel bank at level 0
		assertArrayEquals(new boolean[] { true, false, false, false }, ((GameActivity) p.front()).chargeMusic.on);
		assertEquals(4, p.music().size());
	}
}
