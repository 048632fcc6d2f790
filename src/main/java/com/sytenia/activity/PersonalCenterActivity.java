/*
 * Shows and edits a user's profile as nine form rows. Setup collects the rows into ll_all and
 * labels them. It then loads the profile for the Intent's username through a POST and fills the
 * rows from the bound PersonalCenterModel. The sex row opens PopupWindowActivity with request code
 * 1, and onActivityResult writes the pick back. Saving posts all nine row texts; on a "Y" status
 * the nickname is stored in the "user" preferences and returned to the caller. Every per-row array
 * below depends on the same row order as ll_all.
 */
package com.sytenia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.models.PersonalCenterModel;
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

public class PersonalCenterActivity extends SwipeBackActivity {
	private SwipeBackLayout mBackLayout;
	private TextView tv_page_title;
	private ImageView iv_left_back;
	private Button btn;
	private LinearLayout ll_username, ll_email, ll_sex, ll_realname,
			ll_birthday, ll_schooling, ll_institutions, ll_worktime,
			ll_englsitlevel;
	/**
	 * Rows in screen order: nickname, email, sex, real name, birthday, schooling, institution,
	 * work years, English level. Index i here matches index i in the label, hint, key and value
	 * arrays used elsewhere.
	 */
	private ArrayList<LinearLayout> ll_all;

	/**
	 * Read from the "username" Intent extra and sent with both the load request and the save
	 * request.
	 */
	private String username = "";

	// 个人中心模型
	private PersonalCenterModel model;
	
	/**
	 * Loaded profile values in ll_all order, filled by setUI and then copied row by row into the
	 * inputs.
	 */
	private ArrayList<String> mMessage;

	// 网络类的参数
	private int netTaskSign01 = 0x16042701;
	private int netTaskSign02 = 0x16042702;
	
	/**
	 * Nickname taken from the first row at save time, so the success handler stores and returns
	 * the same text that was sent.
	 */
	private String enname = "";

