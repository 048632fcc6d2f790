/*
 * Shows a seven-question assessment form as a list of option grids, posts the chosen answers to a
 * remote service and opens the result screen with the reply. onCreate runs init, which resets the
 * shared static answer holders, builds the option lists and per-question settings in initData and
 * hands them with the titles to the adapter; setEvent then wires the back icon and the submit
 * button. The answers live in public static fields, so they outlive a single instance and are
 * cleared each time the screen is created. netTask checks them, formats them as request parameters
 * and sends them, calling setDialog when the request starts and DialogDismiss when it ends.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.adapter.ImmiAssessmentTextAdapter;
import com.sytenia.net.MyBaseClient;
import com.sytenia.utils.ListViewForScrollView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmigrantAssessmentTestActivity extends SwipeBackActivity {
	private ImageView iv_left_back;
	private TextView tv_page_title;
	private ListViewForScrollView listView;
	private ImmiAssessmentTextAdapter adapter;

	// ListView中各行的标题
	private String[] title = { "1、意向移民国家或地区（非必选，最多选三个）：",
			"*2、移民目的（最多选三个）：", "*3、希望获得的身份：", "*4、您的家庭净资产：",
			"*5、您的最高学历：", "*6、主申请人外语能力：", "*7、可接受海外居住时间：", };
	/**
	 * Option lists for the seven questions, in the same order as title, so index i of both refers
	 * to the same question.
	 */
	private ArrayList<ArrayList<String>> mArrayList;
	// ListView中各行的gridview类型
	private ArrayList<HashMap<String, Object>> gridViewType;
	private Button btn;
	private SwipeBackLayout mBackLayout;
	private ScrollView scrollView;
	/**
	 * Answers to the first question; the list may stay empty, and then the country parameter is
	 * sent as an empty string.
	 */
	public static ArrayList<String> answer1 = new ArrayList<String>();
	/**
	 * Answers to the second question; netTask refuses to submit while this list is empty.
	 */
	public static ArrayList<String> answer2 = new ArrayList<String>();
	/**
	 * Single answers to questions three to seven, in order: index 0 is sent as identity, 1 as
	 * property, 2 as schooling, 3 as languagelevel and 4 as livetime.
	 */
	public static String[] answer3 = new String[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immigrant_assessment_test);
		// init must run before setEvent, because setEvent attaches listeners to views that init
		// looks up; in the reverse order those fields would still be null.
		init();
		setEvent();
	}

	private void setEvent() {
		iv_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same key under which init registered this activity.
				MyApplication.getInstance().deleteActivity(
						"ImmigrantAssessmentTestActivity",
						ImmigrantAssessmentTestActivity.this);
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
		// Submission needs at least one answer to the second question and a non-empty value in
		// every slot of answer3; otherwise it stops after a toast.
		if (!answer2.isEmpty()) {
			for (int i = 0; i < answer3.length; i++) {
				// A slot can be null as well as empty, because the array holds nulls until init
				// replaces it.
				if (answer3[i] == null || answer3[i].equals("")) {
					Toast.makeText(this, "请完善资料后再确认提交", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			JSONObject object = new JSONObject();
			try {
				object.put("country", answer1.toString());
				object.put("purpose", answer2.toString());
				object.put("identity", answer3[0]);
				object.put("property", answer3[1]);
				object.put("schooling", answer3[2]);
				object.put("languagelevel", answer3[3]);
				object.put("livetime", answer3[4]);

				RequestParams params = new RequestParams();
				// Builds JSON-style array text by hand: answers A and B give ["A","B"], and a
				// single answer C gives ["C"].
				String country = "[";
				for (int i = 0; i < answer1.size(); i++) {
					if (i == 0) {
						country += "\"" + answer1.get(i) + "\"";
					} else {
						country += ",\"" + answer1.get(i) + "\"";
					}
				}
				country += "]";
				// With no answers the loop adds nothing and the text would be [], so it is
				// replaced by an empty string.
				if (answer1.size() == 0) {
					country = "";
				}
				String purpose = "[";
				for (int i = 0; i < answer2.size(); i++) {
					if (i == 0) {
						purpose += "\"" + answer2.get(i) + "\"";
					} else {
						purpose += ",\"" + answer2.get(i) + "\"";
					}
				}
				purpose += "]";
				if (answer2.size() == 0) {
					purpose = "";
				}
				// property is sent as a one-element array text, so answer X becomes ["X"], while
				// the other single answers are sent bare.
				String property = "[\"" + answer3[1] + "\"]";
				params.put("country", country);
				params.put("purpose", purpose);
				params.put("identity", answer3[0]);
				params.put("property", property);
				params.put("schooling", answer3[2]);
				params.put("languagelevel", answer3[3]);
				params.put("livetime", answer3[4]);
				Log.i("main", params.toString());

				MyBaseClient.post(
						"http://m.assessment-service.example/index.php/Home/Interface/obscure",
						params, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								DialogDismiss();
								// The reply is passed on in its string form under the key
								// jsonobject, together with a fixed page title.
								Intent start = new Intent(
										ImmigrantAssessmentTestActivity.this,
										ImmigrantAssessmentResultActivity.class);
								start.putExtra("jsonobject",
										response.toString());
								start.putExtra("pageTitle", "匹配项目");
								startActivity(start);
								super.onSuccess(response);
							}

							// Runs before the request goes out; the setDialog call here is paired
							// with DialogDismiss in both onSuccess and onFailure.
							public void onStart() {
								setDialog(ImmigrantAssessmentTestActivity.this,
										null);
								super.onStart();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// On failure the form stays open with its answers unchanged, so
								// pressing the button again resends the same data.
								Toast.makeText(
										ImmigrantAssessmentTestActivity.this,
										"貌似网络不太稳定，稍后重试",
										Toast.LENGTH_SHORT).show();
								DialogDismiss();
								super.onFailure(statusCode, headers,
										responseBody, error);
							}

						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "请完善资料后再确认提交", Toast.LENGTH_SHORT).show();
		}

	}

	private void init() {
		MyApplication.getInstance().addActivity("ImmigrantAssessmentTestActivity", this);
		// The static answers keep values from an earlier visit, so they are reset here before the
		// adapter is built.
		answer1.clear();
		answer2.clear();
		answer3 = new String[] { "", "", "", "", "" };
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText("移民评估");
		scrollView= (ScrollView) findViewById(R.id.scrollView);
		
		// initData has to run before the adapter is created, because the adapter is given
		// mArrayList and gridViewType.
		initData();
		listView = (ListViewForScrollView) findViewById(R.id.listViewForScrollView1);
		adapter = new ImmiAssessmentTextAdapter(title, mArrayList,
				gridViewType, this);
		listView.setAdapter(adapter);
		btn = (Button) findViewById(R.id.btn);
		btn.setText("立即评估");
		Utility.backToTop(this, R.id.tv_hint01);
	}

	/**
	 * Fills the seven option lists and the seven settings maps in question order; adding a
	 * question means adding a title, an option list and a settings map at the same position.
	 */
	private void initData() {
		mArrayList = new ArrayList<ArrayList<String>>();
		String[] test1 = { "香港", "美国", "加拿大", "新西兰", "意大利", "澳大利亚", "塞浦路斯",
				"西班牙", "安提瓜", "法国", "匈牙利", "新加坡", "圣基茨", "瓦努阿图", "德国", "菲律宾" };
		String[] test2 = { "子女在海外教育", "子女在国内上国际学校", "海外生育", "海外医疗/养老福利",
				"出入境方便", "经营海外企业", "海外避税/公司上市", "海外房产投资" };
		String[] test3 = { "永久居民", "护照", "居留签证", "工作签证" };
		String[] test4 = { "100万以内", "100万-500万", "500万-1000万", "1000万-3000万",
				"3000万以上" };
		String[] test5 = { "高中中专以下", "高中中专", "大专", "本科", "硕士或以上" };
		String[] test6 = { "完全不会", "中学英语水平（雅思3分）", "大学英语4级（雅思4分）",
				"大学英语6级（雅思5分）", "大学英语6级优秀（雅思6分）", "专业英语8级（雅思7分及以上）" };
		String[] test7 = { "每年住1个月", "每年住半年", "连续住满2年", "累积住满2年",
				"每半年登录一次", "5年内住5天", "每年住7天", "每年住14天", "可接受任何居住要求",
				"不方便居住" };

		ArrayList<String> arrayListForEveryGridView1 = new ArrayList<String>();
		setArrayList(arrayListForEveryGridView1, test1);

		ArrayList<String> arrayListForEveryGridView2 = new ArrayList<String>();
		setArrayList(arrayListForEveryGridView2, test2);

		ArrayList<String> arrayListForEveryGridView3 = new ArrayList<String>();
		setArrayList(arrayListForEveryGridView3, test3);

		ArrayList<String> arrayListForEveryGridView4 = new ArrayList<String>();
		setArrayList(arrayListForEveryGridView4, test4);

		ArrayList<String> arrayListForEveryGridView5 = new ArrayList<String>();
		setArrayList(arrayListForEveryGridView5, test5);

		ArrayList<String> arrayListForEveryGridView6 = new ArrayList<String>();
		setArrayList(arrayListForEveryGridView6, test6);

		ArrayList<String> arrayListForEveryGridView7 = new ArrayList<String>();
		setArrayList(arrayListForEveryGridView7, test7);

		mArrayList.add(arrayListForEveryGridView1);
		mArrayList.add(arrayListForEveryGridView2);
		mArrayList.add(arrayListForEveryGridView3);
		mArrayList.add(arrayListForEveryGridView4);
		mArrayList.add(arrayListForEveryGridView5);
		mArrayList.add(arrayListForEveryGridView6);
		mArrayList.add(arrayListForEveryGridView7);

		// question is the 1-based question number; column is 4 for the first question, 1 for the
		// sixth and 2 for the rest; type is 3 for questions one and two and 1 for the others.
		gridViewType = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> aa1 = new HashMap<String, Object>();
		aa1.put("question", 1);
		aa1.put("column", 4);
		aa1.put("type", 3);

		HashMap<String, Object> aa2 = new HashMap<String, Object>();
		aa2.put("question", 2);
		aa2.put("column", 2);
		aa2.put("type", 3);

		HashMap<String, Object> aa3 = new HashMap<String, Object>();
		aa3.put("question", 3);
		aa3.put("column", 2);
		aa3.put("type", 1);

		HashMap<String, Object> aa4 = new HashMap<String, Object>();
		aa4.put("question", 4);
		aa4.put("column", 2);
		aa4.put("type", 1);

		HashMap<String, Object> aa5 = new HashMap<String, Object>();
		aa5.put("question", 5);
		aa5.put("column", 2);
		aa5.put("type", 1);

		HashMap<String, Object> aa6 = new HashMap<String, Object>();
		aa6.put("question", 6);
		aa6.put("column", 1);
		aa6.put("type", 1);

		HashMap<String, Object> aa7 = new HashMap<String, Object>();
		aa7.put("question", 7);
		aa7.put("column", 2);
		aa7.put("type", 1);

		gridViewType.add(aa1);
		gridViewType.add(aa2);
		gridViewType.add(aa3);
		gridViewType.add(aa4);
		gridViewType.add(aa5);
		gridViewType.add(aa6);
		gridViewType.add(aa7);
	}

	/**
	 * Appends the strings in array order, so each list keeps the order of the array it came from.
	 */
	private void setArrayList(ArrayList<String> list, String[] str) {
		for (String string : str) {
			list.add(string);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key unregisters the activity; super.onKeyDown still runs for every key, so
		// the default back handling goes on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("ImmigrantAssessmentTestActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
