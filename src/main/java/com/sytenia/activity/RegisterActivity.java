/*
 * Registers a user by phone number in three network steps. The get-code button posts the number to
 * request an SMS code and starts a 60-second countdown that locks that button. The submit button
 * validates the form, posts the number and code for checking, and goes on to the signup request
 * only when the check returns status "Y". A successful signup stores the name, portrait and enname
 * in the "user" preferences, returns the username to the caller as RESULT_OK, and hands the screen
 * to the application's activity list. The submit button stays disabled from the check until the
 * code is rejected, a request fails, or the signup answer arrives.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.content.MyConfig;
import com.sytenia.net.MyBaseClient;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 手机号注册：先获取验证码，校验通过后再提交注册

public class RegisterActivity extends SwipeBackActivity {
	private EditText edtUsername, edtCode;
	private EditText edtPassword, edtPassword02;
	private Button btnGetCode, btn;
	/**
	 * The get-code request and onDestroy share this one countdown; it is created once in init and
	 * restarted for each code request.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		init();
		setEvent();
	}

	private void init() {
		super.setPageTop("RegisterActivity", this);
		edtUsername = (EditText) findViewById(R.id.edt_username);
		edtCode = (EditText) findViewById(R.id.edt_code);
		btnGetCode = (Button) findViewById(R.id.btn_getCode);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPassword02 = (EditText) findViewById(R.id.edt_password02);
		btn = (Button) findViewById(R.id.btn);

		// 60000 ms in total with a tick every 1000 ms, so the label counts down whole seconds for
		// about a minute before onFinish unlocks the button.
		time = new TimeCount(60000, 1000);
	}

	private void setEvent() {
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netTask01();
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netTask02();
			}
		});
	}

	/**
	 * 发送网络请求 获取验证码
	 */
	private void netTask01() {
		String username = edtUsername.getText().toString();
		// Only the length is checked, so any 11-character input passes this step.
		if (username.length() != 11) {
			Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams("username", username);
		MyBaseClient.post(MyConfig.urlGetCode, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// The countdown starts when the request is sent, not when it succeeds, so the
				// button is locked while the reply is still pending.
				time.start();
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Status "Y" means the code was sent; any other value only shows a failure
					// toast and leaves the countdown running, and a missing status throws a
					// JSONException that is only printed.
					if (response.getString("status").equals("Y")) {
						Toast.makeText(RegisterActivity.this, "获取验证码成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(RegisterActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
				// cancel stops the ticks but does not call onFinish, so it is called here by hand
				// to restore the "重新获取" label and make the button clickable at once.
				time.cancel();
				time.onFinish();
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * 校验验证码，通过后注册
	 */
	private void netTask02() {
		String username = edtUsername.getText().toString();
		String code = edtCode.getText().toString();
		String password = edtPassword.getText().toString();
		// The checks run in order and stop at the first failure, each with its own toast: an
		// 11-character number, a non-empty code, an 8 to 16 character password, and a matching
		// repeat. For example, a 7-character password passes the first two checks and stops at the
		// third.
		if (username.length() != 11) {
			Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (code.equals("")) {
			Toast.makeText(RegisterActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 8 || password.length() > 16) {
			Toast.makeText(RegisterActivity.this, "请输入8-16位密码", Toast.LENGTH_SHORT).show();
		} else if (!edtPassword02.getText().toString().equals(password)) {
			Toast.makeText(RegisterActivity.this, "请确认两次密码是否一致", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams("username", username);
			// The code is sent under the key "CmsCode" together with the username.
			params.put("CmsCode", code);
			MyBaseClient.post(MyConfig.urlVerifySMSCode, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						if (response.getString("status").equals("Y")) {
							// A passed check leads straight into signup, and the submit button
							// stays disabled until netTask03 gets its answer.
							netTask03();
						} else {
							Toast.makeText(RegisterActivity.this, "您输入的验证码不正确！", Toast.LENGTH_SHORT).show();
							btn.setClickable(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(response);
				}

				@Override
				public void onStart() {
					// Disabling the button at the start keeps a second tap from sending a parallel
					// check while one is pending.
					btn.setClickable(false);
					super.onStart();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(RegisterActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
					btn.setClickable(true);
					super.onFailure(statusCode, headers, responseBody, error);
				}
			});
		}
	}

	/**
	 * 发送网络请求 注册
	 */
	private void netTask03() {
		// This is final so that the response handler stores the same name that was sent, even if
		// the field is edited while the request runs.
		final String username = edtUsername.getText().toString();
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", edtPassword.getText().toString());
		MyBaseClient.post(MyConfig.urlSignup, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				btn.setClickable(true);
				try {
					// The server's "msg" is shown whatever the status is; only "Y" goes on to save
					// the account and close the screen.
					Toast.makeText(RegisterActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					if (response.getString("status").equals("Y")) {
						JSONObject data = response.getJSONObject("data");
						// commit writes the preferences synchronously, before the result is set.
						SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
						editor.putString("username", username);
						editor.putString("userico", data.getString("portrait"));
						editor.putString("enname", data.getString("enname"));
						editor.commit();
						Intent intent = new Intent();
						intent.putExtra("username", username);
						// The caller gets the new username back in the result intent under
						// "username".
						setResult(RESULT_OK, intent);
						MyApplication.getInstance().deleteActivity("RegisterActivity", RegisterActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(RegisterActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
				btn.setClickable(true);
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that its ticks do not keep changing the button after the screen
		// is destroyed.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("RegisterActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 完成倒计时处理的类
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnGetCode.setText("重新获取");
			btnGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickable is reset on every tick, not only once. The label shows whole seconds left;
			// for example, 45500 ms gives "45秒后重发".
			btnGetCode.setClickable(false);
			btnGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

}
