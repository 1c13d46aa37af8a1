package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

// Stand-in for the com.uzmap engine's module base.
public class UZModule {
	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	public Context getContext() {
		return webView.getContext();
	}

	/**
	 * Reads UZWebView's JSON, not the app's config file.
	 */
	public String getFeatureValue(String feature, String param) {
		return webView.features.optJSONObject(feature).optString(param, null);
	}

	protected void onClean() {
	}
}
