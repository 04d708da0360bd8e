/*
 * Builds the home tab: an ad carousel (PointViewPager) above three video grids, all referenced
 * from one HomeViewHolder that MainPageAsyncTask receives to fill. Whether each grid shows all its
 * items is kept in static flags on MainTabActivity. This lets onStart restore the expanded state
 * after the view is rebuilt; the expand buttons set those flags and hide themselves. Grid taps
 * open the player, a rating check screen, or the link in an outside viewer. Carousel taps log the
 * ad and check its source link.
 */
package com.oblevel.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.oblevel.OblevelAnalytics;
import com.oblevel.R;
import com.oblevel.RratedCheckActivity;
import com.oblevel.adapter.HomeVideoItemAdapter;
import com.oblevel.asynctask.CheckADLinkAsyncTask;
import com.oblevel.asynctask.MainPageAsyncTask;
import com.oblevel.asynctask.SendADLogAsyncTask;
import com.oblevel.common.App;
import com.oblevel.dataclass.MainPageInfo;
import com.oblevel.player.VideoPlayerActivity;
import com.oblevel.util.Display;
import com.oblevel.util.ImageUtil;
import com.oblevel.util.view.PointViewPager;

/**
 * 首頁
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PointViewPager.OnPointViewListener {

	private final String TAG = HomeFragment.class.getSimpleName();

	private View view;
	private Context context;
	private Activity activity;

	private ViewGroup group;
	private ViewPager viewPager;
	private Button btnMayLike, btnHot, btnRecentlyUpdated;
	private GridView gvMayLike, gvHot, gvRecentlyUpdated;
	private LinearLayout layMain;
	private HomeViewHolder homeHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Only the may-like and hot flags are cleared when the fragment is created; the
		// recently-updated flag keeps its current value.
		MainTabActivity.isShowMayLikeAll = false;
		MainTabActivity.isShowHotAll = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_main_home, container, false);
		context = view.getContext();
		initView();
		// initView must build homeHolder before this line, since the task gets the holder to fill.
		new MainPageAsyncTask(context, homeHolder).execute();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs after onCreateView, so the adapters and buttons already exist. A flag set
		// to true shows the full list and hides its button.
		homeHolder.mayLikeAdapter
				.setShowAll(MainTabActivity.isShowMayLikeAll);
		btnMayLike
				.setVisibility(MainTabActivity.isShowMayLikeAll ? View.GONE
						: View.VISIBLE);
		homeHolder.hotAdapter.setShowAll(MainTabActivity.isShowHotAll);
		btnHot.setVisibility(MainTabActivity.isShowHotAll ? View.GONE
				: View.VISIBLE);
		homeHolder.recentlyUpdatedAdapter
				.setShowAll(MainTabActivity.isShowRecentlyUpdatedAll);
		btnRecentlyUpdated
				.setVisibility(MainTabActivity.isShowRecentlyUpdatedAll ? View.GONE
						: View.VISIBLE);
		// The carousel starts here. It is stopped in onStop and also after grid and ad clicks.
		homeHolder.AdViews.startAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		OblevelAnalytics.sendTrackerHome(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		homeHolder.AdViews.stopAnimation();
	}

	private void initView() {
		layMain = (LinearLayout) view.findViewById(R.id.Home_lay_Main);
		// 廣告圖集區
		group = (ViewGroup) view.findViewById(R.id.Home_layViewGroup);
		viewPager = (ViewPager) view.findViewById(R.id.Home_viewpagerPhoto);
		// 說明列
		btnMayLike = (Button) view.findViewById(R.id.Home_btnMayLike);
		btnHot = (Button) view.findViewById(R.id.Home_btnHot);
		btnRecentlyUpdated = (Button) view
				.findViewById(R.id.Home_btnRecentlyUpdated);
		btnMayLike.setOnClickListener(this);
		btnHot.setOnClickListener(this);
		btnRecentlyUpdated.setOnClickListener(this);
		// 影片區
		gvMayLike = (GridView) view.findViewById(R.id.Home_gvMayLike);
		gvHot = (GridView) view.findViewById(R.id.Home_gvHot);
		gvRecentlyUpdated = (GridView) view
				.findViewById(R.id.Home_gvRecentlyUpdated);
		gvMayLike.setOnItemClickListener(this);
		gvHot.setOnItemClickListener(this);
		gvRecentlyUpdated.setOnItemClickListener(this);

		homeHolder = new HomeViewHolder();
		homeHolder.pbLoading = (ProgressBar) view
				.findViewById(R.id.Home_pb_Loading);
		homeHolder.mScrollView = (ScrollView) view
				.findViewById(R.id.Home_ScrollView);

		// 廣告預設圖
		Bitmap presetTop = ImageUtil.decodeResource(context,
				R.drawable.ic_preview_tab, 2);
		// The carousel gets the application context, while the grids use the view's context.
		homeHolder.AdViews = new PointViewPager(activity.getApplicationContext(),
				group, viewPager, getCorrespondDP(), presetTop);
		homeHolder.AdViews.setOnPointViewListener(this);

		Bitmap preset = ImageUtil.decodeResource(context,
				R.drawable.ic_preview_pic, App.SampleSize);
		// 推薦專區
		homeHolder.mayLikeAdapter = new HomeVideoItemAdapter(context,
				gvMayLike, 2, preset);
		gvMayLike.setAdapter(homeHolder.mayLikeAdapter);
		// 熱門專區
		homeHolder.hotAdapter = new HomeVideoItemAdapter(context, gvHot, 2,
				preset);
		gvHot.setAdapter(homeHolder.hotAdapter);
		// 最近更新
		homeHolder.recentlyUpdatedAdapter = new HomeVideoItemAdapter(context,
				gvRecentlyUpdated, 2, preset);
		gvRecentlyUpdated.setAdapter(homeHolder.recentlyUpdatedAdapter);

	}

	/**
	 * Maps the screen density level to a number passed to PointViewPager. For example, DPI_160
	 * gives 250, DPI_210 gives 180, DPI_240 and DPI_320 both give 110, and any level not listed
	 * gives 130.
	 */
	private int getCorrespondDP() {
		int h_dp = 0;
		Display.LEVEL level = Display.getDisplayLevel(context);
		switch (level) {
		case DPI_160:
			h_dp = 250;
			break;
		case DPI_210:
			h_dp = 180;
			break;
		case DPI_240:
		case DPI_320:
			h_dp = 110;
			break;
		default:
			h_dp = 130;
			break;
		}
		return h_dp;
	}

	@Override
	public void onClick(View v) {
		// Each expand button sets its static flag first so that onStart re-applies it later. It
		// then updates the adapter and hides the button at once.
		switch (v.getId()) {
		case R.id.Home_btnMayLike:
			MainTabActivity.isShowMayLikeAll = true;
			homeHolder.mayLikeAdapter
					.setShowAll(MainTabActivity.isShowMayLikeAll);
			btnMayLike.setVisibility(View.GONE);
			break;
		case R.id.Home_btnHot:
			MainTabActivity.isShowHotAll = true;
			homeHolder.hotAdapter.setShowAll(MainTabActivity.isShowHotAll);
			btnHot.setVisibility(View.GONE);
			break;
		case R.id.Home_btnRecentlyUpdated:
			MainTabActivity.isShowRecentlyUpdatedAll = true;
			homeHolder.recentlyUpdatedAdapter
					.setShowAll(MainTabActivity.isShowRecentlyUpdatedAll);
			btnRecentlyUpdated.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.Home_gvMayLike:
		case R.id.Home_gvHot:
		case R.id.Home_gvRecentlyUpdated:
			HomeVideoItemAdapter.HomeVideoItemViewHolder vh = (HomeVideoItemAdapter.HomeVideoItemViewHolder) view
					.getTag();
			if (vh != null && vh.info != null) {
				String link = vh.info.getLink();
				Log.d(TAG, link);
				// A link containing "Video/" carries a video id after it. The +6 skips the six
				// characters of "Video/", so ".../Video/123" yields "123".
				if (link.contains("Video/")) {
					String VideoID = link.substring(link.indexOf("Video/") + 6,
							link.length());
					Log.d(TAG, "VideoID=" + VideoID);
					// If the text after "Video/" is not a plain integer, such as "123?x=1",
					// parseInt throws. Any exception in this block, including one from
					// startActivity, lands in the catch, which opens the whole link in a viewer
					// instead.
					try {
						int vID = Integer.parseInt(VideoID);
						Intent intent;
						// 屬性4的影片需先經過分級確認
						if (vh.info.Attribute != 4) {
							intent = new Intent(activity,
									VideoPlayerActivity.class);
						} else {
							intent = new Intent(activity,
									RratedCheckActivity.class);
						}
						Bundle bundle = new Bundle();
						// Both target screens receive the id under the "ID" key.
						bundle.putInt("ID", vID);
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (Exception e) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(link));
						startActivity(i);
					}
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(link));
					startActivity(i);
				}
			} else {
				Log.d(TAG, "VideoKanbanInfo == null");
			}
			// Reached for any tap on the three grids, even when the holder or its info is missing.
			homeHolder.AdViews.stopAnimation();
		}
	}

	@Override
	public void onItemViewClick(int index) {
		// info stays null until it is assigned, so taps before the page data arrives are ignored.
		// The size check guards against an index beyond the AD list.
		if (homeHolder == null || homeHolder.info == null || homeHolder.info.AD.size() <= index)
			return;
		String link = homeHolder.info.AD.get(index).getLink();
		String SourceLink = homeHolder.info.AD.get(index).getSourceLink();
		// A null or empty link or source link ends the click with no log and no navigation.
		if (link == null || SourceLink == null || link.equals("")
				|| SourceLink.equals(""))
			return;
		// The log task receives link, while CheckADLinkAsyncTask receives SourceLink. Both run
		// asynchronously, and the carousel stops at once.
		new SendADLogAsyncTask(context, link).execute();
		new CheckADLinkAsyncTask(activity, SourceLink,false, false).execute();
		homeHolder.AdViews.stopAnimation();
	}

	/**
	 * Shared with MainPageAsyncTask. initView sets the views and adapters; this fragment never
	 * sets info.
	 */
	public final class HomeViewHolder {
		public MainPageInfo info;
		public PointViewPager AdViews;
		public HomeVideoItemAdapter mayLikeAdapter;
		public HomeVideoItemAdapter hotAdapter;
		public HomeVideoItemAdapter recentlyUpdatedAdapter;
		public ProgressBar pbLoading;
		public ScrollView mScrollView;
	}
}
