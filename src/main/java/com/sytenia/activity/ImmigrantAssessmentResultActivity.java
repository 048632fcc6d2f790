/*
 * Shows the projects that match an assessment and opens a full-screen dialog over them that asks
 * for a phone number. init reads the project list from the "jsonobject" intent extra through
 * BindingModels.getHotProjects and feeds it to the adapter. setEvent makes the fixed header row
 * and each list row open YimProjectDetailActivity. setDialog runs last in onCreate, so the dialog
 * appears at once. Its submit button calls netTask, which posts the number and closes the dialog
 * on success. Cancelling the dialog or tapping its back icon removes the activity from
 * MyApplication under the "ImmigrantAssessmentResultActivity" key.
 */
package com.sytenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.adapter.ImmigrantAssessmentResultAdapter;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.models.HotProjectModel;
import com.sytenia.net.MyBaseClient;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.ListViewForScrollView;
import com.sytenia.utils.RoundImageView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ImmigrantAssessmentResultActivity extends SwipeBackActivity{

	private JSONObject object;
	private RoundImageView iv_hint;
	private AlertDialog mPhoneDialog;
	private LinearLayout ll_01;
	private ListViewForScrollView listView;
	private List<HotProjectModel> mListData;
	private ImmigrantAssessmentResultAdapter adapter;
	private ScrollView scrollView;
	private int netTaskSign = 0x16050502;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immigrant_assessment_result);
		init();
		setEvent();
		setDialog();
	}

	private void setDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(ImmigrantAssessmentResultActivity.this);
		View mview = LayoutInflater.from(ImmigrantAssessmentResultActivity.this).inflate(R.layout.dialog_submit_phone,null);
		mBuilder.setView(mview);
		mPhoneDialog = mBuilder.create();
		// The dialog is shown before its window is resized and filled, because getWindow's
		// attributes and content are set on the live window below.
		mPhoneDialog.show();
		// Cancel fires on the back key or an outside touch. The user is then treated as leaving
		// the page, not just closing the dialog.
		mPhoneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				MyApplication.getInstance().deleteActivity("ImmigrantAssessmentResultActivity", ImmigrantAssessmentResultActivity.this);
				mPhoneDialog.dismiss();
				
			}
		});
		Window win = mPhoneDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		// This replaces the view passed to the builder, so the title, back icon, EditText and
		// button are looked up from the window's new content instead of from mview.
		win.setContentView(R.layout.dialog_submit_phone);
		TextView tv_page_title=(TextView) win.findViewById(R.id.tv_page_title);
		tv_page_title.setText("匹配项目");
		ImageView iv_left_back=(ImageView) win.findViewById(R.id.iv_left_back);
		iv_left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().deleteActivity("ImmigrantAssessmentResultActivity", ImmigrantAssessmentResultActivity.this);
				mPhoneDialog.dismiss();
			}
		});
	
		// The EditText is final so the click listener can hand it to netTask. Its text is read
		// only at click time.
		final EditText edt = (EditText) mPhoneDialog.getWindow().findViewById(R.id.edt);
		mPhoneDialog.getWindow().findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netTask(edt);
			}
		});
	}
	private void netTask(EditText edt) {
		// Only the character count is checked. For example, 10 or 12 characters show the toast and
		// send nothing, while any 11 characters, digits or not, are posted.
		if (edt.length() != 11) {
			Toast.makeText(ImmigrantAssessmentResultActivity.this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			params.add("mobile", edt.getText().toString());
			params.add("time", Utility.getNowTime());
			MyBaseClient.post("https://m.service.example/index.php/Home/Interface/evaluation", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					// This order closes the progress dialog started in onStart, scrolls back to
					// the top, and then closes the phone dialog, leaving the result list visible.
					DialogDismiss();
					Utility.backToTop(ImmigrantAssessmentResultActivity.this, R.id.tv_hint01);
					mPhoneDialog.dismiss();
					super.onSuccess(response);
				}
				
				@Override
				public void onStart() {
					setDialog(ImmigrantAssessmentResultActivity.this, null);
					super.onStart();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(ImmigrantAssessmentResultActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
					DialogDismiss();
					super.onFailure(statusCode, headers, responseBody, error);
				}
			});
		}
		
	}
	     
	private void init() {
		// setPageTop is inherited. It receives the same key that the dialog listeners later pass
		// to deleteActivity.
		super.setPageTop("ImmigrantAssessmentResultActivity", this);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		ll_01=(LinearLayout) findViewById(R.id.ll_01);
		mListData=new ArrayList<HotProjectModel>();
		// The empty list is replaced by the list that getHotProjects returns. That returned list
		// is the one shared by the adapter and the item click handler.
		mListData=BindingModels.getHotProjects(getIntent().getStringExtra("jsonobject"),mListData);
		iv_hint=(RoundImageView) findViewById(R.id.iv_hint);
		SetImageUtils.setImage("http://m.service.example/uploads/image/country/xg.png", iv_hint, this);
		listView=(ListViewForScrollView) findViewById(R.id.listView);
		adapter=new ImmigrantAssessmentResultAdapter(mListData, this);
		listView.setAdapter(adapter);
		// The post runs after the list has been queued for layout, so the scroll view starts at
		// the top rather than where the expanding list leaves it.
		listView.post(new Runnable() { 
	        @Override 
	        public void run() { 
	        	scrollView.scrollTo(0, 0); 
	        } 
		});
	}
	
	private void setEvent() {
		ll_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ImmigrantAssessmentResultActivity.this,YimProjectDetailActivity.class);
				// The header row always opens project "1", whatever the list contains.
				intent.putExtra("projectid", "1");
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ImmigrantAssessmentResultActivity.this,YimProjectDetailActivity.class);
				// position indexes mListData directly, which holds because the adapter was built
				// on the same list object.
				intent.putExtra("projectid", mListData.get(position).getProjectid());
				startActivity(intent);
			}
		});
	}
	
}
