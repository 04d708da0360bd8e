package com.oblevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblevel.R;
import com.oblevel.dataclass.VideoList;

import java.util.ArrayList;

/**
 * 播放頁的相關影片列表
 */
public class VideoPlayerItemAdapter extends BaseAdapter {

	public interface OnVideoListClick {
		void OnVideoListItemClick(int position, int attribute);
	}

	private Context context;
	private OnVideoListClick listener;
	private Bitmap preset;
	private AQuery aq;
	private ArrayList<VideoList> list = new ArrayList<VideoList>();

	public VideoPlayerItemAdapter(Context context, OnVideoListClick listener, Bitmap preset) {
		this.context = context;
		this.listener = listener;
		this.preset = preset;
		this.aq = new AQuery(context);
	}

	public void updataArrayData(ArrayList<VideoList> list) {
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
					VideoList info = ((VideoPlayerItemViewHolder) v.getTag()).info;
					// 第一個值是 VideoId
					listener.OnVideoListItemClick((int) info.getVideoId(), info.getAttribute());
				}
			});
		} else {
			holder = (VideoPlayerItemViewHolder) convertView.getTag();
		}
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.getTitle());
		aq.id(holder.imgCover).image(holder.info.getCoverURL(), true, true, 0, 0, preset, AQuery.FADE_IN);
		return convertView;
	}

	public static class VideoPlayerItemViewHolder {
		public VideoList info;
		ImageView imgCover;
		TextView tvTitle;
	}
}
