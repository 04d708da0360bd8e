/*
 * Binds one home-page video section. It reports at most the first four items until
 * setShowAll(true) is called. ItemAdapter uses getCount to count rows, so switching the mode both
 * changes what the grid shows and resizes the grid.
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
import com.oblevel.dataclass.VideoKanbanInfo;

/**
 * 首頁影片區，收合時只顯示前幾個，按「全部」後顯示全部
 */
public class HomeVideoItemAdapter extends ItemAdapter<VideoKanbanInfo> {

	/**
	 * The number of items shown while collapsed.
	 */
	private static final int COLLAPSED_COUNT = 4;

	private boolean isShowAll = false;

	public HomeVideoItemAdapter(Context context, GridView gridView, int columns, Bitmap preset) {
		super(context, gridView, columns, preset);
		gridView.setNumColumns(columns);
	}

	/**
	 * Calls dataChanged so the grid height is recalculated for the new count, not just the
	 * contents refreshed.
	 */
	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
		dataChanged();
	}

	@Override
	public int getCount() {
		// Collapsed with 10 items gives 4, and with 3 items gives 3; showing all with 10 items
		// gives 10.
		return isShowAll ? list.size() : Math.min(list.size(), COLLAPSED_COUNT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeVideoItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_video, parent, false);
			holder = new HomeVideoItemViewHolder();
			holder.imgCover = (ImageView) convertView.findViewById(R.id.ItemHomeVideo_img_Cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.ItemHomeVideo_tv_Title);
			holder.tvSubTitle = (TextView) convertView.findViewById(R.id.ItemHomeVideo_tv_SubTitle);
			convertView.setTag(holder);
		} else {
			holder = (HomeVideoItemViewHolder) convertView.getTag();
		}
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.getTitle());
		holder.tvSubTitle.setText(holder.info.getSubTitle());
		// The media source serves as the cover image URL here.
		loadCover(holder.imgCover, holder.info.getMediaSource());
		return convertView;
	}

	public static class HomeVideoItemViewHolder {
		public VideoKanbanInfo info;
		ImageView imgCover;
		TextView tvTitle, tvSubTitle;
	}
}
