package com.uzmap.pkg.uzcore;

import android.content.Context;

import org.json.JSONObject;

// Stand-in for the com.uzmap engine's web view, with the app's module features.
public class UZWebView {
	private final Context context;
	public final JSONObject features;

	public UZWebView(Context context, JSONObject features) {
		this.context = context;
		this.features = features;
	}

	public Context getContext() {
		return context;
	}
}
