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
import com.oblevel.dataclass.VideoKanbanInfo;

import java.util.ArrayList;

/**
 * 首頁影片區，收合時只顯示前幾個，按「全部」後顯示全部
 */
public class HomeVideoItemAdapter extends BaseAdapter {

	private static final int COLLAPSED_COUNT = 4;

	private Context context;
	private GridView gridView;
	private int columns;
	private Bitmap preset;
	private AQuery aq;
	private boolean isShowAll = false;
	private ArrayList<VideoKanbanInfo> list = new ArrayList<VideoKanbanInfo>();

	public HomeVideoItemAdapter(Context context, GridView gridView, int columns, Bitmap preset) {
		this.context = context;
		this.gridView = gridView;
		this.columns = columns;
		this.preset = preset;
		this.aq = new AQuery(context);
		gridView.setNumColumns(columns);
	}

	public void updataArrayData(ArrayList<VideoKanbanInfo> list) {
		this.list = list;
		setGridViewHeight(gridView, this, columns);
		notifyDataSetChanged();
	}

	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
		setGridViewHeight(gridView, this, columns);
		notifyDataSetChanged();
	}

	/**
	 * GridView 放在 ScrollView 裡：依列數與第一個項目量出的高度撐開，讓每一列都顯示
	 */
	public static void setGridViewHeight(GridView gridView, BaseAdapter adapter, int columns) {
		int rows = (adapter.getCount() + columns - 1) / columns;
		int height = gridView.getPaddingTop() + gridView.getPaddingBottom();
		if (rows > 0) {
			View item = adapter.getView(0, null, gridView);
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			item.measure(unspecified, unspecified);
			height += rows * item.getMeasuredHeight() + (rows - 1) * gridView.getVerticalSpacing();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height;
		gridView.setLayoutParams(params);
	}

	@Override
	public int getCount() {
		return isShowAll ? list.size() : Math.min(list.size(), COLLAPSED_COUNT);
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
		aq.id(holder.imgCover).image(holder.info.getMediaSource(), true, true, 0, 0, preset, AQuery.FADE_IN);
		return convertView;
	}

	public static class HomeVideoItemViewHolder {
		public VideoKanbanInfo info;
		ImageView imgCover;
		TextView tvTitle, tvSubTitle;
	}
}
