// Stand-in for the phone that hosts the app, under Robolectric: starts the launcher activity, creates
// the GL surface of each GL activity with the stand-in GL, draws frames while moving the main looper's
// clock, delivers touches (design units: 720x480, y down), keys, clicks and text, follows the
// activities the app starts and finishes (with their results), opens what the app sends to a browser
// when a stand-in on loopback answers it, and prints after each step what is in front.
// Script run: mvn -q test -Dtest=Phone -Dscript=examples/start.txt
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenex.ScreenScaler;
import com.aldenex.assets.AssetTable;
import com.aldenex.customclass.BaseActivity;
import com.aldenex.customclass.SoundEffects;
import com.b3u.gobobonuki.standin.TwitterApiStandIn;
import com.facebook.Request;
import com.lib.opengl.EAGLView;
import com.lib.opengl.GLActivity;
import com.lib.opengl.GlScene;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	/** Milliseconds of clock per frame. */
	public static final int FRAME_MS = 20;
	/** The Twitter API stand-in this phone started (null when twitter4j was already pointed elsewhere). */
	public static TwitterApiStandIn twitter;

	/** One activity of the stack. */
	static final class Entry {
		ActivityController<? extends Activity> controller;
		Activity activity, requester;
		int requestCode = -1;
		boolean resumed, stopped, focused;
		final List<Object[]> results = new ArrayList<Object[]>();
	}

	final List<Entry> stack = new ArrayList<Entry>();
	private final List<Intent> outward = new ArrayList<Intent>();
	private final List<String> sounds = new ArrayList<String>();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private final Map<Integer, Integer> soundCounts = new HashMap<Integer, Integer>();
	private int outwardShown, soundsShown, tweetsShown, postsShown = Request.statusUpdates.size();
	private Activity any;
	private Bitmap wallpaperShown;
	/** The stand-in GL given to every surface. */
	public final GL11 gl = StandInGL.create();
	/** No printing when set. */
	public boolean quiet;
	/** The browser: answers an outward intent with the URI it comes back to the app with, or null. */
	public Function<Intent, Uri> browser = Phone::loopbackBrowser;

	/** Runs the script named by -Dscript (default examples/start.txt). */
	@Test
	public void script() throws Exception {
		start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/start.txt")))) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) step(line);
		}
	}

	/** Runs one script line: tap X Y, drag X1 Y1 X2 Y2 [MS], back, menu, click ID, type ID TEXT, longpress ID|X Y, item N, frames N, wait MS. */
	public Phone step(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "tap": return tap(f(w[1]), f(w[2]));
		case "drag": return drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]), w.length > 5 ? Integer.parseInt(w[5]) : 8 * FRAME_MS);
		case "back": return back();
		case "menu": return menu();
		case "click": return click(w[1]);
		case "type": return type(w[1], w.length > 2 ? line.trim().split("\\s+", 3)[2] : "");
		case "longpress": return w.length == 2 ? longpress(w[1]) : longpress(f(w[1]), f(w[2]));
		case "item": return item(Integer.parseInt(w[1]));
		case "frames": return frames(Integer.parseInt(w[1]));
		case "wait": return waitMs(Integer.parseInt(w[1]));
		default: throw new IllegalArgumentException("unknown step: " + line);
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	private static String n(float f) {
		return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
	}

	/** Starts the launcher activity on a landscape 800x480 phone. */
	public Phone start() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Starts the app's activity that handles the intent, on a landscape 800x480 phone. */
	public Phone start(Intent intent) throws Exception {
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land-mdpi");
		// an hour long: Robolectric schedules a looping track's end twice at each loop, so short tracks pile up events
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (System.getProperty("twitter4j.restBaseURL") == null) {
			twitter = TwitterApiStandIn.start(0);
			twitter.configureTwitter4j();
		}
		if (twitter != null) tweetsShown = twitter.getStatuses().size();
		launch(intent, -1, null);
		settle();
		newSounds();
		sounds.clear();
		report("start");
		return this;
	}

	// ---- steps ----

	public Phone tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		frame();
		touch(MotionEvent.ACTION_UP, x, y, down);
		frame();
		return report("tap " + n(x) + " " + n(y));
	}

	/** A drag of 160 ms. */
	public Phone drag(float x1, float y1, float x2, float y2) {
		return drag(x1, y1, x2, y2, 8 * FRAME_MS);
	}

	/** A drag that moves for ms, one move a frame. */
	public Phone drag(float x1, float y1, float x2, float y2, int ms) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x1, y1, down);
		frame();
		int moves = Math.max(1, ms / FRAME_MS);
		for (int i = 1; i <= moves; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves, down);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2, down);
		frame();
		return report("drag " + n(x1) + " " + n(y1) + " " + n(x2) + " " + n(y2) + " " + ms);
	}

	public Phone back() {
		key(KeyEvent.KEYCODE_BACK);
		return report("back");
	}

	public Phone menu() {
		key(KeyEvent.KEYCODE_MENU);
		return report("menu");
	}

	/** Clicks the shown view with this id name (in front, or in the dialog shown). */
	public Phone click(String id) {
		view(id).performClick();
		frame();
		return report("click " + id);
	}

	/** Types text into the view with this id name (replacing its text). */
	public Phone type(String id, String text) {
		TextView v = (TextView) view(id);
		v.requestFocus();
		v.setText(text);
		frame();
		return report("type " + id + " " + text);
	}

	/** Long press on the view with this id name: its long click, or a held touch at its centre. */
	public Phone longpress(String id) {
		View v = view(id);
		if (v.isLongClickable()) {
			v.performLongClick();
			frame();
		} else {
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			hold(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
		}
		return report("longpress " + id);
	}

	/** Long press at a point in design units. */
	public Phone longpress(float x, float y) {
		float[] p = px(x, y);
		hold(p[0], p[1]);
		return report("longpress " + n(x) + " " + n(y));
	}

	/** Clicks item n of the list in the dialog shown. */
	public Phone item(int n) {
		ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
		frame();
		return report("item " + n);
	}

	public Phone frames(int n) {
		for (int i = 0; i < n; i++) frame();
		return report("frames " + n);
	}

	public Phone waitMs(int ms) {
		for (int t = 0; t < ms; t += FRAME_MS) frame();
		return report("wait " + ms);
	}

	// ---- what a test reads ----

	/** The activity in front, null once the app has closed. */
	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
	}

	/** The GL scene of the activity in front, or null. */
	public GlScene scene() {
		Activity a = front();
		return a instanceof GLActivity && ((GLActivity) a).glView != null ? ((GLActivity) a).glView.gameCallback : null;
	}

	/** A field of the scene in front by name (e.g. state, phase), or null. */
	public Object sceneField(String name) {
		for (Class<?> c = scene() == null ? null : scene().getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(scene());
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	/** Every intent the app sent outside itself (browser, store, share...). */
	public List<Intent> outward() {
		return outward;
	}

	/** Names of the sound effects played, in order of the steps. */
	public List<String> sounds() {
		newSounds();
		return sounds;
	}

	/** Names of the music tracks playing now. */
	public List<String> music() {
		List<String> names = new ArrayList<String>();
		for (ShadowMediaPlayer p : players)
			if (p.getState() == ShadowMediaPlayer.State.STARTED) names.add(name(p.getSourceResId()));
		return names;
	}

	// ---- the phone ----

	private void frame() {
		Entry t = top();
		if (t != null && t.resumed && t.activity instanceof GLActivity && ((GLActivity) t.activity).glView != null) {
			GlSurfaceStandIn s = Shadow.extract(((GLActivity) t.activity).glView);
			s.runEvents();
			if (s.renderer != null && (s.renderRequested || s.renderMode == 1)) {
				s.renderRequested = false;
				s.renderer.onDrawFrame(gl);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		settle();
	}

	/** Follows started and finished activities and the dialogs that take the focus. */
	private void settle() {
		for (int guard = 0; guard < 50; guard++) {
			ShadowActivity.IntentForResult started = any == null ? null : shadowOf(any).getNextStartedActivityForResult();
			if (started != null) {
				launch(started.intent, started.requestCode, front());
				continue;
			}
			sweep();
			Entry t = top();
			if (t != null && !t.resumed) {
				resume(t);
				continue;
			}
			if (t != null) {
				Dialog d = dialog();
				if (t.focused != (d == null)) focus(t, d == null);
			}
			return;
		}
	}

	private void launch(Intent intent, int requestCode, Activity requester) {
		ActivityInfo ai = resolve(intent);
		if (ai == null) {
			outward.add(intent);
			// the app it opens covers this one, and the user comes straight back (settle resumes the top)
			if (top() != null && top().resumed) pause(top());
			Uri back = browser.apply(intent);
			if (back != null)
				launch(new Intent(Intent.ACTION_VIEW, back).addCategory(Intent.CATEGORY_BROWSABLE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null);
			return;
		}
		Intent in = new Intent(intent).setComponent(new ComponentName(ai.packageName, ai.name));
		Entry existing = null;
		for (Entry e : stack) if (e.activity.getClass().getName().equals(ai.name)) existing = e;
		int flags = in.getFlags();
		boolean singleTop = ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		boolean reuse = existing != null && (ai.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK
				|| (clearTop && singleTop) || (singleTop && existing == top()));
		if (existing != null && (reuse || clearTop)) {
			for (Entry e : stack.subList(stack.indexOf(existing) + 1, stack.size())) e.activity.finish();
			if (!reuse) existing.activity.finish();
		}
		if (reuse) {
			sweep();
			if (existing.resumed) pause(existing);
			existing.controller.newIntent(in);
			resume(existing);
			return;
		}
		Entry prev = top();
		if (prev != null && prev.resumed) pause(prev);
		Entry e = new Entry();
		e.requester = requester;
		e.requestCode = requestCode;
		try {
			e.controller = Robolectric.buildActivity(Class.forName(ai.name).asSubclass(Activity.class), in);
		} catch (ClassNotFoundException x) {
			throw new IllegalStateException(x);
		}
		stack.add(e);
		e.controller.setup();
		e.activity = any = e.controller.get();
		e.resumed = true;
		surface(e);
		focus(e, true);
		sweep();
		if (prev != null && stack.contains(prev) && !prev.stopped) {
			prev.controller.stop();
			prev.stopped = true;
		}
	}

	/** Takes the finishing activities off the stack, keeping the results for their requesters. */
	private void sweep() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (!e.activity.isFinishing()) continue;
			stack.remove(i);
			if (e.resumed) pause(e);
			for (Entry r : stack)
				if (r.activity == e.requester && e.requestCode >= 0)
					r.results.add(new Object[] { e.requestCode, shadowOf(e.activity).getResultCode(), shadowOf(e.activity).getResultIntent() });
			if (!e.stopped) e.controller.stop();
			e.controller.destroy();
		}
	}

	private void resume(Entry t) {
		if (t.stopped) {
			t.controller.restart();
			t.stopped = false;
		}
		for (Object[] r : t.results) shadowOf(t.activity).callOnActivityResult((Integer) r[0], (Integer) r[1], (Intent) r[2]);
		t.results.clear();
		t.controller.resume();
		t.resumed = true;
		surface(t);
		focus(t, true);
	}

	private void pause(Entry e) {
		if (e.focused) focus(e, false);
		e.controller.pause();
		e.resumed = false;
	}

	private void focus(Entry e, boolean on) {
		e.controller.windowFocusChanged(on);
		e.focused = on;
	}

	/** A new surface for a GL activity: the renderer hears of it with the stand-in GL and the screen size. */
	private void surface(Entry e) {
		if (!(e.activity instanceof GLActivity) || ((GLActivity) e.activity).glView == null) return;
		EAGLView v = ((GLActivity) e.activity).glView;
		GlSurfaceStandIn s = Shadow.extract(v);
		if (s.renderer == null) return;
		s.renderer.onSurfaceCreated(gl, null);
		s.renderer.onSurfaceChanged(gl, (int) v.viewWidth, (int) v.viewHeight);
		s.renderRequested = true;
	}

	private Entry top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The app's activity that handles the intent, or null. */
	private static ActivityInfo resolve(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(intent, 0))
			if (ri.activityInfo.packageName.equals(app.getPackageName())) return ri.activityInfo;
		return null;
	}

	/** The browser stand-in: follows the redirects of a loopback URL to the URI that leaves http. */
	public static Uri loopbackBrowser(Intent intent) {
		Uri u = intent.getData();
		if (!Intent.ACTION_VIEW.equals(intent.getAction()) || u == null || !"http".equals(u.getScheme())
				|| !("127.0.0.1".equals(u.getHost()) || "localhost".equals(u.getHost()))) return null;
		String url = u.toString();
		try {
			for (int hop = 0; hop < 5; hop++) {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setInstanceFollowRedirects(false);
				int code = c.getResponseCode();
				String location = c.getHeaderField("Location");
				c.disconnect();
				if (code / 100 != 3 || location == null) return null;
				if (!location.startsWith("http")) return Uri.parse(location);
				url = location;
			}
		} catch (Exception e) {
			System.out.println("  browser: " + url + " failed: " + e);
		}
		return null;
	}

	/** Design units to screen pixels, the inverse of EAGLView.drawFrame (or of ScreenScaler's layout). */
	private float[] px(float x, float y) {
		Activity a = front();
		EAGLView v = a instanceof GLActivity ? ((GLActivity) a).glView : null;
		if (v != null && v.renderer != null && v.renderer.renderWidth > 0)
			return new float[] { x * v.renderer.renderWidth / v.designWidth + (v.viewWidth - v.renderer.renderWidth) / 2,
					y * v.renderer.renderHeight / v.designHeight + (v.viewHeight - v.renderer.renderHeight) / 2 };
		ScreenScaler s = ScreenScaler.getInstance(a);
		float k = s.getScale();
		return new float[] { x * k + (s.screenWidth - (int) (720 * k)) / 2f, y * k + (s.screenHeight - (int) (480 * k)) / 2f };
	}

	private void touch(int action, float x, float y, long down) {
		float[] p = px(x, y);
		front().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0));
	}

	private void hold(float px, float py) {
		long down = SystemClock.uptimeMillis();
		front().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, px, py, 0));
		for (int t = 0; t < 1000; t += FRAME_MS) frame();
		front().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, px, py, 0));
		frame();
	}

	private void key(int code) {
		Dialog d = dialog();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent ev = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, code, 0);
			if (d != null) d.dispatchKeyEvent(ev);
			else front().dispatchKeyEvent(ev);
		}
		frame();
	}

	/** The Android dialog shown over the activity in front, or null. */
	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) return null;
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		return c == front() ? d : null;
	}

	private View view(String id) {
		Activity a = front();
		int rid = a.getResources().getIdentifier(id, "id", a.getPackageName());
		Dialog d = dialog();
		View v = d != null ? d.findViewById(rid) : null;
		if (v == null) v = a.findViewById(rid);
		if (v == null || !v.isShown()) throw new IllegalStateException("no view " + id + " shown in " + a.getClass().getSimpleName());
		return v;
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	private static String name(int resId) {
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId);
		} catch (Exception e) {
			return "#" + resId;
		}
	}

	/** Adds the sound effects played since the last look (SoundEffects' pool). */
	private void newSounds() {
		try {
			Field f = SoundEffects.class.getDeclaredField("instance");
			f.setAccessible(true);
			Object fx = f.get(null);
			if (fx == null) return;
			f = SoundEffects.class.getDeclaredField("soundPool");
			f.setAccessible(true);
			SoundPool pool = (SoundPool) f.get(fx);
			for (int id : AssetTable.miscRawResIds) {
				int n = shadowOf(pool).getResourcePlaybacks(id).size();
				Integer seen = soundCounts.put(id, n);
				for (int i = seen == null ? 0 : seen; i < n; i++) sounds.add(name(id));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Prints the activity in front, its scene or views, and what went out since the last step. */
	private Phone report(String step) {
		newSounds();
		if (quiet) return this;
		StringBuilder b = new StringBuilder("> " + step + "\n  front: ");
		Activity a = front();
		b.append(a == null ? "(none: the app has closed)" : a.getClass().getSimpleName());
		if (a instanceof BaseActivity)
			b.append("  ad: ").append(((BaseActivity) a).adView != null && ((BaseActivity) a).adView.getParent() != null ? "banner shown" : "none");
		GlScene s = scene();
		if (s != null) {
			b.append("\n  scene: ").append(s.getClass().getSimpleName()).append(" frameIndex=").append(s.frameIndex);
			for (String n : new String[] { "state", "phase" })
				if (sceneField(n) != null) b.append(' ').append(n).append('=').append(sceneField(n));
		} else if (a != null) {
			b.append("\n  views:");
			shown(a.getWindow().getDecorView(), b);
		}
		if (dialog() != null) b.append("\n  dialog: shown");
		if (WallpaperStandIn.wallpaper != wallpaperShown && (wallpaperShown = WallpaperStandIn.wallpaper) != null)
			b.append("\n  wallpaper: set ").append(wallpaperShown.getWidth()).append('x').append(wallpaperShown.getHeight());
		for (; outwardShown < outward.size(); outwardShown++)
			b.append("\n  outward: ").append(outward.get(outwardShown).getAction()).append(' ').append(outward.get(outwardShown).getData());
		for (; twitter != null && tweetsShown < twitter.getStatuses().size(); tweetsShown++)
			b.append("\n  tweet: ").append(twitter.getStatuses().get(tweetsShown));
		for (; postsShown < Request.statusUpdates.size(); postsShown++)
			b.append("\n  facebook post: ").append(Request.statusUpdates.get(postsShown));
		if (soundsShown < sounds.size()) b.append("\n  sounds: ").append(String.join(", ", sounds.subList(soundsShown, sounds.size())));
		soundsShown = sounds.size();
		if (!music().isEmpty()) b.append("\n  music: ").append(String.join(", ", music()));
		System.out.println(b);
		return this;
	}

	private static void shown(View v, StringBuilder b) {
		if (!v.isShown()) return;
		if (v instanceof TextView && v.getId() > 0)
			b.append(' ').append(name(v.getId())).append("='").append(((TextView) v).getText()).append('\'');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), b);
	}
}
