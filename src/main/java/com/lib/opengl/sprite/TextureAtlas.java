/*
 * load reads the shared atlas table once per pack and keeps only the regions whose sheet file is
 * among the pack's paths, keyed by image name. getFrame hands those regions to Frame.create, whose
 * first region entry indexes the pack's sheets in the same order as paths.
 */
package com.lib.opengl.sprite;

import android.app.Activity;
import android.util.Log;

import com.b3u.gobobonuki.R;
import com.aldenex.assets.AssetTable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The sheets of one texture pack and where each named image lies on them. The table is
 * res/raw/atlas.txt, one image a line: name, sheet file, x, y, width, height (sheet pixels).
 */
public final class TextureAtlas implements AssetTable {

	public int count;

	public String[] paths;

	private HashMap<String, int[]> regions = new HashMap<String, int[]>();

	/**
	 * Keeps only the images that lie on a sheet of the pack; a region is {sheet index in paths, x,
	 * y, width, height}.
	 */
	public static TextureAtlas load(Activity activity, int pack) {
		TextureAtlas atlas = new TextureAtlas();
		atlas.paths = texturePackFiles[pack];
		atlas.count = atlas.paths.length;
		List<String> sheets = Arrays.asList(atlas.paths);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					activity.getResources().openRawResource(R.raw.atlas), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Fields are split on runs of whitespace, so image and sheet names cannot contain
				// spaces.
				String[] f = line.trim().split("\\s+");
				// Short lines, blank ones included, and lines starting with # are skipped.
				if (f.length < 6 || f[0].startsWith("#")) continue;
				int sheet = sheets.indexOf(f[1]);
				if (sheet >= 0) {
					// A repeated name keeps its last line.
					atlas.regions.put(f[0], new int[] { sheet, Integer.parseInt(f[2]), Integer.parseInt(f[3]),
							Integer.parseInt(f[4]), Integer.parseInt(f[5]) });
				}
			}
			reader.close();
		} catch (Exception e) {
			// A bad number or a read error ends the read; the regions read so far are kept and the
			// atlas is still returned.
			Log.v("TextureAtlas", "load error:" + e);
		}
		return atlas;
	}

	/**
	 * Returns the region of the named image for Frame.create, or null when the pack lacks it.
	 */
	public final int[] getFrame(String name) {
		int[] region = regions.get(name);
		// Only a miss is logged.
		if (region == null) Log.v("TextureAtlas", "not found:" + name);
		return region;
	}
}
