/*
 * Shows one of four project detail lists (visa intro, cost detail, handling process or required
 * materials), chosen by the integer "type" intent extra. onCreate binds an empty row list to the
 * adapter, then posts the project id to the endpoint for that type. On success, setMListData reads
 * the first object of the response's "data" array and splits its fields on "|" into parallel
 * columns. It zips those columns by index into row maps, prefixing each value with a per-type
 * label from setHeader. Rows are added in place to the list the adapter holds, followed by
 * notifyDataSetChanged.
 */
package com.sytenia.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.adapter.ProjectHandleProcessAdapter;
import com.sytenia.net.MyBaseClient;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectHandleProcessActivity extends SwipeBackActivity {

	/**
	 * Shared by reference with the adapter; each row map has the keys title, item01, item02 and
	 * item03.
	 */
	private List<HashMap<String, String>> mListData;
	private String projectid;
	/**
	 * Picks both the endpoint and the field layout (1 to 4); it is 0 when the extra is absent.
	 */
	private int type;
	private ListView listView;
	private ProjectHandleProcessAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_project_handle_process);
		
		init();
		netTask();
	}
	
	private void init(){
		super.setPageTop("ProjectHandleProcessActivity", this);
		projectid = this.getIntent().getStringExtra("projectid");
		type = this.getIntent().getIntExtra("type", 0);
		
		mListData = new ArrayList<HashMap<String,String>>();
		listView = (ListView)this.findViewById(R.id.listView);
		adapter = new ProjectHandleProcessAdapter(mListData, this, type);
		listView.setAdapter(adapter);
	}
	
	//办理流程
	private void netTask(){
		String url = null;
		// Only types 1 to 4 set a url; any other value leaves it null.
		switch (type) {
		case 1://签证介绍
			url = "http://m.project-service.example/index.php/Home/Interface/visaintro";
			break;
		case 2://费用详情
			url = "http://m.project-service.example/index.php/Home/Interface/costdetail";
			break;
		case 3://办理流程
			url = "http://m.project-service.example/index.php/Home/Interface/procedures";
			break;
		case 4://所需资料
			url = "http://m.project-service.example/index.php/Home/Interface/listing";
			break;
		}
		
		RequestParams params = new RequestParams("projectid", projectid);
		MyBaseClient.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				// The progress indicator is shown here and hidden in onFinish, which the handler
				// runs after either success or failure.
				Utility.setLoadingProgressbar(ProjectHandleProcessActivity.this, null, true);
				super.onStart();
			}

			@Override
			public void onFinish() {
				Utility.setLoadingProgressbar(ProjectHandleProcessActivity.this, null, false);
				super.onFinish();
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					Log.i("main", response.toString());
					JSONArray array = response.getJSONArray("data");
					// Only the first element of "data" is used; an empty array throws
					// JSONException, which is caught below, so no rows are added.
					JSONObject object = array.getJSONObject(0);
					setMListData(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
			}
			
		});
	}
	
	private void setMListData(JSONObject object){
		String[] title = null, item01 = null, item02 = null, item03 = null;
		// Label prefixes for item01 to item03, filled in place by setHeader; type 1 keeps all
		// three empty.
		String[] textItem = {"", "", ""};
		setHeader(textItem);
		
		try {
			switch (type) {
			case 1:
				title = object.getString("newtitle").split("\\|");
				// For type 1, each field is kept whole with "|" turned into line breaks, so "a|b"
				// becomes "a\r\nb". Title i pairs with requirements, fee and visa in that order.
				String requirements = object.getString("requirements").replaceAll("\\|", "\r\n");
				String fee = object.getString("fee").replaceAll("\\|", "\r\n");
				String visa = object.getString("visa").replaceAll("\\|", "\r\n");
				item01 = new String[3];
				item01[0] = requirements;
				item01[1] = fee;
				item01[2] = visa;
				break;
				
			case 2://费用详情
				// Types 2 to 4 split every field on "|" into parallel arrays that are read by the
				// same index.
				title = object.getString("costdetail").split("\\|");
				item01 = object.getString("chargeagency").split("\\|");
				item02 = object.getString("price").split("\\|");
				break;
				
			case 3://办理流程
				title = object.getString("process").split("\\|");
				item01 = object.getString("ismust").split("\\|");
				item02 = object.getString("requiredtime").split("\\|");
				item03 = object.getString("instructions").split("\\|");
				break;
				
			case 4://所需资料
				title = object.getString("list").split("\\|");
				item01 = object.getString("ismustlist").split("\\|");
				item02 = object.getString("introductionslist").split("\\|");
				break;
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The row count follows the title array: missing column entries become "", and entries
		// past its length are dropped. For example, titles ["A","B"] with item01 ["x"] give rows
		// (A, label+x) and (B, label+"").
		for(int i = 0; i < title.length; i++){
			HashMap<String, String> map = new HashMap<String, String>();
			String _title = itemOrEmpty(title, i).trim();
			String _item01 = itemOrEmpty(item01, i).trim();
			String _item02 = itemOrEmpty(item02, i).trim();
			String _item03 = itemOrEmpty(item03, i).trim();
			
			map.put("title", _title);
			map.put("item01", textItem[0] + _item01);
			map.put("item02", textItem[1] + _item02);
			map.put("item03", textItem[2] + _item03);
			
			mListData.add(map);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns str[i], or "" when the array is null or has no index i, so absent columns never
	 * break the row loop.
	 */
	private String itemOrEmpty(String[] str, int i){
		String _str = "";
		if(str != null && str.length > i){
			_str = str[i];
			if(_str == null && str.equals("")){
				_str = "";
			}
		}
		
		return _str;
	}
	
	/**
	 * Writes the labels into the caller's array instead of returning a new one.
	 */
	private void setHeader(String[] item){
		switch (type) {
		case 1:
			
			break;
			
		case 2://费用详情
			item[0] = "收费机构：";
			item[1] = "费用：";
			break;
			
		case 3://办理流程
			item[0] = "是否必须：";
			item[1] = "办理时间：";
			item[2] = "说明：";
			break;
			
		case 4://所需资料
			item[0] = "是否必须：";
			item[1] = "说明：";
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also removes this activity from the MyApplication registry under its name
		// before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity(
					"ProjectHandleProcessActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
