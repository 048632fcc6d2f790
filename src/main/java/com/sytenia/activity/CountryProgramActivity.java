/*
 * Shows one country's page. The flag, the introduction and cid come from a JSON string in the
 * "jsonobject" extra, and cid is then posted to fetch that country's projects. The results fill
 * mListData, which backs the list adapter, and the first project also supplies the header picture
 * and five scores. Tapping a project opens its detail page, and the retry control sends the same
 * request again. init must run before netTask because the request needs cid and the adapter.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.adapter.CountryProgramAdapter;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.models.HotProjectModel;
import com.sytenia.net.MyBaseClient;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.ListViewForScrollView;
import com.sytenia.utils.RoundImageView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryProgramActivity extends SwipeBackActivity {
	private List<HotProjectModel> mListData;
	private HotProjectModel model;
	private CountryProgramAdapter adapter;
	private ListViewForScrollView listView;
	private RoundImageView iv_flag;
	private ImageView iv_pic;
	private TextView tv_cintroduction;
	private TextView tv_score1, tv_score2, tv_score3, tv_score4, tv_score5;
	/**
	 * Country id read from the extra. It stays null if parsing fails before this key is read.
	 */
	private String cid;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_program);

		init();
		netTask();
		setEvent();
	}

	/**
	 * 初始化组件和变量
	 */
	private void init() {
		super.setPageTop("CountryProgramActivity", this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		String jsonData = getIntent().getStringExtra("jsonobject");
		Log.i("main", jsonData);
		iv_flag = (RoundImageView) findViewById(R.id.iv_flag);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_cintroduction = (TextView) findViewById(R.id.tv_cintroduction);

		try {
			JSONObject object = new JSONObject(jsonData);
			SetImageUtils.setImage(object.getString("flag"), iv_flag, this);
			tv_cintroduction.setText(object.getString("cintroduction"));
			// setAlpha takes 0 to 255, so 80 leaves the introduction's background about one third
			// opaque while the text itself is drawn in full.
			tv_cintroduction.getBackground().setAlpha(80);//0~255透明度值

			cid = object.getString("cid");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mListData = new ArrayList<>();
		tv_score1 = (TextView) findViewById(R.id.tv_score1);
		tv_score2 = (TextView) findViewById(R.id.tv_score2);
		tv_score3 = (TextView) findViewById(R.id.tv_score3);
		tv_score4 = (TextView) findViewById(R.id.tv_score4);
		tv_score5 = (TextView) findViewById(R.id.tv_score5);
		adapter = new CountryProgramAdapter(mListData, this);
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
	}

	/**
	 * 发送网络请求 获取该国家的项目
	 */
	private void netTask() {
		RequestParams params = new RequestParams();
		params.add("cid", cid);
		MyBaseClient.post("http://m.service-host.example/index.php/Home/Interface/countryprogram",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						BindingModels.getHotProjects(response.toString(), mListData);
						// setUI reads item 0, so it runs only when at least one project arrived;
						// the list is refreshed either way.
						if (mListData.size() > 0) {
							setUI();
						}
						adapter.notifyDataSetChanged();
						// Posted to the list's queue so the scroll happens after the new rows are
						// laid out, which keeps the page at the top instead of wherever the
						// growing list left it.
						listView.post(new Runnable() {
							public void run() {
								scrollView.scrollTo(0, 0);
							}
						});
						Utility.setLoadingProgressbar(CountryProgramActivity.this, null, false);
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						// The loading indicator is shown here and cleared on success. On failure
						// setLoadingError shows the error state, whose retry control setEvent
						// wires to netTask.
						Utility.setLoadingProgressbar(CountryProgramActivity.this, null, true);
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(CountryProgramActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
						Utility.setLoadingError(CountryProgramActivity.this, null, true);
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});

	}

	/**
	 * Every score and the header picture come from the first project in the list, not from the
	 * country extra.
	 */
	public void setUI() {
		model = mListData.get(0);
		String cpiurl = model.getCpicurl();
		SetImageUtils.setImage(cpiurl, iv_pic, this);
		tv_score1.setText(model.getEnv());
		tv_score2.setText(model.getWelfare());
		tv_score3.setText(model.getEdu());
		tv_score4.setText(model.getInvest());
		tv_score5.setText(model.getEmployment());

		setScoreColor(tv_score1);
		setScoreColor(tv_score2);
		setScoreColor(tv_score3);
		setScoreColor(tv_score4);
		setScoreColor(tv_score5);
	}

	private void setScoreColor(TextView tv) {
		// Parses the text the field was just given. A score above 4, such as 4.5, turns green,
		// while exactly 4 keeps the default colour.
		float f = Float.valueOf(tv.getText().toString());
		if (f > 4) {
			tv.setTextColor(getResources().getColor(R.color.green));
		}
	}

	/**
	 * 设置事件监听器
	 */
	private void setEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CountryProgramActivity.this, YimProjectDetailActivity.class);
				// position indexes mListData directly, because the adapter was built on the same
				// list.
				intent.putExtra("projectid", mListData.get(position).getProjectid());
				intent.putExtra("pageTitle", "项目详情");
				startActivity(intent);
			}
		});


		Utility.setOnRetry(this, null).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netTask();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key removes the activity from the application registry before default back
			// handling runs.
			MyApplication.getInstance().deleteActivity("CountryProgramActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
