/*
 * Holds the views and error listener that VideoPlayer drives; surfaceView must be set before the
 * VideoPlayer constructor reads it, and the rest are read as player events arrive.
 */
package com.oblevel.util.videoplayer;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public class VideoPlayerViewHolder {
	
	public MediaPlayer.OnErrorListener onErrorEvent;
	
	 public SurfaceView surfaceView;//用于显示的surfaceView
	 public SeekBar skbProgress;//滚动条
	 public ProgressBar pbLoading; //进度条
	 public TextView tvCurrent;//播放时间
	 public TextView tvName; //标题
	 public TextView tvDuration;//总时长
	 public ImageButton btnPlay; //播放按钮
	

}
