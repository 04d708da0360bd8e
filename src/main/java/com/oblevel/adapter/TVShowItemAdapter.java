/*
 * Shows a program's videos in a grid that ItemAdapter sizes to fit every row. Each cell has a
 * cover, title, update time and play count. Items appear in the order of the list handed to
 * updateArrayData.
 */
package com.oblevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.dataclass.VideoList;

/**
 * 節目的影片列表，依 VideoList 的順序
 */
public class TVShowItemAdapter extends ItemAdapter<VideoList> {

	public TVShowItemAdapter(Context context, GridView gridView, int columns, Bitmap preset) {
		super(context, gridView, columns, preset);
		// Kept equal to the columns passed to super so the grid's real row count matches the
		// computed height.
		gridView.setNumColumns(columns);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TVShowItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tvshow_video, parent, false);
			holder = new TVShowItemViewHolder();
			holder.imgCover = (ImageView) convertView.findViewById(R.id.ItemTVShowVideo_img_Cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.ItemTVShowVideo_tv_Title);
			holder.tvUpdateTime = (TextView) convertView.findViewById(R.id.ItemTVShowVideo_tv_UpdateTime);
			holder.tvViewCount = (TextView) convertView.findViewById(R.id.ItemTVShowVideo_tv_ViewCount);
			convertView.setTag(holder);
		} else {
			holder = (TVShowItemViewHolder) convertView.getTag();
		}
		// Rebinding here keeps the holder's item in step with the position when a recycled cell is
		// reused.
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.getTitle());
		holder.tvUpdateTime.setText(holder.info.getUpdateTime());
		// The count is appended to a fixed label, so 1200 shows as "播放次數：1200".
		holder.tvViewCount.setText("播放次數：" + holder.info.getViewCount());
		loadCover(holder.imgCover, holder.info.getCoverURL());
		return convertView;
	}

	public static class TVShowItemViewHolder {
		public VideoList info;
		ImageView imgCover;
		TextView tvTitle, tvUpdateTime, tvViewCount;
	}
}
