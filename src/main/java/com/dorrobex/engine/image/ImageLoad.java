/*
 * Each load runs on a new thread of its own, so several loads may finish in any order, and each
 * posts exactly one call, onLoaded or onFailed, to its target.
 */
package com.dorrobex.engine.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

// Decodes a uri (file: or http(s):) off the main thread; the target gets it on the main thread.
public class ImageLoad {

	public interface Target {
		void onLoaded(Drawable drawable);

		void onFailed(Drawable drawable);
	}

	public static class Request {
		final String uri;
		public int width = -2, height = -2;

		Request(String uri) {
			this.uri = uri;
		}
	}

	public static Request request(String uri) {
		return new Request(uri);
	}

	public void load(final Request request, final Target target) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// Any exception, from a malformed URI to a read error, leaves bitmap null, as does
				// data decodeStream cannot decode; all of these end in onFailed.
				try (InputStream in = new URL(request.uri).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
				}
				// Resources.getSystem() gives the drawable the system display metrics, not the
				// app's.
				final Drawable drawable = bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (drawable == null) {
							target.onFailed(null);
						} else {
							target.onLoaded(drawable);
						}
					}
				});
			}
		}).start();
	}
}
