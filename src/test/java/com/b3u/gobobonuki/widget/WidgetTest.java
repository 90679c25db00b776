/*
 * Checks the title, collection and round widgets by what they draw and which touches they accept.
 * start swaps the Phone's GL for a proxy that notes the last bound vertex buffer, translation and
 * red colour, and saves a copy at every glDrawArrays. drawn then matches those copies against the
 * vertex buffers of given Frames, which yields which image was drawn, where and in what colour
 * within one frame. @Before opens the title straight on its top menu and gives SaveData a bare
 * activity, so tests can write the save before starting.
 */
package com.b3u.gobobonuki.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.b3u.gobobonuki.save.CollectionData;
import com.b3u.gobobonuki.save.SaveData;
import com.b3u.gobobonuki.scene.CollectionActivity;
import com.b3u.gobobonuki.scene.GameActivity;
import com.b3u.gobobonuki.scene.TitleActivity;
import com.lib.opengl.sprite.Frame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	static final String STORE = "https://play.google.com/store/apps/";
	/** Quads drawn in the last frames: vertex buffer, x, y, red of the colour set. */
	final List<float[]> draws = new ArrayList<float[]>();
	Activity save;
	Phone p;

	@Before
	public void fresh() {
		// With returnedFromScene true the title skips its opening, so two frames are enough to
		// reach the top menu.
		TitleActivity.returnedFromScene = true;
		GameActivity.returnedFromCollection = false;
		// The bare activity is kept in save so tests can write through SaveData before any scene
		// starts.
		SaveData.initSave(save = Robolectric.buildActivity(Activity.class).get());
	}

	/** Opens the activity (the title's top menu when null) on a GL that records the quads drawn. */
	private Phone start(Class<?> activity) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		p = new Phone();
		p.quiet = true;
		final GL11 gl = p.gl;
		final float[] at = new float[4];
		Field f = Phone.class.getField("gl");
		f.setAccessible(true);
		// The proxy replaces the public gl field and forwards every call to the original GL, so
		// rendering goes on unchanged while the notes are taken.
		f.set(p, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL10.class, GL11.class }, (o, m, a) -> {
			String n = m.getName();
			// glBindBuffer(target, buffer): a[1] is the buffer id that drawn compares with
			// Frame.vertexBuffer.
			if (n.equals("glBindBuffer")) at[0] = (Integer) a[1];
			if (n.equals("glTranslatef")) { at[1] = (Float) a[0]; at[2] = (Float) a[1]; }
			if (n.equals("glColor4f")) at[3] = (Float) a[0];
			// at is reused for every call, so each draw stores a copy.
			if (n.equals("glDrawArrays")) draws.add(at.clone());
			return m.invoke(gl, a);
		}));
		if (activity == null) p.start();
		else p.start(new Intent(app, activity).putExtra("INTENT_SCENE", 5));
		// Two frames, so textures are loaded and a normal frame has been drawn.
		return p.frames(2);
	}

	private static int buffer(Frame f) throws Exception {
		Field b = Frame.class.getDeclaredField("vertexBuffer");
		b.setAccessible(true);
		return b.getInt(f);
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The draws of one frame that used one of these frames: index in the array, x, y, red. */
	private List<float[]> drawn(Frame[] frames) throws Exception {
		// Only the draws of the next frame are compared. The index of the matching frame in the
		// given array replaces the buffer id.
		draws.clear();
		p.frames(1);
		List<float[]> r = new ArrayList<float[]>();
		for (float[] d : draws)
			for (int i = 0; i < frames.length; i++)
				if (frames[i] != null && buffer(frames[i]) == (int) d[0]) r.add(new float[] { i, d[1], d[2], d[3] });
		return r;
	}

	@Test
	public void dialogTakesEveryTouchOnceShownAndChoosesOnlyAPressEndingOnItsButton() throws Exception {
		start(null);
		DialogOverlay d = (DialogOverlay) p.sceneField("dialog");
		// The rank icon opens kind 9, which is fading in and not yet interactive.
		p.tap(45, 45);
		assertEquals(9, d.kind);
		assertTrue(d.alpha > 0 && !d.isInteractive());
		assertTrue("its text uploaded", d.text.ready && p.gl.glIsTexture(d.text.textureId));
		// A tap on yes during the fade must be ignored.
		p.tap(440, 342).frames(8);
		assertTrue("fading in, it takes no choice", p.outward().isEmpty() && d.isInteractive());
		// While the dialog shows, it takes every touch: MORE under it sends nothing, and the press
		// slid from yes to close chooses nothing either, so alpha stays 1.
		p.tap(664, 28).drag(440, 342, 280, 342).frames(8);
		assertTrue("the button under it, a press slid off 'yes'", p.outward().isEmpty());
		assertEquals(1, d.alpha, 0);
		// Only a full tap on close fades it to 0. kind keeps its last value.
		p.tap(280, 342).frames(8);
		assertEquals(0, d.alpha, 0);
		assertEquals(9, d.kind);
		p.tap(664, 28).frames(8);
		assertEquals("closed, the scene has its touches back", 1, p.outward().size());
	}

	@Test
	public void developerButtonAnswersAPressEndingInItsTouchArea() throws Exception {
		start(null);
		// A press that slides off the developer button sends nothing.
		p.drag(664, 28, 560, 28).frames(8);
		assertTrue(p.outward().isEmpty());
		// the image is 44 high, the touch area at least 50 (densityScale at mdpi)
		p.tap(664, 51).frames(8);
		assertEquals(1, p.outward().size());
		assertTrue(p.outward().get(0).getDataString().startsWith(STORE + "developer?id="));
	}

	@Test
	public void rankingDrawsScoresPaddedToSixDigits() throws Exception {
		// Scores 120 and 98765, with the third left at 0, are expected as six-digit strings with
		// leading zeros.
		SaveData.setRankingScore(save, 0, 120);
		SaveData.setRankingScore(save, 1, 98765);
		start(null).tap(162, 195).frames(20);
		assertEquals(3, p.sceneField("state"));
		DigitDisplay[] entries = (DigitDisplay[]) field(p.sceneField("rankingPanel"), "entries");
		String[] expected = { "000120", "098765", "000000" };
		for (int e = 0; e < expected.length; e++) {
			DigitDisplay d = entries[e];
			List<float[]> digits = drawn(d.frames);
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < digits.size(); i++) {
				// The index of the matched frame is the digit drawn, since frames is looked up by
				// digit.
				s.append((int) digits.get(i)[0]);
				// Digit i is centred at xPos + digitWidth × (i + 0.5); with digitWidth 20 the
				// second digit is at xPos + 30.
				assertEquals(d.position.xPos + d.digitWidth * (i + 0.5F), digits.get(i)[1], 0.01);
				// GL y points up, so the y-down design position turns into 480 − yPos − height/2.
				assertEquals(480 - d.position.yPos - d.frames[0].height / 2, digits.get(i)[2], 0.01);
			}
			assertEquals(expected[e], s.toString());
		}
	}

	@Test
	public void cellsDrawOnlyWhileShownLockedOnesBlackAndAnswerAPressThatEndsOnThem() throws Exception {
		// Card 0 gets state 2 and card 6 state 1. Only cells 0 to 5 and the new badge are drawn in
		// the first frame, which makes seven draws.
		SaveData.setGoboboState(save, 0, 2);
		SaveData.setGoboboState(save, 6, 1);
		start(CollectionActivity.class);
		Cell[] cells = (Cell[]) field(p.sceneField("board"), "cells");
		Frame[] frames = new Frame[cells.length + 1];
		for (int i = 0; i < cells.length; i++) frames[i] = cells[i].frame;
		frames[cells.length] = (Frame) field(p.sceneField("board"), "newBadge");
		List<float[]> seen = drawn(frames);
		assertEquals(7, seen.size());
		for (int i = 0; i < 6; i++) {
			assertEquals(i, seen.get(i)[0], 0);
			// Red 1 is the normal colour and 0 is black: only cell 0 is unlocked.
			assertEquals("cell " + i, i == 0 ? 1 : 0, seen.get(i)[3], 0);
		}
		assertEquals("the new badge after the locked cells", 1, seen.get(6)[3], 0);

		DialogOverlay d = (DialogOverlay) p.sceneField("dialog");
		// A press that slides off cell 1 opens nothing, while a full tap on the locked cell opens
		// dialog kind 3.
		p.drag(163, 200, 263, 200).frames(8);
		assertEquals(0, d.alpha, 0);
		p.tap(163, 200).frames(8);
		assertEquals(3, d.kind);
		assertTrue(d.alpha > 0);
		// Closes the dialog, turns the page with the arrow at 680,382 and taps the cell at 63,200,
		// which is now cell 6.
		p.tap(360, 342).frames(8).tap(680, 382).tap(63, 200);
		assertEquals("cell 6 opens, not the hidden new cell 0 under it", 1, p.sceneField("phase"));
		// Card 0's state must still be 2.
		assertEquals(2, CollectionData.states[0]);
	}

	@Test
	public void channelVolumesFollowTheChargeLevelAndTheBankFollowsTheRound() throws Exception {
		// With the tutorial marked as played, the GameActivity runs a round that starts with the
		// four channels playing.
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_GAME", 0).edit().putBoolean("SAVE_TUTORIAL", true).commit();
		start(GameActivity.class).frames(10);
		ToggleSet t = ((GameActivity) p.front()).chargeMusic;
		List<String> all = Arrays.asList("tornade_00", "tornade_01", "tornade_02", "tornade_03");
		assertEquals(all, p.music());
		assertArrayEquals(new boolean[] { true, false, false, false }, t.on);
		// One swing moves the bank from level 0 to level 1.
		p.drag(20, 240, 520, 240);
		assertArrayEquals(new boolean[] { false, true, false, false }, t.on);
		int[] v = { t.items[0].volume, t.items[1].volume };
		// The volumes cross-fade over frames rather than jumping: each frame lowers the old
		// channel and raises the new one until they reach 0 and 100.
		assertTrue(v[0] < 100 && v[1] > 0);
		p.frames(1);
		assertTrue(t.items[0].volume < v[0] && t.items[1].volume > v[1]);
		p.frames(20);
		assertEquals(Arrays.asList(0, 100, 0, 0), Arrays.asList(t.items[0].volume, t.items[1].volume, t.items[2].volume, t.items[3].volume));

		// the developer page covers the round: the bank pauses and comes back
		p.tap(664, 28).frames(8);
		// Leaving for the page and coming back keeps all four channels and leaves the bank
		// unpaused.
		assertEquals(1, p.outward().size());
		assertEquals(all, p.music());
		assertFalse(t.isPaused());

		for (int i = 0; i < 5; i++) p.drag(20, 240, 520, 240);
		p.drag(100, 240, 700, 240).frames(5);
		// After the launch the music list is empty and the button panel is inactive, so MORE sends
		// nothing more.
		assertTrue("launched", p.music().isEmpty());
		ButtonPanel panel = (ButtonPanel) p.sceneField("buttonPanel");
		assertFalse(panel.active);
		p.tap(664, 28).frames(8);
		assertEquals(1, p.outward().size());
	}
}
