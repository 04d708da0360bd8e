/*
 * Turns a list of ad entries into a swipeable image carousel with one indicator dot per page and
 * auto-advances it every 5 seconds. updateArrayData is the entry point: it stops any running
 * timer, rebuilds pages, dots and adapter through initViewPager, then starts a new timer. The
 * timer task runs on an executor thread and computes the next index, then posts to a Handler so
 * the page change happens on the thread that built this object. The page-change listener keeps the
 * dots, oldPosition and currentItem in step with the shown page, and pauses the timer while the
 * user drags.
 */
package com.oblevel.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.oblevel.R;
import com.oblevel.dataclass.ADKanbanInfo;
import com.oblevel.util.Display;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PointViewPager {

	public interface OnPointViewListener {
		public void onItemViewClick(int position);
	}

	private OnPointViewListener mListener;

	public void setOnPointViewListener(OnPointViewListener listener) {
		mListener = listener;
	}
	
	private AQuery aq;
	private Context context;
	private ViewGroup group;
	private ViewPager viewPager;
	private Bitmap preset;
	private int dp;

	private ArrayList<ImageView> pagerList = new ArrayList<ImageView>();
	private ArrayList<ADKanbanInfo> ADList = null;
	private int cachePagers = 1;
	private static int pageSize = 0;
	private ImageView[] imageViews = null;
	private int oldPosition = 0;
	private int currentItem;
	private ScheduledExecutorService scheduledExecutorService;
	private Future<?> future;
	private boolean isScroll = false;
	private ViewPagerAdapter viewPagerAdapter;

	public PointViewPager(Context context, ViewGroup group, ViewPager viewPager, int dp, Bitmap preset) {
		this.aq = new AQuery(context);
		this.context = context;
		this.group = group;
		this.viewPager = viewPager;
		this.dp = dp;
		this.preset = preset;
	}

	/**
	 * Stops the timer of an earlier list, builds the pages and dots from this one in place of the
	 * earlier ones, then starts the timer. With a null list nothing is built and no timer starts.
	 */
	public void updateArrayData(ArrayList<ADKanbanInfo> ADList) {
		// Must run before ADList is replaced, because stopAnimation only cancels when ADList is
		// non-null.
		stopAnimation();
		this.ADList = ADList;
		initViewPager();
		startAnimation();
	}

	public void startAnimation() {
		if(ADList != null) {
			// A new executor is made on every start because stopAnimation shuts the previous one
			// down and it cannot be reused.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			future = scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
		}
	}

	public void stopAnimation() {
		// Relies on future and scheduledExecutorService having been set by startAnimation whenever
		// ADList is non-null; cancel(true) also interrupts a tick in progress.
		if(ADList != null) {
			future.cancel(true);
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * Built without a Looper, so it binds to the thread that constructs this object; timer ticks
	 * reach the ViewPager through it rather than from the executor thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setViewPagerItem(currentItem);
		}
	};

	public void setViewPagerItem(int index) {
		viewPager.setCurrentItem(index);
	}

	public int getViewPagerCount() {
		return viewPagerAdapter.getCount();
	}

	private void initViewPager() {
		if(ADList != null) {
			pageSize = ADList.size();
			// The page views and dots of an earlier list are discarded so indexes start again at
			// 0.
			pagerList.clear();
			group.removeAllViews();
			oldPosition = 0;

			for (int i = 0; i < pageSize; i++) {
				ImageView originalImage = new ImageView(context);
				originalImage.setScaleType(ImageView.ScaleType.FIT_XY);

				pagerList.add(originalImage);
			}

			imageViews = new ImageView[pageSize];
			for (int i = 0; i < pageSize; i++) {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(15, 15);
				lParams.setMargins(10, 0, 10, 0);
				imageView.setLayoutParams(lParams);
				imageView.setPadding(5, 5, 5, 5);

				imageViews[i] = imageView;

				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.page_point_focus);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.page_point);
				}

				group.addView(imageViews[i]);
			}

			viewPagerAdapter = new ViewPagerAdapter();

			viewPager.setAdapter(viewPagerAdapter);
			viewPager.setOffscreenPageLimit(cachePagers);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageScrollStateChanged(int state) {
					// isScroll makes the timer stop once when scrolling begins and restart once when
					// it ends, not on every state change.
					switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						if(isScroll)
							startAnimation();
						
						isScroll = false;
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
					case ViewPager.SCROLL_STATE_SETTLING:
						if(!isScroll)
							stopAnimation();
						
						isScroll = true;
						break;
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
				@Override
				public void onPageSelected(int position) {
					for (int i = 0; i < imageViews.length; i++) {
						// The focused dot is set on every pass, and every other dot is reset, so
						// only imageViews[position] ends up focused.
						imageViews[position].setBackgroundResource(R.drawable.page_point_focus);
						if (position != i) {
							imageViews[i].setBackgroundResource(R.drawable.page_point);
						}
					}
	
					// oldPosition is what the next timer tick advances from, so after a manual
					// swipe the carousel continues from the page the user chose.
					oldPosition = position;
					currentItem = position;
				}
			});
			
			int width = Display.getDisplayWidthPixels(context);
			// Height follows screen width: on a 1080 px wide screen the pager is (1080 - 60) *
			// 0.39215686 = 400 px tall.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((width - 60) * 0.39215686274509803));
			viewPager.setLayoutParams(params);
		}
	}

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Ticks that land while the user is dragging or settling are skipped.
			if(!isScroll) {
				// Wraps to the first page: with 3 pages and oldPosition 2, (2 + 1) % 3 gives 0.
				currentItem = (oldPosition + 1) % getViewPagerCount();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(View container, final int position) {
			// Reuses the prebuilt ImageView for this index; the tag carries the index to the click
			// listener.
			ImageView imgView = pagerList.get(position);
			imgView.setTag(position);
			// Loads the entry's media source into the view through AQuery, showing the preset
			// bitmap until it arrives and fading the image in.
			aq.id(imgView)
					.image(ADList.get(position).getMediaSource(), true, true, 0, 0, preset, AQuery.FADE_IN);

			((ViewPager) container).addView(imgView, 0);
			imgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null && v.getTag() != null) {
						mListener.onItemViewClick((Integer) v.getTag());
					}
				}
			});

			// The returned key is the view itself, which isViewFromObject and destroyItem depend
			// on.
			return pagerList.get(position);
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
