/*
 * Lets the user ask a question in one of three categories and posts it to the server. The category
 * label starts from the "problemid" extra and can be changed through PopupWindowActivity, whose
 * result rewrites the label. On submit, netTask checks the question length, turns the label back
 * into an id, posts both, and on a "Y" status returns RESULT_OK and deregisters the activity. The
 * same three label-to-id pairs ("关于国家" 2, "关于教育" 3, "关于就业" 4) appear in both init and netTask and
 * must stay in step.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.net.MyBaseClient;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProblemActivity extends SwipeBackActivity {
	
	private LinearLayout ll01;
	private TextView tv_problemid;
	
	//列表数据
	private ArrayList<String> arrayList = new ArrayList<String>();
	private Button btn;
	private EditText edt;
	/**
	 * Category id sent to the server; first set from the intent, then overwritten in netTask when
	 * the label matches a known category.
	 */
	private String problemid;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addproblem);
		init();
		setEvent();
	}
	
	private void setEvent(){
		ll01.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(AddProblemActivity.this,
					PopupWindowActivity.class);
			intent.putExtra("pageTitle", "频道");
			intent.putExtra("Options", tv_problemid
					.getText().toString());
			intent.putStringArrayListExtra("ArrayList",
					arrayList);
			// Request code 1 is the only one started here; onActivityResult reads the chosen label
			// from the "Options" extra.
			startActivityForResult(intent, 1);
		}
	});
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netTask();
			}
			
		});
	}
	
	
	private void netTask(){

		// Questions shorter than 10 characters are rejected with a toast and nothing is sent.
		String question = edt.getText().toString();
		//判断
		if(question.length() < 10){
			Toast.makeText(this, "您的问题不详细，请修改再提交", Toast.LENGTH_SHORT).show();
		}else {
			
			// A label matching none of the three leaves problemid at its previous value, e.g. the
			// one from the intent.
			if(tv_problemid.getText().toString().equals("关于国家")){
				problemid = "2";
			}
			
			if(tv_problemid.getText().toString().equals("关于教育")){
				problemid = "3";
			}
			
			if(tv_problemid.getText().toString().equals("关于就业")){
				problemid = "4";
			}
			
			//判断问题类型
			if (problemid == null || problemid.equals("") ){
				Toast.makeText(this, "请选择类别", Toast.LENGTH_SHORT).show();
			}else {
				// 参数设置
				RequestParams params = new RequestParams("problemid", problemid);
				params.add("question", question);

				// onStart shows the progress dialog; both onSuccess and onFailure dismiss it
				// before reporting.
				MyBaseClient.post("http://m.app.example/index.php/Home/Interface/ask", params,
						new JsonHttpResponseHandler() {
							
							@Override
							public void onStart() {
								setDialog(AddProblemActivity.this, null);
								super.onStart();
							}
							
							@Override
							public void onSuccess(JSONObject response) {
								DialogDismiss();
								try {
									// Only status "Y" counts as success; any other value shows a
									// failure toast, and a missing key is caught and only printed.
									if (response.getString("status")
											.equals("Y")) {
										Toast.makeText(AddProblemActivity.this, "成功！", Toast.LENGTH_SHORT).show();
										// RESULT_OK tells the caller a question was added, then
										// the activity is removed from the application registry.
										setResult(RESULT_OK);
										// 删除Activity
										MyApplication.getInstance().deleteActivity("AddProblemActivity",AddProblemActivity.this);
										
									} else {
										Toast.makeText(AddProblemActivity.this, "失败！", Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								Utility.setLoadingProgressbar(AddProblemActivity.this, null, false);
								super.onSuccess(response);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								DialogDismiss();
								Toast.makeText(AddProblemActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
								super.onFailure(statusCode, headers, responseString, throwable);
							}
						});
			}
		}
		
		
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		// 添加activity
		 super.setPageTop("AddProblemActivity",this);
		 
		ll01 = (LinearLayout) findViewById(R.id.ll01);
		tv_problemid = (TextView) findViewById(R.id.tv_problemid);
		
		//添加文字
		arrayList.add("关于国家");
		arrayList.add("关于教育");
		arrayList.add("关于就业");
		
		// The incoming id chooses the initial label; ids other than 2, 3 or 4 leave the label as
		// the layout defines it.
		problemid = getIntent().getStringExtra("problemid");
		
		if (problemid.equals("2")) {
			tv_problemid.setText("关于国家");
		} 
		 if (problemid.equals("3")) {
			tv_problemid.setText("关于教育");
		}
		 if (problemid.equals("4")) {
			tv_problemid.setText("关于就业");
		}
		
		edt = (EditText) findViewById(R.id.edt);
		btn = (Button) findViewById(R.id.btn);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode is not checked because category selection is the only request started.
		if (resultCode == RESULT_OK) {

			String Options = data.getStringExtra("Options");
			tv_problemid.setText(Options);
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
        // Mirrors setPageTop in init so the registry entry is removed before back is handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	// 删除Activity
    		MyApplication.getInstance().deleteActivity("AddProblemActivity",this);
        }
        return super.onKeyDown(keyCode, event);
    }  
}
