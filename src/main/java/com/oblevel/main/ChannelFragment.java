/*
 * Shows a grid of channel categories and opens ChannelActivity for the tapped item, passing its id
 * under the "ID" key. ChannelListAsyncTask fills the grid through the adapter that initView
 * creates. onCreate keeps the host activity; onCreateView inflates the layout, builds the grid and
 * adapter, and then starts the load.
 */
package com.oblevel.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblevel.OblevelAnalytics;
import com.oblevel.R;
import com.oblevel.adapter.ChannelItemAdapter;
import com.oblevel.asynctask.ChannelListAsyncTask;
import com.oblevel.common.App;
import com.oblevel.series.ChannelActivity;
import com.oblevel.util.ImageUtil;

/**
 * 頻道分類
 */
public class ChannelFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private final String TAG = ChannelFragment.class.getSimpleName();
	
	private View view;
	private Context context;
	private Activity activity;
	
	private GridView gvChannelList;
	private ChannelItemAdapter itemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_main_channel, container, false);
		context = view.getContext();
		// initView must run first, because the task below receives itemAdapter, which stays null
		// until initView assigns it.
		initView();
		new ChannelListAsyncTask(context, itemAdapter).execute();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		OblevelAnalytics.sendTrackerChannelList(activity);
	}

	/**
	 * Wires the grid's click listener and attaches an adapter built with 3 and a placeholder
	 * bitmap decoded at App.SampleSize.
	 */
	private void initView() {
		gvChannelList = (GridView) view.findViewById(R.id.Channel_gv_ChannelList);
		gvChannelList.setOnItemClickListener(this);
		// 建立預設圖
		Bitmap preset = ImageUtil.decodeResource(context, R.drawable.ic_preview_pic,App.SampleSize);
		// create adapter
		itemAdapter = new ChannelItemAdapter(context, gvChannelList, 3,preset);
		gvChannelList.setAdapter(itemAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view's tag holds its view holder. A missing holder, or one with no info yet, is
		// only logged, so taps before the data loads do nothing.
		ChannelItemAdapter.ChannelItemViewHolder vh= (ChannelItemAdapter.ChannelItemViewHolder)view.getTag();
		if(vh!=null&&vh.info!=null){
			Log.d(TAG, vh.info.getId()+"");
			Intent intent = new Intent(activity, ChannelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("ID", vh.info.getId());
			intent.putExtras(bundle);
			activity.startActivity(intent);
			
		}else
			Log.d(TAG, "CategoryInfo == null");
	}

}
