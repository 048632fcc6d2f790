/*
 * Lists countries grouped by continent, using data from the server, and opens a country's programs
 * when its row is tapped. The response rows are kept as raw JSON objects in mListData, while
 * mListMap holds display maps in the same order. A continent name is written only into the first
 * row of each run of rows with that continent and is left blank for the rest; the view binder then
 * hides the blank header. A tapped row passes its country name, and its whole JSON object as text,
 * to CountryProgramActivity.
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
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.content.MyConfig;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 移民项目：按洲列出国家，点击进入该国家的项目

public class YimProjectCategoryActivity extends SwipeBackActivity {
	private ListView listView;
	/**
	 * Raw country objects, kept so that a tap can forward the whole object.
	 */
	private List<JSONObject> mListData;
	private List<Map<String, String>> mListMap;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimproject_category);

		init();
		netTask();
		setEvent();
	}

	private void init() {
		super.setPageTop("YimProjectCategoryActivity", this);
		mListData = new ArrayList<>();
		mListMap = new ArrayList<>();
		adapter = new SimpleAdapter(this, mListMap, R.layout.item_listview_yimproject_category,
				new String[]{"continent", "flag", "cname"}, new int[]{R.id.tv_continent, R.id.iv_flag, R.id.tv_cname});
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView) {
					SetImageUtils.setImage(textRepresentation, (ImageView) view, YimProjectCategoryActivity.this);
					return true;
				}
				// After its visibility is set, the continent header still returns false, so
				// SimpleAdapter also sets its text in the default way.
				if (view.getId() == R.id.tv_continent) {
					// 只在每个洲的第一个国家上方显示洲名
					view.setVisibility(textRepresentation.equals("") ? View.GONE : View.VISIBLE);
				}
				return false;
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
	}

	/**
	 * 发送网络请求 获取各洲的国家
	 */
	private void netTask() {
		MyBaseClient.post(MyConfig.urlGetCategory, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				// Both lists are cleared first so that a retry replaces the rows instead of adding
				// to them.
				mListData.clear();
				mListMap.clear();
				try {
					JSONArray array = response.getJSONArray("data");
					// Holds the previous row's continent; starting empty means the first row shows
					// its name unless that name is itself empty.
					String continent = "";
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String name = object.getString("continent");
						Map<String, String> map = new HashMap<>();
						// Grouping depends on the server sending the countries of one continent
						// next to each other. For example, continents Asia, Asia, Europe, Asia
						// give the maps Asia, "", Europe, Asia.
						map.put("continent", name.equals(continent) ? "" : name);
						map.put("flag", object.getString("flag"));
						map.put("cname", object.getString("cname"));
						continent = name;
						mListData.add(object);
						mListMap.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				Utility.setLoadingProgressbar(YimProjectCategoryActivity.this, null, false);
				super.onSuccess(response);
			}

			@Override
			public void onStart() {
				Utility.setLoadingProgressbar(YimProjectCategoryActivity.this, null, true);
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(YimProjectCategoryActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
				Utility.setLoadingError(YimProjectCategoryActivity.this, null, true);
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	private void setEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(YimProjectCategoryActivity.this, CountryProgramActivity.class);
				intent.putExtra(MyConfig.IntentPageTitle, mListMap.get(position).get("cname"));
				// The object is passed as its JSON string, so the next screen has to parse it
				// again.
				intent.putExtra(MyConfig.IntentJSONObject, mListData.get(position).toString());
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
			MyApplication.getInstance().deleteActivity("YimProjectCategoryActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
