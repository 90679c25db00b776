/*
 * Exercises the wallpaper screen's two-step dialog. A long press on the image asks to save it as a
 * PNG in a folder on external storage, OK saves it and asks to set it, and a second OK sets it
 * through WallpaperManager. state and the visible buttons show the step: 0 asks to save, 1 is a
 * save error, 2 is saved and asks to set, 3 is a set error and 4 is set. Questions show OK and
 * cancel, and final messages show only end. reset removes the file and folder so every test starts
 * without them, and clears the recorded wallpaper.
 */
package com.b3u.gobobonuki.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.b3u.gobobonuki.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import phone.Phone;
import phone.WallpaperStandIn;

@RunWith(RobolectricTestRunner.class)
public class GetWallPaperActivityTest {
	/** A wallpaper service that refuses the image. */
	@Implements(WallpaperManager.class)
	public static class RefusingWallpaper {
		@Implementation
		protected void setBitmap(Bitmap bitmap) throws IOException {
			throw new IOException("refused");
		}
	}

	Phone p;
	GetWallPaperActivity w;
	File dir;

	@Before
	public void reset() {
		WallpaperStandIn.wallpaper = null;
		String env = System.getenv("EXTERNAL_STORAGE");
		// Uses EXTERNAL_STORAGE when it is set and non-empty, and otherwise Robolectric's external
		// storage directory.
		dir = new File(env != null && env.length() > 0 ? env : Environment.getExternalStorageDirectory().getPath(), "Gobobo");
		new File(dir, "gobobo_wallpaper.png").delete();
		// File.delete removes only an empty folder, so the file is deleted first.
		dir.delete();
	}

	private void open() throws Exception {
		p = new Phone();
		p.quiet = true;
		p.start(new Intent(RuntimeEnvironment.getApplication(), GetWallPaperActivity.class));
		w = (GetWallPaperActivity) p.front();
	}

	/** The dialog is shown in this state with its text, and OK and cancel (or else end). */
	private void shows(int state, int text, boolean okCancel) {
		assertEquals(state, w.state);
		assertEquals(View.VISIBLE, w.dialogLayout.getVisibility());
		assertEquals(w.getString(text), w.statusText.getText().toString());
		assertEquals(okCancel, w.okButton.getVisibility() == View.VISIBLE);
		assertEquals(okCancel, w.cancelButton.getVisibility() == View.VISIBLE);
		assertEquals(!okCancel, w.endButton.getVisibility() == View.VISIBLE);
	}

	@Test
	public void longPressSavesTheImageThenSetsTheWallpaper() throws Exception {
		open();
		assertEquals(View.INVISIBLE, w.dialogLayout.getVisibility());
		p.longpress("base");
		shows(0, R.string.l_dialog_wallpaper_save, true);
		// Cancel hides the dialog without saving anything.
		p.click("button_cansel");
		assertEquals(View.INVISIBLE, w.dialogLayout.getVisibility());
		p.longpress("base").click("button_ok");
		shows(2, R.string.l_dialog_wallpaper_saved, true);
		// The saved file must decode as an image, and a media scanner must have been created for
		// it.
		Bitmap saved = BitmapFactory.decodeFile(new File(dir, "gobobo_wallpaper.png").getPath());
		assertNotNull(saved);
		assertNotNull("scanned", w.mediaScanner);
		p.click("button_ok");
		shows(4, R.string.l_dialog_wallpaper_set, false);
		assertEquals(saved.getWidth(), WallpaperStandIn.wallpaper.getWidth());
		p.click("button_end");
		assertEquals(View.INVISIBLE, w.dialogLayout.getVisibility());
		// After end, back finishes the only activity, so nothing is left in front.
		p.back();
		assertNull(p.front());
	}

	@Test
	public void existingFileCountsAsSavedWithoutWritingOrScanning() throws Exception {
		dir.mkdirs();
		// A one-byte file is already in place. OK reports it as saved, leaves it at one byte and
		// creates no scanner.
		Files.write(new File(dir, "gobobo_wallpaper.png").toPath(), new byte[] { 1 });
		open();
		p.longpress("base").click("button_ok");
		shows(2, R.string.l_dialog_wallpaper_saved, true);
		assertEquals(1, new File(dir, "gobobo_wallpaper.png").length());
		assertNull(w.mediaScanner);
	}

	@Test
	@Config(shadows = RefusingWallpaper.class)
	public void failedSaveAndFailedSetShowTheirStates() throws Exception {
		dir.getParentFile().mkdirs();
		// A plain file where the folder belongs makes the save fail with state 1 and no scanner.
		Files.write(dir.toPath(), new byte[] { 1 });
		open();
		p.longpress("base").click("button_ok");
		shows(1, R.string.l_dialog_wallpaper_save_error, false);
		assertNull(w.mediaScanner);
		// Once that file is removed, a second try saves the image, and the refusing shadow then
		// fails the set with state 3, recording no wallpaper.
		dir.delete();
		p.click("button_end").longpress("base").click("button_ok").click("button_ok");
		shows(3, R.string.l_dialog_wallpaper_set_error, false);
		assertNull(WallpaperStandIn.wallpaper);
	}
}
