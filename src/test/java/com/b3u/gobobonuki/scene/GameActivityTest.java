/*
 * Plays whole rounds through Phone. The title's top menu opens GameActivity, drags charge and
 * launch, frame steps fly the round to the score board, and taps walk the result, ranking,
 * collection, sharing and store routes. Saves are written directly into the SAVE_GAME and
 * SAVE_RANKING preferences, and saved reads them back with -1 for a missing key. reset clears
 * static flags and seeds GeometryUtils.random with 7, so flights, scores and card picks repeat
 * from run to run. As these tests use them, the renderer phases are 0 play, 1 score board, 2 new
 * card, 3 result and 4 ranking.
 */
package com.b3u.gobobonuki.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.aldenex.GeometryUtils;
import com.b3u.gobobonuki.save.CharacterSelector;
import com.b3u.gobobonuki.save.CollectionData;
import com.b3u.gobobonuki.save.SaveData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	// Design units, y down: title START and how-to, play-area developer button, score board skip, result buttons, dialog.
	static final float[] START = { 524, 133 }, HOWTO = { 162, 120 }, MORE = { 664, 28 },
			SKIP = { 636, 404 }, RANKING = { 162, 225 }, COLLECTION = { 162, 283 }, TWITTER = { 83, 150 },
			FACEBOOK = { 173, 150 }, LINE = { 263, 150 }, TITLE = { 79, 379 }, RANK_ICON = { 45, 45 },
			RETRY = { 504, 123 }, RANKING_BACK = { 73, 379 }, DIALOG_CLOSE = { 280, 342 }, DIALOG_YES = { 440, 342 };
	static final String STORE = "https://play.google.com/store/apps/details?id=com.b3u.gobobonuki";

	Phone p;

	@Before
	public void reset() {
		TitleActivity.returnedFromScene = false;
		// These statics would otherwise carry over from the previous test, and reseeding makes
		// each round's random events repeat.
		SaveData.initialized = false;
		GeometryUtils.random = new Random(7);
	}

	static SharedPreferences prefs(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0);
	}

	static int saved(String key) {
		// Keys beginning with SAVE_RANKING live in their own preference file, and every other key
		// lives in SAVE_GAME.
		return prefs(key.startsWith("SAVE_RANKING") ? "SAVE_RANKING" : "SAVE_GAME").getInt(key, -1);
	}

	/** A save past the tutorial: total, stored rank, play count and ranking. */
	static void save(int total, int rank, int plays, int... ranking) {
		SaveData.initSave(Robolectric.buildActivity(Activity.class).get());
		// SAVE_TUTORIAL set to true keeps START from opening the tutorial that an empty save leads
		// to.
		prefs("SAVE_GAME").edit().putBoolean("SAVE_TUTORIAL", true).putInt("SAVE_GAME_NUM", total)
				.putInt("SAVE_GAME_RANK", rank).putInt("SAVE_PLAY_NUMS", plays).commit();
		SharedPreferences.Editor e = prefs("SAVE_RANKING").edit();
		for (int i = 0; i < ranking.length; i++) e.putInt("SAVE_RANKING_SCORE" + i, ranking[i]);
		e.commit();
	}

	/** Opens the game from the title's top menu. */
	GameRenderer game(float[] button) {
		p = new Phone();
		p.quiet = true;
		try {
			p.start();
		} catch (Exception e) {
			// start throws a checked exception, which is rethrown unchecked so that callers need
			// not declare it.
			throw new IllegalStateException(e);
		}
		// One frame, a 300 ms wait, a centre tap and a 4 s wait bring up the title's top menu, and
		// after the button tap 60 frames let the game take the front.
		p.frames(1).waitMs(300).tap(360, 240).waitMs(4000);
		tap(button).frames(60);
		assertSame(GameActivity.class, p.front().getClass());
		return r();
	}

	GameRenderer r() {
		return (GameRenderer) p.scene();
	}

	Phone tap(float[] at) {
		return p.tap(at[0], at[1]);
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Charges with six drags and launches: a short flight. The long one is a single drag from far left. */
	void launch(boolean far) {
		// The far launch is a single 2800 px stroke. The short one is six 500 px strokes followed
		// by a 600 px stroke to the right, and either way the screen must be in state 1
		// afterwards.
		if (far) p.drag(-2000, 240, 800, 240);
		else {
			for (int i = 0; i < 6; i++) p.drag(20, 240, 520, 240);
			p.drag(100, 240, 700, 240);
		}
		assertEquals(1, r().gameScreen.state);
	}

	void flyToScoreBoard() {
		// Runs at most 100 batches of 20 frames, 2000 frames in all, until the score board
		// appears.
		for (int i = 0; i < 100 && r().phase == 0; i++) p.frames(20);
		assertEquals(1, r().phase);
	}

	/** A short round on to the result (no card, no rank-up). */
	GameRenderer toResult() {
		// An empty ranking and one play, with a short flight. The first SKIP shows the final score
		// and the second moves on to the result.
		save(0, 0, 1);
		game(START);
		launch(false);
		flyToScoreBoard();
		tap(SKIP);
		tap(SKIP).frames(2);
		assertEquals(3, r().phase);
		return r();
	}

	// ---- jobs ----

	@Test
	public void tutorialLeadsStepByStepThroughARoundThenSavesAndPlaysOn() throws Exception {
		// Through HOWTO, the round runs as the tutorial.
		GameRenderer g = game(HOWTO);
		assertTrue(g.activity.isTutorial);
		Object guide = g.tutorialPanel;
		// The first drag does not charge at all and leaves the tutorial at step 1.
		p.drag(20, 240, 520, 240);
		assertEquals(0f, field(g.gameScreen, "power"));
		assertEquals(1, field(guide, "step"));
		p.tap(360, 240).frames(4);
		assertEquals(2, field(guide, "step"));
		// From step 2 a single drag jumps to step 4, and five more drags reach step 5.
		p.drag(20, 240, 520, 240);
		assertEquals(4, field(guide, "step"));
		for (int i = 0; i < 5; i++) p.drag(20, 240, 520, 240);
		assertEquals(5, field(guide, "step"));
		p.drag(100, 240, 700, 240);
		assertFalse(((com.lib.opengl.sprite.Sprite) field(guide, "textSprite")).active);
		flyToScoreBoard();
		p.frames(150);
		assertEquals(6, field(guide, "step"));
		p.tap(360, 240).frames(4);
		assertEquals(7, field(guide, "step"));
		// The tutorial flag is still unsaved at step 9. It is written only by the last tap, which
		// also ends tutorial mode, brings back play with no fade, counts one play and adds nothing
		// to the total.
		p.tap(360, 240).frames(30);
		assertEquals(9, field(guide, "step"));
		assertFalse(prefs("SAVE_GAME").getBoolean("SAVE_TUTORIAL", false));
		p.tap(360, 240).frames(50);
		assertTrue(prefs("SAVE_GAME").getBoolean("SAVE_TUTORIAL", false));
		assertFalse(g.activity.isTutorial);
		assertEquals(0, g.phase);
		assertEquals(0f, g.fadeAlpha, 0);
		assertEquals(1, saved("SAVE_PLAY_NUMS"));
		assertEquals(0, saved("SAVE_GAME_NUM"));
		assertEquals(4, p.music().size());
		launch(false);
	}

	@Test
	public void firstPlayOpensTheTutorialAndItsCancelReturnsToTheTitle() throws Exception {
		// With an empty save, START also opens the tutorial. Tapping the centre of its cancel
		// sprite returns to the title, sends nothing outward and leaves the flag unset.
		GameRenderer g = game(START);
		assertTrue(g.activity.isTutorial);
		com.lib.opengl.sprite.Sprite cancel = ((com.lib.opengl.sprite.SpriteGroup) field(g.tutorialPanel, "cancelButton")).sprites[0];
		p.tap(cancel.position.xPos + cancel.size.xPos / 2, cancel.position.yPos + cancel.size.yPos / 2).frames(10);
		assertSame(TitleActivity.class, p.front().getClass());
		assertTrue(p.outward().isEmpty());
		assertFalse(prefs("SAVE_GAME").getBoolean("SAVE_TUTORIAL", false));
	}

	@Test
	public void dragChargesAndLevelsReleaseRightLaunchesAndTheFlightScoresAndEnds() throws Exception {
		save(0, 0, 1);
		GameRenderer g = game(START);
		// A drag that starts at x 560 adds no charge.
		p.drag(560, 240, 700, 240);
		assertEquals(0f, field(g.gameScreen, "power"));
		p.drag(20, 240, 320, 240);
		float power = (Float) field(g.gameScreen, "power");
		// A 300 px stroke ends at a charge of 40 and level 1, which the message puts down to 300
		// px less two drains.
		assertEquals("300 px less two drains", 40, power, 0.01);
		assertEquals(1, g.gameScreen.level);
		// Releasing with only 40 of charge does not launch (state stays 0), and 12 idle frames
		// make the charge drain.
		p.drag(320, 240, 700, 240);
		assertEquals("too little charge", 0, g.gameScreen.state);
		power = (Float) field(g.gameScreen, "power");
		p.frames(12);
		assertTrue((Float) field(g.gameScreen, "power") < power);
		p.sounds().clear();
		// The long flight stops the music, scores, moves the field past page 1, plays the launch
		// and character sounds, and marks card 0 as found (state 2).
		launch(true);
		assertTrue(p.music().isEmpty());
		flyToScoreBoard();
		assertTrue(g.gameScreen.score > 0);
		assertTrue(((com.b3u.gobobonuki.effects.ObjectSet) field(g.gameScreen, "field")).page > 1);
		assertTrue(p.sounds().contains("game_gobou"));
		assertTrue(p.sounds().toString(), p.sounds().contains("chara_01"));
		assertEquals(2, CollectionData.states[0]);
	}

	@Test
	public void roundEndSavesPlaysTotalCardEnemiesAndRanking() throws Exception {
		// The saved total is 1000 with four plays and a ranking of 90000, 80000, 5, 4, 3.
		save(1000, 0, 4, 90000, 80000, 5, 4, 3);
		game(START);
		launch(true);
		flyToScoreBoard();
		int score = r().gameScreen.score;
		assertEquals(5, saved("SAVE_PLAY_NUMS"));
		assertEquals(1000 + score, saved("SAVE_GAME_NUM"));
		assertEquals(2, saved("SAVE_GOBOBO0"));
		assertEquals(0, r().rankIndex);
		assertEquals(1, saved("SAVE_GAME_ENEMY"));
		assertEquals(0, saved("SAVE_GAME_RANK"));
		// The round's score enters at slot 2 and pushes 3 out, and SAVE_RANKING_FLAG records that
		// slot.
		int[] ranking = { 90000, 80000, score, 5, 4 };
		for (int i = 0; i < 5; i++) assertEquals(ranking[i], saved("SAVE_RANKING_SCORE" + i));
		assertEquals(2, saved("SAVE_RANKING_FLAG"));
	}

	@Test
	public void scoreBoardCountsWithSoundFirstTapShowsTheFinalScoreNextGoesOn() throws Exception {
		save(0, 0, 1);
		game(START);
		launch(false);
		flyToScoreBoard();
		// After 20 frames of the board the tally is audible but still below the final score.
		p.frames(20);
		Object board = r().scoreBoard;
		assertTrue(p.sounds().contains("result"));
		int counted = (Integer) field(board, "totalScore");
		assertTrue(counted > 0 && counted < r().gameScreen.score);
		// The first SKIP jumps the tally to the final score (board state 3) while staying in phase
		// 1. The second SKIP reaches the result without a card sound, because the short flight
		// brought no card.
		tap(SKIP);
		assertEquals(3, field(board, "state"));
		assertEquals(r().gameScreen.score, field(board, "totalScore"));
		assertEquals(1, r().phase);
		assertEquals(-1, r().rankIndex);
		tap(SKIP).frames(2);
		assertEquals(3, r().phase);
		assertFalse(p.sounds().contains("chara"));

		// A board given a score of 0 ends its tally on the first update, returning -1 with state
		// 1.
		com.b3u.gobobonuki.effects.GameOverScene empty = new com.b3u.gobobonuki.effects.GameOverScene();
		empty.setScore(0);
		assertEquals("no tokens: the tally ends on its first step", -1, empty.update());
		assertEquals(1, field(empty, "state"));
	}

	@Test
	public void newCardFadesInWithItsBadgeAndOutOnATap() throws Exception {
		save(0, 0, 1);
		game(START);
		// The long flight brings a card. After the two SKIPs, phase 2 plays the character sound,
		// and 12 frames fade the card and its badge in fully. A tap fades them out over 12 frames
		// and moves on to the result.
		launch(true);
		flyToScoreBoard();
		tap(SKIP);
		tap(SKIP);
		assertEquals(2, r().phase);
		assertTrue(p.sounds().contains("chara"));
		p.frames(12);
		assertEquals(1f, r().characterView.progress, 0.001f);
		assertEquals(1f, ((com.lib.opengl.sprite.Sprite) field(r().characterView, "newBadge")).alpha, 0.001f);
		p.tap(360, 240).frames(12);
		assertEquals(0f, r().characterView.progress, 0.001f);
		assertEquals(3, r().phase);
	}

	@Test
	public void rankUpShowsItsDialogWithSoundAndTheStoreButtonGoesOnWithTheStorePage() throws Exception {
		// 4950 plus even a short flight crosses 5000, so the stored rank becomes 1 at the end of
		// the round. The play count then reads 1 both in the save and in CharacterSelector,
		// although 9 plays were stored before.
		save(4950, 0, 9);
		game(START);
		launch(false);
		flyToScoreBoard();
		assertEquals(1, saved("SAVE_GAME_RANK"));
		assertEquals(1, saved("SAVE_PLAY_NUMS"));
		assertEquals(1, CharacterSelector.playCount);
		tap(SKIP);
		tap(SKIP).frames(10);
		assertTrue(p.sounds().contains("rankup"));
		// The rank-up dialog is kind 10 and holds the board in phase 1. Its yes button moves to
		// the result and sends the store page.
		assertEquals(10, r().dialog.kind);
		assertEquals(1, r().phase);
		tap(DIALOG_YES).waitMs(200);
		assertEquals(3, r().phase);
		assertEquals(1, p.outward().size());
		assertEquals(STORE, p.outward().get(0).getDataString());
	}

	@Test
	public void resultOpensRankingAndCollectionAndComesBack() throws Exception {
		// RANKING switches to phase 4 and slides the view in to offset 0 over 20 frames.
		// RANKING_BACK slides it out to 720 and returns to phase 3.
		GameRenderer g = toResult();
		tap(RANKING);
		assertEquals(4, g.phase);
		p.frames(20);
		assertEquals(0, g.rankingView.offsetX, 0);
		tap(RANKING_BACK).frames(20);
		assertEquals(3, g.phase);
		assertEquals(720, g.rankingView.offsetX, 0);
		// COLLECTION opens the book as scene 4, and back returns to the same renderer at phase 3
		// and frame 1.
		tap(COLLECTION).frames(10);
		assertSame(CollectionActivity.class, p.front().getClass());
		assertEquals(4, p.front().getIntent().getIntExtra("INTENT_SCENE", -1));
		p.back().frames(10);
		assertSame(g, r());
		assertEquals(3, g.phase);
		assertEquals(1, g.frameIndex);
	}

	@Test
	public void resultSharesTheScoreOnSnsAndLineAndRankIconOffersTheStore() throws Exception {
		GameRenderer g = toResult();
		int score = g.gameScreen.score;
		// Status 0 and 1 select the two share buttons, which open SNSActivity carrying the score.
		// The third share button instead sends a message link containing the score.
		for (int status = 0; status < 2; status++) {
			tap(status == 0 ? TWITTER : FACEBOOK).frames(10);
			Intent i = p.front().getIntent();
			assertSame(SNSActivity.class, p.front().getClass());
			assertEquals(score, i.getIntExtra("INTENT_VALUE", -1));
			assertEquals(status, i.getIntExtra("INTENT_SNS_STATUS", -1));
			p.back().frames(10);
			assertSame(GameActivity.class, p.front().getClass());
		}
		tap(LINE).frames(10);
		String line = p.outward().get(0).getDataString();
		assertTrue(line, line.startsWith("http://line.naver.jp/R/msg/text/?"));
		assertTrue(line, line.contains(String.valueOf(score)));
		// The rank icon opens dialog kind 9, and its yes button sends the store page as the second
		// outgoing intent while the result stays in phase 3.
		tap(RANK_ICON).frames(10);
		assertEquals(9, g.dialog.kind);
		tap(DIALOG_YES).waitMs(200);
		assertEquals(STORE, p.outward().get(1).getDataString());
		assertEquals(3, g.phase);
	}

	@Test
	public void retryFadesAndStartsANewRoundWithFullLifeAndTitleButtonLeaves() throws Exception {
		GameRenderer g = toResult();
		p.sounds().clear();
		// RETRY plays only key01. 80 frames fade back to play with the bonus volume at 100, the
		// screen at state 0 and the four music tracks loaded again.
		tap(RETRY).frames(80);
		assertEquals(Arrays.asList("key01"), p.sounds());
		assertEquals(0, g.phase);
		assertEquals(0f, g.fadeAlpha, 0);
		assertEquals(100, g.bonusVolume);
		assertEquals(0, g.gameScreen.state);
		assertEquals(4, p.music().size());
		launch(false);
		flyToScoreBoard();
		// One stored play, plus one from toResult's round, plus this round, makes 3.
		assertEquals(3, saved("SAVE_PLAY_NUMS"));
		tap(SKIP);
		tap(SKIP).frames(2);
		Object screen = g.gameScreen;
		tap(TITLE).frames(10);
		assertSame(TitleActivity.class, p.front().getClass());
		// The screen object is kept beforehand so the test can check that leaving for the title
		// clears its button field.
		assertEquals("the round's back button is released with the screen", null, field(screen, "button"));
	}

	@Test
	public void backKeySlidesTheRankingBackElseReturnsToTheTitle() throws Exception {
		save(0, 0, 1);
		game(START);
		// Back during play goes straight to the title with INTENT_SCENE 5.
		p.back().frames(10);
		assertSame(TitleActivity.class, p.front().getClass());
		assertEquals(5, p.front().getIntent().getIntExtra("INTENT_SCENE", -1));
		GameRenderer g = toResult();
		tap(RANKING).frames(20);
		// On the ranking, the first back only slides the view out (phase 4, then 3 after 20
		// frames), and the next back leaves for the title.
		p.back();
		assertEquals(4, g.phase);
		p.frames(20);
		assertEquals(3, g.phase);
		assertEquals(720, g.rankingView.offsetX, 0);
		p.back().frames(10);
		assertSame(TitleActivity.class, p.front().getClass());
	}

	@Test
	public void developerButtonSendsTheDeveloperPageOutInPlayAndOnTheResult() throws Exception {
		save(0, 0, 1);
		game(START);
		// In play, the developer button sends one ACTION_VIEW intent and the game stays in front.
		tap(MORE).waitMs(200);
		assertEquals(1, p.outward().size());
		assertEquals(Intent.ACTION_VIEW, p.outward().get(0).getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", p.outward().get(0).getDataString());
		assertSame(GameActivity.class, p.front().getClass());
		// toResult starts a new Phone, so the outward list begins empty again and the count of 1
		// is the result screen's own intent.
		toResult();
		tap(MORE).waitMs(200);
		assertEquals(1, p.outward().size());
		assertEquals(3, r().phase);
	}

	@Test
	public void musicBankAndBonusTrackFollowTheRound() throws Exception {
		save(0, 0, 1);
		GameRenderer g = game(START);
		// A round starts with four music tracks, and a pause and resume keeps all four.
		assertEquals(Arrays.asList("tornade_00", "tornade_01", "tornade_02", "tornade_03"), p.music());
		tap(MORE).waitMs(200);
		assertEquals("paused and resumed with the activity", 4, p.music().size());
		// Ten back-and-forth strokes followed by a slow 20-step release leave the launch guided.
		// Two frames later only the max track plays, its volume then falls below 100, and the
		// music empties at the board.
		for (int i = 0; i < 10; i++) p.drag(20, 240, 520, 240).drag(520, 240, 20, 240);
		p.drag(200, 240, 700, 240, 20);
		assertTrue(g.gameScreen.guided);
		p.frames(2);
		assertEquals(Arrays.asList("tornade_max_02"), p.music());
		p.frames(60);
		assertTrue(g.activity.bonusPlayer.volume < 100);
		flyToScoreBoard();
		assertTrue(p.music().isEmpty());
	}

	// ---- rules ----

	@Test
	public void rankUpAfterANewCardWaitsForTheDialog() throws Exception {
		save(4950, 0, 1);
		game(START);
		launch(true);
		flyToScoreBoard();
		tap(SKIP);
		tap(SKIP).frames(12);
		p.tap(360, 240).frames(20);
		assertEquals(10, r().dialog.kind);
		assertNotEquals(3, r().phase);
		p.back();
		assertSame(GameActivity.class, p.front().getClass());
		tap(DIALOG_CLOSE).frames(10);
		assertEquals(3, r().phase);
		assertTrue(p.outward().isEmpty());
	}

	@Test
	public void totalAndPlayCountStopAt999999() throws Exception {
		// Both the total (999950 plus the score) and the play count (999999 plus one) stay at
		// 999999. The stored rank 6, the top rank in the selector's table, stays unchanged.
		save(999950, 6, 999999);
		game(START);
		launch(true);
		flyToScoreBoard();
		assertEquals(999999, saved("SAVE_GAME_NUM"));
		assertEquals(999999, saved("SAVE_PLAY_NUMS"));
		assertEquals(6, saved("SAVE_GAME_RANK"));
	}

	@Test
	public void rankingTakesTheFirstSlotNotAboveTheScoreTiesGoAboveLowScoresAreLeftOut() throws Exception {
		save(0, 0, 1, 500, 400, 300, 200, 100);
		GameRenderer g = game(START);
		// insertScore is private, so it is called by reflection. Each call saves the ranking and
		// the flag, and the cases build on each other.
		Method insert = GameRenderer.class.getDeclaredMethod("insertScore", int.class);
		insert.setAccessible(true);
		// Starting from 500, 400, 300, 200, 100: 300 takes slot 2 above the equal score and pushes
		// 100 out. 50 fits nowhere, so the list and the flag are left as they were. 200 goes to
		// slot 4 and pushes the older 200 out. 600 takes slot 0.
		int[][] cases = { { 300, 2, 500, 400, 300, 300, 200 }, { 50, 2, 500, 400, 300, 300, 200 },
				{ 200, 4, 500, 400, 300, 300, 200 }, { 600, 0, 600, 500, 400, 300, 300 } };
		for (int[] c : cases) {
			insert.invoke(g, c[0]);
			assertEquals(c[1], saved("SAVE_RANKING_FLAG"));
			for (int i = 0; i < 5; i++) assertEquals(c[2 + i], saved("SAVE_RANKING_SCORE" + i));
		}
		// The ranking view's scores follow the last insert.
		assertEquals(600, g.rankingView.scores[0]);
	}
}
