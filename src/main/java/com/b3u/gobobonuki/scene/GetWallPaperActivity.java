/*
 * Lets the user save a bundled wallpaper image and then set it as the device wallpaper. A long
 * press posts state 0 to the handler. The OK button then acts on the current state. In state 0 it
 * decodes the drawable, writes it as a PNG under a Gobobo folder unless the file already exists,
 * and either scans the new file or inserts the image into the MediaStore, then posts 1 or 2. In
 * state 2 it sets the system wallpaper, frees the bitmap and posts 4 or 3. The state and the
 * bitmap are shared between postState and onClick.
 */
package com.b3u.gobobonuki.scene;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.save.SaveData;
import com.aldenex.assets.AppConstants;
import com.aldenex.customclass.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetWallPaperActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, AppConstants {
	public Handler handler;
	int state;
	private GestureDetector gestureDetector;
	FrameLayout dialogLayout;
	TextView statusText;
	Button okButton;
	Button cancelButton;
	Button endButton;
	Bitmap wallpaperBitmap;
	File wallpaperFile;
	MediaScannerConnection mediaScanner;

	/**
	 * The state is stored before the message is sent, so onClick's switch always sees the last
	 * posted value, which is also the message's what.
	 */
	private void postState(int s) {
		this.state = s;
		this.handler.sendMessage(this.handler.obtainMessage(this.state));
	}

	@Override
	public void onClick(View view) {
		boolean save_success = false;

		if (view == this.endButton) {
			this.dialogLayout.setVisibility(View.INVISIBLE);
		} else {

			if (view != this.okButton) {
				if (view == this.cancelButton) {
					this.dialogLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				// For states other than 0 and 2, such as 1, 3 or 4, OK does nothing.
				switch (this.state) {
				case 2: {
					boolean setImage = false;
					try {
						WallpaperManager.getInstance(this).setBitmap(
								this.wallpaperBitmap);
						setImage = true;

					} catch (Exception setImageError) {
						Log.v("TFW_TRACE", "setWallpaper error:"
								+ setImageError);
					}

					// The bitmap is recycled and cleared whether or not setting it worked. Because
					// the posted state then changes from 2, this case does not run again on the
					// same bitmap.
					if (this.wallpaperBitmap != null)
						this.wallpaperBitmap.recycle();
					this.wallpaperBitmap = null;

					if (setImage)
						this.postState(4);
					else
						this.postState(3);
					break;
				}

				case 0: {
					// The EXTERNAL_STORAGE variable replaces the Environment path only when both
					// are non-empty. For example, sdDir "/a" with env "/b" gives the folder
					// /b/Gobobo.
					String env = System.getenv("EXTERNAL_STORAGE");
					String sdDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath();

					this.wallpaperBitmap = BitmapFactory.decodeResource(
							this.getResources(), R.drawable.wallpaper);

					// If decoding returns null, nothing is posted and the state stays 0.
					if (this.wallpaperBitmap != null) {
						boolean save_available = false;
						boolean file_exists = false;

						if (sdDir != null && sdDir.length() > 0) {
							if (env != null && env.length() > 0) {
								sdDir = env;
							}

							File gobobodir = new File(sdDir, "/Gobobo");

							// save_available becomes true in both branches. A failed mkdir shows
							// up later as the FileNotFoundException caught at the outer catch.
							if (!gobobodir.exists()) {
								gobobodir.mkdir();
								save_available = true;
							} else {
								save_available = true;
							}

							if (save_available) {

								this.wallpaperFile = new File(sdDir,
										"/Gobobo/gobobo_wallpaper.png");

								// An existing file is not overwritten. It counts as success at the
								// else branch below, and no scan or insert happens.
								if (this.wallpaperFile != null
										&& this.wallpaperFile.exists()) {
									file_exists = true;
								} else {

									FileOutputStream fos = null;
									try {
										// The outer try catches a failure to open the stream. The
										// inner try handles compress and flush and closes the
										// stream in finally. save_success is set only after flush
										// returns.
										fos = new FileOutputStream(
												this.wallpaperFile);
										try {
											this.wallpaperBitmap.compress(
													Bitmap.CompressFormat.PNG,
													100, fos);
											fos.flush();
											save_success = true;

										} catch (FileNotFoundException e) {
											Log.v("wpSaveActivity", "err="
													+ e.getMessage());
										} catch (IOException e) {
											Log.v("wpSaveActivity", "err="
													+ e.getMessage());

										} finally {
											if (fos != null) {
												try {
													fos.close();
												} catch (IOException e) {
												}
											}
										}
									} catch (FileNotFoundException e) {
										Log.v("wpSaveActivity", "err="
												+ e.getMessage());
									}
								}
							}
						}

						if (!file_exists) {
							// a freshly written file is scanned, otherwise the image goes to the MediaStore
							if (save_success) {
								// The connection is kept in a field and given the activity through
								// MyMediaScanner.
								this.mediaScanner = new MediaScannerConnection(
										getApplicationContext(),
										new MyMediaScanner(this));
								this.mediaScanner.connect();
							} else {
								// Used when the write failed or the storage path was empty.
								// save_success stays false, so state 1 is posted even if this
								// insert works.
								MediaStore.Images.Media.insertImage(
										getContentResolver(),
										this.wallpaperBitmap,
										"gobobo_wallpaper.png", null);
								Log.v("wpSaveActivity", "Save MediaStore");
							}
						} else {
							save_success = true;
						}

						if (!save_success)
							this.postState(1);
						else
							this.postState(2);

					}
					break;
				}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		SoundConfig.musicOn = SaveData
				.isMusicOn(this);
		this.setContentView(R.layout.getwallpaper);
		this.contentLayout = (FrameLayout) this.findViewById(R.id.base);

		this.screenScaler.adjustLayout(this, this.contentLayout, this.screenScale);
		// This activity is its own gesture listener. Only onLongPress acts; the other callbacks
		// return false.
		this.gestureDetector = new GestureDetector(this, this);
		this.dialogLayout = (FrameLayout) this.findViewById(R.id.dialog);
		// The dialog starts hidden. Cancel and end only hide it again and post no state.
		this.dialogLayout.setVisibility(View.INVISIBLE);
		this.statusText = (TextView) this.findViewById(R.id.text_status);
		this.okButton = (Button) this.findViewById(R.id.button_ok);
		this.okButton.setOnClickListener(this);
		this.cancelButton = (Button) this.findViewById(R.id.button_cansel);
		this.cancelButton.setOnClickListener(this);
		this.endButton = (Button) this.findViewById(R.id.button_end);
		this.endButton.setOnClickListener(this);
		this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
		this.handler = new GetWallPaperHandler(this);
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2,
			float f, float f2) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		} else {
			bl = super.onKeyDown(keyCode, event);
		}

		return bl;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
		// A long press posts state 0 from any state, which restarts the save flow.
		this.postState(0);
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2,
			float f, float f2) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		// The detector sees every touch first; the superclass gets the event only when the
		// detector returns false.
		return (this.gestureDetector.onTouchEvent(motionEvent))
				|| (super.onTouchEvent(motionEvent));
	}
}
