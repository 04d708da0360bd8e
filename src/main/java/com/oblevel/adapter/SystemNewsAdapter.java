/*
 * Lists system notifications as text-only cells with title, content and creation time, in a
 * one-column grid sized by ItemAdapter. Tapping a cell opens its URL in WebActivity.
 */
package com.oblevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.dataclass.SystemNewsInfo;
import com.oblevel.webview.WebActivity;

/**
 * 我的頁面：系統通知
 */
public class SystemNewsAdapter extends ItemAdapter<SystemNewsInfo> {

	public SystemNewsAdapter(Activity activity, GridView gridView, ScrollView scrollView) {
		// No preset bitmap is given because these cells load no cover image.
		super(activity, gridView, 1, null);	// MyPageFragment 給通知的欄數
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SystemNewsViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_system_news, parent, false);
			holder = new SystemNewsViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.ItemSystemNews_tv_Title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.ItemSystemNews_tv_Content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.ItemSystemNews_tv_Time);
			convertView.setTag(holder);

			// 開啟通知的網頁
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or empty URL means the notification has no page, so the tap does
					// nothing.
					if (holder.info.URL == null || holder.info.URL.equals(""))
						return;
					Intent intent = new Intent(context, WebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("URL", holder.info.URL);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else {
			holder = (SystemNewsViewHolder) convertView.getTag();
		}
		// The click listener is attached only when the cell is inflated and reads holder.info when
		// tapped. This line keeps that value current for recycled cells.
		holder.info = list.get(position);
		holder.tvTitle.setText(holder.info.Title);
		holder.tvContent.setText(holder.info.Content);
		// CreateTime is shown as given, with no formatting.
		holder.tvTime.setText(holder.info.CreateTime);
		return convertView;
	}

	public static class SystemNewsViewHolder {
		public SystemNewsInfo info;
		TextView tvTitle, tvContent, tvTime;
	}
}
