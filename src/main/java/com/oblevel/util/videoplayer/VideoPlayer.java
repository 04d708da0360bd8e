/*
 * Wraps a MediaPlayer that draws into a surface view and keeps a seek bar, time labels, loading
 * spinner and play button in step with it. Creating the surface builds the player, after which
 * setPathUrl resets it and prepares a source asynchronously. onPrepared then seeks to the saved
 * position and either starts playback with the progress poller or leaves it paused. While playing,
 * the poller thread posts a message every 500 ms, and messageHandler uses it to update the seek
 * bar, the current-time label and the timer listener. Flags isReset, isReady, isPlay and isPlayEnd
 * record load and end state for the seek, pause/start and completion branches; setPathUrl uses
 * mediaPlayer unchecked, so the surface must exist first.
 */
package com.oblevel.util.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.oblevel.R;

/**
 * Registers itself for every player, seek-bar and surface callback, so all events land on this one
 * object and share its fields.
 */
public class VideoPlayer implements OnBufferingUpdateListener,
		OnCompletionListener, OnSeekBarChangeListener, OnPreparedListener,
		SurfaceHolder.Callback, OnVideoSizeChangedListener,
		OnSeekCompleteListener {
	public MediaPlayer mediaPlayer;
	private VideoPlayerViewHolder viewHolder;
	private SurfaceHolder surfaceHolder;
	final int SET_TEXT = 0;
	final int HOUR = 3600 * 1000;
	final int MINUTE = 60 * 1000;
	final int SECOND = 1000;
	/**
	 * Position in ms that the next onPrepared seeks to; also set by a drag made after playback
	 * ended.
	 */
	private int Position = 0;
	/**
	 * Cleared by ThreadStop so both the poller loop and queued handler messages stop updating the
	 * views.
	 */
	private boolean isRunning = true;
	/**
	 * Whether onPrepared should start playback; onCompletion clears it.
	 */
	private boolean isPlay = true;
	/**
	 * Set from init or reset until prepare or seek completes; while set, every time formatter
	 * returns "00:00".
	 */
	private boolean isReset = false;
	/**
	 * Length in ms given by the caller, replaced in onPrepared by the player's duration when that
	 * is nonzero.
	 */
	private int DurationTime = 0;
	public boolean isPlayEnd = false;
	public boolean isReady = false;
	private Context context;
	private String url;
	/**
	 * Last icon put on the play button; PauseAndStart reads it after the end to pick the restart
	 * position.
	 */
	public int mLastPlayResourceId;

	private Thread thread;
	Runnable progressPoller = new Runnable() {
		public void run() {
			try {
				// The loop ends when playback stops, the position reaches DurationTime, or
				// isRunning is cleared; an interrupt during sleep throws and is caught below,
				// ending the thread.
				while (mediaPlayer != null && mediaPlayer.isPlaying()
						&& mediaPlayer.getCurrentPosition()< DurationTime
						&& isRunning) {
					Thread.sleep(500);
					// Views are not touched here; the message lets messageHandler update them on
					// its own thread.
					Message msg = new Message();
					msg.what = SET_TEXT;
					messageHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Log.i("VideoPlayer_Thread", e.toString());
			}

		}
	};

	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_TEXT:
				if (isRunning) {
					int current = mediaPlayer.getCurrentPosition();
					viewHolder.skbProgress.setProgress(current);
					// The seek bar still takes an overshooting position, but the label is only
					// updated up to DurationTime.
					if(current <= DurationTime){						
						viewHolder.tvCurrent.setText(getCurrentTime(current,DurationTime));
					}
					if (null != mTimerListener) {
						mTimerListener.onTimerChange(current);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	public VideoPlayer(VideoPlayerViewHolder viewHolder, Context cxt) {
		this.context = cxt;
		this.viewHolder = viewHolder;
		surfaceHolder = this.viewHolder.surfaceView.getHolder();
		surfaceHolder.addCallback(this); 
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 初始化MediaPlayer
	 */
	private void initPlayer(SurfaceHolder surfaceHolder) {
		isReset = true;
		isReady = false;
		isPlayEnd = false;
		// A new surface gets a new player; the one made for the previous surface is released.
		Release();
		// 创建MediaPlayer 
		this.mediaPlayer = new MediaPlayer();

		this.mediaPlayer.reset();

		this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.mediaPlayer.setOnBufferingUpdateListener(this);
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnPreparedListener(this);
		this.mediaPlayer.setOnSeekCompleteListener(this);
		this.mediaPlayer.setOnVideoSizeChangedListener(this);
		// Player errors go to the listener supplied in the view holder.
		this.mediaPlayer.setOnErrorListener(this.viewHolder.onErrorEvent);
		this.mediaPlayer.setDisplay(surfaceHolder);

		// The seek bar is only hooked up once a player exists to seek.
		this.viewHolder.skbProgress.setOnSeekBarChangeListener(this);
	}

	/**
	 * 设置播放url
	 * 
	 * @param url
	 * @param position
	 * @param isPlay
	 * @param DurationTime
	 */
	public void setPathUrl(String url, int position, boolean isPlay,
			int DurationTime) {
		try {
			// The poller is stopped first so it does not query the player while it is being reset.
			ThreadStop();
			this.DurationTime = DurationTime;
			isReset = true;
			isReady = false;
			isPlayEnd = false;
			viewHolder.pbLoading.setVisibility(View.VISIBLE);
			this.Position = position;
			this.isPlay = isPlay;
			this.url = url;
			// reset returns the player to idle so it accepts a new source; prepareAsync leads to
			// onPrepared. On failure the spinner is hidden but isReset stays set.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.i("VideoPlayer_setPathUrl", e.toString());
			viewHolder.pbLoading.setVisibility(View.GONE);
		}
	}
	
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		initPlayer(surfaceHolder);
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) { 

	}

	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		// Scales the buffered percentage to the seek bar range, e.g. max 120000 and 25 gives
		// 30000.
		int index = (int) (viewHolder.skbProgress.getMax() * ((double) bufferingProgress / 100));
		viewHolder.skbProgress.setSecondaryProgress(index);
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			ThreadStop();
			if (!isPlayEnd) {
				viewHolder.pbLoading.setVisibility(View.VISIBLE);
			}
			// With no player duration, a drag past DurationTime is clamped to one second before
			// it, e.g. 61000 with DurationTime 60000 becomes 59000; otherwise it is clamped to the
			// player's duration.
			if (mediaPlayer.getDuration() == 0
					&& progress > DurationTime) {
				progress = DurationTime - SECOND;
			} else if (mediaPlayer.getDuration() > 0
					&& progress > mediaPlayer.getDuration()) {
				progress = mediaPlayer.getDuration();
			}

			// After the end no seek happens: only the label and Position change, and PauseAndStart
			// reloads from Position.
			if (isPlayEnd) {
				viewHolder.btnPlay.setImageResource(R.drawable.ic_player_play);
				mLastPlayResourceId = R.drawable.ic_player_play;
				viewHolder.tvCurrent.setText(getCurrentTime(progress,
						seekBar.getMax()));
				Log.d("onProgressChanged",
						getCurrentTime(progress, seekBar.getMax()));
				Position = progress;
			} else {
				// When loaded without autoplay, the source is reloaded at the dragged position,
				// still paused, instead of seeking.
				if (!isPlay) {
					viewHolder.pbLoading.setVisibility(View.VISIBLE);
					setPathUrl(url, progress, isPlay, DurationTime);
				} else {
					mediaPlayer.seekTo(progress);
					viewHolder.tvCurrent
							.setText(getCurrentTime(progress, DurationTime));
				}
			}
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

		if (isPlayEnd) {
			Log.d("onStopTrackingTouch", "Position=" + Position);
		}
	}

	/**
	 * Runs after onPrepared's seek as well as after user seeks, ending the loading state either
	 * way.
	 */
	public void onSeekComplete(MediaPlayer mp) {
		isReset = false;
		isReady = true;
		if (isPlayEnd) {
			Log.d("onSeekComplete", "if(!isPlay && isPlayEnd)");
			isPlayEnd = false;
		} else if (!isPlay || !mediaPlayer.isPlaying()) {
			viewHolder.btnPlay.setImageResource(R.drawable.ic_player_play);
			mLastPlayResourceId = R.drawable.ic_player_play;
			viewHolder.skbProgress.setEnabled(true);
		} else {
			ThreadStart(); // 开始进度更新线程
			viewHolder.btnPlay.setImageResource(R.drawable.ic_player_pause);
			mLastPlayResourceId = R.drawable.ic_player_pause;
		}
		viewHolder.pbLoading.setVisibility(View.GONE);
	}

	public void onPrepared(MediaPlayer mp) {
		Log.d("onPrepared", "isPlay=" + isPlay + ", Position=" + Position);
		isReset = false;
		isReady = true; 
		// A reported duration of 0 keeps the caller's DurationTime.
		if (mp.getDuration() != 0) {
			DurationTime = mp.getDuration();
		}
		setViewSize();
		// The seek runs even to 0, so onSeekComplete always follows a successful prepare and hides
		// the spinner.
		mediaPlayer.seekTo(Position);
		viewHolder.tvCurrent.setText(getCurrentTime(mp));
		viewHolder.tvDuration.setText(getDurationTime(DurationTime));
		viewHolder.skbProgress.setMax(DurationTime);
		viewHolder.skbProgress.setProgress(Position);

		if (isPlay) { 
			mediaPlayer.start();
			viewHolder.btnPlay.setImageResource(R.drawable.ic_player_pause);
			mLastPlayResourceId = R.drawable.ic_player_pause;
			ThreadStart();
		} else {
			viewHolder.pbLoading.setVisibility(View.GONE);
			viewHolder.btnPlay.setImageResource(R.drawable.ic_player_play);
			mLastPlayResourceId = R.drawable.ic_player_play; 
		}

		if (null != mPreparedListener) {
			mPreparedListener.onVideoPrepared(mp);
		}
	}

	public void onCompletion(MediaPlayer mp) {
		// Pins the seek bar and label to the full length, since the last poll may have stopped
		// short of it.
		viewHolder.skbProgress.setProgress(viewHolder.skbProgress.getMax());
		isPlay = false;
		isPlayEnd = true;
		viewHolder.tvCurrent.setText(getDurationTime(DurationTime));
		// The stopped player cannot restart directly, so replay goes through setPathUrl in
		// PauseAndStart.
		mp.stop();
		ThreadStop();
		viewHolder.btnPlay.setImageResource(R.drawable.ic_player_play);
		mLastPlayResourceId = R.drawable.ic_player_play;

		if (null != mCompletionListener) {
			mCompletionListener.onVideoCompletion(mp);
		}
	}

	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		// 当视频大小改变的时候，调用此函数，初始化surfaceview的大小
		if (width > 0 && height > 0) { // 当视频宽度和高度都不为0的时候，调用setViewSize()方法
			setViewSize();
		}
	}

	public void setViewSize() {
		// 获取视频的宽度，这个是原始长度
		int videoWidth = mediaPlayer.getVideoWidth();
		// 获取视频的高度
		int videoHeight = mediaPlayer.getVideoHeight();
		// 定义设备屏幕宽度
		int surface_width = 0;
		// 获取屏幕长度、宽度像素
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 给【设备宽度】赋值--以像素为单位
		surface_width = dm.widthPixels;
		// 获取surfaceView的布局参数
		ViewGroup.LayoutParams params = viewHolder.surfaceView.getLayoutParams();

		// 设置横向长度为设备宽度
		params.width = surface_width;
		// 纵向长度/设备宽度=原始视频纵向长度/原始视频横向长度得到视频等比显示后的纵向长度
		params.height = (int) ((float) videoHeight / videoWidth * surface_width);

		viewHolder.surfaceView.setLayoutParams(params);
	}

	/**
	 * Returns false if the player call throws.
	 */
	public boolean isPlaying() {
		boolean isStart = false;
		try {
			isStart = mediaPlayer.isPlaying();
		} catch (Exception e) {
			Log.i("VideoPlayer_isPlaying", e.toString());
		}
		return isStart;
	}

	/**
	 * Returns true when it resumes playback or requests it through a reload, false when it pauses.
	 */
	public boolean PauseAndStart() {
		boolean isStart = false;
		if (mediaPlayer.isPlaying()) {
			isStart = false;
			onPause();
			viewHolder.btnPlay.setImageResource(R.drawable.ic_player_play);
			mLastPlayResourceId = R.drawable.ic_player_play;
		} else {
			isStart = true;
			if (isPlayEnd) {
				// After the end, the play icon means reload from Position, which a drag after the
				// end sets; otherwise reload from 0.
				if (mLastPlayResourceId == R.drawable.ic_player_play) {
					setPathUrl(url, Position, true, DurationTime);
				} else {
					setPathUrl(url, 0, true, DurationTime);
				}
			} else if (!isPlay) {
				// Loaded without autoplay: reload with autoplay at the position last loaded or
				// dragged to.
				setPathUrl(url, Position, true, DurationTime);
			} else {
				// Prepared and merely paused: resume in place and restart the poller.
				mediaPlayer.start();
				ThreadStart();
				viewHolder.btnPlay.setImageResource(R.drawable.ic_player_pause);
				mLastPlayResourceId = R.drawable.ic_player_pause;
			}
		}
		return isStart;
	}

	/**
	 * True while the player is playing.
	 */
	public boolean getPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void onPause() {
		try {
			mediaPlayer.pause();
			ThreadStop();
		} catch (Exception e) {
			Log.i("VideoPlayer_onPause", e.toString());
		}
	}

	public void Release() {
		if (mediaPlayer != null) {
			// The poller is stopped before release so it does not call into a released player.
			ThreadStop();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			} 
			mediaPlayer.release();
		}
	}

	private onVideoPreparedListener mPreparedListener;
	private onVideoCompletionListener mCompletionListener;
	private onTimerListener mTimerListener;

	public void setVideoPreparedListener(onVideoPreparedListener listener) {
		mPreparedListener = listener;
	}

	public void setVideoCompletionListener(onVideoCompletionListener listener) {
		mCompletionListener = listener;
	}

	public void setTimerListener(onTimerListener listener) {
		mTimerListener = listener;
	}

	/**
	 * Interface definition for callbacks to be invoked when the media source is
	 * ready for playback.
	 */
	public interface onVideoPreparedListener {
		void onVideoPrepared(MediaPlayer mp);
	}

	public interface onVideoCompletionListener {
		void onVideoCompletion(MediaPlayer mp);
	}

	public interface onTimerListener {
		void onTimerChange(int currentTime);
	}

	/**
	 * Only one poller runs at a time; one whose loop has ended is replaced. Each new Thread runs
	 * progressPoller's loop.
	 */
	public void ThreadStart() {
		// Set before the check so a newly started thread's loop condition holds.
		isRunning = true;
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(progressPoller);
			thread.start();
		}

	}

	public void ThreadStop() {
		// Cleared first so the handler ignores messages already queued; the interrupt wakes a
		// sleeping poller.
		isRunning = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}

	}

	/**
	 * Splits ms into h:m:s, showing the hour field only when duration is at least an hour; e.g.
	 * 3725000 gives "01:02:05" with duration 4000000 but "02:05" with duration 3000000.
	 */
	private String getCurrentTime(int current, int duration) {
		String result = "";
		if (!isReset) {
			int currentHour = current / HOUR;
			int currentMint = current % HOUR / MINUTE;
			int currentSec = current % MINUTE / SECOND;
			int durationHour = duration / HOUR;

			if (durationHour > 0)
				result = String.format("%02d:%02d:%02d", currentHour,
						currentMint, currentSec);
			else
				result = String.format("%02d:%02d", currentMint, currentSec);
		} else {
			result = "00:00";
		}
		return result;
	}

	/**
	 * Same format, taking position and duration from the player.
	 */
	private String getCurrentTime(MediaPlayer mp) {
		String result = "";
		if (!isReset) {
			int current = mp.getCurrentPosition();
			int currentHour = current / HOUR;
			int currentMint = current % HOUR / MINUTE;
			int currentSec = current % MINUTE / SECOND;
			int durationHour = mp.getDuration() / HOUR;

			if (durationHour > 0)
				result = String.format("%02d:%02d:%02d", currentHour,
						currentMint, currentSec);
			else
				result = String.format("%02d:%02d", currentMint, currentSec);
		} else {
			result = "00:00";
		}
		return result;
	}

	/**
	 * e.g. 125000 ms gives "02:05"; 3725000 gives "01:02:05".
	 */
	private String getDurationTime(int duration) {
		String result = "";
		if (!isReset) {
			int durationHour = duration / HOUR;
			int durationMint = duration % HOUR / MINUTE;
			int durationSec = duration % MINUTE / SECOND;
			if (durationHour > 0)
				result = String.format("%02d:%02d:%02d", durationHour,
						durationMint, durationSec);
			else
				result = String
						.format("%02d:%02d", durationMint, durationSec);
		} else {
			result = "00:00";
		}
		return result;
	}

	/**
	 * Returns 0 if the player call throws.
	 */
	public int getPosition() {
		int result = 0;
		try {
			result = mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
		}
		return result;
	}
}
