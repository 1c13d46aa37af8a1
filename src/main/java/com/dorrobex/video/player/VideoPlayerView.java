/*
 * Hosts a lazily created PlayerCore inside a container, with a cover image and an optional loading
 * bar layered over it. Setters store their value in a field and forward it only when the player
 * exists; createPlayer applies the stored values, so settings made earlier still take effect.
 * Player callbacks are passed to the PlaybackListener with times divided by 1000, while control
 * callbacks go to the external ControlCallback when one is set. The prepared flag limits creation
 * to once until destroyPlayer clears it.
 */
package com.dorrobex.video.player;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.dorrobex.engine.EngineContext;
import com.dorrobex.engine.image.ImageLoad;
import com.dorrobex.engine.image.ImageLoadCallback;
import com.dorrobex.engine.ui.widget.container.ContainerView;
import com.dorrobex.engine.ui.widget.image.ImageWidget;
import com.dorrobex.engine.ui.widget.layout.style.StyleLayoutParams;
import com.dorrobex.engine.ui.widget.video.control.ControlCallback;
import com.dorrobex.engine.ui.widget.video.control.LoadingView;
import com.dorrobex.engine.util.DisplayUtil;

class VideoPlayerView extends ContainerView implements ControlCallback, PlayerCore.StateListener, PlayerCore.ProgressListener, PlayerCore.BufferListener, PlayerCore.InfoListener {

	/**
	 * 默认模式，取决于系统版本
	 */
	public static final int DEFAULT_MODE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? 11 : 6;
	private boolean autoPlay = false;
	private boolean loop = false;
	private boolean mute = false;
	private boolean showLoading = true;
	private float speed = 1.0f;
	private int scaleMode;
	private int bufferTime;
	/**
	 * Set on creation and cleared only by destroyPlayer; while it is set, start skips building.
	 */
	private boolean prepared;
	private PlayerCore player;
	private Uri uri;
	private LoadingView loadingView;
	private ImageWidget coverView;
	private ControlCallback externalListener;
	private PlaybackListener progressListener;

	public VideoPlayerView(EngineContext context) {
		super(context);
		initCover();
	}

