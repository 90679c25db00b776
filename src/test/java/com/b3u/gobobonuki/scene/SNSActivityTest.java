/*
 * Drives the share screen through a simulated Phone under Robolectric, opened either directly with
 * the result screen's extras (open) or by playing a whole round up to its result (result). shows
 * turns the visibility of five views into a string of 1s and 0s, adding the status text when it is
 * shown. record wraps the activity's handler so that every handled message appends that string,
 * which gives the sequence of screen states a post passes through. Phone.twitter, the token
 * preferences and Request.statusUpdates are static and keep their contents between opens, so post
 * counts are always checked as differences from a count taken first.
 */
package com.b3u.gobobonuki.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.aldenex.GeometryUtils;
import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.save.SaveData;
import com.b3u.gobobonuki.standin.TwitterApiStandIn;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SNSActivityTest {
	/** x of the Twitter button on the result screen (Facebook is 90 to the right), y 132. */
	static final int TWITTER = 63;
	Phone p;

	/** Opens the SNS screen as the result screen does (OpenSnsScreen's extras). */
	private SNSActivity open(int status) throws Exception {
		// Every call builds a fresh Phone, so p and the activity it returns always belong to the
		// newest stack. INTENT_VALUE is the number written into walltext, and INTENT_SNS_STATUS is
		// the snsStatus the screen reports, 0 or 1 here.
		p = new Phone();
		p.quiet = true;
		p.start(new Intent(RuntimeEnvironment.getApplication(), SNSActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("INTENT_VALUE", 1234).putExtra("INTENT_SNS_STATUS", status).putExtra("INTENT_SCENE", 7));
		return (SNSActivity) p.front();
	}

	/** Plays a round from the title (tutorial done, fixed random seed) to its result screen. */
	private GameActivity result() throws Exception {
		// The fixed seed makes the round, and so the phases waited for below, repeat exactly.
		// Clearing SaveData.initialized and returnedFromScene makes the title reload the save and
		// play its opening, which the tap at 360,240 and the 170 frames after it skip.
		GeometryUtils.random = new Random(1);
		SaveData.initialized = false;
		TitleActivity.returnedFromScene = false;
		p = new Phone();
		p.quiet = true;
		p.start().frames(1).tap(360, 240).frames(170);
		// Marks the tutorial as played before START is tapped at its design position 524,133.
		SaveData.setTutorial((Activity) p.front(), true);
		p.tap(524, 133).frames(60).waitMs(1000);
		// Five back-and-forth swings and then a long drag in 20 steps; WidgetTest shows the same
		// pattern launching.
		for (int i = 0; i < 5; i++) p.drag(50, 300, 530, 300).drag(530, 300, 50, 300);
		p.drag(50, 300, 700, 300, 20);
		// Waits up to 100 × 500 ms for phase 1 and stops as soon as it is reached.
		for (int i = 0; i < 100 && !Integer.valueOf(1).equals(p.sceneField("phase")); i++) p.waitMs(500);
		// The score's skip button, then the card earned (if any).
		for (int i = 0; i < 10 && !Integer.valueOf(3).equals(p.sceneField("phase")); i++) p.tap(590, 370).waitMs(500);
		// Fails here if ten skip taps did not reach the result phase, rather than later on a wrong
		// screen.
		assertEquals(3, p.sceneField("phase"));
		return (GameActivity) p.front();
	}

	/** Which of walltext, statusText, OK, cancel and end are shown, and the status text when shown. */
	private static String shows(SNSActivity a) {
		// The array order sets the string's order: "10110" means walltext, OK and cancel are
		// visible, while the status text and end are hidden.
		View[] v = { a.walltext, a.statusText, a.okButton, a.cancelButton, a.endButton };
		StringBuilder b = new StringBuilder();
		for (View x : v) b.append(x.getVisibility() == View.VISIBLE ? '1' : '0');
		// The status text follows after a space only while it is visible, so a hidden, stale text
		// never shows up in a recorded state.
		return a.statusText.getVisibility() == View.VISIBLE ? b + " " + a.statusText.getText() : b.toString();
	}

	/** Keeps what the screen shows after each message its handler takes. */
	private static List<String> record(SNSActivity a) {
		List<String> seen = new ArrayList<String>();
		// The cast needs the activity's handler to be an SNSMessageHandler. The wrapper forwards
		// each message first, so the recorded string is the state after the real handler ran.
		// seen.add always returns true, so the callback reports every message as handled.
		SNSMessageHandler h = (SNSMessageHandler) a.handler;
		a.handler = new Handler(Looper.getMainLooper(), m -> {
			h.handleMessage(m);
			return seen.add(shows(a));
		});
		return seen;
	}

	private static SharedPreferences twitterPrefs() {
		// The same preference file the activity keeps its token in; the failure tests expect it to
		// be emptied.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Twitter_seting", Context.MODE_PRIVATE);
	}

	private static List<String> tweets() {
		return Phone.twitter.getStatuses();
	}

	@Test
	public void resultsTwitterAndFacebookButtonsOpenItWithTheRoundsScore() throws Exception {
		GameActivity game = result();
		// Read before tapping, while the renderer is still the scene in front.
		int score = ((GameRenderer) p.scene()).resultCounter;
		for (int status = 0; status < 2; status++) {
			// status 0 taps x 63 (Twitter) and status 1 taps 63 + 90 = 153 (Facebook), and the
			// opened screen's snsStatus must match.
			p.tap(TWITTER + 90 * status, 132).frames(8);
			SNSActivity a = (SNSActivity) p.front();
			assertEquals(status, a.snsStatus);
			assertTrue(a.walltext.getText().toString().startsWith(
					a.getString(R.string.l_dialog_walltext) + score + a.getString(R.string.l_dialog_walltext2)));
			assertEquals("10110", shows(a));
			// Back must return to the same GameActivity instance, so the second pass can still tap
			// its other button.
			p.back().frames(8);
			assertSame(game, p.front());
		}
	}

	@Test
	public void twitterSignsInThroughTheBrowserAndPostsTheEditedText() throws Exception {
		SNSActivity a = open(0);
		int before = tweets().size();
		List<String> seen = record(a);
		// An ampersand, non-ASCII text, a plus and a link all have to arrive unchanged in the
		// posted status (checked below).
		p.type("walltext", "Edited: 1234 gobou & ごぼう +1! http://share.example/app").click("button_ok");
		// No token is kept yet, so exactly one browser intent goes out to the authorize page. The
		// Phone's browser answers it and brings the flow back to the same activity.
		assertEquals(1, p.outward().size());
		assertTrue(p.outward().get(0).getDataString().startsWith(Phone.twitter.getBaseUrl() + "oauth/authorize?oauth_token="));
		assertSame(a, p.front());
		// Exactly two updates: everything hidden while the post runs, then the status text with
		// the end button.
		assertEquals(Arrays.asList("00000", "01001 " + a.getString(R.string.l_dialog_twitter_end)), seen);
		assertEquals(before + 1, tweets().size());
		assertEquals("Edited: 1234 gobou & ごぼう +1! http://share.example/app", tweets().get(before));
		// The kept token posts at once the next time, without the browser.
		assertNotNull(twitterPrefs().getString("oauth_token", null));
		a = open(0);
		p.type("walltext", "second").click("button_ok");
		assertTrue(p.outward().isEmpty());
		assertEquals("second", tweets().get(before + 1));
		assertEquals("01001 " + a.getString(R.string.l_dialog_twitter_end), shows(a));
	}

	@Test
	public void facebookPostsTheText() throws Exception {
		SNSActivity a = open(1);
		// statusUpdates is static and grows across tests, hence the count taken first.
		int before = Request.statusUpdates.size();
		List<String> seen = record(a);
		p.type("walltext", "Edited for Facebook").click("button_ok");
		assertEquals(Arrays.asList("00000", "01001 " + a.getString(R.string.l_dialog_facebook_end)), seen);
		assertEquals(before + 1, Request.statusUpdates.size());
		assertEquals("Edited for Facebook", Request.statusUpdates.get(before));
	}

	@Test
	public void failedPostShowsRetryAndForgetsTheTokenAndNoNetworkShowsNotConnected() throws Exception {
		// A kept token makes the post go straight to the API. Stopping the server makes that call
		// fail.
		twitterPrefs().edit().putString("oauth_token", "1-access-kept").putString("oauth_token_secret", "s").commit();
		SNSActivity a = open(0);
		int port = Phone.twitter.getPort();
		Phone.twitter.stop();
		try {
			p.click("button_ok");
		} finally {
			// Restarted on the same port inside finally, so later tests find the service even when
			// the click throws.
			Phone.twitter = TwitterApiStandIn.start(port);
		}
		// "01110" is the retry state: the status text with OK and cancel, and no end button.
		assertEquals("01110 " + a.getString(R.string.l_dialog_error_retry), shows(a));
		assertTrue(twitterPrefs().getAll().isEmpty());

		a = open(0);
		// With no active network the screen must show its not-connected text and send nothing to
		// the browser.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		p.click("button_ok");
		assertEquals("01110 " + a.getString(R.string.l_dialog_NotConnectedToInternet), shows(a));
		assertTrue(p.outward().isEmpty());
	}

	@Test
	public void cancelEndAndBackCloseItAndReturnToTheResult() throws Exception {
		GameActivity game = result();
		for (String how : new String[] { "cancel", "end", "back" }) {
			// The end case uses the Facebook button (153) and the other cases the Twitter one.
			p.tap(how.equals("end") ? TWITTER + 90 : TWITTER, 132).frames(8);
			SNSActivity a = (SNSActivity) p.front();
			if (how.equals("cancel")) p.click("button_cansel");
			else if (how.equals("back")) p.back();
			else p.click("button_ok").click("button_end");
			assertSame(how, game, p.front());
			// Closing must leave the result phase as it was and set slide_right_in as the enter
			// animation.
			assertEquals(how, 3, p.sceneField("phase"));
			assertEquals(how, R.anim.slide_right_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
			// Lets the close transition finish before the next button is tapped.
			p.frames(8);
		}
	}

	@Test
	public void facebookActivityOpensWithTheShareTextPostAndCancelAndCancelAndBackCloseIt() throws Exception {
		for (String how : new String[] { "button_cansel", "back" }) {
			p = new Phone();
			p.quiet = true;
			// Started alone with no status extra, so it is the only activity and closing it leaves
			// nothing in front.
			p.start(new Intent(RuntimeEnvironment.getApplication(), FacebookActivity.class).putExtra("INTENT_VALUE", 77));
			FacebookActivity a = (FacebookActivity) p.front();
			assertTrue(a.wallText.getText().toString().startsWith(
					a.getString(R.string.l_dialog_walltext) + 77 + a.getString(R.string.l_dialog_walltext2)));
			// On open, OK and cancel are shown and end is hidden.
			assertEquals(Arrays.asList(true, true, false),
					Arrays.asList(a.okButton.isShown(), a.cancelButton.isShown(), a.endButton.isShown()));
			if (how.equals("back")) p.back();
			else p.click(how);
			assertNull(how, p.front());
			assertEquals(how, R.anim.slide_right_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		}
	}

	@Test
	public void failedTokenExchangeShowsRetryAndPostsNothing() throws Exception {
		SNSActivity a = open(0);
		int before = tweets().size();
		// Prefixes the verifier the browser returns, so the token exchange is refused and nothing
		// may be kept or posted.
		p.browser = in -> Uri.parse(Phone.loopbackBrowser(in).toString().replace("oauth_verifier=", "oauth_verifier=wrong"));
		p.click("button_ok");
		assertEquals("01110 " + a.getString(R.string.l_dialog_error_retry), shows(a));
		assertTrue(twitterPrefs().getAll().isEmpty());
		assertEquals(before, tweets().size());
	}

	@Test
	public void facebookErrorAnswerShowsRetry() throws Exception {
		SNSActivity a = open(1);
		// Calls the callback directly with an error response; the one frame after it lets the
		// resulting update reach the views.
		new PostRequestCallback(a).onCompleted(new Response(null, new FacebookRequestError("refused")));
		p.frames(1);
		assertEquals("01110 " + a.getString(R.string.l_dialog_error_retry), shows(a));
	}
}
