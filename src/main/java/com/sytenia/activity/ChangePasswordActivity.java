/*
 * Lets a user either reset a password or swap the account's phone number with an SMS code, and the
 * mode is chosen once in init from the pageTitle extra. The "get code" button posts the number
 * from edtUsername and starts a 60-second TimeCount that locks that button. The submit button runs
 * netTask02, which checks the fields locally and asks the server to verify the code. Only on a "Y"
 * status does it chain to netTask04 for a new password or netTask03 for a new phone. The submit
 * button stays unclickable while that chain runs, and each later response or failure turns it back
 * on.
 */
package com.sytenia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.net.MyBaseClient;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 修改密码或更换手机号的Activity，先获取验证码，校验通过后再提交

public class ChangePasswordActivity extends SwipeBackActivity {
	private SwipeBackLayout backLayout;
	private EditText edtUsername, edtOldPhone;
	private EditText edtCode;
	private Button btnGetCode;
	private EditText edtPassword, edtPassword02;
	private Button btn;
	private TimeCount time;
	private String pagetitle;
	private LinearLayout ll_oldPhone;
	private LinearLayout ll_password;
	/**
	 * Starts true and is cleared only in init when the title names a phone change. edtOldPhone is
	 * bound only in that case, so every read of it is guarded by this flag being false.
	 */
	private boolean isChangePwd = true;//是修改密码还是修改手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		init();
		setEvent();
	}

	/**
	 * 初始化组件和变量
	 */
	private void init() {
		// Registers under the same name string that is later passed to
		// MyApplication.deleteActivity when leaving.
		super.setPageTop("ChangePasswordActivity",this);
		// The launching intent must supply this extra, since contains is called on it without a
		// null check.
		pagetitle = getIntent().getStringExtra("pageTitle");

		//界面滑动
		backLayout = getSwipeBackLayout();
		backLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		edtUsername = (EditText) findViewById(R.id.edt_username);
		edtCode = (EditText) findViewById(R.id.edt_code);
		btnGetCode = (Button) findViewById(R.id.btn_getCode);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPassword02 = (EditText) findViewById(R.id.edt_password02);
		btn = (Button) findViewById(R.id.btn);

		// 60000 ms in total with a tick every 1000 ms, which gives the one-minute resend lockout
		// on btnGetCode.
		time = new TimeCount(60000, 1000);

		// Phone mode shows the old-number row, relabels the first field as the new number and
		// hides the password rows, so netTask02 skips the password checks.
		if (pagetitle.contains("更换手机")) {
			ll_oldPhone = (LinearLayout) findViewById(R.id.ll_oldPhone);
			ll_oldPhone.setVisibility(View.VISIBLE);
			edtOldPhone = (EditText) findViewById(R.id.edt_oldphone);

			TextView tv_newPhone = (TextView) findViewById(R.id.tv_newPhone);
			tv_newPhone.setText("新号码");
			edtUsername.setHint("请输入新的手机号码");

			ll_password = (LinearLayout) findViewById(R.id.ll_password);
			ll_password.setVisibility(View.GONE);
			isChangePwd = false;
		}

	}

	/**
	 * 设置事件监听器
	 */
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
		final String username = edtUsername.getText().toString();

		// Only the length is checked: exactly 11 characters, with no test that they are digits.
		if (username.length() != 11) {
			Toast.makeText(ChangePasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams("username", username);
			MyBaseClient.post("https://m.service-host.example/index.php/Home/Interface/GetSMSCodeapk",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							// The countdown begins when the request starts, not when the server
							// confirms the SMS, so the button is locked while the reply is
							// pending.
							time.start();
							super.onStart();
						}

						@Override
						public void onSuccess(JSONObject response) {
							try {
								String status = response.getString("status");
								// Any status other than "Y" is reported as a failure, but the
								// countdown keeps running.
								if (status.equals("Y")) {
									Toast.makeText(ChangePasswordActivity.this, "获取验证码成功！", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ChangePasswordActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							Toast.makeText(ChangePasswordActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
							// Cancelling alone would leave the button locked, so onFinish is
							// called directly to restore its label and make it clickable at once.
							time.cancel();
							time.onFinish();
							super.onFailure(statusCode, headers, responseString, throwable);
						}
					});
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first problem with a toast: the old
	 * phone (phone mode only), an 11-character new number or username, a non-empty code, then in
	 * password mode a password of at least 8 characters that matches the confirmation. Only the
	 * username and code go to the verification endpoint; the chained request sends the password or
	 * the phones.
	 */
	private void netTask02() {
		if (!isChangePwd) {
			String oldphone = edtOldPhone.getText().toString();
			if (oldphone.length() != 11) {
				Toast.makeText(ChangePasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}

		}
		final String username = edtUsername.getText().toString();
		if (username.length() != 11) {
			Toast.makeText(ChangePasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			String code = edtCode.getText().toString();
			if (code.equals("")) {
				Toast.makeText(ChangePasswordActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
			} else {
				String password;
				if (isChangePwd) {
					password = edtPassword.getText().toString();
					// Only the lower bound is enforced here: a 7-character entry is rejected, and
					// an 8-character one passes on to the match check.
					if (password.length() < 8) {
						Toast.makeText(ChangePasswordActivity.this, "请输入8-16位密码", Toast.LENGTH_SHORT).show();
						return;
					}
					String password02 = edtPassword02.getText().toString();
					if (!(password02).equals(password)) {
						Toast.makeText(ChangePasswordActivity.this, "请确认两次密码是否一致", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				RequestParams params = new RequestParams("username", username);
				params.put("CmsCode", code);
				MyBaseClient.post("https://m.service-host.example/index.php/Home/Interface/codeapk",
						params, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								try {
									String status = response.getString("status");
									if (status.equals("Y")) {
										// The button stays unclickable on this path; netTask03 or
										// netTask04 turns it back on when its own response or
										// failure arrives.
										if (isChangePwd) {
											netTask04();
										} else {
											netTask03();
										}
									} else {
										Toast.makeText(ChangePasswordActivity.this, "您输入的验证码不正确！", Toast.LENGTH_SHORT).show();
										btn.setClickable(true);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(response);
							}

							@Override
							public void onStart() {
								// Blocks a second submit while this verification and any chained
								// request are in flight.
								btn.setClickable(false);
								super.onStart();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								Toast.makeText(ChangePasswordActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
								btn.setClickable(true);
								super.onFailure(statusCode, headers, responseString, throwable);
							}
						});

			}
		}

	}

	/**
	 * Sends only the old and new numbers, because netTask02, the only caller, has already verified
	 * the SMS code.
	 */
	private void netTask03() {
		String oldphone = edtOldPhone.getText().toString();
		String newphone = edtUsername.getText().toString();
		RequestParams params = new RequestParams();
		params.add("oldphone", oldphone);
		params.add("newphone", newphone);
		MyBaseClient.post("https://m.service-host.example/index.php/Home/Interface/editphone",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						// Re-enabled first, so a failed status or a parse error still leaves the
						// form usable.
						btn.setClickable(true);
						try {
							String status = response.getString("status");
							if (status.equals("Y")) {
								Toast.makeText(ChangePasswordActivity.this, "更换手机成功", Toast.LENGTH_SHORT).show();
								// On success this leaves through the application registry rather
								// than calling finish here.
								MyApplication.getInstance().deleteActivity("ChangePasswordActivity", ChangePasswordActivity.this);
							} else {
								Toast.makeText(ChangePasswordActivity.this, "更换手机失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(ChangePasswordActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
						btn.setClickable(true);
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}

	/**
	 * 发送网络请求 修改密码
	 */
	private void netTask04() {
		// Reads the password from the field again; netTask02 already required it to be at least 8
		// characters and equal to the confirmation.
		String username = edtUsername.getText().toString();
		String password = edtPassword.getText().toString();
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", password);
		MyBaseClient.post("https://m.service-host.example/index.php/Home/Interface/editcode",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						btn.setClickable(true);
						try {
							String status = response.getString("status");
							if (status.equals("Y")) {
								Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
								MyApplication.getInstance().deleteActivity("ChangePasswordActivity", ChangePasswordActivity.this);
							} else {
								Toast.makeText(ChangePasswordActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(ChangePasswordActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
						btn.setClickable(true);
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so the timer does not touch btnGetCode after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also removes the activity from the application registry, and the event
		// still goes to super, so default back handling runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("ChangePasswordActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 内部类
	 * 完成倒计时处理的类
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs at normal expiry, and also when netTask01's failure handler calls it directly
			// after cancel.
			btnGetCode.setText("重新获取");
			btnGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// CountDownTimer calls onTick right after start, so the button is disabled at once.
			// Integer division floors the seconds: 45300 ms left shows 45.
			btnGetCode.setClickable(false);
			btnGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

}
