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
import com.oblevel.dataclass.TVShowList;

import java.util.ArrayList;

/**
 * 頻道內的節目
 */
public class ChannelVideoItemAdapter extends BaseAdapter {

	private Context context;
	private GridView gridView;
	private int columns;
	private Bitmap preset;
	private AQuery aq;
	private ArrayList<TVShowList> list = new ArrayList<TVShowList>();

	public ChannelVideoItemAdapter(Context context, GridView gridView, int columns, Bitmap preset) {
		this.context = context;
		this.gridView = gridView;
		this.columns = columns;
		this.preset = preset;
		this.aq = new AQuery(context);
		gridView.setNumColumns(columns);
	}

	public void updataArrayData(ArrayList<TVShowList> list) {
		this.list = list;
		HomeVideoItemAdapter.setGridViewHeight(gridView, this, columns);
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
		aq.id(holder.imgCover).image(holder.info.getCoverURL(), true, true, 0, 0, preset, AQuery.FADE_IN);
		return convertView;
	}

	public static class ChannelVideoItemViewHolder {
		public TVShowList info;
		ImageView imgCover;
		TextView tvTitle, tvSynopsis;
	}
}
