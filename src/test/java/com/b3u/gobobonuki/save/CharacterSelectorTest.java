/*
 * Checks how the save drives character selection. The load helper writes a save through SaveData
 * and then copies it into the static state of CharacterSelector and CollectionData, so every later
 * call reads that state, and load must run before selectCharacters or updateRank. picks seeds
 * GeometryUtils.random with 0 to 39, so each run is repeatable, and every run must yield five
 * entries keyed by "index", "new" and "pos". The tests cover the rank boundaries on the total, a
 * rank-up that is saved only once, what rank, play count and enemy count let into a selection, and
 * paging by eight positions.
 */
package com.b3u.gobobonuki.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aldenex.GeometryUtils;
import com.aldenex.assets.GameTables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterSelectorTest {

	/** Loads a save with this total, play count and enemy count; the first known states are 2, the rest 0. */
	private static Activity load(int total, int plays, int enemies, int known) {
		// A fresh Robolectric activity supplies the SharedPreferences that hold the save, and
		// initSave runs before the setters so they write into an initialized save.
		Activity a = Robolectric.buildActivity(Activity.class).get();
		SaveData.initSave(a);
		SaveData.setGameNum(a, total);
		SaveData.setPlayCount(a, plays);
		SaveData.setEnemyCount(a, enemies);
		for (int i = 0; i < known; i++) SaveData.setGoboboState(a, i, 2);
		// Both loads copy the save into static fields, and without them the selector would keep
		// whatever the previous load left there.
		CharacterSelector.loadSaveData(a);
		CollectionData.loadStates(a);
		return a;
	}

	/** Runs the selection with several seeds and returns the five picks of each. */
	private static List<List<HashMap<String, String>>> picks() {
		List<List<HashMap<String, String>>> all = new ArrayList<>();
		for (int seed = 0; seed < 40; seed++) {
			// The shared generator is replaced before each selection, so a given seed always
			// produces the same five picks.
			GeometryUtils.random = new Random(seed);
			ArrayList<HashMap<String, String>> l = CharacterSelector.selectCharacters();
			assertEquals(5, l.size());
			all.add(l);
		}
		return all;
	}

	@Test
	public void rankFollowsTheTotalAndARankUpIsSavedOnce() {
		// Each pair is a total and the rank it must give, taken from both sides of each boundary:
		// 4999 gives 1 and 5000 gives 2, 349999 gives 6 and 350000 gives 7, and 999999 still gives
		// 7.
		int[][] cases = { { 0, 1 }, { 4999, 1 }, { 5000, 2 }, { 15000, 3 }, { 39999, 3 }, { 40000, 4 }, { 100000, 5 },
				{ 200000, 6 }, { 349999, 6 }, { 350000, 7 }, { 999999, 7 } };
		for (int[] c : cases) {
			load(c[0], 1, 0, 0);
			assertEquals("total " + c[0], c[1], CharacterSelector.rank);
		}
		Activity a = load(4999, 1, 0, 0);
		// Only the in-memory total crosses 5000, and the save is left alone, so updateRank has to
		// compare this total against the loaded rank of 1.
		CharacterSelector.gameNum = 5000;
		assertTrue(CharacterSelector.updateRank(a));
		assertEquals(2, CharacterSelector.rank);
		// The save stores the rank zero-based, so rank 2 is kept as 1.
		assertEquals(1, SaveData.getGameRank(a));
		// A second call with the same total finds no change and returns false, so a rank-up is
		// reported only once.
		assertFalse(CharacterSelector.updateRank(a));
	}

	@Test
	public void selectionKeepsToTheRankAtMostOneNewCharacterAndItsPlayCount() {
		// With nothing known and one play, every one of the 200 picks (40 seeds × 5) is index 0.
		load(0, 1, 0, 0);
		for (List<HashMap<String, String>> l : picks())
			for (HashMap<String, String> e : l) assertEquals("the first character fills all five", "0", e.get("index"));

		// With one known character and two plays, the only index that may come up as new is 1.
		load(0, 2, 0, 1);
		Set<String> newSeen = new HashSet<>();
		for (List<HashMap<String, String>> l : picks())
			for (HashMap<String, String> e : l) if (Boolean.parseBoolean(e.get("new"))) newSeen.add(e.get("index"));
		assertEquals("only the new character whose play count is reached", new HashSet<>(Arrays.asList("1")), newSeen);

		// At rank 2 with seven known characters and 100 plays, every pick must have a tier of 2 or
		// less in GameTables.tierLevels. Each run may hold at most one new pick, and the 40 runs
		// together must show at least one.
		load(5000, 100, 0, 7);
		newSeen.clear();
		for (List<HashMap<String, String>> l : picks()) {
			Set<String> news = new HashSet<>();
			for (HashMap<String, String> e : l) {
				int i = Integer.parseInt(e.get("index"));
				assertTrue("rank 2 reaches tier 2 only", GameTables.tierLevels[i] <= 2);
				if (Boolean.parseBoolean(e.get("new"))) news.add(e.get("index"));
			}
			assertTrue(news.size() <= 1);
			newSeen.addAll(news);
		}
		assertFalse(newSeen.isEmpty());

		// The only change is one enemy left in the count, and that alone must keep every pick from
		// being new.
		load(5000, 100, 1, 7);
		for (List<HashMap<String, String>> l : picks())
			for (HashMap<String, String> e : l) assertFalse("none new while enemies remain", Boolean.parseBoolean(e.get("new")));

		// the first character is new and skipped, the one known rolls 60 and fails: the first is placed
		Activity a = load(15000, 100, 1, 0);
		// The states are rewritten after load so that index 1 is the only known card, and
		// loadStates runs again to pick them up.
		for (int i = 0; i < 7; i++) SaveData.setGoboboState(a, i, i == 1 ? 2 : 0);
		CollectionData.loadStates(a);
		Set<String> seen = new HashSet<>();
		for (List<HashMap<String, String>> l : picks())
			for (HashMap<String, String> e : l) seen.add(e.get("index"));
		// Across all 40 seeds, 0 is the only index ever placed.
		assertEquals(new HashSet<>(Arrays.asList("0")), seen);
	}

	@Test
	public void pagesTakeEightPositionsEach() {
		ArrayList<HashMap<String, String>> l = new ArrayList<>();
		// The page number starts at 1 and each page covers eight positions: page 1 holds 3, page 2
		// holds 8 and 15, and 16 falls on page 3.
		for (int pos : new int[] { 3, 8, 15, 16 }) {
			HashMap<String, String> e = new HashMap<>();
			e.put("index", "" + pos);
			e.put("pos", "" + pos);
			l.add(e);
		}
		assertEquals(1, CharacterSelector.filterByPage(l, 1).size());
		ArrayList<HashMap<String, String>> p2 = CharacterSelector.filterByPage(l, 2);
		assertEquals(2, p2.size());
		// "pos" is rewritten relative to the page, so 8 becomes 0 and 15 becomes 7, while "index"
		// keeps the absolute 15.
		assertEquals("0", p2.get(0).get("pos"));
		assertEquals("7", p2.get(1).get("pos"));
		assertEquals("15", p2.get(1).get("index"));
	}
}
