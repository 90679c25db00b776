/*
 * Drives the collection book through Phone, which starts activities, taps design coordinates, runs
 * frames and records sounds and outgoing intents. The TextLog shadow collects drawn text so that
 * dialog wording can be compared with string resources. open writes the rank and the card states
 * straight into the SAVE_GAME preferences. It then reaches the book either through the title menu
 * or by starting CollectionActivity with INTENT_SCENE. The tests cover page turning, opening and
 * saving a new card, locked-cell messages, the complete-set route to the wallpaper, returning to
 * the title or to a game's result, and the developer-page link.
 */
package com.b3u.gobobonuki.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;

import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.save.CollectionData;
import com.b3u.gobobonuki.save.SaveData;
import com.b3u.gobobonuki.scene.TitleActivityTest.TextLog;
import com.lib.opengl.sprite.TextSprite;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

import phone.Phone;
import phone.StandInGL;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextLog.class)
public class CollectionActivityTest {
	Phone p;
	CollectionScene s;

	@Before
	public void reset() {
		// This flag is static and outlives a test, so it is cleared before each one.
		TitleActivity.returnedFromScene = false;
	}

	/** Saves the rank (stored zero-based) and the states of cells 0, 1, ...; opens the book (scene 0: from the title). */
	private void open(int scene, int rank, int... states) throws Exception {
		// The save is initialized first, and the direct writes that follow then set the rank and
		// the given cell states on top of it.
		SaveData.initSave(Robolectric.buildActivity(Activity.class).get());
		android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("SAVE_GAME", 0).edit().putInt("SAVE_GAME_RANK", rank);
		// Cell i goes under key SAVE_GOBOBO plus i, and cells beyond the array keep what initSave
		// wrote.
		for (int i = 0; i < states.length; i++) e.putInt("SAVE_GOBOBO" + i, states[i]);
		e.commit();
		p = new Phone();
		p.quiet = true;
		// Scene 0 goes through the title: one frame, a tap at the screen centre, a 4 s wait, then
		// a tap on the book's menu entry. Any other scene starts the book directly with that
		// INTENT_SCENE.
		if (scene == 0) p.start().frames(1).waitMs(300).tap(360, 240).waitMs(4000).tap(150, 270).waitMs(300);
		else p.start(new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class).putExtra("INTENT_SCENE", scene)).frames(2);
		s = (CollectionScene) p.scene();
	}

	/** The text drawn into the scene's text sprites (dialog text, card labels), run together. */
	private static String drawn() {
		// TextLog separates each drawn line with "|", and removing the separators lets a whole
		// dialog compare with one resource string.
		return TextLog.drawn.toString().replace("|", "");
	}

	private String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Taps a locked cell (page turned already) and reads its dialog, then closes it. */
	private String lockedText(float x) {
		TextLog.drawn.setLength(0);
		// Cells sit at y 200, and eight frames let the dialog appear before its kind is checked;
		// kind 3 is the locked-cell dialog.
		p.tap(x, 200).frames(8);
		assertEquals(3, s.dialog.kind);
		String t = drawn();
		// The close button is at 360,342, and eight frames must bring the dialog's alpha back to 0
		// so that the next tap reaches the board.
		p.tap(360, 342).frames(8);
		assertEquals(0, s.dialog.alpha, 0);
		return t;
	}

	private void forward(int pages) {
		// 680,382 is the forward arrow and 45,382 the back arrow, and each tap turns at most one
		// page.
		for (int i = 0; i < pages; i++) p.tap(680, 382);
	}

	/**
	 * getDeclaredField finds only fields declared on the runtime class itself, not inherited ones.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void bookOpensFromTitleOnFirstPageAndArrowsTurnPages() throws Exception {
		// Cells 0 and 7 are in state 2 and cell 1 in state 1, so progressText counts three nonzero
		// cells of 45 as "03/45". Each page shows one new marker: at x 63 on page 0 and at x 163
		// on page 1.
		open(0, 0, 2, 1, 0, 0, 0, 0, 0, 2);
		CollectionActivity a = (CollectionActivity) p.front();
		assertEquals(3, a.sceneIndex);
		assertEquals(1, s.frameIndex);
		assertNotNull(a.adView.getParent());
		assertEquals(0, s.board.page);
		assertEquals("03/45", s.board.progressText);
		assertEquals(1, s.board.newMarkers.size());
		assertEquals(63, s.board.newMarkers.get(0).xPos, 0.5);
		p.sounds().clear();
		// The back arrow on page 0 leaves the page unchanged and plays nothing, so only the two
		// real turns record key03.
		p.tap(45, 382);
		assertEquals(0, s.board.page);
		forward(1);
		assertEquals(1, s.board.page);
		assertEquals(163, s.board.newMarkers.get(0).xPos, 0.5);
		p.tap(45, 382);
		assertEquals(0, s.board.page);
		assertEquals(Arrays.asList("key03", "key03"), p.sounds());
	}

	@Test
	public void newCardOpensIsSavedAsSeenAndFadesOnTapOrBack() throws Exception {
		// Cell 0 in state 2 is new. Tapping it opens the card (phase 1), writes state 1 to memory
		// and to the save at once, and removes its marker.
		open(3, 0, 2, 0, 0, 0, 0, 0, 0, 1);
		TextLog.drawn.setLength(0);
		p.tap(63, 200);
		assertEquals(1, s.phase);
		assertEquals(1, CollectionData.states[0]);
		assertEquals(1, p.front().getSharedPreferences("SAVE_GAME", 0).getInt("SAVE_GOBOBO0", -1));
		assertTrue(s.board.newMarkers.isEmpty());
		p.frames(10);
		assertEquals(1, s.pager.progress, 0.001);
		// The rank badge shows frame 0 for this card and frame 1 for the card tapped on page 1.
		assertEquals(0, ((com.lib.opengl.sprite.Sprite) field(s.pager, "rankBadges")).frameIndex);
		assertTrue(((com.b3u.gobobonuki.howto.CardItem2D) field(s.pager, "cardItem")).textureReady);
		assertTrue(drawn().contains("No.1" + str(R.string.cardname_1)));
		p.tap(360, 240).frames(11);
		assertEquals(0, s.phase);
		// The first card's label vertex buffer is kept so the test can show it is deleted once
		// another card replaces it.
		int buffer = (Integer) field(field(s.pager, "nameLabel"), "vertexBuffer");
		assertTrue(p.gl.glIsBuffer(buffer));
		forward(1);
		p.tap(163, 200).frames(10);
		assertEquals(1, ((com.lib.opengl.sprite.Sprite) field(s.pager, "rankBadges")).frameIndex);
		assertFalse("the first card's label buffers are deleted", p.gl.glIsBuffer(buffer));
		// Back while a card is open closes the card, and the book stays in front at frame 1.
		p.back().frames(11);
		assertEquals(0, s.phase);
		assertTrue(p.front() instanceof CollectionActivity);
		assertEquals(1, s.frameIndex);

		// uploads queued by the card's first draw, then the view released before the GL thread runs them
		p.tap(163, 200);
		com.lib.opengl.EAGLView view = ((com.lib.opengl.GLActivity) p.front()).glView;
		phone.GlSurfaceStandIn gl = org.robolectric.shadow.api.Shadow.extract(view);
		assertFalse(gl.events.isEmpty());
		// The view is released while its queued GL events are still pending, and running them
		// afterwards must not throw.
		view.release();
		gl.runEvents();
	}

	/** Every character 10 wide, where Robolectric measures none. */
	@Implements(Paint.class)
	public static class TenWide extends ShadowPaint {
		@Implementation
		protected int getTextWidths(String text, float[] widths) {
			// Only the first text.length() slots are filled, and every character measures 10, so a
			// width of 45 fits exactly four characters.
			Arrays.fill(widths, 0, text.length(), 10);
			return text.length();
		}
	}

	@Test
	@Config(shadows = TenWide.class)
	public void labelLinesBreakAtTheWidthOrTheLastSpaceBeforeItAndKeepEveryCharacter() {
		// Without wrapping at spaces, "abcdefg" breaks after four characters. With it, the first
		// line breaks at the space after "ab" and the next line resumes at "cdef". The space
		// before "gh" stays at the start of its line, and each newline starts a new line.
		String[][] cases = { { "abcdefg", "false", "abcd|efg|" }, { "ab cdef gh\nx\ny", "true", "ab|cdef| gh|x|y|" } };
		for (String[] c : cases) {
			TextLog.drawn.setLength(0);
			new TextSprite().setWrappedText(StandInGL.create(), c[0], 45, Boolean.parseBoolean(c[1]));
			assertEquals(c[2], TextLog.drawn.toString());
		}
	}

	@Test
	public void lockedCellTellsTheRankItNeedsAboveThePlayersRank() throws Exception {
		// The stored rank 1 is rank 2. Locked cells on pages 0 and 1 show col_found, and the
		// page-2 cell at x 538 names the rank it needs, 3, between col_next and col_next_end.
		open(3, 1);
		assertEquals(str(R.string.col_found), lockedText(63));
		forward(1);
		assertEquals(str(R.string.col_found), lockedText(163));
		forward(1);
		// The forward-arrow tap made while this dialog is open must leave the page at 2.
		p.tap(538, 200).frames(8);
		p.tap(680, 382);
		assertEquals("the dialog takes the touches", 2, s.board.page);
		p.tap(360, 342).frames(8);
		assertEquals(str(R.string.col_next) + 3 + str(R.string.col_next_end), lockedText(538));
	}

	@Test
	public void pagesAtTheEndsShowTheirOwnCells() throws Exception {
		open(3, 0);
		// Five turns from page 0 reach page 5. From page 6, two more turns stop at page 7, so page
		// 7 is the last.
		forward(5);
		assertEquals(5, s.board.page);
		assertTrue(lockedText(263).contains("5"));
		// The cell at x 438 on page 5 opens no dialog.
		p.tap(438, 200).frames(8);
		assertEquals(0, s.dialog.alpha, 0);
		forward(1);
		assertTrue(lockedText(63).contains("6"));
		forward(2);
		assertEquals(7, s.board.page);
		assertTrue(lockedText(638).contains("7"));
	}

	@Test
	public void completeBasicSetOpensNoticeAndWallpaper() throws Exception {
		// Cells 0 to 32 are set to 1 and the remaining cells stay unset. This is enough for the
		// complete notice on page 5.
		int[] states = new int[33];
		Arrays.fill(states, 1);
		open(3, 0, states);
		p.tap(680, 335);
		forward(5);
		TextLog.drawn.setLength(0);
		// On page 5 the button at 680,335 opens dialog kind 4 with col_complete.
		p.tap(680, 335).frames(8);
		assertEquals(4, s.dialog.kind);
		assertEquals(str(R.string.col_complete), drawn());
		p.tap(360, 342).frames(8);
		// Once the notice is closed, the tap at 540,200 opens GetWallPaperActivity. Back returns
		// to the book, which takes touches again, so the back arrow turns page 5 to 4.
		p.tap(540, 200).frames(6);
		assertTrue(p.front() instanceof GetWallPaperActivity);
		p.back();
		assertTrue(p.front() instanceof CollectionActivity);
		p.tap(45, 382);
		assertEquals("the book takes touches again", 4, s.board.page);
	}

	@Test
	public void incompleteBasicSetOpensItsNotice() throws Exception {
		int[] states = new int[45];
		Arrays.fill(states, 1);
		// All 45 cells are set except cell 32. The page-5 button then opens nothing, and the tap
		// at 586,240 shows kind 5 with col_incomplete and stays in the book.
		states[32] = 0;
		open(3, 0, states);
		forward(5);
		p.tap(680, 335).frames(8);
		assertEquals(0, s.dialog.alpha, 0);
		TextLog.drawn.setLength(0);
		p.tap(586, 240).frames(8);
		assertEquals(5, s.dialog.kind);
		assertEquals(str(R.string.col_incomplete), drawn());
		p.frames(6);
		assertTrue(p.front() instanceof CollectionActivity);
	}

	@Test
	public void backReturnsToTitleOrToTheGamesResult() throws Exception {
		open(3, 0);
		CollectionActivity a = (CollectionActivity) p.front();
		// The back button at 75,34 sets frame 99, marks the activity started and drops its ad
		// view. Six frames later the title is in front with INTENT_SCENE 6 and the book is
		// finishing.
		p.tap(75, 34);
		assertEquals(99, s.frameIndex);
		assertTrue(a.started);
		assertNull(a.adView);
		p.frames(6);
		assertTrue(p.front() instanceof TitleActivity);
		assertEquals(6, p.front().getIntent().getIntExtra("INTENT_SCENE", -1));
		assertTrue(a.isFinishing());
		p = new Phone();
		p.quiet = true;
		// A fresh Phone starts GameActivity at scene 6, and message 102 then opens the book as
		// scene 4. Back from there returns RESULT_OK to the same game, whose renderer is back at
		// frame 1.
		GameActivity g = (GameActivity) p.start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("INTENT_SCENE", 6)).frames(2).front();
		g.glView.sendMessage(102);
		p.frames(6);
		a = (CollectionActivity) p.front();
		assertEquals(4, a.sceneIndex);
		p.back().frames(6);
		assertEquals(g, p.front());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, g.renderer.frameIndex);
	}

	@Test
	public void developerButtonSendsTheDeveloperPageOut() throws Exception {
		open(3, 0);
		// The developer button sends exactly one ACTION_VIEW intent and leaves started false, and
		// the following page turn shows the book still takes touches.
		p.tap(664, 28).frames(6);
		assertEquals(1, p.outward().size());
		Intent i = p.outward().get(0);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", i.getDataString());
		assertFalse(((CollectionActivity) p.front()).started);
		forward(1);
		assertEquals("the book takes touches again", 1, s.board.page);
	}
}
