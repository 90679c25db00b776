/*
 * Walks the title screen through a simulated Phone, from the opening through the top menu, its
 * panels and dialogs to the activities it launches. Save files are written before start with save,
 * and results are read back through reflection (field), the scene's public fields and the intents
 * that left the app. TextLog shadows Canvas so that the text drawn into text sprites can be
 * compared as one string. @Before clears the static flags, so each test starts from a first launch
 * unless it says otherwise.
 */
package com.b3u.gobobonuki.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.aldenex.customclass.BaseActivity;
import com.b3u.gobobonuki.effects.GameScreen;
import com.b3u.gobobonuki.save.SaveData;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TitleActivityTest.TextLog.class)
public class TitleActivityTest {
	/** Keeps the text drawn into text sprites, each ended by '|' (also used by CollectionActivityTest). */
	@Implements(Canvas.class)
	public static class TextLog extends ShadowLegacyCanvas {
		static final StringBuilder drawn = new StringBuilder();

		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			drawn.append(text).append('|');
			// Still draws the text, so the sprites look as they would without the log.
			super.drawText(text, x, y, paint);
		}
	}

	// Button centres in design units (y down): TopScreen, RankingScreen, CreditsScreen, ButtonPanel, DialogOverlay.
	static final float[] START = { 524, 133 }, HOWTO = { 162, 120 }, RANKING = { 162, 195 }, COLLECTION = { 162, 270 },
			CREDITS = { 104, 379.5f }, RANK_ICON = { 45, 45 }, RANKING_BACK = { 73.5f, 379.5f }, CREDITS_BACK = { 111, 61 },
			MORE = { 664, 28 }, DIALOG_CLOSE = { 280, 342 }, DIALOG_YES = { 440, 342 };
	/**
	 * Compared whole against the data of every intent the developer buttons send out.
	 */
	static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=Example+Developer";

	Phone p;

	@Before
	public void reset() {
		// With returnedFromScene false the opening plays, and with initialized false SaveData
		// reads the preferences again instead of keeping values from an earlier test.
		TitleActivity.returnedFromScene = false;
		SaveData.initialized = false;
		TextLog.drawn.setLength(0);
	}

	/** Starts the app and goes through the opening (skipped at once on a later visit). */
	private TitleGLView top() throws Exception {
		p = new Phone();
		p.quiet = true;
		p.start().frames(1);
		// State 1 is the opening. A tap at the centre cuts it short, and 170 frames then reach the
		// top menu (state 0).
		if (v().state == 1) p.tap(360, 240).frames(170);
		assertEquals(0, v().state);
		return v();
	}

	private TitleGLView v() {
		return (TitleGLView) p.scene();
	}

	private Phone tap(float[] at) {
		return p.tap(at[0], at[1]);
	}

	private static SharedPreferences prefs(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0);
	}

	/** A saved game: total and rank, ranking scores and the newest entry. */
	private static void save(int total, int rank, int flag, int... scores) {
		// SAVE_GAME_NUM holds the total and SAVE_GAME_RANK the rank. SAVE_RANKING_FLAG is the
		// index of the newest ranking entry, or -1 for none, as the ranking test shows.
		prefs("SAVE_GAME").edit().putInt("SAVE_GAME_NUM", total).putInt("SAVE_GAME_RANK", rank).commit();
		SharedPreferences.Editor e = prefs("SAVE_RANKING").edit().putInt("SAVE_RANKING_FLAG", flag);
		for (int i = 0; i < scores.length; i++) e.putInt("SAVE_RANKING_SCORE" + i, scores[i]);
		e.commit();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only looks at the runtime class itself, so fields declared in a
		// superclass are not found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static boolean adShown(Activity a) {
		// An ad counts as shown only when the view exists and has been attached to a parent.
		return ((BaseActivity) a).adView != null && ((BaseActivity) a).adView.getParent() != null;
	}

	/** The rank icon's dialog text, as drawn into its text sprite. */
	private String rankDialog() {
		TextLog.drawn.setLength(0);
		tap(RANK_ICON).frames(8);
		// Kind 9 is the rank icon's dialog. It has to be interactive after 8 frames, or the button
		// taps that follow would be ignored.
		assertEquals(9, v().dialog.kind);
		assertTrue(v().dialog.isInteractive());
		return TextLog.drawn.toString();
	}

	/** Leaves the title for another activity and checks it was started with that scene. */
	private void leavesFor(Class<?> to, int scene) {
		Activity title = p.front();
		// Forty frames cover the leaving animation. The title has to be finishing, not merely
		// covered.
		p.frames(40);
		assertSame(to, p.front().getClass());
		assertEquals(scene, p.front().getIntent().getIntExtra("INTENT_SCENE", -1));
		assertTrue(title.isFinishing());
	}

	// ---- jobs ----

	@Test
	public void openingPlaysTapSkipsHoldEndsOnTopMenuWithAdLaterVisitSkipsIt() throws Exception {
		p = new Phone();
		p.quiet = true;
		p.start();
		// A fresh launch starts in the opening, state 1.
		assertEquals(1, p.sceneField("state"));
		p.frames(1).tap(360, 240).frames(150);
		assertEquals(1, v().state);
		assertFalse(adShown(p.front()));
		// 220 frames unskipped: the tap cut the first 60-frame hold
		p.frames(20);
		assertEquals(0, v().state);
		assertTrue(TitleActivity.returnedFromScene);
		// Once the opening has ended, the banner is attached.
		assertTrue(adShown(p.front()));

		// On return, returnedFromScene is already true, so the title opens straight on the top
		// menu and the ad comes back within 6 frames.
		tap(COLLECTION).frames(30).back().frames(30);
		assertSame(TitleActivity.class, p.front().getClass());
		assertEquals(0, v().state);
		p.frames(6);
		assertTrue(adShown(p.front()));
	}

	@Test
	public void topMenuShowsSavedTotalAndRankIcon() throws Exception {
		save(12345, 3, -1);
		TitleGLView v = top();
		assertEquals(12345, field(v.scoreBoard, "score"));
		// Five digits for 12345.
		assertEquals(5, field(v.scoreBoard, "digitCount"));
		assertEquals(3, field(v.scoreBoard, "iconIndex"));
	}

	@Test
	public void startButtonPlaysItsAnimationThenOpensTheRound() throws Exception {
		top();
		tap(START).frames(10);
		// Ten frames after START the button's animation is still running and the title is still in
		// front; leavesFor then waits for the round.
		assertEquals(0, v().pendingIndex);
		assertSame(TitleActivity.class, p.front().getClass());
		leavesFor(GameActivity.class, 5);
	}

	@Test
	public void howToOpensTheTutorial() throws Exception {
		top();
		tap(HOWTO);
		leavesFor(GameActivity.class, 6);
	}

	@Test
	public void rankingPanelShowsSavedScoresNewestMarkedAndSlidesBack() throws Exception {
		// Flag 2 marks the third score, 300, as the newest entry.
		save(0, 0, 2, 900, 500, 300, 20, 1);
		TitleGLView v = top();
		tap(RANKING);
		assertEquals(3, v.state);
		assertTrue(v.rankingPanel.moving);
		// Sixteen frames finish the slide, leaving offsetX at 0. Sliding back sets it to 720, the
		// design width.
		p.frames(16);
		assertFalse(v.rankingPanel.moving);
		assertEquals(0, v.rankingPanel.offsetX);
		assertArrayEquals(new int[] { 900, 500, 300, 20, 1 }, v.rankingPanel.scores);
		assertEquals(2, v.rankingPanel.highlightIndex);
		// Opening the panel resets the flag to -1, so an entry is marked as new only once.
		assertEquals(-1, prefs("SAVE_RANKING").getInt("SAVE_RANKING_FLAG", 0));
		tap(RANKING_BACK).frames(16);
		assertEquals(0, v.state);
		assertEquals(720, v.rankingPanel.offsetX);
	}

	@Test
	public void creditsPanelSlidesInAndBack() throws Exception {
		TitleGLView v = top();
		tap(CREDITS);
		assertEquals(2, v.state);
		assertTrue(v.creditsPanel.moving);
		p.frames(16);
		assertEquals(0, v.creditsPanel.offsetX);
		tap(CREDITS_BACK).frames(16);
		assertEquals(0, v.state);
		assertEquals(720, v.creditsPanel.offsetX);
	}

	@Test
	public void collectionButtonOpensTheCollection() throws Exception {
		top();
		tap(COLLECTION);
		leavesFor(CollectionActivity.class, 3);
	}

	@Test
	public void rankIconDialogNamesNextRankClosesAndSendsStorePage() throws Exception {
		save(7000, 2, -1);
		top();
		String text = rankDialog();
		// The saved rank 2 is shown as "rank 3".
		assertTrue(text, text.startsWith("You are rank 3.|Next rank at 40000 gobou in total.|"));
		tap(DIALOG_CLOSE).frames(8);
		// Close fades the dialog out and sends nothing; yes sends one view intent for the app's
		// store page.
		assertEquals(0f, v().dialog.alpha, 0f);
		assertTrue(p.outward().isEmpty());
		rankDialog();
		tap(DIALOG_YES).waitMs(200);
		assertEquals(1, p.outward().size());
		Intent store = p.outward().get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.b3u.gobobonuki", store.getDataString());
	}

	@Test
	public void developerPageFromTopMenuAndEitherPanel() throws Exception {
		top();
		tap(MORE).waitMs(200);
		tap(CREDITS).frames(16);
		tap(MORE).waitMs(200);
		tap(CREDITS_BACK).frames(16);
		tap(RANKING).frames(16);
		tap(MORE).waitMs(200);
		// One intent from the top menu, one from the credits panel and one from the ranking panel,
		// all to the same page.
		assertEquals(3, p.outward().size());
		for (Intent i : p.outward()) {
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(DEVELOPER, i.getDataString());
		}
	}

	@Test
	public void backKeySlidesPanelBackElseAsksToExit() throws Exception {
		TitleGLView v = top();
		tap(CREDITS).frames(16);
		// With a panel open, back only slides it home and opens no dialog.
		p.back().frames(16);
		assertEquals(0, v.state);
		assertEquals(0f, v.dialog.alpha, 0f);

		// With nothing open, back brings up the exit dialog, kind 0, where close keeps the title.
		p.back().frames(8);
		assertEquals(0, v.dialog.kind);
		assertTrue(v.dialog.isInteractive());
		tap(DIALOG_CLOSE).frames(8);
		assertEquals(0f, v.dialog.alpha, 0f);
		assertSame(TitleActivity.class, p.front().getClass());

		p.back().frames(8);
		tap(DIALOG_YES).waitMs(200);
		// Yes finishes the title, leaving nothing in front, and returnedFromScene is false again
		// for the next launch.
		assertNull(p.front());
		assertFalse(TitleActivity.returnedFromScene);
	}

	@Test
	public void debugResetClearsSaveAndReloadsTitle() throws Exception {
		save(9000, 3, 1, 500, 400, 300, 200, 100);
		top();
		Activity old = p.front();
		// Menu item 1 clears the save and restarts the title as a new instance, so every saved
		// value reads as zero afterwards.
		p.menu().item(1).waitMs(200).frames(1);
		assertTrue(old.isFinishing());
		assertNotSame(old, p.front());
		assertSame(TitleActivity.class, p.front().getClass());
		assertEquals(0, v().state);
		assertEquals(0, field(v().scoreBoard, "score"));
		assertEquals(0, field(v().scoreBoard, "iconIndex"));
		assertEquals(0, prefs("SAVE_GAME").getInt("SAVE_GAME_NUM", -1));
		assertEquals(0, prefs("SAVE_GAME").getInt("SAVE_GAME_RANK", -1));
		assertArrayEquals(new int[5], v().rankingPanel.scores);
	}

	@Test
	public void debugFixedSwingMakesTheNextLaunchTheFixedOne() throws Exception {
		top();
		Activity old = p.front();
		// After menu item 0, the same swings as a normal round end in a launch with movePower 350
		// and power 975.
		p.menu().item(0).waitMs(200);
		assertNotSame(old, p.front());
		tap(START).frames(60).waitMs(1000);
		GameScreen g = (GameScreen) field(p.scene(), "gameScreen");
		for (int i = 0; i < 5; i++) p.drag(50, 300, 530, 300).drag(530, 300, 50, 300);
		p.drag(50, 300, 700, 300, 20);
		assertEquals(1, g.state);
		assertEquals(350f, (Float) field(g, "movePower"), 0f);
		assertEquals(975f, (Float) field(g, "power"), 0f);
	}

	@Test
	public void buttonsPlayTheirSounds() throws Exception {
		top();
		tap(RANKING).frames(16);
		// The log accumulates: the ranking button plays key02 and START plays key01.
		assertEquals(Arrays.asList("key02"), p.sounds());
		tap(RANKING_BACK).frames(16);
		tap(START);
		assertEquals(Arrays.asList("key02", "key01"), p.sounds());
	}

	// ---- rules ----

	@Test
	public void inputIgnoredWhileLoadingSlidingOrLeaving() throws Exception {
		p = new Phone();
		p.quiet = true;
		p.start().tap(360, 240);
		// The tap lands before the first frame has run. frameIndex is 1 and the opening's phase is
		// still 0, so the tap was ignored; only the second tap advances the phase.
		assertEquals(1, v().frameIndex);
		assertEquals(0, field(v().openingScene, "phase"));
		p.tap(360, 240);
		assertEquals(1, field(v().openingScene, "phase"));
		p.frames(170);

		TitleGLView v = v();
		tap(RANKING);
		// Taps during the slide are dropped, so MORE sends no intent even after 300 ms.
		tap(MORE).waitMs(300);
		assertEquals(3, v.state);
		assertFalse(v.transitioning);
		assertTrue(p.outward().isEmpty());
		tap(RANKING_BACK).frames(16);

		// Once START is pressed the title is leaving: RANKING neither opens its panel nor plays
		// key02.
		tap(START);
		tap(RANKING).frames(4);
		assertEquals(0, v.state);
		assertEquals(Arrays.asList("key02", "key01"), p.sounds());
	}

	@Test
	public void nextRankTextLeavesOutTheScoreAtTheTopRank() throws Exception {
		save(400000, 6, -1);
		top();
		// At rank 6 ("rank 7" on screen) the next-rank line is drawn empty, which leaves two
		// separators together.
		assertEquals("You are rank 7.||Would you rate this game?|", rankDialog());
	}

	@Test
	public void firstRunSetsUpTheSaveAndKeepsItLater() throws Exception {
		top();
		SharedPreferences game = prefs("SAVE_GAME"), ranking = prefs("SAVE_RANKING");
		// A first run writes every default: rank and total 0, play count 1, the ranking zeroed
		// with no newest entry, and music on.
		assertEquals(0, game.getInt("SAVE_GAME_RANK", -1));
		assertEquals(0, game.getInt("SAVE_GAME_NUM", -1));
		assertEquals(1, game.getInt("SAVE_PLAY_NUMS", -1));
		assertEquals(0, game.getInt("SAVE_GOBOBO44", -1));
		for (int i = 0; i < 5; i++) assertEquals(0, ranking.getInt("SAVE_RANKING_SCORE" + i, -1));
		assertEquals(-1, ranking.getInt("SAVE_RANKING_FLAG", 0));
		assertTrue(prefs("SAVE_OPTION").getBoolean("SAVE_OPTION_MUSIC", false));

		// The second start has to keep this edited total rather than write the defaults again.
		game.edit().putInt("SAVE_GAME_NUM", 300).commit();
		top();
		assertEquals(300, field(v().scoreBoard, "score"));
	}
}
