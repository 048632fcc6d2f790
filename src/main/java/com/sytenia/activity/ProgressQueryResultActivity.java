/*
 * Shows the result of a progress query by copying the number, class and state intent extras into
 * text views, and registers itself with the application-wide activity registry under its own class
 * name. Every exit path (the back arrow, the confirm button and the hardware back key) calls
 * deleteActivity with that same name. The confirm button also asks the registry to remove the
 * query screen that came before. Swipe-to-go-back is limited to the left edge.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;

public class ProgressQueryResultActivity extends SwipeBackActivity{
	private TextView tv_page_title,tv_number,tv_dyclass,tv_state;
	private ImageView iv_left_back;
	private Button btn;
	private SwipeBackLayout mBackLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_query_result);
		init();
		setEvent();
	}
	
	private void setEvent() {
		iv_left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().deleteActivity("ProgressQueryResultActivity", ProgressQueryResultActivity.this);
				
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes null as the instance, so the query screen is named only by its registered
				// key; this call runs before the screen removes itself.
				MyApplication.getInstance().deleteActivity("ProgressQueryActivity", null);
				MyApplication.getInstance().deleteActivity("ProgressQueryResultActivity", ProgressQueryResultActivity.this);
			}
		});
	}

	private void init() {
		// Registering first means the name used by every later deleteActivity call in this class
		// matches an entry added here.
		MyApplication.getInstance().addActivity("ProgressQueryResultActivity", this);
		mBackLayout = getSwipeBackLayout();
        mBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		Intent intent = getIntent();
		// getStringExtra returns null for an absent key, and setText then shows the field empty.
		String number = intent.getStringExtra("number");
		String dyclass = intent.getStringExtra("dyclass");
		String state = intent.getStringExtra("state");
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_dyclass = (TextView) findViewById(R.id.tv_dyclass);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_number.setText(number);
		tv_dyclass.setText(dyclass);
		tv_state.setText(state);
		tv_page_title.setText("进度查询结果");
		btn = (Button) findViewById(R.id.btn);
	}
	/**
	 * 捕捉返回事件按钮
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("ProgressQueryResultActivity", this);
		}
		// The back key is still handed to the base class, so the default back handling runs after
		// the registry call.
		return super.onKeyDown(keyCode, event);
	}

}
