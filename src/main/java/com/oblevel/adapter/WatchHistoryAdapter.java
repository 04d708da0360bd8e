/*
 * Shows the user's watch history in a two-column grid sized by ItemAdapter, each cell with cover,
 * title and how far the video was watched. Tapping a cell starts playback with the video id.
 * Attribute-4 videos go through RratedCheckActivity, which forwards the same "ID" to the player
 * once confirmed.
 */
package com.oblevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.RratedCheckActivity;
import com.oblevel.dataclass.VideoList;
import com.oblevel.player.VideoPlayerActivity;
import com.oblevel.util.TimeConverter;

/**
 * 我的頁面：觀看紀錄
 */
public class WatchHistoryAdapter extends ItemAdapter<VideoList> {

	public WatchHistoryAdapter(Context context, GridView gridView, ScrollView scrollView, Bitmap preset) {
		super(context, gridView, 2, preset);	// MyPageFragment 給觀看紀錄的欄數
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WatchHistoryViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_history, parent, false);
			holder = new WatchHistoryViewHolder();
			holder.imgCover = (ImageView) convertView.findViewById(R.id.ItemWatchHistory_img_Cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.ItemWatchHistory_tv_Title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.ItemWatchHistory_tv_Time);
			convertView.setTag(holder);

			// 屬性4的影片需先經過分級確認
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					// Only attribute 4 goes to the confirmation screen; every other value opens
					// the player directly.
					if (holder.info.getAttribute() != 4)
						intent = new Intent(context, VideoPlayerActivity.class);
					else
						intent = new Intent(context, RratedCheckActivity.class);
					Bundle bundle = new Bundle();
					// The id is narrowed to int; RratedCheckActivity reads "ID" with getInt.
					bundle.putInt("ID", (int) holder.info.getVideoId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else {
			holder = (WatchHistoryViewHolder) convertView.getTag();
		}
		// Keeps the click listener, which reads holder.info, in step with recycled cells.
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.getTitle());
		// TimeConverter turns the watched seconds into text, which follows a fixed label.
		holder.tvTime.setText("觀看至 " + TimeConverter.getSecToString(holder.info.getWatchedSec()));
		loadCover(holder.imgCover, holder.info.getCoverURL());
		return convertView;
	}

	public static class WatchHistoryViewHolder {
		public VideoList info;
		ImageView imgCover;
		TextView tvTitle, tvTime;
	}
}
