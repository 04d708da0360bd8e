/*
 * Drives the "my page" tab. A top panel shows either a login button or the member's name and
 * photo, depending on the token kept in UserData. Below it, four tabs share one area:
 * subscriptions, notices and watch history show in one GridView, and the info tab shows a version
 * panel. The selected tab is kept in the static MainTabActivity.lastIndexMyPage. onStart checks
 * that value, then calls initMemberView, which redraws the top panel and calls setContentView for
 * that tab. The three lists are cached in MypageViewHolder; when a list is null, an async task
 * loads it and reports back through the listener methods at the end of the class.
 */
package com.oblevel.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oblevel.OblevelAnalytics;
import com.oblevel.R;
import com.oblevel.adapter.SubscribeAdapter;
import com.oblevel.adapter.SystemNewsAdapter;
import com.oblevel.adapter.WatchHistoryAdapter;
import com.oblevel.asynctask.CheckVerAsyncTask;
import com.oblevel.asynctask.MemberInfoAsyncTask;
import com.oblevel.asynctask.SendLogoffAsyncTask;
import com.oblevel.asynctask.SubscribeListAsyncTask;
import com.oblevel.asynctask.SystemNewsAsyncTask;
import com.oblevel.asynctask.SystemNewsCountAsyncTask;
import com.oblevel.asynctask.WatchHistoryListAsyncTask;
import com.oblevel.common.App;
import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.CheckVer;
import com.oblevel.dataclass.MemberInfo;
import com.oblevel.dataclass.SystemNewsInfo;
import com.oblevel.dataclass.TVShowList;
import com.oblevel.dataclass.VideoList;
import com.oblevel.util.Display;
import com.oblevel.util.ImageUtil;
import com.oblevel.webview.LoginWebActivity;
import com.oblevel.webview.WebActivity;

import java.util.ArrayList;

