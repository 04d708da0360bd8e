/*
 * Binds the user's subscribed shows in a one-column grid sized by ItemAdapter. Tapping a cell
 * opens that show's page. Each cell's cancel button sends the unsubscribe request with the token
 * from setToken and removes the show from the list at once, without waiting for the request's
 * result.
 */
package com.oblevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.asynctask.SubscribeCancelAsyncTask;
import com.oblevel.dataclass.TVShowList;
import com.oblevel.series.TVShowActivity;

/**
 * 我的頁面：訂閱清單，可直接取消訂閱
 */
public class SubscribeAdapter extends ItemAdapter<TVShowList> {

	private String token;

	public SubscribeAdapter(Context context, GridView gridView, ScrollView scrollView, Bitmap preset) {
		super(context, gridView, 1, preset);	// MyPageFragment 給訂閱清單的欄數
	}

	/**
	 * Must be set before any cancel button is pressed, because cancelSubscribe passes this token
	 * to the request.
	 */
	public void setToken(String token) {
		this.token = token;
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
					// Reads holder.info at click time, so a recycled cell opens the show it
					// currently displays; CID is always sent as 0.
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
					// Cancel reads holder.info at click time too, so it acts on the show currently
					// bound to the cell.
					cancelSubscribe(holder.info);
				}
			});
		} else {
			holder = (SubscribeViewHolder) convertView.getTag();
		}
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.getTitle());
		loadCover(holder.imgCover, holder.info.getCoverURL());
		return convertView;
	}

	/**
	 * The show id is narrowed to int for the request.
	 */
	private void cancelSubscribe(TVShowList info) {
		// 項目馬上移除，不需要文字標籤
		new SubscribeCancelAsyncTask(context, (int) info.getTVShowId(), token, null).execute();
		// Removes the first entry equal to info. dataChanged then recalculates the height, one row
		// shorter because there is a single column.
		list.remove(info);
		dataChanged();
	}

	public static class SubscribeViewHolder {
		public TVShowList info;
		ImageView imgCover;
		TextView tvTitle;
		Button btnCancel;
	}
}