	/**
	 * Shows the cover once the engine's loader returns the image; onStateChanged hides it again at
	 * the first PLAY state.
	 */
	private void loadUrl(String uri) {
		ImageLoad.Request request = ImageLoad.request(uri);
		request.width = -2;
		request.height = -2;
		this.getEngineContext().getImageLoader().load(request, new ImageLoadCallback() {
			@Override
			public void onLoaded(final Drawable resource) {
				coverView.setImage(resource);
				coverView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The bar is built once and reused: full width, 44 dp tall, pinned to the left and bottom. It
	 * is added only when it has no parent, since adding a parented view throws. Without a player
	 * the call only changes the view tree; createPlayer later calls this again with showLoading to
	 * attach it.
	 */
	private void setLoadingVisible(boolean visible) {
		if (loadingView == null) {
			loadingView = new LoadingView(getContext());
			StyleLayoutParams layoutParams = new StyleLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.setWidth("100%");
			layoutParams.setHeightPx(DisplayUtil.dpToPx(44));
			layoutParams.setPositionType(2);
			layoutParams.setLeft(0);
			layoutParams.setBottom(0);
			loadingView.setLayoutParams(layoutParams);
		}
		if (!visible) {
			removeView(loadingView);
			if (player == null) {
				return;
			}
			player.setLoadingView(null);
			return;
		} else if (loadingView.getParent() == null) {
			addView(loadingView);
			loadingView.setCallback(this);
		}
		if (player == null) {
			return;
		}
		player.setLoadingView(loadingView);
	}

	/**
	 * The cover is added at construction but stays GONE until loadUri gets an image.
	 */
	private void initCover() {
		coverView = new ImageWidget(getEngineContext());
		coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		StyleLayoutParams layoutParams = new StyleLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.setPositionType(2);
		layoutParams.setWidth("100%");
		layoutParams.setHeight("100%");
		coverView.setLayoutParams(layoutParams);
		coverView.setVisibility(View.GONE);
		addView(coverView);
	}

	/**
	 * Builds the player at most once. Later calls return early while prepared is set.
	 */
	private void createPlayer() {
		if (prepared) {
			return;
		}
		prepared = true;
		player = new PlayerCore(getContext());
		player.setLooping(loop);
		player.setMute(mute);
		player.setScaleMode(scaleMode);
		player.setSpeed(speed);
		player.setStateListener(this);
		player.setBufferListener(this);
		player.setInfoListener(this);
		player.setProgressListener(this);
		StyleLayoutParams layoutParams = new StyleLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.setWidth("auto");
		layoutParams.setHeight("100%");
		layoutParams.setAlignSelf(2);
		player.setLayoutParams(layoutParams);
		// Index 0 puts the player first among the children, below the cover, and the loading bar
		// is appended after it.
		addView(player, 0);
		setLoadingVisible(showLoading);
		// A uri set before creation is applied here; later ones are forwarded by setUri.
		if (uri != null) {
			player.setUri(uri);
		}
	}

	/**
	 * 开始播放
	 */
	public final void start() {
		// Both paths end in refresh, which calls player.start(); only the first call builds the
		// player.
		if (prepared) {
			refresh();
			return;
		}
		createPlayer();
		refresh();
	}

	/**
	 * 停止播放
	 */
	public final void stop() {
		if (player == null) {
			return;
		}
		player.stop();
	}

	/**
	 * 播放视频
	 */
	public final void play() {
		if (player == null) {
			return;
		}
		player.resume();
	}

	/**
	 * 释放资源
	 */
	public final void release() {
		if (player == null) {
			return;
		}
		player.release();
	}

	@Override
	public void onBufferingUpdate(int bufferPercentage) {
	}

	public void refresh() {
		if (player == null) {
			return;
		}
		player.start();
	}

	public final float getSpeed() {
		if (player == null) {
			// Before creation this returns 1.0 rather than the stored speed.
			return 1.0f;
		}
		return player.getSpeed();
	}

	public void onMediaInfo(int currentPosition, int bufferedPosition, int duration) {
		if (progressListener == null) {
			return;
		}
		// Only duration is divided, e.g. 90,500 becomes 90, while both positions pass through
		// unchanged.
		progressListener.onMediaInfo(currentPosition, bufferedPosition, duration / 1000);
	}

	public final void setUri(Uri uri) {
		if (uri == null) {
			return;
		}
		// A null or repeated uri is ignored, so setting the same uri again does not restart
		// playback.
		if (!uri.equals(this.uri)) {
			this.uri = uri;
			if (prepared) {
				player.setUri(uri);
			}
			if (autoPlay) {
				start();
			}
		}
	}

	public final void setListener(ControlCallback listener) {
		this.externalListener = listener;
	}

	public final void setProgressListener(PlaybackListener listener) {
		this.progressListener = listener;
	}

	public void onStateChanged(PlayerCore.State state) {
		// The cover is hidden even when no listener is set; states other than the five listed are
		// not forwarded.
		if ((state == PlayerCore.State.PLAY) && coverView.isShown()) {
			coverView.setVisibility(View.GONE);
		}
		if (progressListener == null) {
			return;
		}
		switch (state) {
		case STALE:
			progressListener.onStale();
			break;
		case PLAY:
			progressListener.onPlay();
			break;
		case PAUSE:
			progressListener.onPause();
			break;
		case FAIL:
			progressListener.onFail();
			break;
		case FINISH:
			progressListener.onFinish();
			break;
		default:
			break;
		}
	}

	public final void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		if (autoPlay) {
			start();
		}
	}

	public void onSeek(int position) {
		if (progressListener == null) {
			return;
		}
		progressListener.onSeek(position);
	}

	public void onProgress(int currentPosition, int bufferedPosition, int duration) {
		if (progressListener == null) {
			return;
		}
		// Integer division truncates, e.g. 61,999 becomes 61; the buffered position is not passed
		// on.
		progressListener.onProgress(currentPosition / 1000, duration / 1000);
	}

	/**
	 * 加载文件
	 */
	public final void loadUri(Uri uri) {
		if (uri == null) {
			return;
		}
		loadUrl(uri.toString());
	}

	public final void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
		setLoadingVisible(showLoading);
	}

	public final void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
		if (player == null) {
			return;
		}
		player.setScaleMode(scaleMode);
	}

	public final void setLoop(boolean loop) {
		this.loop = loop;
		if (player == null) {
			return;
		}
		player.setLooping(loop);
	}

	public final boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * 设置缓冲时间
	 */
	public final void setBufferTime(int time) {
		bufferTime = time;
		// Only a positive time with an existing player seeks; otherwise the value is just stored.
		if (bufferTime > 0 && player != null) {
			seek(bufferTime);
		}
	}

	public final void setMute(boolean mute) {
		this.mute = mute;
		if (player == null) {
			return;
		}
		player.setMute(mute);
	}

	/**
	 * 设置播放速度
	 */
	public final void setSpeed(final int speed) {
		// The int is compared with and widened to the float field, e.g. 2 becomes 2.0f.
		if (this.speed == speed) {
			return;
		}
		this.speed = speed;
		if (player == null) {
			return;
		}
		player.setSpeed(speed);
	}

	/**
	 * 拖动播放进度
	 */
	public final void seek(final int position) {
		if (player == null) {
			return;
		}
		player.seekTo(position);
	}

	@Override
	public void onPlayRequest() {
		// An external listener takes over the request entirely; without one the view starts
		// itself.
		if (externalListener != null) {
			externalListener.onPlayRequest();
			return;
		}
		start();
	}

	/**
	 * 获取当前视频进度
	 */
	public final int getCurrentPosition() {
		if (player != null) {
			return player.getCurrentPosition();
		}
		// -1 marks that no player exists, while getDuration returns 0 in that case.
		return -1;
	}

	@Override
	public void onFullscreenChange(boolean fullscreen) {
		if (externalListener != null) {
			externalListener.onFullscreenChange(fullscreen);
		}
	}

	public final PlayerCore.State getState() {
		if (player != null) {
			return player.getState();
		}
		return PlayerCore.State.EMPTY;
	}

	/**
	 * 获取当前视频的时长
	 */
	public final int getDuration() {
		if (player == null) {
			return 0;
		}
		return player.getDuration();
	}

	public final void hideLoading() {
		if (loadingView == null) {
			return;
		}
		loadingView.hide();
	}

	public final void destroyPlayer() {
		if (player != null) {
			player.destroy();
			removeView(player);
			player = null;
			// Clearing prepared lets the next start build a new player with the stored settings
			// and uri.
			prepared = false;
		}
	}

	public final void stopPlayer() {
		if (player == null) {
			return;
		}
		// Unlike destroyPlayer, this keeps the reference and the prepared flag, so a later start
		// calls refresh on this same instance.
		player.destroy();
	}

}
