/*
 * Collects an application number, name, phone, email and birth date, checks them as they are
 * typed, and posts them as a progress query. On success it opens ProgressQueryResultActivity with
 * the number, class and state. One shared TextWatcher on four fields sets errors live. The birth
 * date comes from DateTimePickDialog through the onClick callback, which also clears its error.
 * netTask requires every field to be non-empty and error-free before it posts. The button is
 * disabled and a dialog is shown for the length of the request.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.net.MyBaseClient;
import com.sytenia.utils.DateTimePickDialog;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 申请进度查询
 */
public class ProgressQueryActivity extends SwipeBackActivity implements DateTimePickDialog.Callback{
	private ImageView iv_left_back;
	private TextView tv_page_title;
	private EditText edt_number;//申请编号
	private EditText edt_username;//申请人
	private EditText edt_tel;//手机号码
	private EditText edt_email;//邮箱
	private EditText edt_birthday;//出生日期
	private Button btn_query;//查询按钮
	/**
	 * The dialog is recreated on every tap and seeded with the current birthday text.
	 */
	private DateTimePickDialog dateTimePickDialog;
	
	private SwipeBackLayout mBackLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_query);
		
		
		init();
		setEvent();
		
	}

	private void setEvent() {
		iv_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().deleteActivity("ProgressQueryActivity", ProgressQueryActivity.this);
				
			}
		});
		
		// Birthday is not watched; its error is set only in netTask and cleared only in onClick.
		edt_number.addTextChangedListener(watcher);
		edt_username.addTextChangedListener(watcher);
		edt_tel.addTextChangedListener(watcher);
		edt_email.addTextChangedListener(watcher);
		
		View view = findViewById(R.id.view_birthday);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String initDateTime = edt_birthday.getText().toString();
				dateTimePickDialog = new DateTimePickDialog(
						ProgressQueryActivity.this, initDateTime,true, ProgressQueryActivity.this);
				// The argument 1 comes back as the position in onClick, and only position 1 fills
				// the birthday.
				dateTimePickDialog.dateTimePicKDialog(1);
			}
		});
		
		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netTask();
			}
		});
	}
	
	
	private void netTask() {
		String str_number = edt_number.getText().toString();
		String str_username = edt_username.getText().toString();
		String str_tel = edt_tel.getText().toString();
		String str_email = edt_email.getText().toString();
		String str_birthday = edt_birthday.getText().toString();

		// The first empty field gets an error and nothing is sent, so one press flags one field.
		// The post happens only when all five fields are filled and none of them still carries an
		// error, including errors left by the watcher.
		if (str_number.length() == 0) {
			edt_number.setError("编号为空！");
		} else if (str_username.length() == 0) {
			edt_username.setError("姓名为空！");
		} else if (str_tel.length() == 0) {
			edt_tel.setError("手机号码为空！");
		} else if (edt_email.length() == 0) {
			edt_email.setError("邮箱为空！");
		} else if (str_birthday.length() == 0) {
			edt_birthday.setError("出生日期为空！");
		} else if (edt_birthday.getError() == null
				&& edt_number.getError() == null
				&& edt_username.getError() == null
				&& edt_tel.getError() == null && edt_email.getError() == null) {
			// 创建请求参数
			RequestParams params = new RequestParams();
			// 添加请求参数
			params.add("number", str_number);
			params.add("username", str_username);
			params.add("tel", str_tel);
			params.add("email", str_email);
			// The birth date is sent under the key "csny".
			params.add("csny", str_birthday);

			// 发送请求
			MyBaseClient.post("https://m.portal.example/index.php/Home/Interface/query", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							btn_query.setEnabled(true);
							DialogDismiss();
							Log.i("main", "" + response.toString());
							try {
								btn_query.setEnabled(true);

								// If the response lacks "data" or any of these keys, a
								// JSONException is thrown and the server's "msg" is shown, or a
								// default text if there is none.
								JSONObject data = response.getJSONObject("data");
								String number = data.getString("docnum");
								String dyclass = data.getString("dyclass");
								String state = data.getString("state");
								String checkinfo = data.getString("checkinfo");
								String reqtime = data.getString("reqtime");
								String posttime = data.getString("posttime");
								String sclass = data.getString("sclass");

								// Only number, dyclass and state are forwarded to the result
								// screen.
								Intent intent = new Intent(ProgressQueryActivity.this,ProgressQueryResultActivity.class);
								intent.putExtra("number", number);
								intent.putExtra("dyclass", dyclass);
								intent.putExtra("state", state);
								startActivity(intent);
							} catch (JSONException e) {
								Toast.makeText(ProgressQueryActivity.this, response.optString("msg", "未查询到相关信息"),
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
							
							DialogDismiss();
							super.onSuccess(response);
						}

						@Override
						public void onStart() {
							// setDialog here, and DialogDismiss in both outcomes, bracket the
							// request, as does disabling the button.
							setDialog(ProgressQueryActivity.this, null);
							
							btn_query.setEnabled(false);
							super.onStart();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(ProgressQueryActivity.this, "貌似网络不太稳定，稍后重试",
									Toast.LENGTH_SHORT).show();
							DialogDismiss();
							btn_query.setEnabled(true);
							super.onFailure(statusCode, headers, responseBody,
									error);
						}
					});
		}
	}

	private void init() {
		MyApplication.getInstance().addActivity("ProgressQueryActivity", this);
		
		mBackLayout=getSwipeBackLayout();
		mBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		
		
		iv_left_back=(ImageView)findViewById(R.id.iv_left_back);
		tv_page_title=(TextView)findViewById(R.id.tv_page_title);
		tv_page_title.setText("进度查询");
		
		edt_number=(EditText)findViewById(R.id.edt_number);
		edt_username=(EditText)findViewById(R.id.edt_username);
		edt_birthday=(EditText)findViewById(R.id.edt_birthday);
		edt_tel=(EditText)findViewById(R.id.edt_tel);
		edt_email=(EditText)findViewById(R.id.edt_email);
		btn_query=(Button)findViewById(R.id.btn_query);
		
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("ProgressQueryActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(String dateTime, int position) {
		// Position 1 matches the request made from the birthday tap.
		if(position==1){
			edt_birthday.setText(dateTime);
			edt_birthday.setError(null);
		}
		
	}
	
	/**
	 * A single watcher serves four fields and is not told which one changed. Focus decides which
	 * checks run.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str_number = edt_number.getText().toString();
			String str_username = edt_username.getText().toString();
			
			String str_tel = edt_tel.getText().toString();
			String str_email = edt_email.getText().toString();
			
			if(edt_number.hasFocus()){
				// The number is accepted while it is a prefix of QMEN or CIEV, or starts with one.
				// QMEN numbers must then be 15 characters long and CIEV numbers 18. For example,
				// "QM" passes, "QMEN123" (7 characters) is flagged, "X" is flagged, and an empty
				// field passes the check.
				if(("QMEN").startsWith(str_number)||("CIEV").startsWith(str_number)||(str_number.startsWith("QMEN"))||(str_number.startsWith("CIEV"))){
					if(str_number.startsWith("QMEN")&&str_number.length()!=15){
						edt_number.setError("编号错误！");
					}
					if(str_number.startsWith("CIEV")&&str_number.length()!=18){
						edt_number.setError("编号错误！");
					}
				}else{
					edt_number.setError("编号错误！");
				}
			}
			
			
			// Typing in a later field flags any earlier required field that is still empty.
			if(edt_username.hasFocus()){
				
				if(str_number.length()==0){
					edt_number.setError("编号为空！");
				}
				if(str_username.length()==0){
					edt_username.setError("姓名为空！");
				}				
			}
			if(edt_tel.hasFocus()){
				
				if(str_number.length()==0){
					edt_number.setError("编号为空！");
				}
				if(str_username.length()==0){
					edt_username.setError("姓名为空！");
				}
				
				// Only the length is checked: exactly 11 characters.
				if(str_tel.length()!=11){
					edt_tel.setError("手机号码错误！");
				}				
			}
			if(edt_email.hasFocus()){
				
				if(str_number.length()==0){
					edt_number.setError("编号为空！");
				}
				if(str_username.length()==0){
					edt_username.setError("姓名为空！");
				}
				
				if(str_tel.length()==0){
					edt_tel.setError("手机号码为空！");
				}
				
				// The address is flagged whenever Utility.isEmail rejects it.
				if(!Utility.isEmail(str_email)){
					edt_email.setError("邮箱格式错误！");
				}
			}
			
			

		}
	};
}
