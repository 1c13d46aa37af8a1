/*
 * start builds a MediaPlayer and prepares it asynchronously; from then on its callbacks drive the
 * view, with onPrepared playing and completion, errors, release and destroy moving the state.
 * Every change goes through setState, which keeps the loading view, a once-a-second progress tick
 * and the state listener in step. Looping, mute and speed are kept in fields, so they can be set
 * before a player exists.
 */
package com.dorrobex.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.TextureView;

import com.dorrobex.engine.ui.widget.video.control.LoadingView;

// A view over android.media.MediaPlayer that reports its state, progress and buffering.
public class PlayerCore extends TextureView implements Runnable, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * EMPTY at first and after destroy, STALE after release, FAIL on error, FINISH when playback
	 * ends without looping.
	 */
	public enum State { EMPTY, STALE, PLAY, PAUSE, FAIL, FINISH }

	public interface StateListener { void onStateChanged(State state); }

	// Positions in ms; the buffered one is the buffered percentage of the duration.
	public interface ProgressListener {
		void onProgress(int currentPosition, int bufferedPosition, int duration);
		void onSeek(int position);
	}

	public interface BufferListener { void onBufferingUpdate(int bufferPercentage); }

	public interface InfoListener { void onMediaInfo(int currentPosition, int bufferedPosition, int duration); }

	private MediaPlayer mediaPlayer;
	private Uri uri;
	private State state = State.EMPTY;
	private boolean prepared, looping, mute;
	private float speed = 1.0f;
	private int scaleMode, bufferPercentage, videoWidth, videoHeight;
	private LoadingView loadingView;
	private StateListener stateListener;
	private ProgressListener progressListener;
	private BufferListener bufferListener;
	private InfoListener infoListener;

	public PlayerCore(Context context) {
		super(context);
	}

	// A new uri frees the current media.
	public void setUri(Uri uri) {
		this.uri = uri;
		release();
	}

	// Prepares when needed, and plays once prepared.
	public void start() {
		// With a player already made, or no uri, start only resumes, which does nothing until
		// prepared, so a second start while preparing builds no second player.
		if (mediaPlayer != null || uri == null) {
			resume();
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		setLooping(looping);
		setMute(mute);
		if (loadingView != null) {
			loadingView.show(true);
		}
		try {
			mediaPlayer.setDataSource(getContext(), uri);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A failure here takes the player error path: the player is freed and the state
			// becomes FAIL.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void stop() {
		// mediaPlayer cannot be null here: PLAY is only set after preparation, and free always
		// leaves another state.
		if (state == State.PLAY) {
			mediaPlayer.pause();
			setState(State.PAUSE);
		}
	}

	public void resume() {
		if (prepared && state != State.PLAY) {
			mediaPlayer.start();
			setState(State.PLAY);
		}
	}

	// Frees the media; a later start prepares the same uri again.
	public void release() {
		// Without a player nothing changes, so setUri before any start keeps the current state,
		// such as EMPTY or FAIL.
		if (mediaPlayer != null) {
			free(State.STALE);
		}
	}

	public void destroy() {
		free(State.EMPTY);
	}

	private void free(State next) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// prepared is cleared before setState, so a listener calling the getters gets 0 instead of
		// reaching a released player.
		prepared = false;
		bufferPercentage = 0;
		setState(next);
	}

	// The bar hides while playing, and progress goes each second.
	private void setState(State state) {
		this.state = state;
		// Removing first keeps at most one tick queued, so a repeated PLAY does not double the
		// rate, and any other state stops ticking.
		removeCallbacks(this);
		if (state == State.PLAY) {
			// The first tick runs on the next main-loop pass, reporting at once; each then repeats
			// 1000 ms later.
			post(this);
		}
		if (loadingView != null) {
			if (state == State.PLAY) {
				loadingView.hide();
			} else {
				loadingView.show(false);
			}
		}
		if (stateListener != null) {
			stateListener.onStateChanged(state);
		}
	}

	@Override
	public void run() {
		if (progressListener != null) {
			progressListener.onProgress(getCurrentPosition(), getBuffered(), getDuration());
		}
		postDelayed(this, 1000);
	}

	private int getBuffered() {
		// Percentage first in integer maths: 50% of 3000 ms gives 50 * 3000 / 100 = 1500; 0 until
		// prepared, as the duration is then 0.
		return bufferPercentage * getDuration() / 100;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		setSpeed(speed);
		if (infoListener != null) {
			infoListener.onMediaInfo(getCurrentPosition(), getBuffered(), getDuration());
		}
		// Preparation always ends in playing, even if stop was called meanwhile, since stop acts
		// only in PLAY.
		resume();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!looping) {
			setState(State.FINISH);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		free(State.FAIL);
		// true marks the error handled, so MediaPlayer does not go on to call onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercentage = percent;
		if (bufferListener != null) {
			bufferListener.onBufferingUpdate(percent);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (progressListener != null) {
			progressListener.onSeek(mp.getCurrentPosition());
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	// Scale mode 0 keeps the aspect and fits inside, 1 keeps it and covers, 2 stretches.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0 && scaleMode != 2) {
			// The cross-multiplied test asks whether the video is wider than the view; fit then
			// keeps width, any other mode keeps height. 1600x900 in 400x400, mode 1: 640000 >
			// 360000 is true, unequal to false, so width = 400 * 1600 / 900 = 711.
			if (videoWidth * height > width * videoHeight == (scaleMode == 0)) {
				height = width * videoHeight / videoWidth;
			} else {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(looping);
		}
	}

	public void setMute(boolean mute) {
		this.mute = mute;
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
		}
	}

	// Applied once prepared.
	public void setSpeed(float speed) {
		this.speed = speed;
		if (prepared) {
			mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
		}
	}

	public float getSpeed() {
		return speed;
	}

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
		requestLayout();
	}

	public void seekTo(int position) {
		if (prepared) {
			mediaPlayer.seekTo(position);
		}
	}

	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public State getState() {
		return state;
	}

	public void setLoadingView(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setBufferListener(BufferListener bufferListener) {
		this.bufferListener = bufferListener;
	}

	public void setInfoListener(InfoListener infoListener) {
		this.infoListener = infoListener;
	}
}
