/*
 * Finds the sheet's raw resource id by its path in the AssetTable arrays, then decodes it into
 * bitmap, whose size becomes width and height. The renderer later uploads bitmap and sets
 * textureId. recycle frees only the bitmap, so width and height remain available for texture
 * coordinates.
 */
package com.lib.opengl.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.aldenex.assets.AssetTable;

import java.io.InputStream;

/**
 * One texture sheet: load decodes the sheet named by path from its raw resource, the renderer
 * uploads the bitmap and sets textureId, and recycle frees the bitmap. width and height stay.
 */
public final class GlTexture implements AssetTable {

	public String path;

	public Bitmap bitmap;

	public int textureId = 0;

	public int width, height;

	public GlTexture(String path) {
		this.path = path;
	}

	/**
	 * The raw resource is found through texturePackFiles and texturePackResIds, which share their
	 * shape. Returns false when the path is in no pack or the sheet cannot be decoded.
	 */
	public final boolean load(Context context) {
		// 0 stands for not found, so a path with no match returns false before any decoding.
		int resId = 0;
		for (int p = 0; p < texturePackFiles.length; p++) {
			for (int i = 0; i < texturePackFiles[p].length; i++) {
				// The search runs through every pack; a path listed twice takes the last id.
				if (texturePackFiles[p][i].equals(this.path)) resId = texturePackResIds[p][i];
			}
		}
		if (resId == 0) return false;
		try {
			InputStream in = context.getResources().openRawResource(resId);
			this.bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			// A failure is logged and leaves bitmap null, which the check below turns into false.
			Log.v("GlTexture", "load error:" + this.path + " " + e);
		}
		if (this.bitmap == null) return false;
		this.width = this.bitmap.getWidth();
		this.height = this.bitmap.getHeight();
		return true;
	}

	public final void recycle() {
		if (this.bitmap != null)
			this.bitmap.recycle();
		this.bitmap = null;
	}
}
