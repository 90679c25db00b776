/*
 * Checks that checkGameEnd turns every card in state 1 into state 2, both in the static states
 * array and in the save, returns the lowest such index, and returns -1 once none are left.
 */
package com.b3u.gobobonuki.save;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionDataTest {
	@Test
	public void roundEndTurnsNewlyHitCardsFrom1To2AndReportsTheFirst() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		SaveData.initSave(a);
		SaveData.setGoboboState(a, 7, 2);
		CollectionData.loadStates(a);
		// These cards are marked as hit only in memory, so the save entries come only from
		// checkGameEnd.
		CollectionData.states[5] = 1;
		CollectionData.states[3] = 1;
		assertEquals(3, CollectionData.checkGameEnd(a));
		for (int i = 0; i < 45; i++) {
			int expected = i == 3 || i == 5 || i == 7 ? 2 : 0;
			assertEquals(expected, CollectionData.states[i]);
			assertEquals(expected, SaveData.getGoboboState(a, i));
		}
		assertEquals("nothing new", -1, CollectionData.checkGameEnd(a));
	}
}
