// Stand-in for the Facebook SDK's com.facebook.model.GraphObject: a request's answer as JSON.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public final JSONObject getInnerJSONObject() {
		return json;
	}
}