public class MyPageFragment extends Fragment implements View.OnClickListener, 
	SubscribeListAsyncTask.OnSubscribeListListener, SystemNewsAsyncTask.OnSystemNewsListListener,
	WatchHistoryListAsyncTask.OnWatchHistoryListListener {

	/**
	 * Log tag, used only when the info tab cannot show both version strings.
	 */
	private final String tag = "MyPage";
	/**
	 * Request code for the login page and also for the about, privacy and contact pages.
	 * onActivityResult acts only when the result carries a non-empty TOKEN extra, so coming back
	 * from those pages changes nothing.
	 */
	private final int LOGIN_REQUEST = 1;
	private MypageViewHolder viewHolder;
	
	/**
	 * Tab ids form the contiguous range 1..4. onStart and setContentView check that range, so a
	 * new tab must either extend it or have those checks changed.
	 */
	public final static int TYPE_SUBSCRIBE = 1;
	public final static int TYPE_NOTICE = 2;
	public final static int TYPE_WATCHHISTORY = 3;
	public final static int TYPE_INFO = 4;
	
	/**
	 * Filled the first time the info tab shows, then reused; see the condition in setContentView.
	 */
	private String VersionNow = null;
	private String VersionNew = null;
	
	private FrameLayout layTopBackground;
	private LinearLayout layCenter;
	private LinearLayout layMemberView;

	private ImageView imgMemberPhoto;
	private TextView tvMemberName;
	
	private LinearLayout layLogout;
	private Button btnLogin;
	private TextView tvUnRead;
	
	private ImageView imgSubscribe;
	private ImageView imgNotice;
	private ImageView imgWatchHistory;
	private ImageView imgInfo;
	
	private LinearLayout laySubscribe;
	private LinearLayout layNotice;
	private LinearLayout layWatchHistory;
	private LinearLayout layInfo;
	
	private TextView tvVersionNow;
	private TextView tvVersionNew;
	
	private LinearLayout layViewGrid;
	private LinearLayout layViewInfo;
	
	private LinearLayout layUpdateApp;
	private LinearLayout layPrivacy;
	private LinearLayout layContact;
	private LinearLayout layAbout;
	
	private View view;
	private Context context;
	private Activity activity;
	private AQuery aq;
	
	/**
	 * First place initMemberView looks for the member's name and photo, before UserData and before
	 * the server.
	 */
	private MemberInfo mMemberInfo = null;		// 用戶資料

	/**
	 * Both values are recomputed from UserData on every initMemberView call. onActivityResult also
	 * sets isLogin.
	 */
	private boolean isLogin = false;
	private String Token = null;
	
	/**
	 * 初始化 fragment 時會呼叫
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept from onCreate because onCreateView, the adapters and the page launches all need it.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_main_mypage, container, false);
		context = view.getContext();
		// Used only to load the member photo into imgMemberPhoto.
		aq = new AQuery(activity);
		
		// Must run before onStart, because initMemberView and setContentView use the views found
		// here.
		init();
		
		return view;			// 把 View 回傳給 Activity
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Any value outside 1..4, such as 0, falls back to the info tab. setContentView only
		// writes lastIndexMyPage when it is already in range, so this reset is what keeps it
		// usable.
		if(MainTabActivity.lastIndexMyPage < TYPE_SUBSCRIBE || MainTabActivity.lastIndexMyPage > TYPE_INFO)
			MainTabActivity.lastIndexMyPage = TYPE_INFO;
						
		initMemberView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		OblevelAnalytics.sendTrackerMyPage(activity);
	}
	
	
	/**
	 * 初始化 UI
	 */
	private void init() {
		layTopBackground = (FrameLayout)view.findViewById(R.id.MyPage_lay_TopBackground);
		layCenter = (LinearLayout)view.findViewById(R.id.MyPage_lay_Center);
		
		int width = Display.getDisplayWidthPixels(context);
		// Heights follow the screen width less 60 px. With width 1080: top = 1020/3 = 340 and
		// center = 1020*13/45 = 294.67, which becomes 294.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)((width - 60) * (1.0/3.0)));
		layTopBackground.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)((width - 60) * (13.0/45.0)));
		layCenter.setLayoutParams(params);
		
		layMemberView = (LinearLayout)view.findViewById(R.id.MyPage_lay_MemberView);
		imgMemberPhoto = (ImageView)view.findViewById(R.id.MyPage_img_MemberPhoto);
		tvMemberName = (TextView)view.findViewById(R.id.MyPage_tv_MemberName);
		
		layLogout = (LinearLayout)view.findViewById(R.id.MyPage_lay_Logout);
		btnLogin = (Button)view.findViewById(R.id.MyPage_btn_Login);
		layLogout.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		
		tvUnRead = (TextView)view.findViewById(R.id.MyPage_tv_UnRead);
		
		imgSubscribe = (ImageView)view.findViewById(R.id.MyPage_img_Subscribe);
		imgNotice = (ImageView)view.findViewById(R.id.MyPage_img_Notice);
		imgWatchHistory = (ImageView)view.findViewById(R.id.MyPage_img_WatchHistory);
		imgInfo = (ImageView)view.findViewById(R.id.MyPage_img_Info);
		
		laySubscribe = (LinearLayout)view.findViewById(R.id.MyPage_lay_Subscribe);
		layNotice = (LinearLayout)view.findViewById(R.id.MyPage_lay_Notice);
		layWatchHistory = (LinearLayout)view.findViewById(R.id.MyPage_lay_WatchHistory);
		layInfo = (LinearLayout)view.findViewById(R.id.MyPage_lay_Info);
		laySubscribe.setOnClickListener(this);
		layNotice.setOnClickListener(this);
		layWatchHistory.setOnClickListener(this);
		layInfo.setOnClickListener(this);
		
		tvVersionNow = (TextView)view.findViewById(R.id.MyPage_tv_VersionNow);
		tvVersionNew = (TextView)view.findViewById(R.id.MyPage_tv_VersionNew);
		
		layViewGrid = (LinearLayout)view.findViewById(R.id.MyPage_lay_ViewGrid);
		layViewInfo = (LinearLayout)view.findViewById(R.id.MyPage_lay_ViewInfo);
		
		layUpdateApp = (LinearLayout)view.findViewById(R.id.MyPage_lay_UpdateApp);
		layPrivacy = (LinearLayout)view.findViewById(R.id.MyPage_lay_Privacy);
		layContact = (LinearLayout)view.findViewById(R.id.MyPage_lay_Contact);
		layAbout = (LinearLayout)view.findViewById(R.id.MyPage_lay_About);
		layUpdateApp.setOnClickListener(this);
		layPrivacy.setOnClickListener(this);
		layContact.setOnClickListener(this);
		layAbout.setOnClickListener(this);
				
		viewHolder = new MypageViewHolder();
		viewHolder.mScrollView = (ScrollView)view.findViewById(R.id.MyPage_ScrollView);
		viewHolder.gvGrid = (GridView)view.findViewById(R.id.MyPage_gv_Grid);
				
		// The same decoded bitmap is handed to both the subscribe adapter and the watch-history
		// adapter.
		Bitmap preset = ImageUtil.decodeResource(context, R.drawable.ic_preview_pic, App.SampleSize);
		// All three adapters are bound to the same grid and scroll view. setContentView puts only
		// one of them on the grid at a time.
		viewHolder.subscribeAdapter = new SubscribeAdapter(context, viewHolder.gvGrid, viewHolder.mScrollView, preset);
		viewHolder.systemNewsAdapter = new SystemNewsAdapter(activity, viewHolder.gvGrid, viewHolder.mScrollView);
		viewHolder.watchHistoryAdapter = new WatchHistoryAdapter(context, viewHolder.gvGrid, viewHolder.mScrollView, preset);
	}

	
	
	
	/**
	 * 各項點選事件，頁面切換
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		
		switch(v.getId()) {
		// 登入
		case R.id.MyPage_btn_Login :
			intent = new Intent(activity, LoginWebActivity.class);
			// Started from the fragment rather than the activity so the result reaches this
			// fragment's onActivityResult.
			startActivityForResult(intent, LOGIN_REQUEST);
			break;
		
		// 登出
		case R.id.MyPage_lay_Logout :
			// 在背景通知 server 登出
			new SendLogoffAsyncTask(context).execute();
			
			// The token must be cleared before initMemberView below, because that method reads it
			// to decide the logged-out layout. The cached lists in viewHolder stay until the next
			// successful login clears them.
			UserData.setMemberToken(context, "");
			UserData.setMemberInfo(context, null);	// 把本地 userData.json 的資料也一起清掉
			
			tvUnRead.setVisibility(View.GONE);
			mMemberInfo = null;
			MainTabActivity.lastIndexMyPage = TYPE_INFO;
			initMemberView();
			break;

		// 訂閱清單
		case R.id.MyPage_lay_Subscribe :
			// The three list tabs need a login, while Info is always allowed. The dimmed alpha
			// from setButtonEnabled does not block clicks; this check does.
			if(isLogin) {
				setContentView(TYPE_SUBSCRIBE);
			} else {
				Toast.makeText(context, "尚未登入無法使用此功能。", Toast.LENGTH_SHORT).show();
			}
			break;
		
		// 通知訊息
		case R.id.MyPage_lay_Notice :
			if(isLogin) {
				setContentView(TYPE_NOTICE);
			} else {
				Toast.makeText(context, "尚未登入無法使用此功能。", Toast.LENGTH_SHORT).show();
			}
			break;
		
		// 歷史紀錄
		case R.id.MyPage_lay_WatchHistory : 
			if(isLogin) {
				setContentView(TYPE_WATCHHISTORY);
			} else {
				Toast.makeText(context, "尚未登入無法使用此功能。", Toast.LENGTH_SHORT).show();
			}
			break;
		
		
		// 資訊
		case R.id.MyPage_lay_Info :
			setContentView(TYPE_INFO);
			break;
					
		// 升級
		case R.id.MyPage_lay_UpdateApp : 
			try {
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			    String appPackageName = pinfo.packageName;
			    // The market: URI opens the store app. If that or the package lookup throws, for
			    // example when no app handles the URI, the web store page for com.oblevel opens
			    // instead.
			    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ appPackageName)));
			} catch (Exception e) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.oblevel")));
			}			
			break;
		
		// 關於我們
		case R.id.MyPage_lay_About : 
			intent = new Intent(activity, WebActivity.class);
			bundle = new Bundle();
			bundle.putString("URL", WebApiData.About);
			intent.putExtras(bundle);
			startActivityForResult(intent, LOGIN_REQUEST);
			break;
		
		// 隱私權聲明
		case R.id.MyPage_lay_Privacy :
			intent = new Intent(activity, WebActivity.class);
			bundle = new Bundle();
			bundle.putString("URL", WebApiData.PrivacyAnnouncement);
			intent.putExtras(bundle);
			startActivityForResult(intent, LOGIN_REQUEST);
			break;
		
		// 聯絡我們
		case R.id.MyPage_lay_Contact : 
			intent = new Intent(activity, WebActivity.class);
			bundle = new Bundle();
			bundle.putString("URL", WebApiData.Contact);
			intent.putExtras(bundle);
			startActivityForResult(intent, LOGIN_REQUEST);
			break;
		}
	}

	
	
	
	/**
	 * 設定 mypage 主畫面中 除了 topView 之外的部分
	 * 
	 * @param ViewType
	 */
	private void setContentView(int ViewType) {
		// Writes the new tab only when the saved index is already in 1..4. onStart and the logout
		// paths make sure it is.
		if(MainTabActivity.lastIndexMyPage >= TYPE_SUBSCRIBE && MainTabActivity.lastIndexMyPage <= TYPE_INFO)
			MainTabActivity.lastIndexMyPage = ViewType;
		
		// The buttons and panels switch at once, even while a list is still loading below.
		setContentViewButtonImage(ViewType);
		setContentViewVisibility(ViewType);
		
		switch(ViewType) {
		case TYPE_SUBSCRIBE :
			// null means the list has not been loaded yet or was cleared by a login.
			if(viewHolder.subscribeList != null) {
				viewHolder.gvGrid.setNumColumns(1);
				viewHolder.gvGrid.setAdapter(viewHolder.subscribeAdapter);
				viewHolder.subscribeAdapter.updateArrayData(viewHolder.subscribeList);
				// The token is passed on every show because it can change from one login to the
				// next.
				viewHolder.subscribeAdapter.setToken(Token);
			} else {
				// The task gets viewHolder and this fragment as its listener. Its result arrives
				// in onSubscribeListResult.
				new SubscribeListAsyncTask(context, Token, viewHolder, this).execute();
			}
			break;
			
		case TYPE_NOTICE :
			// Opening the notices hides the unread badge that SystemNewsCountAsyncTask fills.
			tvUnRead.setVisibility(View.GONE);
			if(viewHolder.systemNewsList != null) {
				viewHolder.gvGrid.setNumColumns(1);
				viewHolder.gvGrid.setAdapter(viewHolder.systemNewsAdapter);
				viewHolder.systemNewsAdapter.updateArrayData(viewHolder.systemNewsList);
			} else {
				new SystemNewsAsyncTask(context, viewHolder, this).execute();
			}
			break;
			
		case TYPE_WATCHHISTORY :
			if(viewHolder.watchHistoryList != null) {
				// Watch history uses two columns; the other lists use one.
				viewHolder.gvGrid.setNumColumns(2);
				viewHolder.gvGrid.setAdapter(viewHolder.watchHistoryAdapter);
				viewHolder.watchHistoryAdapter.updateArrayData(viewHolder.watchHistoryList);
			} else {
				new WatchHistoryListAsyncTask(context, viewHolder, this).execute();
			}
			break;
			
		case TYPE_INFO :		
			// The versions are read once and kept for the life of this fragment. They are read
			// again while either one is still null, or no newer version than this one is known.
			if(VersionNow == null || VersionNew == null || VersionNew.equals(VersionNow)) {
				VersionNow = getVersionNow();
				VersionNew = getVersionNew();
			}
			
			// getVersionNow returns "" when the package is not found, but it can pass on a null
			// versionName, which leads to the log line here.
			if(VersionNow != null && VersionNew != null) {
				tvVersionNow.setText(VersionNow);
				tvVersionNew.setText(VersionNew);
				// Whether the update row shows depends only on the stored CheckVer status, not on
				// comparing the two strings.
				if(getUpdateStatus())
					layUpdateApp.setVisibility(View.VISIBLE);
				else
					layUpdateApp.setVisibility(View.GONE);
			} else {
				Log.i(tag, "VersionNow = " + VersionNow + ", VersionNew = " + VersionNew);
			}
			break;
		}
	}
	

	/**
	 * 設定 mypage 主畫面中，4個按鈕的圖片
	 * （選到的為彩色，沒選到的為灰色）
	 * 
	 * @param ViewType
	 */
	private void setContentViewButtonImage(int ViewType) {
		// 設定四個按鈕的樣子
		imgSubscribe.setImageResource(R.drawable.icon_setting_subscription_g);
		// All four icons are reset to grey first, then the selected one is coloured. A ViewType
		// outside 1..4 leaves all four grey.
		imgNotice.setImageResource(R.drawable.icon_setting_notification_g);
		imgWatchHistory.setImageResource(R.drawable.icon_setting_history_g);
		imgInfo.setImageResource(R.drawable.icon_setting_info_g);

		// 按下的按鈕彩色
		switch(ViewType) {
			case TYPE_SUBSCRIBE :
				imgSubscribe.setImageResource(R.drawable.icon_setting_subscription_p);
				break;
			case TYPE_NOTICE :
				imgNotice.setImageResource(R.drawable.icon_setting_notification_p);
				break;
			case TYPE_WATCHHISTORY :
				imgWatchHistory.setImageResource(R.drawable.icon_setting_history_p);
				break;
			case TYPE_INFO :
				imgInfo.setImageResource(R.drawable.icon_setting_info_p);
				break;
		}
	}

	
	/**
	 * 將畫面的 Grid 跟 Info 切換顯示與否
	 * @param ViewType
	 */
	private void setContentViewVisibility(int ViewType) {
		// Every value other than the three list types, including out-of-range ones, shows the info
		// panel.
		if((ViewType == TYPE_SUBSCRIBE) || (ViewType == TYPE_NOTICE) || (ViewType == TYPE_WATCHHISTORY)) {
			layViewGrid.setVisibility(View.VISIBLE);
			layViewInfo.setVisibility(View.GONE);
			
		} else {
			layViewGrid.setVisibility(View.GONE);
			layViewInfo.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 按下主頁面的“會員背景”設定登入前與登入後的版本
	 */
	private void initMemberView() {
		// 檢查 token，看是登入或登出
		Token = UserData.getMemberToken(context);
		// A null or empty token both count as logged out.
		isLogin = Token != null && !Token.equals("");

		// The top panel and button alpha are set before member data loads, so the layout matches
		// the login state even if loading fails.
		setButtonEnabled(isLogin);
		setTopView(isLogin);

		if(isLogin) {
			try {
				// 先從本地 UserData.json 取出用戶資料
				// 如果沒有本地的資料就重新做 MemberInfoAsyncTask
				if(mMemberInfo == null || mMemberInfo.getDisplayName() == null || mMemberInfo.getPicture() == null) {
					mMemberInfo = UserData.getMemberInfo(context);

					if(mMemberInfo == null || mMemberInfo.getDisplayName() == null || mMemberInfo.getPicture() == null) {
						// Clears an incomplete stored copy before the server task refreshes it.
						UserData.setMemberInfo(context, null);
						new MemberInfoAsyncTask(context, Token, tvMemberName, imgMemberPhoto).execute();
					}
				}

				// Still incomplete here means the views are filled later by MemberInfoAsyncTask.
				if(mMemberInfo != null && mMemberInfo.getDisplayName() != null && mMemberInfo.getPicture() != null) {
					if(tvMemberName != null && imgMemberPhoto != null) {
						tvMemberName.setText(mMemberInfo.getDisplayName());
						aq.id(imgMemberPhoto).image(mMemberInfo.getPicture(), true, true);							
					}
				}

				// Fetches the unread count into tvUnRead each time the logged-in view is set up.
				new SystemNewsCountAsyncTask(context, tvUnRead).execute();
				
				// Restores whichever tab was last selected, or the one onActivityResult chose
				// after a login.
				setContentView(MainTabActivity.lastIndexMyPage);

			} catch(Exception e) {
				e.printStackTrace();

				new SendLogoffAsyncTask(context).execute();
				UserData.setMemberToken(context, "");
				UserData.setMemberInfo(context, null);	// 把本地 userData.json 的資料也一起清掉
				mMemberInfo = null;
				// Shown logged out, on the info tab, as after a logout.
				MainTabActivity.lastIndexMyPage = TYPE_INFO;
				// The recursion ends here because the token is now empty, so the second call takes
				// the logged-out branch.
				initMemberView();
			}
		} else {
			setContentView(MainTabActivity.lastIndexMyPage);
		}
	}

	
	/**
	 * 依據有沒有登入決定按鈕的透明度
	 * 
	 * @param loggedIn : isLogin
	 */
	private void setButtonEnabled(boolean loggedIn) {
		// Only the look changes; the login check that guards these tabs is in onClick.
		if(loggedIn) {
			laySubscribe.setAlpha(1.0f);
			layNotice.setAlpha(1.0f);
			layWatchHistory.setAlpha(1.0f);
			
		} else {
			laySubscribe.setAlpha(0.6f);
			layNotice.setAlpha(0.6f);
			layWatchHistory.setAlpha(0.6f);
		}

	}
	

	/**
	 * 設定 mypage 頂端面板的登入前與登入後樣式的切換
	 */
	private void setTopView(boolean loggedIn) {
		if(loggedIn) {
			btnLogin.setVisibility(View.GONE);
			layMemberView.setVisibility(View.VISIBLE);
			
		} else {
			btnLogin.setVisibility(View.VISIBLE);
			layMemberView.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 取得目前的 app 版本
	 */
	private String getVersionNow() {
		// Stays "" when the package lookup throws NameNotFoundException.
		String updateString = "";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			updateString = pinfo.versionName;			
		} catch(PackageManager.NameNotFoundException e) {
		}

		return updateString;
	}

	
	/**
	 * 取得本地儲存的最新版本資訊，沒有的話向 server 檢查並先回傳目前版本
	 */
	private String getVersionNew() {
		String updateString = "";
		CheckVer info = UserData.getCheckVer(context);
		// A stored non-empty latest version is used as it is.
		if(info != null && info.getLatestVer() != null && !info.getLatestVer().equals("")) {
			updateString = info.getLatestVer();
			return updateString;
		} else {
			// The check runs in the background and is not awaited. Returning the current version
			// makes both strings equal, which makes the info tab read them again next time.
			new CheckVerAsyncTask(context, false).execute();
			return getVersionNow();
		}
	}
	
	
	/**
	 * 有沒有新版本
	 */
	private boolean getUpdateStatus() {
		CheckVer info = UserData.getCheckVer(context);
		// Any non-empty status other than "3" shows the update row. For example "1" gives true,
		// while "3", "" or null give false.
		if(info != null && info.getUpdateStatus() != null && !info.getUpdateStatus().equals("") && !info.getUpdateStatus().equals("3")) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 當 LoginWebActivity login 成功的時候，可以帶 token 回來
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == LOGIN_REQUEST) {
			// data is null when the started page closes without setting a result intent.
			if(data != null && data.getExtras() != null) {
				String mToken = data.getExtras().getString("TOKEN");
				
				isLogin = mToken != null && !mToken.equals("");
				if(isLogin) {
					// Dropping the cached lists makes each tab load the new account's data on its
					// next show.
					viewHolder.subscribeList = null;
					viewHolder.systemNewsList = null;
					viewHolder.watchHistoryList = null;
					// Only sets the tab; the view is redrawn when initMemberView runs again.
					MainTabActivity.lastIndexMyPage = TYPE_SUBSCRIBE;	// 回到訂閱清單
					Toast.makeText(context, "登入成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	

	@Override
	public void onSubscribeListResult(ArrayList<TVShowList> info) {
		// Storing the list lets later switches to this tab reuse it without a new request. The
		// grid shows it only while its tab is still the one selected.
		viewHolder.subscribeList = info;
		if(MainTabActivity.lastIndexMyPage != TYPE_SUBSCRIBE)
			return;
		// Same grid setup as the cached branch of setContentView for this tab.
		viewHolder.gvGrid.setNumColumns(1);
		viewHolder.gvGrid.setAdapter(viewHolder.subscribeAdapter);
		viewHolder.subscribeAdapter.updateArrayData(info);
		viewHolder.subscribeAdapter.setToken(Token);
	}



	@Override
	public void onSystemNewsListResult(ArrayList<SystemNewsInfo> info) {
		// Same pattern as the subscribe result: store the list, then show it only if the notice
		// tab is still selected.
		viewHolder.systemNewsList = info;
		if(MainTabActivity.lastIndexMyPage != TYPE_NOTICE)
			return;
		viewHolder.gvGrid.setNumColumns(1);
		viewHolder.gvGrid.setAdapter(viewHolder.systemNewsAdapter);
		viewHolder.systemNewsAdapter.updateArrayData(viewHolder.systemNewsList);		
	}


	@Override
	public void onWatchHistoryListResult(ArrayList<VideoList> info) {
		// Stored first so a later switch reuses it. It is shown in two columns only while watch
		// history is selected.
		viewHolder.watchHistoryList = info;
		if(MainTabActivity.lastIndexMyPage != TYPE_WATCHHISTORY)
			return;
		viewHolder.gvGrid.setNumColumns(2);
		viewHolder.gvGrid.setAdapter(viewHolder.watchHistoryAdapter);
		viewHolder.watchHistoryAdapter.updateArrayData(info);	
	}
	

	
	/**
	 * Passed to each list task, so the fragment and the tasks share the grid, the adapters and the
	 * cached lists.
	 */
	final public class MypageViewHolder {
		public ScrollView mScrollView;
		public GridView gvGrid;

		public SubscribeAdapter subscribeAdapter;
		public SystemNewsAdapter systemNewsAdapter;
		public WatchHistoryAdapter watchHistoryAdapter;
		
		/**
		 * Each list is null until its first load finishes and again after a login. setContentView
		 * starts a task whenever one is null.
		 */
		public ArrayList<TVShowList> subscribeList = null;
		public ArrayList<SystemNewsInfo> systemNewsList = null;
		public ArrayList<VideoList> watchHistoryList = null;
	}
}
