/*
 * Signs a user in either with a username and password posted to the login endpoint, or through a
 * ShareSDK third-party authorization followed by a post to the third-party login endpoint. On a
 * "Y" status, both paths store the username, icon URL and display name in the private "user"
 * preferences, return them in a RESULT_OK intent and then call deleteActivity for this activity.
 * The social path moves data from the platform callback through a Handler message before netTask02
 * runs. It also reads the shared platform field, which must still hold the platform whose
 * authorization just completed. Registration goes to RegisterActivity with request code 1, and the
 * username it returns is forwarded as this activity's result.
 */
package com.sytenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.net.MyBaseClient;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SwipeBackActivity {

	private SwipeBackLayout mBackLayout;
	private ImageView iv_logo_big, iv_left_back;
	private EditText edt_username, edt_password;
	private Button btn_ok, btn_getpwd, btn_register;

	private TextView tv_page_title;
	private ImageView iv_weixin, iv_qq, iv_xinlang;
	/**
	 * Set by whichever social icon was clicked last; onComplete and netTask02 read this field
	 * rather than the callback's Platform argument, so a later click replaces what they see.
	 */
	private Platform platform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// 初始化ShareSDK
		ShareSDK.initSDK(this);

		// init must come before setEvent, because setEvent attaches listeners to the views that
		// init looks up; reversing the order would dereference null fields.
		init();
		setEvent();

	}

	private void init() {
		MyApplication.getInstance().addActivity("LoginActivity", this);
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		// A missing pageTitle extra gives null, which TextView shows as empty text.
		tv_page_title.setText(getIntent().getStringExtra("pageTitle"));

		iv_logo_big = (ImageView) findViewById(R.id.iv_logo_big);
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_password = (EditText) findViewById(R.id.edt_password);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		// Alpha runs from 0 to 255, so 180 leaves the logo about 70% opaque and 50 leaves each
		// input background about 20% opaque.
		iv_logo_big.getDrawable().setAlpha(180);
		edt_username.getBackground().setAlpha(50);
		edt_password.getBackground().setAlpha(50);
		btn_getpwd = (Button) findViewById(R.id.btn_getpwd);
		// Only the presence of the onlyLogin extra is checked, not its value.
		if (getIntent().getStringExtra("onlyLogin")!=null) {
			btn_register.setVisibility(View.GONE);
		}
		
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_xinlang = (ImageView) findViewById(R.id.iv_xinlang);
	}

	private void setEvent() {
		iv_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the same key and instance that init gave to addActivity.
				MyApplication.getInstance().deleteActivity(
						"LoginActivity", LoginActivity.this);
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				netTask();
			}
		});
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				intent.putExtra("pageTitle", "注册");
				// Request code 1 is the one onActivityResult matches when forwarding the
				// registered username.
				startActivityForResult(intent, 1);
			}
		});
		btn_getpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(LoginActivity.this, ChangePasswordActivity.class);
				intent.putExtra("pageTitle", "找回密码");
				startActivity(intent);
			}
		});

		iv_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog opened here is closed by whichever of onError, onComplete or onCancel
				// the listener receives, since each calls DialogDismiss.
				setDialog(LoginActivity.this, null);
				platform = ShareSDK.getPlatform(QQ.NAME);
				platform.SSOSetting(false);
				// 注册授权事件回调
				platform.setPlatformActionListener(platformActionListener);
				if (platform.isValid()) {// 已有授权时先移除账号，重新授权
					platform.removeAccount();
				}
				platform.authorize();
			}

		});
		iv_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same sequence as the QQ icon; only the platform name differs.
				setDialog(LoginActivity.this, null);
				platform = ShareSDK.getPlatform(Wechat.NAME);
				platform.SSOSetting(false);
				// 注册授权事件回调
				platform.setPlatformActionListener(platformActionListener);
				if (platform.isValid()) {// 已有授权时先移除账号，重新授权
					platform.removeAccount();
				}
				platform.authorize();
			}
		});
		iv_xinlang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same sequence as the QQ icon; only the platform name differs.
				setDialog(LoginActivity.this, null);
				platform = ShareSDK.getPlatform(SinaWeibo.NAME);
				platform.SSOSetting(false);
				// 注册授权事件回调
				platform.setPlatformActionListener(platformActionListener);
				if (platform.isValid()) {// 已有授权时先移除账号，重新授权
					platform.removeAccount();
				}
				platform.authorize();

			}
		});

	}

	/**
	 * 回调监听
	 */
	PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			DialogDismiss();
			Toast.makeText(LoginActivity.this, "第三方登录失败，请尝试手机注册登录",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			DialogDismiss();
			// The profile comes from the stored data of the platform field, not from the callback
			// arguments.
			String strUsername = platform.getDb().getUserName();
			String strUserId = platform.getDb().getUserId();
			String strImageUrl = platform.getDb().getUserIcon();
			String strGender = platform.getDb().getUserGender();
			String strNickName = platform.getDb().get("nickname");
			Log.i("main", "username=" + strUsername);
			Log.i("main", "userId=" + strUserId);
			Log.i("main", "imageUrl=" + strImageUrl);
			Log.i("main", "gender=" + strGender);
			Log.i("main", "nickname=" + strNickName);
			
			JSONObject jsonObject=new JSONObject();
			try {
				// JSONObject.put with a null value removes the key rather than storing it. A
				// missing nickname or icon therefore ends up absent, and the handler's optString
				// returns an empty string for it.
				jsonObject.put("nickname", strNickName);
				jsonObject.put("userId", strUserId);
				jsonObject.put("imageUrl", strImageUrl);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A single Message carries the packed JSON string to handler. Because handler is
			// created while the activity is constructed, netTask02 then runs on that thread,
			// whatever thread delivers this callback.
			Message message=new Message();
			message.what=loggingStatus;
			message.obj=jsonObject.toString();
			handler.sendMessage(message);
			
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			DialogDismiss();
			Toast.makeText(LoginActivity.this, "取消", Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * The only message code handler acts on; messages with any other what value are ignored.
	 */
	private final int loggingStatus=0x01;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==loggingStatus) {
				try {
					JSONObject jsonObject=new JSONObject(msg.obj.toString());
					String strNick=jsonObject.optString("nickname");
					// Unlike the optString calls around it, getString throws when userId is
					// absent, so no server request is made without an id.
					String strUserId=jsonObject.getString("userId");
					String strImag=jsonObject.optString("imageUrl");
					
					netTask02(strNick, strUserId, strImag);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	

	private AlertDialog alertDialog;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for request 1 forwards the registration's username; every call
		// still reaches the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String id = data.getStringExtra("username");
				Intent intent = new Intent();
				intent.putExtra("username", id);
				setResult(RESULT_OK, intent);
				MyApplication.getInstance().deleteActivity(
						"LoginActivity", LoginActivity.this);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void netTask02(String strNick,String strUserid,String strUrlImag) {
		RequestParams params = new RequestParams();
		params.add("nickname", strNick);
		params.add("uid", strUserid);
		params.add("portrait",strUrlImag);
		// The token is read from the platform field at call time.
		params.add("token", platform.getDb().getToken());
		MyBaseClient.post(
				"https://m.service.example/index.php/Home/Interface/thirdpartylogin", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("main",content);
						// Dismissing before parsing means a malformed body still closes the dialog
						// opened in onStart.
						DialogDismiss();
						try {
							// Only the exact status "Y" counts as success. Any other status shows
							// a toast, and a body without status throws and is only logged.
							if (new JSONObject(content).getString("status")
									.equals("Y")) {
								SharedPreferences preferences = getSharedPreferences(
										"user", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								// The platform user id becomes the stored username. The same three
								// values go into both the preferences and the result intent, and
								// commit writes them synchronously before deleteActivity runs.
								editor.putString("username", strUserid);
								editor.putString("userico", strUrlImag);
								editor.putString("enname", strNick);
								editor.commit();
								Intent intent = new Intent();
								intent.putExtra("username",
										strUserid);
								intent.putExtra("userico", strUrlImag);
								intent.putExtra("enname", strNick);
								setResult(RESULT_OK, intent);
								MyApplication.getInstance()
										.deleteActivity("LoginActivity",
												LoginActivity.this);
							} else {
								Toast.makeText(LoginActivity.this,
										"第三方登录失败，请尝试手机注册登录",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onStart() {
						setDialog(LoginActivity.this, null);
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(LoginActivity.this, "貌似网络不太稳定，稍后重试",
								Toast.LENGTH_SHORT).show();
						DialogDismiss();
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	/**
	 * Sends the typed credentials only when both fields are non-empty. Username is checked first,
	 * so with both fields blank only the username toast appears. A field holding only spaces is
	 * not empty and is sent unchanged.
	 */
	private void netTask() {
		String strUser = edt_username.getText().toString();
		String strPassword = edt_password.getText().toString();
		if (strUser.equals("")) {
			Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (strPassword.equals("")) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.add("username", strUser);
			params.add("password", strPassword);
			MyBaseClient.post(
					"https://m.service.example/index.php/Home/Interface/login",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							DialogDismiss();
							// The button disabled in onStart is re-enabled on both success and
							// failure, so it is unclickable only while a request is in flight.
							btn_ok.setClickable(true);
							try {
								String strStatus = response.getString("status");
								// msg is required even on failure. A response without it throws
								// before the status check, so neither the stored login nor the
								// error dialog happens.
								String result = response.getString("msg");
								Toast.makeText(LoginActivity.this,
										"信息提示：" + result, Toast.LENGTH_SHORT)
										.show();
								Log.i("main", response.toString());
								if (strStatus.equals("Y")) {
									// data arrives as a string holding JSON and is parsed
									// separately. A missing portrait or enname aborts before
									// anything is stored.
									String strData = response.getString("data");
									JSONObject jsonObject2 = new JSONObject(
											strData);
									String strUrlImag = jsonObject2
											.getString("portrait");
									String strEnname = jsonObject2
											.getString("enname");
									SharedPreferences preferences = getSharedPreferences(
											"user", MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									// The username is read from the field again when the response
									// arrives, not taken from the value that was sent.
									editor.putString("username", edt_username
											.getText().toString());
									editor.putString("userico", strUrlImag);
									editor.putString("enname", strEnname);
									editor.commit();
									Intent intent = new Intent();
									intent.putExtra("username", edt_username
											.getText().toString());
									intent.putExtra("userico", strUrlImag);
									intent.putExtra("enname", strEnname);
									setResult(RESULT_OK, intent);
									MyApplication.getInstance()
											.deleteActivity("LoginActivity",
													LoginActivity.this);
								} else {
									// Kept in a field so both button handlers can dismiss the
									// dialog they belong to.
									alertDialog = new AlertDialog.Builder(
											LoginActivity.this)
											.setTitle("提示信息")
											.setMessage("您的账号或密码有误，请重新确认")
											.setIcon(R.drawable.icon_info_48px)
											.setPositiveButton(
													"重新输入",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															alertDialog
																	.dismiss();
														}
													})
											.setNegativeButton(
													"找回密码",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Opens the same password recovery screen as
															// btn_getpwd.
															Intent intent=new Intent();
															intent.setClass(LoginActivity.this, ChangePasswordActivity.class);
															intent.putExtra("pageTitle", "找回密码");
															startActivity(intent);
															alertDialog
																	.dismiss();
															
														}
													}).create();
									alertDialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(response);
						}

						@Override
						public void onStart() {
							setDialog(LoginActivity.this, null);
							btn_ok.setClickable(false);
							super.onStart();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(LoginActivity.this, "貌似网络不太稳定，稍后重试",
									Toast.LENGTH_SHORT).show();
							DialogDismiss();
							btn_ok.setClickable(true);
							super.onFailure(statusCode, headers, responseBody, error);
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls deleteActivity and still passes the key to the superclass, so the default
		// back handling runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("LoginActivity",
					LoginActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
