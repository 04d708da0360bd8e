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
import com.oblevel.dataclass.VideoList;

import java.util.ArrayList;

/**
 * 節目的影片列表，依 VideoList 的順序
 */
public class TVShowItemAdapter extends BaseAdapter {

	private Context context;
	private GridView gridView;
	private int columns;
	private Bitmap preset;
	private AQuery aq;
	private ArrayList<VideoList> list = new ArrayList<VideoList>();

	public TVShowItemAdapter(Context context, GridView gridView, int columns, Bitmap preset) {
		this.context = context;
		this.gridView = gridView;
		this.columns = columns;
		this.preset = preset;
		this.aq = new AQuery(context);
		gridView.setNumColumns(columns);
	}

	public void updataArrayData(ArrayList<VideoList> list) {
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
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.getTitle());
		holder.tvUpdateTime.setText(holder.info.getUpdateTime());
		holder.tvViewCount.setText("播放次數：" + holder.info.getViewCount());
		aq.id(holder.imgCover).image(holder.info.getCoverURL(), true, true, 0, 0, preset, AQuery.FADE_IN);
		return convertView;
	}

	public static class TVShowItemViewHolder {
		public VideoList info;
		ImageView imgCover;
		TextView tvTitle, tvUpdateTime, tvViewCount;
	}
}
