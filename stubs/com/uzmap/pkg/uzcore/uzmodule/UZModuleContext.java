package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the com.uzmap engine's call context: the script's JSON args, and its callback.
public class UZModuleContext extends JSONObject {

	public interface Callback {
		void onResult(JSONObject ret, JSONObject err);
	}

	private final Callback callback;

	public UZModuleContext(String args, Callback callback) throws JSONException {
		super(args);
		this.callback = callback;
	}

	public void success(JSONObject ret, boolean keep) {
		callback.onResult(ret, null);
	}

	public void error(JSONObject ret, JSONObject err, boolean keep) {
		callback.onResult(ret, err);
	}
}
