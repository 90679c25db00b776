/*
 * Receives the result of a Facebook request and reports it to SNSActivity as a message type: 2
 * when the response carries an error, 1 otherwise. The post id read from the response is only
 * logged.
 */
package com.b3u.gobobonuki.scene;

import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class PostRequestCallback implements Request.Callback {
	final SNSActivity activity;
	
	PostRequestCallback(SNSActivity a) {
		activity = a;
	}
	
    @Override
    public final void onCompleted(Response response) {

    	// 投稿結果の確認
    	String postId = null;
    	// エラー時は結果オブジェクトが無い
    	if (response.getGraphObject() != null) {
    		// The graph object is absent on error responses, so the id is read only when one
    		// exists; getString throws JSONException when the object has no "id" key.
    		JSONObject result = response.getGraphObject().getInnerJSONObject();
    		try {
    			postId = result.getString("id");
    		} catch (JSONException e) {
    			Log.v("postFacebook", "JSON error:" + e.getMessage());
    			activity.sendMessageType(2);
    		}
    	}
    	// The type sent below depends only on getError(), and postId stays null in the log when no
    	// graph object came back.
    	FacebookRequestError error = response.getError();
    	if (error != null) {
    		Log.v("postFacebook", "FacebookRequestError:" + error);
    		activity.sendMessageType(2);
    	} else {
    		Log.v("postFacebook", "onCompleted! postId:" + postId);
    		activity.sendMessageType(1);
    	}
    }
};
