/*
 * Closes the activity's debug dialog on any list item click, then passes the clicked position to
 * the static TitleActivity.handleItemClick.
 */
package com.b3u.gobobonuki.scene;

import android.view.View;
import android.widget.AdapterView;

final class TitleItemClickListener implements AdapterView.OnItemClickListener {
	final TitleActivity activity;
	
	TitleItemClickListener(TitleActivity a) {
		activity = a;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.debugDialog.dismiss();
		TitleActivity.handleItemClick(activity, position);
	}
}
