/*
 * Fetches the list of success cases from the server, shows each one as a title, date and picture,
 * and opens the detail page for a tapped row. Two lists run side by side. mListData holds the
 * parsed SuccessCaseModel objects that clicks read, and mListMap holds the flat maps the
 * SimpleAdapter displays; mListMap is rebuilt from mListData after each load so that positions
 * match. The loading and error views come from Utility, and its retry view runs the same request
 * again.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.content.MyConfig;
import com.sytenia.models.SuccessCaseModel;
import com.sytenia.net.MyBaseClient;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

// 成功案例列表，点击进入详情

public class SuccessCaseActivity extends SwipeBackActivity {
	private ListView listView;
	/**
	 * Parsed models; a tapped row is read from here by its position.
	 */
	private List<SuccessCaseModel> mListData;
	/**
	 * Display maps bound to the adapter. The adapter holds this same list object, so it is cleared
	 * and refilled in place rather than replaced.
	 */
	private List<Map<String, String>> mListMap;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_case);

		init();
		netTask();
		setEvent();
	}

	private void init() {
		super.setPageTop("SuccessCaseActivity", this);
		((TextView) findViewById(R.id.tv_page_title)).setText("成功案例");
		mListData = new ArrayList<>();
		mListMap = new ArrayList<>();
		adapter = new SimpleAdapter(this, mListMap, R.layout.item_listview_success_case,
				new String[]{"title", "date", "picurl"}, new int[]{R.id.tv_title, R.id.tv_date, R.id.iv_pic});
		// Image views get the picture URL through SetImageUtils and return true; returning false
		// for text views lets SimpleAdapter set the text itself.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView) {
					SetImageUtils.setImage(textRepresentation, (ImageView) view, SuccessCaseActivity.this);
					return true;
				}
				return false;
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
	}

	/**
	 * 发送网络请求 获取成功案例
	 */
	private void netTask() {
		MyBaseClient.post(MyConfig.urlSuccessCase, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				// BindingModels fills mListData from the JSON text, and mListMap is then rebuilt
				// so that each map sits at the same position as its model.
				BindingModels.getSuccessCaseModels(response.toString(), mListData);
				mListMap.clear();
				for (SuccessCaseModel model : mListData) {
					Map<String, String> map = new HashMap<>();
					map.put("title", model.getTitle());
					map.put("date", model.getDate());
					map.put("picurl", model.getPicurl());
					mListMap.add(map);
				}
				adapter.notifyDataSetChanged();
				// Hides the loading indicator once the rows are in place.
				Utility.setLoadingProgressbar(SuccessCaseActivity.this, null, false);
				super.onSuccess(response);
			}

			@Override
			public void onStart() {
				Utility.setLoadingProgressbar(SuccessCaseActivity.this, null, true);
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(SuccessCaseActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
				// Shows the error view, whose retry button is wired in setEvent to call netTask
				// again.
				Utility.setLoadingError(SuccessCaseActivity.this, null, true);
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	private void setEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mListData directly, which works because mListMap was built
				// from it in the same order.
				SuccessCaseModel model = mListData.get(position);
				Intent intent = new Intent(SuccessCaseActivity.this, DetailsWebViewWithHeadActivity.class);
				intent.putExtra(MyConfig.IntentHtmlBody, model.getContent());
				// The fixed page title "详情" is passed along with the fields the detail screen
				// reads.
				intent.putExtra(MyConfig.IntentPageTitle, "详情");
				intent.putExtra(MyConfig.IntentTitle, model.getTitle());
				intent.putExtra(MyConfig.IntentDateStr, model.getDate());
				intent.putExtra(MyConfig.IntentReadCounts, model.getRead_counts());
				intent.putExtra(MyConfig.IntentUrlPic, model.getPicurl());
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
			MyApplication.getInstance().deleteActivity("SuccessCaseActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
