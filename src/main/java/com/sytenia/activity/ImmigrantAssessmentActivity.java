/*
 * Displays the immigration-assessment intro screen, which can be dismissed by swiping from the
 * left edge. init registers the activity with MyApplication under the key
 * "ImmigrantAssessmentActivity" and binds the views. setEvent then wires the start button to open
 * ImmigrantAssessmentTestActivity. Both the back icon and the hardware back key pass the activity
 * to deleteActivity under that same key.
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

public class ImmigrantAssessmentActivity extends SwipeBackActivity{

	private ImageView iv_left_back;
	private TextView tv_page_title;
	private Button btn;
	
	private SwipeBackLayout mBackLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_immigrant_assessment);
		// init must run before setEvent because setEvent attaches listeners to btn and
		// iv_left_back, which stay null until init looks them up.
		init();
		setEvent();
		
	}

	private void setEvent() {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ImmigrantAssessmentActivity.this,ImmigrantAssessmentTestActivity.class);
				startActivity(intent);
				
			}
		});
		
		iv_left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   
				   // Unlike the hardware back key in onKeyDown, this path makes no call to a
				   // superclass back handler, so leaving the screen here depends only on
				   // deleteActivity.
				   MyApplication.getInstance().deleteActivity("ImmigrantAssessmentActivity", ImmigrantAssessmentActivity.this);
				
			}
		});
	}

	private void init() {
		MyApplication.getInstance().addActivity("ImmigrantAssessmentActivity", this);
		mBackLayout= getSwipeBackLayout();
		// swipe-back from the left edge
		mBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		
		iv_left_back=(ImageView) findViewById(R.id.iv_left_back);
		tv_page_title=(TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText("移民评估");
		btn=(Button) findViewById(R.id.btn);
		
	}
	    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
			// Other keys skip the removal, and the back key still falls through to super.onKeyDown
			// for default handling.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				MyApplication.getInstance().deleteActivity("ImmigrantAssessmentActivity", ImmigrantAssessmentActivity.this);
			}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
}
