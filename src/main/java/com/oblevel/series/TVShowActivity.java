/*
 * Shows one TV show's detail page, with a header, text fields, a collapsible detail section, an
 * episode grid, and subscribe and share buttons. onCreate builds the shared TVShowViewHolder in
 * init(). It then reads the channel and show IDs from the Intent and passes the holder to
 * TVShowDetailAsyncTask. tvShowObj stays null until it is set, and the share handler checks for
 * that. Subscription state is kept as the text of tvSubscription, which the check, write and
 * cancel tasks all receive. A logged-out tap offers the login screen, and a token returned from it
 * triggers a new subscription check.
 */
package com.oblevel.series;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.oblevel.RratedCheckActivity;
import com.oblevel.adapter.TVShowItemAdapter;
import com.oblevel.asynctask.SubscribeCancelAsyncTask;
import com.oblevel.asynctask.SubscribeCheckAsyncTask;
import com.oblevel.asynctask.SubscribeWriteAsyncTask;
import com.oblevel.asynctask.TVShowDetailAsyncTask;
import com.oblevel.common.App;
import com.oblevel.common.UserData;
import com.oblevel.dataclass.TVShowDetail;
import com.oblevel.main.MainTabActivity;
import com.oblevel.main.MyPageFragment;
import com.oblevel.player.VideoPlayerActivity;
import com.oblevel.util.ImageUtil;
import com.oblevel.webview.LoginWebActivity;
import com.google.android.gms.analytics.GoogleAnalytics;

