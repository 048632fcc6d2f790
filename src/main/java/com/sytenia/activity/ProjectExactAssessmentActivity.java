/*
 * Runs a self-assessment questionnaire for one project. On creation it fetches that project's
 * questions from the assessment endpoint into the list, and the adapter reports each chosen answer
 * back through getScore into mMapScore. Submitting sums those scores, validates name, mobile and
 * email, and posts them with the project id; a "Y" status opens the result screen with the
 * returned data. A static timestamp allows at most one accepted submission per 60 seconds, and a
 * TextWatcher flags invalid fields while the user types.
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
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.adapter.ProjectExactAssessmentAdapter;
import com.sytenia.net.MyBaseClient;
import com.sytenia.utils.ListViewForScrollView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectExactAssessmentActivity extends SwipeBackActivity implements
		ProjectExactAssessmentAdapter.CallScore {
	private TextView tv_hint01;
	private EditText edt_username, edt_mobile, edt_email;
	private ListViewForScrollView listView;
	private List<HashMap<String, String>> mListData;
	private ProjectExactAssessmentAdapter adapter;
	/**
	 * Keyed by whatever string the adapter passes to getScore; netTask02 looks up the keys "1" up
	 * to the list size, so a question without an entry blocks submission.
	 */
	private HashMap<String, String> mMapScore = new HashMap<String, String>();
	private String projectid;
	private Button btn;
	/**
	 * Static, so the time of the last accepted submission is shared by every instance of this
	 * screen in the process and survives reopening it.
	 */
	private static Date date = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exact_assessment);
		init();
		// 网络任务01
		netTask01();
		setEvent();
	}

	private void init() {
		// The loading overlay shows at once; netTask01's success handler hides it, while its
		// failure handler switches to the error view.
		Utility.setLoadingProgressbar(this, null, true);
		super.setPageTop("ProjectExactAssessmentActivity", this);
		// 初始化variable
		projectid = getIntent().getStringExtra("projectid");
		tv_hint01 = (TextView) findViewById(R.id.tv_hint01);
		tv_hint01.setText("欢迎进入" + getIntent().getStringExtra("title")
				+ "自测系统");
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		edt_email = (EditText) findViewById(R.id.edt_email);
		btn = (Button) findViewById(R.id.btn);

		mListData = new ArrayList<HashMap<String, String>>();
		// The adapter shares mListData, so rows added in netTask01 appear once
		// notifyDataSetChanged runs; the activity is also passed as the CallScore listener.
		adapter = new ProjectExactAssessmentAdapter(mListData, this, this);
		listView.setAdapter(adapter);

		Utility.backToTop(this, R.id.ll);
	}

	/**
	 * 网络任务01
	 * */
	private void netTask01() {
		RequestParams params = new RequestParams();
		params.add("project_id", projectid);
		MyBaseClient.post("http://m.service.example/index.php/Home/Interface/assessment",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// Hiding the loading view first means it goes away even if parsing below
						// throws.
						Utility.setLoadingProgressbar(
								ProjectExactAssessmentActivity.this, null,
								false);
						Log.i("main", response.toString());
						try {
							// Each row copies seven string fields and starts with an empty score.
							// A missing key aborts the loop at that row, keeps earlier rows in the
							// list and skips the notifyDataSetChanged call.
							JSONArray array = response.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								String id = object.getString("id");
								String project_id = object
										.getString("project_id");
								String question_type = object
										.getString("question_type");
								String question_id = object
										.getString("question_id");
								String question_title = object
										.getString("question_title");
								String question_list = object
										.getString("question_list");
								String score_list = object
										.getString("score_list");
								map.put("id", id);
								map.put("project_id", project_id);
								map.put("question_type", question_type);
								map.put("question_id", question_id);
								map.put("question_title", question_title);
								map.put("question_list", question_list);
								map.put("score_list", score_list);
								// 初始化
								map.put("score", "");
								mListData.add(map);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						Utility.setLoadingProgressbar(
								ProjectExactAssessmentActivity.this, null,
								true);
						super.onStart();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(ProjectExactAssessmentActivity.this,
								"貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT)
								.show();
						// Shows the error view whose retry button, wired in setEvent, calls
						// netTask01 again.
						Utility.setLoadingError(
								ProjectExactAssessmentActivity.this, null, true);
						super.onFailure(arg0, arg1, arg2, arg3);
					}

				});
	}

	/**
	 * 网络任务02提交
	 * */
	private void netTask02() {
		// 判断按钮在60秒后才能重复点击
		if (date != null) {
			Date endDate = new Date(System.currentTimeMillis());// 获取当前时间
			// Elapsed milliseconds since the last accepted submission: a click 59000 ms after it
			// is rejected, and one 61000 ms after it passes.
			if (endDate.getTime() - date.getTime() <= 60000) {
				// 60秒内重复提交则提示
				Toast.makeText(this, "您的精确评估操作过于频繁，请60秒后重试！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		int score = 0;
		// Looks up positions 1 to n rather than question ids, and stops at the first unanswered
		// position with a toast naming it.
		for (int i = 0; i < mListData.size(); i++) {
			String str = mMapScore.get(String.valueOf(i + 1));
			if (str == null) {
				Toast.makeText(
						this,
						"请确认第" + (i + 1) + "条问题是否已经选择",
						Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				// Drops the last character of the stored score before parsing, so "3x" adds 3; a
				// remainder that is not an integer throws NumberFormatException.
				score += Integer.valueOf(str.substring(0, str.length() - 1));
			}
		}
		String usernameString = edt_username.getText().toString();
		String mobileString = edt_mobile.getText().toString();
		String emailString = edt_email.getText().toString();
		// All three fields are checked together and each failing one gets its own error, so one
		// click shows every problem. The mobile check is only a length of exactly 11 characters.
		if (usernameString.equals("") || mobileString.length() != 11
				|| !Utility.isEmail(emailString)) {
			if (usernameString.equals("")) {
				edt_username.setError("姓名不能为空");
			}
			if (mobileString.length() != 11) {
				edt_mobile.setError("手机号码错误");
			}
			if (!Utility.isEmail(emailString)) {
				edt_email.setError("邮箱格式错误！");
			}
			return;
		}
		// Set once validation passes but before the request is sent, so a failed request still
		// starts the 60-second wait.
		date = new Date(System.currentTimeMillis());
		RequestParams params = new RequestParams();
		params.add("project_id", projectid);
		params.add("score", String.valueOf(score));
		params.add("mobile", mobileString);
		params.add("username", usernameString);
		params.add("email", emailString);
		MyBaseClient.post("https://m.service.example/index.php/Home/Interface/assreturn",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// Dismissing the dialog and re-enabling the button come first, so both
						// happen whatever the status or parse outcome.
						DialogDismiss();
						btn.setClickable(true);
						try {
							if (response.getString("status").equals("Y")) {
								Intent intent = new Intent(
										ProjectExactAssessmentActivity.this,
										ProjectExactAssessmentResultActivity.class);
								intent.putExtra("pageTitle", "精确评估");
								// The data field goes on as a string for the result screen to
								// parse, along with this screen's own "more" extra.
								intent.putExtra("jsonobject", response
										.getString("data").toString());
								intent.putExtra("more",
										getIntent().getStringExtra("more"));
								startActivity(intent);
							} else {
								Toast.makeText(ProjectExactAssessmentActivity.this,
										"失败！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						// Disabling the button while the request runs blocks a second click; the
						// success and failure handlers both re-enable it.
						btn.setClickable(false);
						setDialog(ProjectExactAssessmentActivity.this, null);
						super.onStart();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						btn.setClickable(true);
						Toast.makeText(ProjectExactAssessmentActivity.this,
								"貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT)
								.show();
						DialogDismiss();
						super.onFailure(arg0, arg1, arg2, arg3);
					}

				});
	}

	private void setEvent() {
		edt_username.addTextChangedListener(watcher);
		edt_mobile.addTextChangedListener(watcher);
		edt_email.addTextChangedListener(watcher);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netTask02();
			}
		});
		//重新加载
		Utility.setOnRetry(this, null).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netTask01();
			}
		});
	}

	/**
	 * Validates by focus, not by which field changed: with the name focused only the name is
	 * checked, with mobile focused the name and mobile are checked, and with email focused all
	 * three are checked. Errors therefore appear only on fields up to the focused one.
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
			String usernameString = edt_username.getText().toString();
			String mobileString = edt_mobile.getText().toString();
			String emailString = edt_email.getText().toString();
			if (edt_username.hasFocus()) {
				if (usernameString.equals("")) {
					edt_username.setError("姓名不能为空");
				}
			}
			if (edt_mobile.hasFocus()) {
				if (usernameString.equals("")) {
					edt_username.setError("姓名不能为空");
				}
				if (mobileString.length() != 11) {
					edt_mobile.setError("手机号码错误");
				}
			}
			if (edt_email.hasFocus()) {
				if (usernameString.equals("")) {
					edt_username.setError("姓名不能为空");
				}
				if (mobileString.length() != 11) {
					edt_mobile.setError("手机号码错误");
				}
				if (!Utility.isEmail(emailString)) {
					edt_email.setError("邮箱格式错误！");
				}
			}
		}
	};

	/**
	 * 得到每条问题所得的分数，存入 HashMap<String, String> mMapScore
	 */
	@Override
	public void getScore(String question_id, String score) {
		// A later call with the same key overwrites the earlier value, so changing an answer
		// replaces its score.
		mMapScore.put(question_id, score);
	}

	/**
	 * 捕捉返回事件按钮
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Removes the screen from the registry under its class name; the key still reaches the
			// base class afterwards.
			MyApplication.getInstance().deleteActivity("ProjectExactAssessmentActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
