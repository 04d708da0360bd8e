/*
 * Shows one channel's page: an animated ad banner, the channel name and a grid of shows. onCreate
 * builds the views and the shared ChannelViewHolder in init() before starting ChannelInfoAsyncTask
 * with that holder and the channel ID from the launching Intent. The click handlers read data back
 * from the holder and the grid rows, so they do nothing until that data is present. Grid taps
 * either open an external link or start TVShowActivity with the channel and show IDs. Banner taps
 * pass the ad's links to a logging task and a link-check task.
 */
package com.oblevel.series;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevel.OblevelAnalytics;
import com.oblevel.R;
import com.oblevel.adapter.ChannelVideoItemAdapter;
import com.oblevel.asynctask.ChannelInfoAsyncTask;
import com.oblevel.asynctask.CheckADLinkAsyncTask;
import com.oblevel.asynctask.SendADLogAsyncTask;
import com.oblevel.common.App;
import com.oblevel.dataclass.ChannelPageInfo;
import com.oblevel.util.Display;
import com.oblevel.util.ImageUtil;
import com.oblevel.util.view.PointViewPager;
import com.google.android.gms.analytics.GoogleAnalytics;

public class ChannelActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
        PointViewPager.OnPointViewListener{
    /**
     * Holds the views and data that the async task and the click handlers share; info starts null
     * and onItemViewClick checks it before use.
     */
    public final class ChannelViewHolder{
        public TextView tvChannelName;
        public ChannelVideoItemAdapter itemAdapter;
        public PointViewPager AdViews;
        public ChannelPageInfo info;
        public ScrollView mScrollView;
    }
    
    private final String TAG = "ChannelActivitys";
    private ViewPager viewPager;
    private ViewGroup group;
    private LinearLayout layMain;
    private GridView gvMayLike;
    private ChannelViewHolder viewHolder;
    /**
     * Stays -1 until onCreate reads the extra; it is forwarded as "CID" when a show is opened.
     */
    private int mChannelID = -1;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_channel);
        App.setStatusBarColor(ChannelActivity.this);
        
        initActionBar();
        // init must run first because the task started below is given viewHolder, which init
        // creates.
        init();
        
        Bundle bundle = getIntent().getExtras();    
        if(bundle != null){
            // Bundle.getInt returns 0 when "ID" is absent, so extras without that key still load
            // channel 0.
            mChannelID = bundle.getInt("ID");

            //抓取Channel資訊
            new ChannelInfoAsyncTask(ChannelActivity.this, mChannelID, viewHolder).execute();       
            OblevelAnalytics.sendTrackerChannel(ChannelActivity.this, mChannelID);
        }
        else{
            Toast.makeText(ChannelActivity.this, "頻道資訊錯誤", Toast.LENGTH_SHORT).show();
            // Without extras there is no channel to show, so the activity closes right after the
            // toast.
            finish();
        }
	}	
	
	@Override
	public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    // AdViews is built in init() during onCreate, so it is non-null here. Its animation is
	    // stopped in onStop.
	    viewHolder.AdViews.startAnimation();
	}
	
	@Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
	public void onStop() {
	    super.onStop();
	    // Pairs with the start in onStart, so the banner does not animate while the activity is
	    // hidden.
	    viewHolder.AdViews.stopAnimation();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private void init(){
	    layMain = (LinearLayout)findViewById(R.id.Channel_lay_Main);
	    group = (ViewGroup)findViewById(R.id.Channel_layViewGroup);
	    viewPager = (ViewPager) findViewById(R.id.Channel_viewpagerPhoto);
	    gvMayLike = (GridView)findViewById(R.id.Channel_gvMayLike);
	    gvMayLike.setOnItemClickListener(this);
	    viewHolder = new ChannelViewHolder();
	    viewHolder.mScrollView = (ScrollView)findViewById(R.id.Channel_ScrollView);
	    viewHolder.tvChannelName = (TextView)findViewById(R.id.Channel_tv_ChannelName);
	    
	    // Both preset bitmaps are decoded once here; the banner uses a fixed sample size of 2,
	    // while the grid adapter uses App.SampleSize.
	    Bitmap presetTop = ImageUtil.decodeResource(this, R.drawable.ic_preview_tab, 2);
	    viewHolder.AdViews = new PointViewPager(getApplicationContext(),
	            group, viewPager, getCorrespondDP(), presetTop);
	    viewHolder.AdViews.setOnPointViewListener(this);	          
        
        Bitmap presetPic = ImageUtil.decodeResource(this, R.drawable.ic_preview_pic, App.SampleSize);
        viewHolder.itemAdapter = new ChannelVideoItemAdapter(this, 
                gvMayLike, 2,
                presetPic);
        gvMayLike.setAdapter(viewHolder.itemAdapter);
	}
	
	/**
	 * Maps the display level to the value handed to PointViewPager: DPI_160 gives 250, DPI_210
	 * gives 180, DPI_240 and DPI_320 both give 110, and any other level keeps the default of 130.
	 */
	private int getCorrespondDP(){
        Display.LEVEL mLevel = Display.getDisplayLevel(ChannelActivity.this);
        int mDP = 130;
        switch (mLevel){
        case DPI_160:
            mDP = 250;
            break;
        case DPI_210:
            mDP = 180;
            break;
        case DPI_240:
            mDP = 110;
            break;
        case DPI_320:
            mDP = 110;
            break;
        default:
            break;
        }
        return mDP;
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        switch(parent.getId()){
        case R.id.Channel_gvMayLike:
            ChannelVideoItemAdapter.ChannelVideoItemViewHolder vholder = 
                (ChannelVideoItemAdapter.ChannelVideoItemViewHolder) view.getTag();
            
            // The tag is the adapter's row holder; when it or its info is missing, the tap is only
            // logged.
            if(vholder != null && vholder.info != null){
                // Only type 1 with a non-empty link opens the link in whatever app handles
                // ACTION_VIEW; every other row opens the show page.
                if(vholder.info.SourceLinkType == 1 && vholder.info.SourceLink != null && !vholder.info.SourceLink.equals("")){
                    try {
                        Intent web = new Intent(Intent.ACTION_VIEW); 
                        web.setData(Uri.parse(vholder.info.SourceLink)); 
                        startActivity(web);
                    }catch (Exception e) {
                        Log.d(TAG, "OpenWeb:"+e);
                    }
                }
                else{
                    Intent intent = new Intent(ChannelActivity.this, TVShowActivity.class);     
                    Bundle bundle = new Bundle();
                    // The keys match TVShowActivity, which reads "CID" as an int and "ID" as a
                    // long.
                    bundle.putInt("CID", mChannelID);
                    bundle.putLong("ID", vholder.info.getTVShowId());    //傳送TVShowID
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                Log.d(TAG, "TVShowList == null");
            }
            break;
        }
    }
    
    @Override
    public void onItemViewClick(int position) {
        // Called with the tapped banner page index; a position at or past the AD list size is
        // ignored, so position 3 with 3 ads does nothing.
        if(viewHolder != null && viewHolder.info != null){
            int size = viewHolder.info.AD.size();
            
            if(size > position){
                String ADLink = viewHolder.info.AD.get(position).getLink();
                String SourceLink = viewHolder.info.AD.get(position).getSourceLink();
                Log.d(TAG, "SourceLink=" + SourceLink);
                // Both links must be non-empty; the ad link goes to the log task and the source
                // link to the link-check task.
                if(ADLink != null && SourceLink != null && !ADLink.equals("") 
                        && !SourceLink.equals("")){
                    new SendADLogAsyncTask(ChannelActivity.this, ADLink).execute();
                    
                    new CheckADLinkAsyncTask(ChannelActivity.this,
                            SourceLink, false, false).execute();
                }
            }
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
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
       boolean result = false;      
       switch (keyCode) 
       {                          
          // The menu key is consumed without calling super, so it has no further effect; every
          // other key goes to the superclass.
          case KeyEvent.KEYCODE_MENU:          
               result = true;
               break;
       }
       
       if(!result)
    	   result = super.onKeyDown(keyCode, event);   
       
       return result;
	}
}
