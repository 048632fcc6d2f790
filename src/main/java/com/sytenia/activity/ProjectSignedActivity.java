/*
 * Implements a sign-up form that turns a project and a list of selected ids into an order. init
 * reads the project model and the "ids" list from the intent, joins the ids into a JSON-style
 * array string, and posts it with the project id to fetch the total price and the line items.
 * setEvent wires the retry view to repeat that first request and wires the button to netTask02.
 * netTask02 validates the form fields and posts the order. The order carries the totalprice saved
 * from the first response, so the two requests share that field.
 */
package com.sytenia.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.adapter.ProjectBuyAdapter;
import com.sytenia.models.YimProjectDetailsModel;
import com.sytenia.net.MyBaseClient;
import com.sytenia.utils.ListViewForScrollView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签约报名
 */
public class ProjectSignedActivity extends SwipeBackActivity {

	private ListViewForScrollView listView;
	private YimProjectDetailsModel model;
	private TextView tv_pservicefee;
	private EditText edt_username, edt_mobile, edt_email, edt_address, edt_remark;
	private Button btn;

	private List<HashMap<String, String>> mListData;
	private ProjectBuyAdapter adapter;
	/**
	 * Holds the ids joined as a bracketed, quoted list, or "" when the list is empty. It is sent
	 * as the cart id and reused on retry.
	 */
	private String id;
	/**
	 * Raw total from the signup response; it is set only after that request succeeds and is later
	 * submitted with the order.
	 */
	private String totalprice;
	private ArrayList<String> ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_project_signed);

		init();
		setEvent();
	}

	private void init() {
		super.setPageTop("ProjectSignedActivity", this);
		model = (YimProjectDetailsModel) this.getIntent().getSerializableExtra(
				"Serializable");
		listView = (ListViewForScrollView) this.findViewById(R.id.listView);
		tv_pservicefee = (TextView) this.findViewById(R.id.tv_pservicefee);
		edt_username = (EditText) this.findViewById(R.id.edt_username);
		edt_mobile = (EditText) this.findViewById(R.id.edt_mobile);
		edt_email = (EditText) this.findViewById(R.id.edt_email);
		edt_address = (EditText) this.findViewById(R.id.edt_address);
		edt_remark = (EditText) this.findViewById(R.id.edt_remark);
		btn = (Button) this.findViewById(R.id.btn);
		btn.setText("提交订单");
		
		ids = this.getIntent().getStringArrayListExtra("ids");
		id = "";
		// For ["7","9"], the loop builds "7" in quotes, then appends a comma and "9" in quotes,
		// and the brackets make ["7","9"]. An empty list leaves id as "" with no brackets.
		if(ids.size() > 0){
			for(int i = 0; i < ids.size(); i++){
				if(i > 0){
					id += ",\"" + ids.get(i) + "\"";
				}else{
					id += "\"" + ids.get(i) + "\"";
				}
			}
			id = "[" + id + "]";
		}
		Log.i("main", "ids=" + id);
		
		mListData = new ArrayList<HashMap<String, String>>();
		adapter = new ProjectBuyAdapter(mListData, this);
		listView.setAdapter(adapter);

		// The request is sent only after the adapter is bound, so its response can add rows
		// straight into mListData.
		this.netTask(model.getProjectid(), id);
	}

	// 报名第一次得到
	private void netTask(String projectid, String cartid) {
		RequestParams params = new RequestParams();
		params.add("projectid", projectid);
		params.add("id", cartid);
		MyBaseClient.post("http://m.project-service.example/index.php/Home/Interface/signup", params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				Utility.setLoadingProgressbar(ProjectSignedActivity.this, null, true);
				super.onStart();
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				Utility.setLoadingProgressbar(ProjectSignedActivity.this, null, false);
				Utility.backToTop(ProjectSignedActivity.this, R.id.ll_01);
				Log.i("main", "response=" + response.toString());
				try {
					totalprice = response.getString("totalprice");
					// Drops the last two characters of the total and appends "0000" and "元". For
					// example, "1200" becomes "12" + "0000", shown as "￥120000元".
					tv_pservicefee.setText("￥" + totalprice.substring(0, totalprice.length() - 2) + "0000元");
					
					JSONArray array = response.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						String ptitle = object.getString("ptitle");
						String pservicefee = object.getString("pservicefee");
						// Each line item's fee is rewritten the same way as the total.
						pservicefee = "￥" + pservicefee.substring(0, pservicefee.length() - 2) + "0000元";
						String cpicurl = object.getString("cpicurl");
						
						map.put("ptitle", ptitle);
						map.put("pservicefee", pservicefee);
						map.put("cpicurl", cpicurl);
						mListData.add(map);
					}
					// The adapter is notified once, after all rows are added.
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Toast.makeText(ProjectSignedActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
				// Shows the error state; the retry view wired in setEvent reissues the same
				// request.
				Utility.setLoadingError(ProjectSignedActivity.this, null, true);
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	// 提交订单
	private void netTask02() {
		String username = edt_username.getText().toString();
		String telephone = edt_mobile.getText().toString();
		String email = edt_email.getText().toString();
		String address = edt_address.getText().toString();
		String buyremark = edt_remark.getText().toString();
		// Checks run in order and stop at the first failing field with a toast. The remark is
		// optional, and the phone number is checked only for a length of 11.
		if (username.equals("")) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}

		if (telephone.length() != 11) {
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			return ;
		}

		if (!Utility.isEmail(email)) {
			Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			return ;
		}

		if (address.equals("")) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}

		RequestParams params = new RequestParams();
		params.add("projectid", model.getProjectid());
		// The account name comes from the intent, while the name typed in the form is sent
		// separately as truename.
		params.add("username", this.getIntent().getStringExtra("username"));
		params.add("truename", username);
		params.add("telephone", telephone);
		params.add("email", email);
		params.add("address", address);
		params.add("buyremark", buyremark);
		// Sends the total from the signup response rather than recomputing it from the line items.
		params.add("totalprice", totalprice);
		MyBaseClient.post("https://m.project-service.example/index.php/Home/Interface/submitorder", params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				setDialog(ProjectSignedActivity.this, null);
				super.onStart();
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				DialogDismiss();
				Toast.makeText(ProjectSignedActivity.this, "你的订单已提交成功，稍后我们会与你联系！", Toast.LENGTH_LONG).show();
				// After a successful submit, the activity is removed from the MyApplication
				// registry, the same step taken on the back key.
				MyApplication.getInstance().deleteActivity("ProjectSignedActivity", ProjectSignedActivity.this);
				Log.i("main", "response=" + response.toString());
				super.onSuccess(response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Toast.makeText(ProjectSignedActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
				DialogDismiss();
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	private void setEvent() {
		// Utility.setOnRetry returns the view whose click reruns the signup request with the same
		// project id and joined ids.
		Utility.setOnRetry(this, null).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						netTask(model.getProjectid(), id);
					}
				});

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netTask02();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key removes this activity from the registry under its name before the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity(
					"ProjectSignedActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
