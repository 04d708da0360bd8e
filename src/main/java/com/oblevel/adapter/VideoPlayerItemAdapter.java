/*
 * Lists related videos on the player page. It passes no grid to ItemAdapter, so no height is
 * forced. Taps are reported through OnVideoListClick rather than starting any screen here.
 */
package com.oblevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.dataclass.VideoList;

/**
 * 播放頁的相關影片列表
 */
public class VideoPlayerItemAdapter extends ItemAdapter<VideoList> {

	/**
	 * Implemented by the host page. It receives the tapped video's id, narrowed to int, and its
	 * attribute.
	 */
	public interface OnVideoListClick {
		void OnVideoListItemClick(int position, int attribute);
	}

	private OnVideoListClick listener;

	public VideoPlayerItemAdapter(Context context, OnVideoListClick listener, Bitmap preset) {
		super(context, null, 1, preset);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoPlayerItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_player_video, parent, false);
			holder = new VideoPlayerItemViewHolder();
			holder.imgCover = (ImageView) convertView.findViewById(R.id.ItemPlayerVideo_img_Cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.ItemPlayerVideo_tv_Title);
			convertView.setTag(holder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The holder comes from the tapped view's tag at click time, so a recycled
					// cell reports the video now bound to it.
					VideoList info = ((VideoPlayerItemViewHolder) v.getTag()).info;
					// 第一個值是 VideoId
					listener.OnVideoListItemClick((int) info.getVideoId(), info.getAttribute());
				}
			});
		} else {
			holder = (VideoPlayerItemViewHolder) convertView.getTag();
		}
		// Keeps the tag's holder pointing at this position's video, which the click listener
		// relies on.
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.getTitle());
		loadCover(holder.imgCover, holder.info.getCoverURL());
		return convertView;
	}

	public static class VideoPlayerItemViewHolder {
		public VideoList info;
		ImageView imgCover;
		TextView tvTitle;
	}
}
