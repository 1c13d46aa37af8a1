/*
 * Receives a player's media info, its stale, play, pause, fail and finish events, seeks and
 * progress.
 */
package com.dorrobex.video.player;

public interface PlaybackListener {
	void onMediaInfo(int currentPosition, int bufferedPosition, int duration);

	void onStale();

	void onPlay();

	void onPause();

	void onFail();

	void onFinish();

	void onSeek(int position);

	void onProgress(int currentPosition, int duration);
}
