/*
 * Hosts the main screen as a FragmentTabHost with three tabs, home, channel and my page, at
 * indices 0, 1 and 2; onBackPressed relies on that order. Static flags here carry the home-grid
 * expansion state and the last my-page section across fragment instances. On creation it starts a
 * version check, whose result comes back through OnCheckVerResult to show an update dialog. It
 * also picks the my-page section from the login state and syncs the GCM registration id with
 * UserData and the server. Touches outside the decor view's bounds finish the activity.
 */
package com.oblevel.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevel.R;
import com.oblevel.asynctask.CheckVerAsyncTask;
import com.oblevel.asynctask.SendGCMIDAsyncTask;
import com.oblevel.common.App;
import com.oblevel.common.UserData;
import com.oblevel.gcm.GCMRegister;
import com.oblevel.util.Display;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * 在fragment裡轉換fragment
 */
public class MainTabActivity extends FragmentActivity implements CheckVerAsyncTask.OnCheckVerTask{

	private Context context;
	/**
	 * Set on the first home-tab back press and cleared by a background thread two seconds later. A
	 * second press while it is still set finishes the activity.
	 */
	private boolean is_exit = false;

	/**
	 * 推薦專區【全部】flag
	 */
	public static boolean isShowMayLikeAll = false;
	/**
	 * 熱門專區【全部】flag
	 */
	public static boolean isShowHotAll = false;
	/**
	 * 最近更新專區【全部】flag
	 */
	public static boolean isShowRecentlyUpdatedAll = false;
	/**
	 * 最後一次進我的頁面的flag
	 */
	public static int lastIndexMyPage = MyPageFragment.TYPE_INFO;
	
	private FragmentTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// layout
		setContentView(R.layout.lay_main_tab);
		// initActionBar needs the content view already set. context must be assigned before
		// createTabView, which inflates with it.
		initActionBar();
		context = this;
		App.setStatusBarColor(this);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// 給TabHost製作tab要顯示的內容FrameLayout
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 設定Tab內容
		View tabView = createTabView(R.drawable.tab_selector_icon_home, "首頁");
		// 設定TabSpec("tab_name")標籤的名字
		TabHost.TabSpec spec = tabHost.newTabSpec("home")
				.setIndicator(tabView);
		// 將spec加入tabHost裡面並且拿到HomeFragment這個物件覆蓋
		tabHost.addTab(spec, HomeFragment.class, null);
		// 設定Tab內容
		tabView = createTabView(R.drawable.tab_selector_icon_channel, "頻道");
		// 設定TabSpec("tab_name")標籤的名字
		spec = tabHost.newTabSpec("channel").setIndicator(tabView);
		// 將spec加入tabHost裡面並且拿到ChannelFragment這個物件覆蓋
		tabHost.addTab(spec, ChannelFragment.class, null);
		// 設定Tab內容
		tabView = createTabView(R.drawable.tab_selector_icon_mypage, "我的");
		// 設定TabSpec("tab_name")標籤的名字
		spec = tabHost.newTabSpec("member").setIndicator(tabView);
		// 將spec加入tabHost裡面並且拿到MyPageFragment這個物件覆蓋
		tabHost.addTab(spec, MyPageFragment.class, null);
		// The tab change listener is empty, so switching tabs has no extra effect here.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});
		// 選第一個tab
		tabHost.setCurrentTab(0);

		// 檢查版本
		new CheckVerAsyncTask(this, true,this).execute();
		
		//登入記憶頁面為首頁
		String Token = UserData.getMemberToken(context);
		// A null or empty token counts as logged out.
		boolean isLogin = Token != null && !Token.equals("");
		if(isLogin)
			lastIndexMyPage = MyPageFragment.TYPE_SUBSCRIBE;
		else
			lastIndexMyPage = MyPageFragment.TYPE_INFO;
		