	/**
	 * Order matters: init must run first, because initUI, netTask01 and setEvent all use the views
	 * and lists it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		init();
		initUI();
		netTask01();
		setEvent();
	}

	private void init() {
		// Shows the loading state before any request starts; a successful load in netTask01 hides
		// it again.
		Utility.setLoadingProgressbar(PersonalCenterActivity.this, null, true);
		// 加入Activity管理集合
		MyApplication.getInstance().addActivity("PersonalCenterActivity",
				PersonalCenterActivity.this);

		// 获取滑动View
		mBackLayout = getSwipeBackLayout();
		// 设置可滑动的区域,设置左滑
		mBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		btn = (Button) findViewById(R.id.btn);

		// The title comes from the caller's "pageTitle" extra.
		tv_page_title.setText(getIntent().getStringExtra("pageTitle"));

		username = getIntent().getStringExtra("username");

		// Rows are added in a fixed order below; that order is the index contract shared by
		// initUI, onActivityResult, netTask02 and setUI.
		ll_all = new ArrayList<LinearLayout>();

		ll_username = (LinearLayout) findViewById(R.id.ll_username);
		ll_all.add(ll_username);
		ll_email = (LinearLayout) findViewById(R.id.ll_email);
		ll_all.add(ll_email);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_all.add(ll_sex);
		ll_realname = (LinearLayout) findViewById(R.id.ll_realname);
		ll_all.add(ll_realname);
		ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
		ll_all.add(ll_birthday);
		ll_schooling = (LinearLayout) findViewById(R.id.ll_schooling);
		ll_all.add(ll_schooling);
		ll_institutions = (LinearLayout) findViewById(R.id.ll_institutions);
		ll_all.add(ll_institutions);
		ll_worktime = (LinearLayout) findViewById(R.id.ll_worktime);
		ll_all.add(ll_worktime);
		ll_englsitlevel = (LinearLayout) findViewById(R.id.ll_englsitlevel);
		ll_all.add(ll_englsitlevel);

		model = new PersonalCenterModel();
		mMessage = new ArrayList<String>();
	}

	private void initUI() {
		String nameArr[] = { "昵称", "邮箱", "性别", "真实姓名", "生日", "最高学历", "毕业院校",
				"工作年限", "英语水平" };
		String editHintArr[] = { "请填写", "请填写", "请选择", "请填写", "请选择", "请选择",
				"请填写", "请选择", "请选择" };
		LinearLayout ll = null;
		TextView tv_hit = null;
		for (int i = 0; i < nameArr.length; i++) {
			// Each row's first child is a LinearLayout holding the label TextView at index 0 and
			// the input EditText at index 2. These casts depend on that layout shape.
			ll = (LinearLayout) ll_all.get(i).getChildAt(0);
			tv_hit = (TextView) ll.getChildAt(0);
			final EditText edt = (EditText) ll.getChildAt(2);
			tv_hit.setText(nameArr[i]);
			edt.setHint(editHintArr[i]);

			// Only the sex row is made non-editable and opens a picker instead; the other eight
			// inputs stay typeable.
			if (nameArr[i].equals("性别")) {
				edt.setEnabled(false);
				edt.setFocusable(false);
				edt.setFocusableInTouchMode(false);
				ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<String> mArrData = new ArrayList<String>();
						mArrData.add("男");
						mArrData.add("女");
						Intent i = new Intent(PersonalCenterActivity.this,
								PopupWindowActivity.class);
						i.putExtra("pageTitle", "性别");
						i.putExtra("ArrayList", mArrData);
						// Passes the current text so the picker can mark it as the selected
						// option.
						i.putExtra("Options", edt.getText().toString());
						// Request code 1 is the case onActivityResult handles to write the picked
						// sex back.
						startActivityForResult(i, 1);
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without a result leaves the field unchanged, since only RESULT_OK is
		// handled.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String nameArr[] = { "昵称", "邮箱", "性别", "真实姓名", "生日", "最高学历", "毕业院校",
						"工作年限", "英语水平" };
				LinearLayout ll = null;
				EditText edt;
				String sex = data.getStringExtra("Options");
				// Finds the sex row by its label rather than a fixed index; with the current order
				// it matches at i = 2.
				for (int i = 0; i < nameArr.length; i++) {
					ll = (LinearLayout) ll_all.get(i).getChildAt(0);
					edt = (EditText) ll.getChildAt(2);
					if (nameArr[i].equals("性别")) {
						edt.setText(sex);
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取个人中心信息
	private void netTask01() {
		RequestParams params = new RequestParams();
		params.add("username", username);
		MyBaseClient.post("https://m.app.example/index.php/Home/Interface/personal", params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						// Binds the raw JSON text into model; setUI then copies the model's fields
						// into the rows.
						BindingModels.getPersonalCenterModel(
								response.toString(), model);
						Log.i("main", "获取个人中：" + model.toString());
						// 设置UI显示
						setUI();
						// Hides the loading state only after the rows are filled.
						Utility.setLoadingProgressbar(PersonalCenterActivity.this,
								null, false);
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						Utility.setLoadingProgressbar(PersonalCenterActivity.this,
								null, true);
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(PersonalCenterActivity.this,
								"貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
						// Switches to the error state; setEvent wires the view from
						// Utility.setOnRetry to call netTask01 again.
						Utility.setLoadingError(PersonalCenterActivity.this, null,
								true);
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	// 保存个人中心信息
	private void netTask02() {
		// Request keys in ll_all order, so keys[0] "enname" takes the nickname row and keys[2]
		// "sexnew" takes the sex row.
		String keys[] = new String[] { "enname", "email", "sexnew", "cnname",
				"birthday", "schooling", "institutions", "working",
				"englishlevel" };
		RequestParams params = new RequestParams("username", username);
		for (int i = 0; i < keys.length; i++) {
			LinearLayout ll = (LinearLayout) ll_all.get(i).getChildAt(0);
			EditText edt = (EditText) ll.getChildAt(2);
			String result = edt.getText().toString();
			// Keeps the nickname so the async success handler can save and return it.
			if(keys[i].equals("enname")){
				enname = result;
			}
			params.add(keys[i], result);
		}
		MyBaseClient.post("https://m.app.example/index.php/Home/Interface/editpersonal", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// Re-enabled on both success and failure, undoing the disable done in
						// onStart so the user can save again.
						btn.setClickable(true);
						try {
							String status = response.getString("status");
							String result = response.getString("msg");
							Toast.makeText(PersonalCenterActivity.this, result,
									Toast.LENGTH_SHORT).show();
							// Only status "Y" counts as saved; any other status only shows the
							// server's msg as a toast.
							if(status.equals("Y")){
								SharedPreferences sharedPreferences = PersonalCenterActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("enname", enname);
								editor.commit();
								Intent intent = new Intent();
								intent.putExtra("enname", enname);
								// The caller receives the new nickname under "enname" with
								// RESULT_OK.
								PersonalCenterActivity.this.setResult(Activity.RESULT_OK, intent);
								MyApplication.getInstance().deleteActivity(
										"PersonalCenterActivity", PersonalCenterActivity.this);
							}
							DialogDismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						// Disabled while the save request runs, so repeated taps don't send
						// overlapping saves.
						btn.setClickable(false);
						setDialog(PersonalCenterActivity.this, null);
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(PersonalCenterActivity.this,
								"貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
						DialogDismiss();
						btn.setClickable(true);
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	// 设置UI
	private void setUI() {
		String enname = model.getEnname();
		String sexnew = model.getSexnew();
		String email = model.getEmail();

		String birthday = model.getBirthday();
		String cnname = model.getCnname();
		String institutions = model.getInstitutions();
		String schooling = model.getSchooling();
		String working = model.getWorking();
		String englishlevel = model.getEnglishlevel();
		// The add order must match ll_all, because the loop below writes mMessage entry i into row
		// i (for example, sexnew lands in row 2, the sex row).
		mMessage.add(enname);
		mMessage.add(email);
		mMessage.add(sexnew);
		mMessage.add(cnname);
		mMessage.add(birthday);
		mMessage.add(schooling);
		mMessage.add(institutions);
		mMessage.add(working);
		mMessage.add(englishlevel);
		for (int i = 0; i < mMessage.size(); i++) {
			EditText edt = (EditText) ((LinearLayout) ll_all.get(i).getChildAt(
					0)).getChildAt(2);
			edt.setText(mMessage.get(i));
		}
	}

	private void setEvent() {
		iv_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().deleteActivity(
						"PersonalCenterActivity", PersonalCenterActivity.this);
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netTask02();
			}
		});
		// Tapping the view returned by Utility.setOnRetry repeats the profile load.
		Utility.setOnRetry(PersonalCenterActivity.this, null).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						netTask01();
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, the activity is passed to MyApplication.deleteActivity, and the
		// default key handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键的值
			MyApplication.getInstance().deleteActivity("PersonalCenterActivity",
					PersonalCenterActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
