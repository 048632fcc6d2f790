/*
 * Collects a feedback message and a contact (QQ or phone) and posts both to the feedback endpoint.
 * init registers the activity with MyApplication, and the back icon, the back key and a successful
 * reply each remove it through deleteActivity. While a request is out, the submit button is
 * unclickable and a dialog is shown; both are restored on success or on failure.
 */
package com.sytenia.activity;

import android.os.Bundle;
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
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//意见反馈

public class FeedbackActivity extends SwipeBackActivity {
	private ImageView iv_left_back;
	private TextView tv_page_title;
	private SwipeBackLayout mBackLayout;
	private EditText edt_contents, edt_mobile;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		init();
		setEvent();
	}

	/**
	 * 初始化组件和变量
	 */
	private void init() {
		MyApplication.getInstance().addActivity("FeedbackActivity", this);

		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);

		tv_page_title.setText(getIntent().getStringExtra("pageTitle"));
		edt_contents = (EditText) findViewById(R.id.edt_contents);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		btn = (Button) findViewById(R.id.btn);

		// 界面滑动
		mBackLayout = getSwipeBackLayout();
		mBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		// Sets the width of the left-edge region from which a swipe-back drag may start.
		mBackLayout.setEdgeSize(500);


	}

	/**
	 * 设置事件监听器
	 */
	private void setEvent() {
		iv_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().deleteActivity("FeedbackActivity", FeedbackActivity.this);

			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netTask();
			}
		});
	}

	private void netTask() {
		String contents = edt_contents.getText().toString();
		String mobile = edt_mobile.getText().toString();
		// Both fields only need to be non-empty, and the contact is not checked as a number. The
		// content is checked first, so only one toast shows.
		if (contents.equals("")) {
			Toast.makeText(FeedbackActivity.this, "请填写您的意见或建议", Toast.LENGTH_SHORT).show();
		} else if (mobile.equals("")) {
			Toast.makeText(FeedbackActivity.this, "请填写您的QQ或手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// Disabled before the request is queued, so a quick double tap cannot send two
			// requests.
			btn.setClickable(false);

			RequestParams params = new RequestParams();
			params.add("contents", contents);
			params.add("mobile", mobile);
			MyBaseClient.post("https://m.service-host.example/index.php/Home/Interface/feedback"
					, params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							DialogDismiss();
							btn.setClickable(true);
							try {
								String status = response.getString("status");
								String result = response.getString("msg");
								// The server's msg text is shown for both outcomes, but only a "Y"
								// status closes the page.
								Toast.makeText(FeedbackActivity.this, result, Toast.LENGTH_SHORT).show();
								if (status.equals("Y")) {
									MyApplication.getInstance().deleteActivity("FeedbackActivity", FeedbackActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							super.onSuccess(response);
						}

						@Override
						public void onStart() {
							setDialog(FeedbackActivity.this, null);
							super.onStart();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// Re-enabled and the dialog dismissed so the user can resend after a
							// network failure.
							btn.setClickable(true);
							Toast.makeText(FeedbackActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
							DialogDismiss();
							super.onFailure(statusCode, headers, responseBody, error);
						}
					});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key removes the activity from the registry, and the event still reaches
			// super.
			MyApplication.getInstance().deleteActivity("FeedbackActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