		//執行GCM註冊作業
		if(!UserData.getGcmIsSend(context).equals("true")){
			// Runs only while the stored sent flag is not "true". checkIsRegister returns "" both
			// when the device is not registered and on any error, and either case triggers a new
			// register call.
			String regId = GCMRegister.checkIsRegister(this);
			if (regId.equals("")) {
				// Registration is not present, register now with GCM 
				GCMRegister.sendRegister(this, "YOUR_GCM_SENDER_ID");
			} else {
				// Device is already registered on GCM
				UserData.setGcmRegId(this, regId);
				// 將註冊ID送至伺服器
				new SendGCMIDAsyncTask(this, regId).execute();
			}
		}
		// Regardless of the sent flag, an empty stored id is filled from the registrar if the
		// registrar has one, without sending it to the server.
		if(UserData.getGcmRegId(this).equals("")){
			String regId = GCMRegister.checkIsRegister(this);
			if (!regId.equals("")) {
				// Device is already registered on GCM
				UserData.setGcmRegId(this, regId);
			}
		}
	}

	/**
	 * Inflates one tab indicator and sizes its icon as a square of screen width / 13 pixels. For
	 * example, a 1080 px wide screen gives 83 px, by integer division.
	 */
	private View createTabView(int drawable_id, String tabText) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_home_custom_tab, null, false);
		ImageView img = (ImageView) view.findViewById(R.id.HomeTab_imgIcon);
		TextView tv = (TextView) view.findViewById(R.id.HomeTab_tvText);
		img.setImageResource(drawable_id);
		tv.setText(tabText);
		//set size
		int width = Display.getDisplayWidthPixels(context),height=width/13;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height,height);
		img.setLayoutParams(params);
		return view;
	}

	@Override
	public void onBackPressed() {
		// Index 0 is the home tab. On the channel or my page tab, back returns to home instead of
		// leaving.
		switch (tabHost.getCurrentTab()) {
		case 0:
			if (!is_exit) {
				Toast.makeText(MainTabActivity.this, "再按一次back以退出酷瞧", Toast.LENGTH_SHORT).show();
				is_exit = true;
				// 用執行緒幫忙記時 經過兩秒鐘後 is_exit=false
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							is_exit = false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				finish();
			}
			break;
		case 1:
		case 2:
			tabHost.setCurrentTab(0);
			break;
		default:
			break;
		}

	}
	
	private void initActionBar() {
		//隱藏返回鍵
		findViewById(R.id.ActionBar_img_Back).setVisibility(View.GONE);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Google分析
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Google分析
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Callback from CheckVerAsyncTask; the type and version pass straight to the dialog.
	 */
	@Override
	public void OnCheckVerResult(int type, String ver) {
		ShowUpdateAlertDialog(type,ver);
	}
	
	/**
	 * 
	 * @param type 0:不強迫更新 1:強迫更新
	 */
	public void ShowUpdateAlertDialog(final int type, String newver) {
		//取得版本號
		try {
			// If the package lookup fails, no dialog is shown and only the stack trace is printed.
			final PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
			MyAlertDialog.setTitle(type==1?"強制更新":"有新版本");
			MyAlertDialog.setMessage("目前版本："+pinfo.versionName+"\n最新版本："+newver+"\n請問是否要更新？");
			DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// For a forced update (type 1), cancelling finishes the activity. Otherwise
					// the button only lets the dialog close.
					if(type==1){
						finish();
					}
				}
			};
			DialogInterface.OnClickListener UpdateClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String appPackageName = pinfo.packageName;
					// Tries a market: URI first. If no app handles it, the
					// ActivityNotFoundException falls back to the web store page for the same
					// package.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ appPackageName)));
					}
				}
			};
			MyAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// setCancelable(false) stops back from closing the dialog on its own, so this
					// listener decides: it finishes the activity on a forced update and dismisses
					// the dialog otherwise. Returning true consumes the key.
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						if(type==1){
							finish();
						}else{
							dialog.dismiss();
						}
						return true;
					}
					return false;
				}
			});
			//其餘屬性
			MyAlertDialog.setCancelable(false);
			//other button
			MyAlertDialog.setNegativeButton(type==1?"退出":"取消", CancelClick);
			MyAlertDialog.setNeutralButton("前往更新", UpdateClick);
			MyAlertDialog.show();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 觸碰視窗範圍外時結束此頁面
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect dialogBounds = new Rect();
		// The bounds come from the decor view's hit rect. Any touch outside them finishes the
		// activity, and the event is still dispatched afterwards.
		getWindow().getDecorView().getHitRect(dialogBounds);
		
		if(!dialogBounds.contains((int) ev.getX(), (int) ev.getY())){
			finish();
		}
		return super.dispatchTouchEvent(ev);
	}

}
