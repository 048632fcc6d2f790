/*
 * Shows the outcome of the precise assessment. The "more" extra fills the introduction through
 * Utility.setTextForHtml, and the "jsonobject" extra supplies the total score, the project name
 * and the result text. The button opens a confirmation dialog whose positive choice places a phone
 * call to a fixed number. The back key removes the screen from the application registry before the
 * default handling runs.
 */
package com.sytenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectExactAssessmentResultActivity extends SwipeBackActivity {
	private TextView tv_title, tv_introduce, tv_result1, tv_result2;
	private AlertDialog alertDialog;
	private JSONObject object;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exact_assessment_result);
		init();
		setEvent();

	}

	private void init() {
		super.setPageTop("ProjectExactAssessmentResultActivity",this);
		// 初始化variable
		tv_result1 = (TextView) findViewById(R.id.tv_result1);
		tv_result2 = (TextView) findViewById(R.id.tv_result2);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		btn = (Button) findViewById(R.id.btn);
		String more = getIntent().getStringExtra("more");
		Utility.setTextForHtml(tv_introduce, more);

		try {
			// All three values are read before any is shown, so a missing key or unparsable extra
			// is caught, only printed, and leaves every result view empty.
			object = new JSONObject(getIntent().getStringExtra("jsonobject"));
			String dfsum = object.getString("dfsum");
			String project = object.getString("project");
			String result2 = object.getString("result2");
			tv_result1.setText(dfsum);
			tv_result2.setText(result2);
			tv_title.setText(project);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setEvent() {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is rebuilt on each click and kept in alertDialog so that both button
				// handlers can dismiss it.
				alertDialog = new AlertDialog.Builder(
						ProjectExactAssessmentResultActivity.this)
						.setTitle("提示信息")
						.setIcon(R.drawable.icon_info_48px)
						.setPositiveButton("拨打",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL starts the call directly instead of opening
										// the dialler. Android allows this only when the app holds
										// the CALL_PHONE permission; without it startActivity
										// throws SecurityException.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ "4001234567"));
										startActivity(intent);
										alertDialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();
									}
								}).create();
				alertDialog.show();

			}
		});
	}
	/**
	 * 捕捉返回事件按钮
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// The key event still passes to the base class after the registry call.
			MyApplication.getInstance().deleteActivity("ProjectExactAssessmentResultActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
