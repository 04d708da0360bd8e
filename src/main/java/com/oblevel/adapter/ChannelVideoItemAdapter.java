/*
 * Fills a grid with a channel's shows, each cell showing cover, title and synopsis. Unlike the
 * channel list, it passes the grid to ItemAdapter, so every data change resizes the grid to fit
 * all rows. It also sets the column count that the height calculation assumes.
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
import com.oblevel.dataclass.TVShowList;

/**
 * 頻道內的節目
 */
public class ChannelVideoItemAdapter extends ItemAdapter<TVShowList> {

	public ChannelVideoItemAdapter(Context context, GridView gridView, int columns, Bitmap preset) {
		super(context, gridView, columns, preset);
		// Must match the columns given to super, because dataChanged divides the item count by
		// that value to get the number of rows.
		gridView.setNumColumns(columns);
	}

	/**
	 * Reuses the recycled view's tagged holder when one is given, so findViewById runs only once
	 * per inflated cell.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelVideoItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_video, parent, false);
			holder = new ChannelVideoItemViewHolder();
			holder.imgCover = (ImageView) convertView.findViewById(R.id.ItemChannelVideo_img_Cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.ItemChannelVideo_tv_Title);
			holder.tvSynopsis = (TextView) convertView.findViewById(R.id.ItemChannelVideo_tv_Synopsis);
			convertView.setTag(holder);
		} else {
			holder = (ChannelVideoItemViewHolder) convertView.getTag();
		}
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.getTitle());
		holder.tvSynopsis.setText(holder.info.getSynopsis());
		loadCover(holder.imgCover, holder.info.getCoverURL());
		return convertView;
	}

	public static class ChannelVideoItemViewHolder {
		/**
		 * Rebound on each getView, so it always names the show now drawn in this cell.
		 */
		public TVShowList info;
		ImageView imgCover;
		TextView tvTitle, tvSynopsis;
	}
}
