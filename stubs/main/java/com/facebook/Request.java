// Stand-in for the Facebook SDK's com.facebook.Request: a status update is kept in statusUpdates
// (where a run or test reads it) and answered on the main thread with a graph object holding a post id.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request {
	/** Every status text posted, oldest first. */
	public static final List<String> statusUpdates = new ArrayList<String>();
	private final String message;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(String message, Callback callback) {
		this.message = message;
		this.callback = callback;
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(message, callback);
	}

	public final void executeAsync() {
		final JSONObject result = new JSONObject();
		synchronized (statusUpdates) {
			statusUpdates.add(message);
			try {
				result.put("id", "100000000000000_" + statusUpdates.size());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(new Response(new GraphObject(result), null));
			}
		});
	}
}
