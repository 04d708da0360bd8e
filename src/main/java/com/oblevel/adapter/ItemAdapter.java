/*
 * Base class for the list adapters. It holds the bound items and loads cover images through AQuery
 * with a shared preset bitmap. When given a grid, it sets that grid's height to fit every row so
 * the grid can sit inside a ScrollView. Subclasses supply getView and call updateArrayData or
 * dataChanged after changing items.
 */
package com.oblevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * 各列表共用：資料、封面圖，以及放在 ScrollView 裡的 GridView 高度
 */
abstract class ItemAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Replaced, not copied, by updateArrayData, so the adapter shares the caller's list.
	 */
	protected ArrayList<T> list = new ArrayList<T>();
	private Bitmap preset;
	private AQuery aq;
	private GridView gridView;	// 在 ScrollView 裡要撐開高度的 GridView，不需要時為 null
	private int columns;

	ItemAdapter(Context context, GridView gridView, int columns, Bitmap preset) {
		this.context = context;
		this.gridView = gridView;
		this.columns = columns;
		this.preset = preset;
		this.aq = new AQuery(context);
	}

	public void updateArrayData(ArrayList<T> list) {
		this.list = list;
		dataChanged();
	}

	/**
	 * 顯示的項目改變：依列數與第一個項目量出的高度撐開 GridView，讓每一列都顯示
	 */
	protected void dataChanged() {
		// Rows are rounded up: 5 items in 2 columns give (5+2-1)/2 = 3 rows.
		if (gridView != null) {
			int rows = (getCount() + columns - 1) / columns;
			int height = gridView.getPaddingTop() + gridView.getPaddingBottom();
			if (rows > 0) {
				// Only the first item is inflated and measured, so every item is taken to be that
				// height. For example, 3 rows of 200 px with spacing 10 give padding + 600 + 20.
				// With no items, only the padding remains.
				View item = getView(0, null, gridView);
				int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				item.measure(unspecified, unspecified);
				height += rows * item.getMeasuredHeight() + (rows - 1) * gridView.getVerticalSpacing();
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = height;
			gridView.setLayoutParams(params);
		}
		notifyDataSetChanged();
	}

	protected void loadCover(ImageView imageView, String url) {
		// Memory and file caching are on, the preset bitmap is passed as the placeholder, and the
		// image fades in when loaded.
		aq.id(imageView).image(url, true, true, 0, 0, preset, AQuery.FADE_IN);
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
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}
}
