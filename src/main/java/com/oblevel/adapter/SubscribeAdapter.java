package com.oblevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblevel.R;
import com.oblevel.asynctask.SubscribeCancelAsyncTask;
import com.oblevel.dataclass.TVShowList;
import com.oblevel.series.TVShowActivity;

import java.util.ArrayList;

/**
 * 我的頁面：訂閱清單，可直接取消訂閱
 */
public class SubscribeAdapter extends BaseAdapter {

	// MyPageFragment 給訂閱清單的欄數
	private static final int COLUMNS = 1;

	private Context context;
	private GridView gridView;
	private Bitmap preset;
	private AQuery aq;
	private String token;
	private ArrayList<TVShowList> list = new ArrayList<TVShowList>();

	public SubscribeAdapter(Context context, GridView gridView, ScrollView scrollView, Bitmap preset) {
		this.context = context;
		this.gridView = gridView;
		this.preset = preset;
		this.aq = new AQuery(context);
	}

	public void updataArrayData(ArrayList<TVShowList> list) {
		this.list = list;
		HomeVideoItemAdapter.setGridViewHeight(gridView, this, COLUMNS);
		notifyDataSetChanged();
	}

	public void setToken(String token) {
		this.token = token;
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
		final SubscribeViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe, parent, false);
			holder = new SubscribeViewHolder();
			holder.imgCover = (ImageView) convertView.findViewById(R.id.ItemSubscribe_img_Cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.ItemSubscribe_tv_Title);
			holder.btnCancel = (Button) convertView.findViewById(R.id.ItemSubscribe_btn_Cancel);
			convertView.setTag(holder);

			// 共用的 GridView 沒有設定點選事件，所以由項目自己開啟節目
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TVShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("CID", 0);
					bundle.putLong("ID", holder.info.getTVShowId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			holder.btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelSubscribe(holder.info);
				}
			});
		} else {
			holder = (SubscribeViewHolder) convertView.getTag();
		}
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.getTitle());
		aq.id(holder.imgCover).image(holder.info.getCoverURL(), true, true, 0, 0, preset, AQuery.FADE_IN);
		return convertView;
	}

	private void cancelSubscribe(TVShowList info) {
		// 項目馬上移除，不需要文字標籤
		new SubscribeCancelAsyncTask(context, (int) info.getTVShowId(), token, null).execute();
		list.remove(info);
		HomeVideoItemAdapter.setGridViewHeight(gridView, this, COLUMNS);
		notifyDataSetChanged();
	}

	public static class SubscribeViewHolder {
		public TVShowList info;
		ImageView imgCover;
		TextView tvTitle;
		Button btnCancel;
	}
}
