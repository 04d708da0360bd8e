/*
 * Confirmation screen shown before an age-restricted video. It reads the video id from the
 * launching intent and keeps the OK button disabled and dimmed until the checkbox is ticked. On OK
 * it starts VideoPlayerActivity with the same "ID" extra and closes itself; Cancel only closes it.
 */
package com.oblevel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.oblevel.common.App;
import com.oblevel.player.VideoPlayerActivity;

/**
 * 限制級影片確認，勾選後才能進入播放
 */
public class RratedCheckActivity extends FragmentActivity implements View.OnClickListener {

	private int mVideoId = 0;
	private View btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_rrated_check);
		App.setStatusBarColor(this);

		Bundle bundle = getIntent().getExtras();
		// Without extras there is no video to play, so the screen closes at once and never wires
		// its buttons.
		if (bundle == null) {
			Toast.makeText(this, "影片資訊錯誤", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// A missing "ID" key reads as 0.
		mVideoId = bundle.getInt("ID");

		btnOK = findViewById(R.id.Rrated_btn_OK);
		btnOK.setOnClickListener(this);
		findViewById(R.id.Rrated_btn_Cancel).setOnClickListener(this);

		CheckBox mCheckBox = (CheckBox) findViewById(R.id.Rrated_CheckBox);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setOKEnabled(isChecked);
			}
		});

		// 勾選前無法按確定
		setOKEnabled(mCheckBox.isChecked());
	}

	private void setOKEnabled(boolean enabled) {
		btnOK.setEnabled(enabled);
		// A disabled button is drawn at 60% opacity so it looks inactive.
		btnOK.setAlpha(enabled ? 1 : 0.6f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Rrated_btn_OK:
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("ID", mVideoId);
			intent.putExtras(bundle);
			startActivity(intent);
			// Because this screen finishes here, Back from the player skips the confirmation.
			finish();
			break;
		case R.id.Rrated_btn_Cancel:
			finish();
			break;
		}
	}
}
