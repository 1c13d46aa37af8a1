/*
 * Robolectric tests of VideoPlayerView on a fresh activity, with ShadowMediaPlayer giving each uri
 * a fixed duration and no preparation delay. A dynamic proxy records each listener call into
 * events as the method name and arguments, so a test compares the whole sequence as one string;
 * runFor moves the main looper's clock, which is what delivers preparation, completion and
 * progress ticks.
 */
package com.dorrobex.video.player;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.*;

import com.dorrobex.engine.EngineContext;
import com.dorrobex.engine.ui.widget.video.control.ControlCallback;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
	public static final String IMAGE = "file:src/test/resources/image.png";
	static final List<String> events = new ArrayList<String>();
	VideoPlayerView view = create("file:///a.mp4", 3000);

	static VideoPlayerView create(String uri, int duration) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		VideoPlayerView view = new VideoPlayerView(new EngineContext(activity));
		activity.setContentView(view);
		events.clear();
		view.setProgressListener(record(PlaybackListener.class));
		if (duration > 0) {
			// MediaInfo(duration, 0): the shadow player reports this duration and prepares after 0
			// ms.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(duration, 0));
		}
		view.setUri(Uri.parse(uri));
		return view;
	}

	static <T> T record(Class<T> type) {
		// Each call adds one event and returns add's boolean, so only methods returning void or
		// boolean can be recorded.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				// onPlay() records "onPlay", as args is then null.
				return events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
			}
		}));
	}

	// Runs the clock on, giving the image loader's thread time.
	public static void runFor(long ms) throws Exception {
		for (long i = 0; i < ms; i += 50) {
			Thread.sleep(5);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static View showPoster(VideoPlayerView view, String uri) throws Exception {
		View cover = view.getChildAt(0);
		view.loadUri(Uri.parse(uri));
		// Up to 1000 steps for the cover to show; it is returned either way.
		for (int i = 0; i < 1000 && !cover.isShown(); i++) {
			runFor(50);
		}
		return cover;
	}

	@Test
	public void playsToTheEnd() throws Exception {
		view.setAutoPlay(true);
		runFor(50);
		assertEquals("true 3000 PLAY", view.isPlaying() + " " + view.getDuration() + " " + view.getState());
		runFor(3500);
		// The listener gets seconds here: 3000 ms shows as 3; ticks at 0, 1 and 2 s, then
		// onFinish.
		assertEquals("[onMediaInfo[0, 0, 3], onPlay, onProgress[0, 3], onProgress[1, 3], onProgress[2, 3], onFinish]", "" + events);
	}

	@Test
	public void stopPlayReleaseAndDestroy() throws Exception {
		view.start();
		runFor(50);
		view.stop();
		view.play();
		view.release();
		view.start();
		runFor(50);
		view.stopPlayer();
		// release gives onStale and the next start a second onMediaInfo; stopPlayer adds no event
		// but leaves EMPTY.
		assertEquals("[onMediaInfo[0, 0, 3], onPlay, onProgress[0, 3], onPause, onPlay, onStale, onMediaInfo[0, 0, 3], onPlay, "
				+ "onProgress[0, 3]] EMPTY", events + " " + view.getState());
		view.destroyPlayer();
		view.setUri(Uri.parse("file:///b"));
		assertEquals("-1 0 EMPTY 1.0", view.getCurrentPosition() + " " + view.getDuration() + " " + view.getState() + " " + view.getSpeed());
	}

	@Test
	public void seekAndBufferTime() throws Exception {
		view.start();
		runFor(50);
		view.seek(1500);
		runFor(50);
		view.setBufferTime(2000);
		runFor(50);
		// Events 3 and 4 follow onMediaInfo, onPlay and the first tick; onSeek is in ms, and the
		// clock has run 50 ms since the last seek.
		assertEquals("[onSeek[1500], onSeek[2000]] 2050", events.subList(3, 5) + " " + view.getCurrentPosition());
	}

	@Test
	public void loopAndScaleSetBeforeAndMuteAndSpeedAfterReachThePlayer() throws Exception {
		view.setLoop(true);
		view.setScaleMode(1);
		view.start();
		view.setMute(true);
		view.setSpeed(2);
		// 4000 ms passes the 3000 ms end; PLAY at the end shows looping kept it going.
		runFor(4000);
		PlayerCore player = (PlayerCore) view.getChildAt(0);
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
		// 1600x900 in a 400x400 cover measure gives width 400 * 1600 / 900 = 711.
		player.onVideoSizeChanged(mediaPlayer, 1600, 900);
		player.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(400, EXACTLY));
		assertEquals("true 0.0 2.0 711 PLAY", mediaPlayer.isLooping() + " " + Shadows.shadowOf(mediaPlayer).getLeftVolume() + " "
				+ view.getSpeed() + " " + player.getMeasuredWidth() + " " + view.getState());
	}

	@Test
	public void posterShowsInTheCoverUntilPlay() throws Exception {
		View cover = showPoster(view, IMAGE);
		assertTrue(cover.isShown());
		view.start();
		runFor(50);
		assertFalse(cover.isShown());
	}

	@Test
	public void controlBar() throws Exception {
		view.setShowLoading(true);
		ViewGroup bar = (ViewGroup) view.getChildAt(1);
		view.hideLoading();
		assertEquals(View.GONE, bar.getVisibility());
		view.setListener(record(ControlCallback.class));
		// Child 1 is Play and 2 the checkbox, which a click checks, sending true.
		bar.getChildAt(1).performClick();
		bar.getChildAt(2).performClick();
		view.setListener(null);
		// With no listener Play still starts playback, as the media events show, but records no
		// onPlayRequest.
		bar.getChildAt(1).performClick();
		runFor(50);
		assertEquals("[onPlayRequest, onFullscreenChange[true], onMediaInfo[0, 0, 3], onPlay, onProgress[0, 3]]", "" + events);
		view.setShowLoading(false);
		assertNull(bar.getParent());
	}
}
