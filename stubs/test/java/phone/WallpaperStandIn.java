// Stand-in for the device's wallpaper service (a Robolectric shadow of android.app.WallpaperManager,
// registered in robolectric.properties in place of Robolectric's own, whose methods name classes that
// SDK 35 lacks): setBitmap keeps a copy of the bitmap, which a run reads from WallpaperStandIn.wallpaper.
package phone;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WallpaperManager.class)
public class WallpaperStandIn {
	/** The wallpaper last set, or null. */
	public static Bitmap wallpaper;

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		// Unlike WallpaperManager, no SET_WALLPAPER permission check is made; the copy is
		// immutable, so later edits to the caller's bitmap don't show.
		wallpaper = bitmap.copy(bitmap.getConfig(), false);
	}

	@Resetter
	public static void reset() {
		wallpaper = null;
	}
}
