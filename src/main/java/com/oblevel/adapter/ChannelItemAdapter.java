/*
 * Binds channel categories into grid cells that show a name and a cover. It relies on ItemAdapter
 * for the data list and image loading but passes it no grid, so no height is forced on the grid.
 * It sets the column count itself.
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
import com.oblevel.dataclass.CategoryInfo;

/**
 * 頻道列表
 */
public class ChannelItemAdapter extends ItemAdapter<CategoryInfo> {

	public ChannelItemAdapter(Context context, GridView gridView, int columns, Bitmap preset) {
		super(context, null, columns, preset);	// 頻道列表不在 ScrollView 裡
		gridView.setNumColumns(columns);
	}

	/**
	 * Inflates a cell and its holder only when no recycled view is given. Otherwise it reuses the
	 * holder stored in the view's tag, then rebinds the name and cover for this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
			holder = new ChannelItemViewHolder();
			holder.imgCover = (ImageView) convertView.findViewById(R.id.ItemChannel_img_Cover);
			holder.tvName = (TextView) convertView.findViewById(R.id.ItemChannel_tv_Name);
			convertView.setTag(holder);
		} else {
			holder = (ChannelItemViewHolder) convertView.getTag();
		}
		holder.info = list.get(position);
		holder.tvName.setText(holder.info.Name);
		loadCover(holder.imgCover, holder.info.CoverURL);
		return convertView;
	}

	public static class ChannelItemViewHolder {
		/**
		 * The item currently bound to this cell, public so other classes can read from the tag
		 * which channel the cell shows.
		 */
		public CategoryInfo info;
		ImageView imgCover;
		TextView tvName;
	}
}