public class TVShowActivity extends FragmentActivity 
 implements  View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * All view fields are assigned in init; tvShowObj starts null and is read by the share and
	 * episode click handlers.
	 */
	public class TVShowViewHolder{		
		public ScrollView mScrollView;
		public TextView tvName, tvActors, tvVideoInfo, tvStatus, tvUpdatetime, tvTeamName, tvPlayCount;
		public LinearLayout layActors, layVideoInfo, layTeamName, layUpdatetime;
		public ImageView imgHeader;
		public TVShowDetail tvShowObj = null;
		public TVShowItemAdapter videoAdapter;
		public AQuery aq;
	};
	
	/**
	 * Request code used to start the login screen and to match its result in onActivityResult.
	 */
	private final int LOGIN_REQUEST = 1;
	
	private Context context;
	private LinearLayout layContent, layDetail;
	/**
	 * Tracks whether layDetail is shown; setShowDetail flips it on each tap of layContent.
	 */
	private boolean isShowDetails = false;
	private GridView gvVideolist;
	private FrameLayout layShare;
	private LinearLayout laySubscription;
	private TVShowViewHolder viewHolder;
	private TextView tvSubscription;
	private ImageView imgDetails;
	
	private int mChannelID = -1;
	/**
	 * Read as a long from the Intent but cast to int whenever it is handed to a subscription task.
	 */
	private long mTVShowId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_tvshow_info);                     
		
		context = this;
		App.setStatusBarColor(TVShowActivity.this);
		
        initActionBar();
       	// init must run before the tasks below, since they receive viewHolder and tvSubscription,
       	// which init assigns.
       	init();
        
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mChannelID = bundle.getInt("CID");
            // getLong matches ChannelActivity's putLong; a missing key yields 0.
            mTVShowId = bundle.getLong("ID");
        
            //抓取節目資訊
            new TVShowDetailAsyncTask(TVShowActivity.this, mChannelID, mTVShowId, viewHolder).execute();
            OblevelAnalytics.sendTrackerSeries(TVShowActivity.this, mTVShowId);
            String token = UserData.getMemberToken(TVShowActivity.this);
            // An empty token means no member is logged in, so no check runs and tvSubscription is
            // left as it is.
            if(!token.equals("")){
            	// The false flag marks this as the on-open check, unlike the post-login check in
            	// onActivityResult, which passes true.
            	new SubscribeCheckAsyncTask(context,(int) mTVShowId, token, tvSubscription, false).execute();
            }
        }
        else {
            Toast.makeText(TVShowActivity.this, "節目資訊錯誤", Toast.LENGTH_SHORT).show();
            finish();
        }
	}
	
	private void init(){
		imgDetails =  (ImageView)findViewById(R.id.VideoDetail_img_Details);
		tvSubscription = (TextView) findViewById(R.id.VideoDetail_tv_Subscription);
		laySubscription = (LinearLayout) findViewById(R.id.VideoDetail_lay_Subscription);
		laySubscription.setOnClickListener(this);
  		layShare = (FrameLayout) findViewById(R.id.VideoDetail_lay_Share);
  		// The share button's look comes from a separately inflated view added into layShare, while
  		// the click listener sits on the frame itself.
  		View viewSub = LayoutInflater.from(this).inflate(R.layout.view_btn_share,null, false);
  		layShare.addView(viewSub);
  		layShare.setOnClickListener(this);
  		layContent = (LinearLayout)findViewById(R.id.VideoDetail_lay_Content);
  		layDetail = (LinearLayout)findViewById(R.id.VideoDetail_lay_Detail);
  		layContent.setOnClickListener(this);
  		gvVideolist = (GridView)findViewById(R.id.VideoDetail_gv_VideoList);
  		gvVideolist.setOnItemClickListener(this);
		
		viewHolder = new TVShowViewHolder();
		viewHolder.aq = new AQuery(this); 
		viewHolder.tvName = (TextView)findViewById(R.id.VideoDetail_tv_Name);
		viewHolder.tvActors = (TextView)findViewById(R.id.VideoDetail_tv_Actors);
		viewHolder.tvVideoInfo = (TextView)findViewById(R.id.VideoDetail_tv_VideoInfo);
		viewHolder.tvStatus = (TextView)findViewById(R.id.VideoDetail_tv_Status);
		viewHolder.tvUpdatetime = (TextView)findViewById(R.id.VideoDetail_tv_Updatetime);
		viewHolder.tvTeamName = (TextView)findViewById(R.id.VideoDetail_tv_TeamName);
		viewHolder.tvPlayCount = (TextView)findViewById(R.id.VideoDetail_tv_PlayCount);
		viewHolder.imgHeader = (ImageView)findViewById(R.id.VideoDetail_img_Header);
		viewHolder.mScrollView = (ScrollView)findViewById(R.id.VideoDetail_ScrollView);
	
		viewHolder.layActors = (LinearLayout)findViewById(R.id.VideoDetail_lay_Actors);
		viewHolder.layVideoInfo= (LinearLayout)findViewById(R.id.VideoDetail_lay_VideoInfo);
		viewHolder.layTeamName = (LinearLayout)findViewById(R.id.VideoDetail_lay_TeamName);
		viewHolder.layUpdatetime = (LinearLayout)findViewById(R.id.VideoDetail_lay_Updatetime);
		
		
		Bitmap presetPic = ImageUtil.decodeResource(context, R.drawable.ic_preview_pic, App.SampleSize);
		
		viewHolder.videoAdapter = new TVShowItemAdapter(this,
                gvVideolist, 1,
                presetPic);
        gvVideolist.setAdapter(viewHolder.videoAdapter);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		}

		// Home finishes the activity but still falls through to super, so the return value comes
		// from the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.VideoDetail_lay_Subscription:
			String token = UserData.getMemberToken(TVShowActivity.this);
			if(!token.equals("")){
				// Only text exactly equal to the subscribe label, including its trailing space,
				// starts a subscription; any other text leads to a cancel.
				if(tvSubscription.getText().toString().equals("訂閱 ")){
					new SubscribeWriteAsyncTask(context, (int)mTVShowId, token, tvSubscription).execute();
				}
				else
					new SubscribeCancelAsyncTask(context, (int)mTVShowId, token, tvSubscription).execute();
			}else{
				// Without a token neither task can run, so the user is first offered the login
				// screen.
				ShowLoginAlertDialog();
			}
			break;
		case R.id.VideoDetail_lay_Share:
		    // tvShowObj is null until it is filled in, so a share tap before then only shows a
		    // toast.
		    if(viewHolder.tvShowObj != null)
		        ShareVideo(viewHolder.tvShowObj.getShareLink());
	        else
	            Toast.makeText(TVShowActivity.this, "尚未取得節目資訊，請稍後再試。", 
	                    Toast.LENGTH_SHORT).show();
			break;			
		case R.id.VideoDetail_lay_Content:
			setShowDetail();
			break;
		}
	}
	
	/**
	 * The login button starts LoginWebActivity for a result under LOGIN_REQUEST; the cancel button
	 * has no listener and only closes the dialog.
	 */
	public void ShowLoginAlertDialog(){    	
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);   
        MyAlertDialog.setTitle("訂閱");
        MyAlertDialog.setMessage("尚未登入，請問是否要登入？");                                         //Message
        DialogInterface.OnClickListener LoginClick = new DialogInterface.OnClickListener(){     //LoginButton
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Intent intent = new Intent(TVShowActivity.this, LoginWebActivity.class);
            	startActivityForResult(intent, LOGIN_REQUEST);
            }
        };
        MyAlertDialog.setNegativeButton("取消",null);                                                       //CancelButton
        MyAlertDialog.setNeutralButton("登入", LoginClick);                                                           //設定按鈕(Neutral)
        MyAlertDialog.show();
    }
	
	/**
	 * Each call flips isShowDetails: starting from false, the first call shows layDetail with the
	 * up arrow, the second hides it with the down arrow, and so on.
	 */
	private void setShowDetail(){
		isShowDetails = !isShowDetails;
		if(isShowDetails){
			layDetail.setVisibility(View.VISIBLE);
			imgDetails.setImageResource(R.drawable.ic_arrow_up);
		}
		else{
			layDetail.setVisibility(View.GONE);
			imgDetails.setImageResource(R.drawable.ic_arrow_down);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){		
		case R.id.VideoDetail_gv_VideoList:            
		    Intent intent = null;		   
		    // Episodes whose attribute is 4 go to RratedCheckActivity; all others open
		    // VideoPlayerActivity directly. Both receive the video ID as an int under "ID".
		    if(viewHolder.tvShowObj.getVideoList().get(position).getAttribute() != 4)    
		        intent = new Intent(TVShowActivity.this, VideoPlayerActivity.class);
		    else
		        intent = new Intent(TVShowActivity.this, RratedCheckActivity.class);
		    
		    Bundle bundle = new Bundle();                
		    bundle.putInt("ID", (int) viewHolder.tvShowObj.getVideoList().get(position).getVideoId());    //傳送VideoID
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}			
	}
	
	private void initActionBar(){
        findViewById(R.id.ActionBar_lay_Back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               	finish();
            }           
        });
    }
	
	private void ShareVideo(String link){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, link);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // The chooser wraps the send intent so the user picks the target app for the plain-text
        // link.
        Intent open = Intent.createChooser(share, "請選擇");
        startActivity(open);
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only the login request with a result bundle is handled; other request codes, and results
        // without extras, are ignored.
        if(requestCode == LOGIN_REQUEST && data != null && data.getExtras() != null) {
            String mToken =data.getExtras().getString("TOKEN");
            // A null or empty TOKEN counts as a failed login and changes nothing.
            boolean isSuccess = mToken != null && !mToken.equals("");
            
            if(isSuccess){
                // Points the main tab's remembered My Page section at the subscription list, then
                // rechecks the subscription with the new token, flagged true as the post-login
                // check.
                MainTabActivity.lastIndexMyPage = MyPageFragment.TYPE_SUBSCRIBE;
                new SubscribeCheckAsyncTask(context,(int) mTVShowId, mToken, tvSubscription , true).execute();
                Toast.makeText(context, "登入成功", Toast.LENGTH_SHORT).show();
            }
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
       boolean result = false;      
       switch (keyCode) 
       {                          
          // The menu key is consumed here too, so super only sees other keys.
          case KeyEvent.KEYCODE_MENU:          
               result = true;
               break;
       }
       
       if(!result)
    	   result = super.onKeyDown(keyCode, event);   
       
       return result;
	}
}
