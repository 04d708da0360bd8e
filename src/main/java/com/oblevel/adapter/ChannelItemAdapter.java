package com.oblevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblevel.R;
import com.oblevel.dataclass.CategoryInfo;

import java.util.ArrayList;

/**
 * 頻道列表
 */
public class ChannelItemAdapter extends BaseAdapter {

	private Context context;
	private Bitmap preset;
	private AQuery aq;
	private ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();

	public ChannelItemAdapter(Context context, GridView gridView, int columns, Bitmap preset) {
		this.context = context;
		this.preset = preset;
		this.aq = new AQuery(context);
		gridView.setNumColumns(columns);
	}

	public void updataArrayData(ArrayList<CategoryInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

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
		aq.id(holder.imgCover).image(holder.info.CoverURL, true, true, 0, 0, preset, AQuery.FADE_IN);
		return convertView;
	}

	public static class ChannelItemViewHolder {
		public CategoryInfo info;
		ImageView imgCover;
		TextView tvName;
	}
}
