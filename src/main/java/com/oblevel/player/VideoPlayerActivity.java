/*
 * Full-screen player screen that loads one video by the integer "ID" extra, may play a front
 * advertisement first, then streams the main video through VideoPlayer. Startup is a chain: for a
 * logged-in user the saved resume second is fetched first, then VideoInfoAsyncTask loads the info,
 * measures the SD stream and checks that it is reachable, and setVideoInfoAndPlay starts the ad or
 * the main stream. Player callbacks (timer, prepared, completion) drive the skip-ad countdown, the
 * menu auto-hide and the change from ad to main video. Shared flags such as isFrontAD, isPrepared
 * and isStop decide what taps, Back and lifecycle restarts do, and watch progress is written back
 * on item switch, completion and stop.
 */
package com.oblevel.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oblevel.OblevelAnalytics;
import com.oblevel.R;
import com.oblevel.adapter.VideoPlayerItemAdapter;
import com.oblevel.asynctask.WatchHistoryGetSecAsyncTask;
import com.oblevel.asynctask.WatchHistoryWriteAsyncTask;
import com.oblevel.common.App;
import com.oblevel.common.UserData;
import com.oblevel.core.VideoManager;
import com.oblevel.dataclass.VideoInfo;
import com.oblevel.dataclass.VideoList;
import com.oblevel.util.ImageUtil;
import com.oblevel.util.WebApiUtils;
import com.oblevel.util.videoplayer.VideoPlayer;
import com.oblevel.util.videoplayer.VideoPlayerViewHolder;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoPlayerActivity extends FragmentActivity implements View.OnClickListener,
		WatchHistoryGetSecAsyncTask.OnWatchHistoryGetSecResult,
		VideoPlayerItemAdapter.OnVideoListClick {
	private final String TAG = "VideoPlayerActivity";

	private Activity activity;
	private Context context;
	private AQuery aq;
	
	private FrameLayout layBase;
	private LinearLayout layTopMenu, layBottomMenu;
	private ImageButton btnBack;
	private Button btnHD, btnVideoList;
	private FrameLayout layShare;

	private VideoPlayer player;
	private VideoPlayerViewHolder playerViewHolder;
	/**
	 * Request code for the advertiser link opened from the ad; onActivityResult matches it to
	 * resume the ad.
	 */
	private final int Intent_FrontAD = 1;
	private VideoInfo mVideoInfo = null;
	int VideoId = 0;
	/**
	 * Total main-video length in milliseconds, summed from the SD chunk list; it is passed to
	 * every setPathUrl call.
	 */
	int DurationTime = 0;
	/**
	 * Playback position in milliseconds saved in onStop or when the ad link is opened; the Play
	 * button and the ad resume restart from it.
	 */
	private int stopPosition = 0;
	private boolean isFrontAD = false, isClickFrontAD = false, isPrepared = false, isHD = false,
			isStop = false;

	private VideoPlayerItemAdapter listAdapter;
	private ArrayList<VideoList> videoList = new ArrayList<VideoList>();
	private LinearLayout layVideoList;
	private ListView lvVideoList;
	private FrameLayout layListOtherCancel;
	private ImageButton btnListCancel;

	private LinearLayout laySkipAD;
	private TextView tvSkipAD;
	private ImageView imgPauseAD;

	/**
	 * Baseline position for the menu auto-hide in TimerEvent; it is only updated while the menus
	 * are shown.
	 */
	private int lastTimerPosition = 0;

	/**
	 * Resume point in milliseconds from the watch history; the main video starts here after the ad
	 * or when there is no ad.
	 */
	private int historySec = 0;

	/**
	 * Set once a completion history write (0 seconds) is queued, so onStop does not overwrite it
	 * with the end position; cleared when a main video is prepared.
	 */
	private boolean isCompletionHistorySent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 螢幕恆亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全螢幕顯示
		// Must run before setContentView, which is why the title feature is requested here and not
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去Activity标题栏

		setContentView(R.layout.lay_video_player);
		App.setStatusBarColor(VideoPlayerActivity.this);
		aq = new AQuery(VideoPlayerActivity.this);
		activity = VideoPlayerActivity.this;
		context = VideoPlayerActivity.this;

		init();
		initVideoListView();
		initVideo();

		// Without extras there is no video id to load, so the screen closes at once.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			VideoId = bundle.getInt("ID");
			initVideoInfo(VideoId);
		} else {
			Toast.makeText(context, "影片資訊錯誤", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Resets the ad and HD state to their defaults before loading a new video, so a switch from
	 * the list or the restricted-content dialog always starts in SD.
	 */
	private void initVideoInfo(int videoId) {
		this.VideoId = videoId;
		isFrontAD = false;
		isHD = false;
		btnHD.setBackgroundResource(R.drawable.ic_player_hd_g);

		FirstPlayVideo(VideoId);
	}

	/**
	 * 第一次進入播放
	 */
	private void FirstPlayVideo(int VideoId) {
		// With no member token the history lookup is skipped and playback starts from position 0.
		String Token = UserData.getMemberToken(context);
		if (Token != null && !Token.equals("")) {
			new WatchHistoryGetSecAsyncTask(context, VideoId, Token, this).execute();

		} else {
			new VideoInfoAsyncTask(VideoId, 0, true, true).execute();
		}

	}

	@Override
	public void onGetSecTaskResult(String Result, int TvShowID, String Sec) {

		// Reset first, so a failed lookup or unparsable seconds value starts the video from the
		// beginning.
		historySec = 0;
		if (Result.equals("OK")) {
			if (Sec != null && !Sec.equals("")) {
				try {
					// The server gives whole seconds and the player works in milliseconds, e.g.
					// "90" becomes 90000.
					historySec = Integer.parseInt(Sec) * 1000;// 毫秒值
				} catch (Exception e) {
					Log.d(TAG, "onGetSecTaskResult ERROR：" + e);
				}
			}
		}

		// Runs whatever the lookup result, so a history failure never blocks playback; the current
		// VideoId field is used, not the returned id.
		new VideoInfoAsyncTask(VideoId, 0, true, true).execute();
	}
	

	@Override
	protected void onRestart() {

		if (mVideoInfo != null) {
	        OblevelAnalytics.sendTrackerVideo(activity, mVideoInfo.getTVShowId(), VideoId);
			// An ad interrupted by the advertiser link is resumed from onActivityResult instead,
			// so it is only restarted here when the link was not clicked.
			if (isFrontAD) {
				if (!isClickFrontAD) {
					new initVideoAsyncTask(mVideoInfo.FrontAD.MediaSource, stopPosition, true)
							.execute();
				}
			} else if (!isStop) {
				// After onStop sets isStop, the main video is not restarted here; the Play button
				// handler rebuilds it from stopPosition.
				new initVideoAsyncTask(mVideoInfo.MediaURL.SD, getLastPosition(), false).execute();
			}
		} else {
			// Info never loaded, so the whole load is repeated; isFrontAD is passed for both
			// flags.
			new VideoInfoAsyncTask(VideoId, getLastPosition(), isFrontAD, isFrontAD).execute();
		}

		super.onRestart();
	}

	private void init() {

		laySkipAD = (LinearLayout) findViewById(R.id.Video_lay_SkipAD);
		laySkipAD.setOnClickListener(this);
		tvSkipAD = (TextView) findViewById(R.id.Video_tv_SkipAD);
		imgPauseAD = (ImageView) findViewById(R.id.Video_img_PauseAD);

		layBase = (FrameLayout) findViewById(R.id.Video_lay_Base);
		layListOtherCancel = (FrameLayout) findViewById(R.id.Video_lay_ListOtherCancel);
		layListOtherCancel.setOnClickListener(this);
		layTopMenu = (LinearLayout) findViewById(R.id.Video_lay_TopMenu);
		layBottomMenu = (LinearLayout) findViewById(R.id.Video_lay_BottomMenu);
		layVideoList = (LinearLayout) findViewById(R.id.Video_lay_VideoList);
		// The visibility flags start from the layout's own state, not the field defaults.
		isMenuVisible = layTopMenu.getVisibility() == View.VISIBLE;
		isVideoListVisible = layVideoList.getVisibility() == View.VISIBLE;

		playerViewHolder = new VideoPlayerViewHolder();
		playerViewHolder.surfaceView = (SurfaceView) findViewById(R.id.Video_surfaceView);
		playerViewHolder.skbProgress = (SeekBar) findViewById(R.id.Video_seekBar);
		playerViewHolder.pbLoading = (ProgressBar) findViewById(R.id.Video_pb_Loading);
		playerViewHolder.tvName = (TextView) findViewById(R.id.Video_tv_Name);
		playerViewHolder.tvCurrent = (TextView) findViewById(R.id.Video_tv_Current);
		playerViewHolder.tvDuration = (TextView) findViewById(R.id.Video_tv_Duration);
		playerViewHolder.btnPlay = (ImageButton) findViewById(R.id.Video_btn_Play);
		playerViewHolder.surfaceView.setOnClickListener(this);
		playerViewHolder.btnPlay.setOnClickListener(this);
		playerViewHolder.onErrorEvent = new VideoErrorEvent();

		btnHD = (Button) findViewById(R.id.Video_btn_HD);
		btnBack = (ImageButton) findViewById(R.id.Video_btn_Back);
		btnVideoList = (Button) findViewById(R.id.Video_btn_VideoList);
		btnListCancel = (ImageButton) findViewById(R.id.Video_btn_ListCancel);
		btnHD.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnVideoList.setOnClickListener(this);
		btnListCancel.setOnClickListener(this);
		layShare = (FrameLayout) findViewById(R.id.Video_lay_Share);
		View shareView = LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.view_btn_share, null, false);
		layShare.addView(shareView);
		layShare.setOnClickListener(this);

		findViewById(R.id.Video_lay_NoneClick).setOnClickListener(this);

		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// When the user swipes the system bars back in, the fullscreen flag clears and the
				// player menus are shown with them.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					setMenuVisibility(true);
				}
			}
		});
	}

	private void initVideoListView() {
		Bitmap preset = ImageUtil.decodeResource(context, R.drawable.ic_preview_pic,
				App.SampleSize);
		lvVideoList = (ListView) findViewById(R.id.Video_lv_VideoList);
		listAdapter = new VideoPlayerItemAdapter(context, this, preset);
		lvVideoList.setAdapter(listAdapter);

	}

	/**
	 * Callback from the related-video list; position is passed on as the video id to load, and
	 * attribute 4 means the viewer must confirm the restricted-content dialog first.
	 */
	@Override
	public void OnVideoListItemClick(int position, int attribute) {
		isVideoListVisible = false;
		layVideoList.setVisibility(View.GONE);

		// The current video's position is saved in seconds before switching, but only for the main
		// video once it is prepared, since player positions during the ad or loading do not belong
		// to it.
		if (!isFrontAD) {
			try {
				String Token = UserData.getMemberToken(context);
				if (Token != null && !Token.equals("")) {
					if (isPrepared)
						new WatchHistoryWriteAsyncTask(context, VideoId, Token,
								player.getPosition() / 1000).execute();
				}
			} catch (Exception e) {
				Log.d(TAG, "WatchHistoryWrite ERROR：" + e);
			}
		}

		if (attribute != 4)
			initVideoInfo(position);
		else {
			ShowRratedAlert(position);
		}

	}

	private void initVideo() {
		player = new VideoPlayer(playerViewHolder, getApplicationContext());
		player.setVideoCompletionListener(new VideoCompletionEvent());
		player.setVideoPreparedListener(new VideoPreparedEvent());
		player.setTimerListener(new TimerEvent());
	}

	/**
	 * Stores the loaded info and starts either the ad from position or the main SD stream from
	 * historySec; a missing SD URL closes the screen.
	 */
	public void setVideoInfoAndPlay(VideoInfo tempInfo, int position, boolean isPlayFrontAD,
			int DurationTime) {

		mVideoInfo = tempInfo;
		isFrontAD = isPlayFrontAD;
		this.DurationTime = DurationTime;

		if (isPlayFrontAD) {
			playFrontAD(position);
		} else {
			if (mVideoInfo.MediaURL != null && mVideoInfo.MediaURL.SD != null) {
				player.setPathUrl(mVideoInfo.MediaURL.SD, historySec, true, DurationTime);
			} else {
				Toast.makeText(context, "此影片無法播放，請稍後再試。", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	public void playFrontAD(int position) {
		isFrontAD = true;
		// Menus stay hidden for the whole ad; surface taps open the advertiser link instead of
		// toggling them.
		setMenuVisibility(false);

		if (mVideoInfo.getFrontAD() != null && mVideoInfo.getFrontAD().getMediaSource() != null) {
			player.setPathUrl(mVideoInfo.getFrontAD().getMediaSource(), position, true, DurationTime);
		} else {
			Toast.makeText(context, "此影片無法播放，請稍後再試。", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	private void LoadPauseAD() {
	}

	private boolean isMenuVisible = false;
	private boolean isVideoListVisible = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.Video_surfaceView:

			// During the ad a tap opens its link in another app, remembering the position so the
			// ad can resume when the viewer returns.
			if (isFrontAD) {
				if (isPrepared && mVideoInfo != null && mVideoInfo.FrontAD != null) {
					if (mVideoInfo.FrontAD.Link != null && !mVideoInfo.FrontAD.Link.equals("")) {
						isClickFrontAD = true;
						stopPosition = getLastPosition();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(mVideoInfo.FrontAD.Link));
						startActivityForResult(i, Intent_FrontAD);
					} 

				}
			} else {
				// Menus toggle only after the stream is prepared, so a tap while loading does
				// nothing.
				if (isPrepared)
					setMenuVisibility(!isMenuVisible);
			}

			break;

		case R.id.Video_btn_Back:
			finish();
			break;

		case R.id.Video_btn_VideoList:

			isVideoListVisible = true;
			layVideoList.setVisibility(View.VISIBLE);

			break;

		case R.id.Video_lay_Share:
			ShareVideo();
			break;

		case R.id.Video_btn_Play:
			// isStop is set by onStop, so after the app returns from the background the stream is
			// rebuilt from stopPosition instead of resumed; the main video keeps the chosen HD or
			// SD quality.
			if (isStop) {
				if (isFrontAD) {
					new initVideoAsyncTask(mVideoInfo.FrontAD.MediaSource, stopPosition, true)
							.execute();
				} else {
					new initVideoAsyncTask(isHD ? mVideoInfo.MediaURL.HD : mVideoInfo.MediaURL.SD,
							stopPosition, true).execute();
				}
				playerViewHolder.btnPlay.setImageResource(R.drawable.ic_player_pause);
				// The player keeps its own record of the icon, so it is updated together with the
				// button image.
				player.mLastPlayResourceId = R.drawable.ic_player_pause;
				isStop = false;
			} else {
				player.PauseAndStart();
			}
			break;

		case R.id.Video_btn_HD:
			if (mVideoInfo != null) {
				if (!isFrontAD) {
					isHD = !isHD;
					// Cleared so taps and skip are ignored until the new stream reports prepared;
					// the toggle only applies to the main video and needs both HD and SD URLs.
					isPrepared=false;
				    setMenuVisibility(false);
					if (player != null && mVideoInfo != null && mVideoInfo.MediaURL != null
							&& mVideoInfo.MediaURL.HD != null && mVideoInfo.MediaURL.SD != null) {
						if (isHD) {
							player.setPathUrl(mVideoInfo.MediaURL.HD, getLastPosition(), true,
									DurationTime);
							btnHD.setBackgroundResource(R.drawable.ic_player_hd_p);
						} else {
							player.setPathUrl(mVideoInfo.MediaURL.SD, getLastPosition(), true,
									DurationTime);
							btnHD.setBackgroundResource(R.drawable.ic_player_hd_g);
						}
					} else {
						Toast.makeText(context, "此影片無法播放，請稍後再試。", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
			break;

		case R.id.Video_lay_SkipAD:
			if (isFrontAD && isPrepared) {
				// Skip works only once TimerEvent has replaced the countdown text, i.e. after the
				// first 5 seconds of the ad.
				if (!tvSkipAD.getText().toString().contains("秒後可略過廣告")) {
					laySkipAD.setVisibility(View.GONE);
					isFrontAD = false;
					LoadPauseAD();
					player.setPathUrl(mVideoInfo.MediaURL.SD, historySec, true, DurationTime);
				}
			}
			break;

		case R.id.Video_lay_ListOtherCancel:
		case R.id.Video_btn_ListCancel:

			isVideoListVisible = false;
			layVideoList.setVisibility(View.GONE);

			break;

		default:
			break;
		}
	}

	/**
	 * Hiding the menus also puts the window back into fullscreen with no navigation bar; showing
	 * them leaves the system UI as it is.
	 */
	private void setMenuVisibility(boolean visible) {

		if (visible) {
			layTopMenu.setVisibility(View.VISIBLE);
			layBottomMenu.setVisibility(View.VISIBLE);
		} else {

			layTopMenu.setVisibility(View.GONE);
			layBottomMenu.setVisibility(View.GONE);

			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;

			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
		isMenuVisible = visible;

	}

	/**
	 * Restricted-content confirmation: the OK button stays disabled and dimmed to 0.6 alpha until
	 * the checkbox is ticked, and OK loads the chosen video through initVideoInfo.
	 */
	private void ShowRratedAlert(final int MediaID) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		final View dialogView = getLayoutInflater().inflate(R.layout.view_rrated_check, null);

		dialogBuilder.setView(dialogView);
		final AlertDialog alertDialog = dialogBuilder.create();

		CheckBox mCheckBox = (CheckBox) dialogView.findViewById(R.id.Rrated_CheckBox);

		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					dialogView.findViewById(R.id.Rrated_btn_OK).setEnabled(true);
					dialogView.findViewById(R.id.Rrated_btn_OK).setAlpha(1);
				} else {
					dialogView.findViewById(R.id.Rrated_btn_OK).setEnabled(false);
					dialogView.findViewById(R.id.Rrated_btn_OK).setAlpha(0.6f);
				}
			}
		});

		dialogView.findViewById(R.id.Rrated_btn_OK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initVideoInfo(MediaID);
				alertDialog.dismiss();
			}
		});

		dialogView.findViewById(R.id.Rrated_btn_Cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

		dialogView.findViewById(R.id.Rrated_btn_OK).setEnabled(false);
		dialogView.findViewById(R.id.Rrated_btn_OK).setAlpha(0.6f);

		alertDialog.show();
	}

	/**
	 * Sends the video's share link as plain text through the system chooser; it does nothing until
	 * the info is loaded.
	 */
	private void ShareVideo() {

		if (mVideoInfo != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, mVideoInfo.ShareLink);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "請選擇"));
		}

	}

	/*** 取得影片資訊 */
	public class VideoInfoAsyncTask extends AsyncTask<URL, Integer, String> {
		/**
		 * Loads the video info off the main thread and reports "OK", "V_ERROR" or "ERROR";
		 * onPostExecute then fills the title and related list and starts playback, or closes the
		 * screen on any failure.
		 */
		VideoInfo tempInfo = null;
		int VideoId = 0;
		int position = 0;
		/**
		 * Stays -1 unless the chunk list could be read; onPostExecute treats -1 as a failure even
		 * when the result is "OK".
		 */
		int tmpDurationTime = -1;
		boolean isPlay = false;
		boolean isPlayFrontAD = false;

		public VideoInfoAsyncTask(int VideoId, int position, boolean isPlay, boolean isPlayFrontAD) {
			this.VideoId = VideoId;
			this.position = position;
			this.isPlay = isPlay;
			this.isPlayFrontAD = isPlayFrontAD;
		}

		@Override
		protected void onPreExecute() {
			playerViewHolder.pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(URL... params) {
			String Result;

			try {
				tempInfo = VideoManager.getVideoInfo(VideoId);

				Thread.sleep(1500);

				// The info counts as usable only with both media URLs and the related-video list
				// present.
				if (tempInfo != null && tempInfo.MediaURL != null
						&& tempInfo.ExtensionVideoList != null) {

					// Duration and reachability are both taken from the SD stream only.
					tmpDurationTime = getVideoDurationTime(tempInfo.MediaURL.getSD());
					boolean isOK = CheckVideoSource(tempInfo.MediaURL.getSD());
					if (isOK) {
						Result = "OK";
						OblevelAnalytics.sendTrackerVideo(activity, tempInfo.getTVShowId(), VideoId);
					} else
						Result = "V_ERROR";
				} else {
					Result = "ERROR";
				}

			} catch (InterruptedException e) {

				e.printStackTrace();
				Result = "ERROR";
			}

			return Result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result.equals("OK")) {
				if (tempInfo == null || playerViewHolder == null || playerViewHolder.tvName == null
						|| listAdapter == null || tmpDurationTime == -1) {
					Toast.makeText(context, "此影片無法播放，請稍後再試。", Toast.LENGTH_LONG).show();
					finish();
				} else {
					playerViewHolder.tvName.setText(tempInfo.Title);
					listAdapter.updateArrayData(tempInfo.ExtensionVideoList);

					// isFrontAD set here is overwritten inside setVideoInfoAndPlay by
					// isPlayFrontAD, so the ad plays only when the caller asked for it.
					if (tempInfo.FrontAD != null && !tempInfo.FrontAD.equals("")) {
						isFrontAD = true;
						setVideoInfoAndPlay(tempInfo, position, isPlayFrontAD, tmpDurationTime);
					} else {
						isFrontAD = false;
						setVideoInfoAndPlay(tempInfo, position, false, tmpDurationTime);
					}
				}
			} else if (result.equals("V_ERROR")) {
				Toast.makeText(context, "此影片無法播放，請稍後再試。", Toast.LENGTH_LONG).show();
				finish();
			} else if (result.equals("ERROR")) {
				Toast.makeText(context, "此影片無法播放，請稍後再試。", Toast.LENGTH_LONG).show();
				finish();
			}
		}

		/**
		 * Sends a GET to the stream URL and returns true only for HTTP 200; any exception or other
		 * status gives false.
		 */
		private boolean CheckVideoSource(String VideoUrl) {
			final HttpClient httpclient = new DefaultHttpClient();

			try {
				HttpGet httpRequest = new HttpGet(VideoUrl);
				HttpResponse httpResponse = httpclient.execute(httpRequest);

				int rtncode = httpResponse.getStatusLine().getStatusCode();// 響應碼
				if (rtncode == HttpStatus.SC_OK) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shuts down the per-call client after every attempt, whether it succeeded or
				// failed.
				httpclient.getConnectionManager().shutdown();
			}

			return false;
		}

		// Sums the #EXTINF segment durations of the chunk list, in milliseconds
		private int getVideoDurationTime(String URL) {
			// Only playlist URLs are measured: the playlist is swapped for its chunk list, which
			// carries the per-segment lengths.
			if (URL != null && URL.contains("playlist")) {
				URL = URL.replace("playlist", "chunklist");
				String Result = WebApiUtils.Get(URL);
				if (Result != null) {
					String[] arr = Result.split("\n");
					float VideoDurationTime = 0;
					if (arr != null) {
						for (int i = 0; i < arr.length; i++) {
							String s = arr[i];
							// Takes the number between the tag and the first comma, e.g.
							// "#EXTINF:10.0," and "#EXTINF:4.5," add up to 14.5 seconds, which
							// gives 14500; an unparsable entry is skipped.
							if (s.contains("#EXTINF:") && s.contains(",")) {
								int Start = s.indexOf("#EXTINF:");
								int End = s.indexOf(",");
								String Duration = s.substring(Start + 8, End);
								try {
									VideoDurationTime = VideoDurationTime + Float.parseFloat(Duration);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}
					}

					return (int) (VideoDurationTime * 1000);
				}

			}

			// Also reached when the URL is null, has no "playlist", or the chunk-list fetch
			// returns null.
			return -1;
		}
	}

	/*** 設置影片播放 */
	public class initVideoAsyncTask extends AsyncTask<URL, Integer, String> {
		/**
		 * Restarts a stream by URL after a fixed 1.5 second delay; used by the Play button,
		 * onRestart and the return from the ad link.
		 */
		String url = "";
		int position = 0;
		boolean isPlay = false;

		public initVideoAsyncTask(String url, int position, boolean isPlay) {
			this.url = url;
			this.position = position;
			this.isPlay = isPlay;
		}

		@Override
		protected void onPreExecute() {
			playerViewHolder.pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(URL... params) {
			String Result;

			try {

				Thread.sleep(1500);
				Result = "OK";

			} catch (InterruptedException e) {

				e.printStackTrace();
				Result = "ERROR";
			}

			return Result;
		}

		@Override
		protected void onPostExecute(String result) {

			// An empty URL is ignored, so nothing plays and the loading bar stays as it is.
			if (result.equals("OK") && !url.equals("")) {

				if (player != null) {
					// Cleared before setPathUrl so input stays blocked until VideoPreparedEvent
					// fires for the new stream.
					isPrepared=false;
					player.setPathUrl(url, position, isPlay, DurationTime);
				}

			} else if (result.equals("ERROR")) {
			}
		}
	}

	/***
	 * 播放timer計時器事件
	 */
	private class TimerEvent implements VideoPlayer.onTimerListener {

		@Override
		public void onTimerChange(int position) {

			if (isFrontAD) {
				// Countdown from 5 seconds of ad playback: at 2300 ms it shows 3, and from 5000 ms
				// on it shows the skip label that enables the skip tap.
				int second = 5 - position / 1000;
				if (second > 0) {
					tvSkipAD.setText(second + "秒後可略過廣告");
				} else {
					tvSkipAD.setText("略過廣告");
				}

			} else {
				if (isMenuVisible) {
					if (!isVideoListVisible) {
						// A backward jump (seek) or a gap over 5000 ms starts a new baseline;
						// otherwise the menus hide once 4000 to 5000 ms have passed, e.g. baseline
						// 10000 and tick 14200 hides them, but a tick at 16000 only becomes the
						// new baseline.
						if (lastTimerPosition > position
								|| position - lastTimerPosition > 5000) {
							lastTimerPosition = position;

						} else {
							if (position - lastTimerPosition > 4000) {
								setMenuVisibility(false);
							}
						}
					}
				}
			}
		}
	}

	/***
	 * 播放完成事件
	 */
	private class VideoCompletionEvent implements VideoPlayer.onVideoCompletionListener {

		@Override
		public void onVideoCompletion(MediaPlayer mp) {
			// Ad finished: the skip control is removed and the main SD stream starts from the
			// saved resume point.
			if (isFrontAD) {
				laySkipAD.setVisibility(View.GONE);
				isFrontAD = false;
				LoadPauseAD();
				player.setPathUrl(mVideoInfo.MediaURL.SD, historySec, true, DurationTime);
			} else {
				playerViewHolder.btnPlay.setImageResource(R.drawable.ic_player_replay);
				player.mLastPlayResourceId = R.drawable.ic_player_replay;

				try {
					String Token = UserData.getMemberToken(context);
					if (Token != null && !Token.equals("")) {
						// Writes 0 seconds so the next viewing starts from the beginning, and
						// flags it so onStop does not write the end position over it.
						new WatchHistoryWriteAsyncTask(context, VideoId, Token, 0).execute();
						isCompletionHistorySent = true;
					}
				} catch (Exception e) {
					Log.d(TAG, "WatchHistoryWrite ERROR：" + e);
				}
			}

		}

	}

	/***
	 * 影片準備完成事件
	 */
	private class VideoPreparedEvent implements VideoPlayer.onVideoPreparedListener {

		@Override
		public void onVideoPrepared(MediaPlayer mp) {
			// Playback is now ready, which allows menu toggles, skip, HD and history writes; the
			// skip control appears only for the ad.
			isPrepared = true;
			if (!isFrontAD) {
				isCompletionHistorySent = false;
			} else {
				laySkipAD.setVisibility(View.VISIBLE);
			}

			// Immersive mode is re-applied on every new stream, since setPathUrl may run after the
			// system bars were brought back.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;

			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}

	}

	/***
	 * 影片錯誤事件
	 */
	private class VideoErrorEvent implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.d(TAG, "MediaPlayer ErrorListener: what=" + what + ", extra=" + extra);

			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			return true;
		}

	}

	/**
	 * Current player position in milliseconds, or 0 if the player throws.
	 */
	public int getLastPosition() {
		int position;
		try {
			position = player.getPosition();
		} catch (Exception e) {
			position = 0;
			e.printStackTrace();
		}
		return position;
	}

	/**
	 * Shows the play icon so the button matches the paused state when the screen comes back.
	 */
	@Override
	protected void onPause() {
		player.onPause();
		playerViewHolder.btnPlay.setImageResource(R.drawable.ic_player_play);
		player.mLastPlayResourceId = R.drawable.ic_player_play;
		super.onPause();
	}

	@Override
	protected void onStop() {
		// History is written for the main video only, in seconds, and only once prepared and if
		// completion has not already queued a write.
		if (!isFrontAD) {
			try {
				String Token = UserData.getMemberToken(context);
				if (Token != null && !Token.equals("")) {
					if (isPrepared && !isCompletionHistorySent) {
						new WatchHistoryWriteAsyncTask(context, VideoId, Token,
								player.getPosition() / 1000).execute();
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "WatchHistoryWrite ERROR：" + e);
			}
		}
		stopPosition = player.getPosition();
		// Marks that the stream must be rebuilt; the Play button uses this with stopPosition
		// instead of resuming.
		isStop = true;
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onDestroy() {
		// Frees the player's media resources when the screen is destroyed.
		player.Release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean IsOk = true;

		switch (keyCode) {
		// The menu key is consumed and does nothing.
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:

			// While the main video is actively playing, Back pauses it instead of leaving; a
			// second Back then closes the list or the screen.
			if (!player.isPlayEnd && player.isReady && player.getPlaying() && !isFrontAD
					&& !isStop) {
				player.PauseAndStart();
			} else {
				// An open related-video list is closed first, and the menus are hidden along with
				// it.
				if (isVideoListVisible) {
					isVideoListVisible = false;
					layVideoList.setVisibility(View.GONE);
					setMenuVisibility(false);

				} else {
					IsOk = super.onKeyDown(keyCode, event);
				}
			}

			break;

		default:
			IsOk = super.onKeyDown(keyCode, event);
			break;
		}

		return IsOk;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Back from the advertiser link: the ad resumes from the saved position, and the flag is
		// cleared so a later return does not repeat this.
		case Intent_FrontAD:
			if (isClickFrontAD) {
				new initVideoAsyncTask(mVideoInfo.FrontAD.MediaSource, stopPosition, true).execute();
				isClickFrontAD = false;
			}
			break;
		}

	}

}
