/*
 * Shows one question with its answer, view count and like count, records a view, and lists the
 * replies fetched from the server. onCreate runs init, which reads the "model" and "position"
 * extras and fills the header, then posts the view increment (netTask01) and requests the replies
 * (netTask04), and finally wires the clicks. Replies are parsed into mListModels, the list the
 * adapter renders. A successful reply post (netTask03) fetches that list again. A successful like
 * (netTask02) sets a RESULT_OK result that carries the row position back to the caller.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.adapter.ProblemRelpyContentAdapter;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.models.ProblemListModel;
import com.sytenia.models.ProblemRelpyContentModel;
import com.sytenia.net.MyBaseClient;
import com.sytenia.net.PostRequestTask;
import com.sytenia.utils.ListViewForScrollView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Description 难题详情
 */
public class ProblemsDetailActivity extends SwipeBackActivity {
	private ImageView iv_left_back;
	private TextView tv_page_title;
	private ListViewForScrollView listView;
	private ScrollView scrollView;

	private TextView tv_question;
	private TextView tv_answer;
	private TextView tv_hits;
	private TextView tv_likes;
	private TextView tv_reply;

	/**
	 * The initial instance is replaced in init by the parcelable extra, and every request sends
	 * this model's id.
	 */
	private ProblemListModel model = new ProblemListModel();
	/**
	 * The adapter and BindingModels share this list, which is filled in place.
	 * notifyDataSetChanged is what makes new replies appear.
	 */
	private List<ProblemRelpyContentModel> mListModels;
	private ProblemRelpyContentAdapter adapter;
	private RequestQueue mQueue;
	private EditText edtText;
	private Button btnSend;
	private PostRequestTask taskPageView;
	private Map<String, String> request01;
	private Map<String, String> request02;
	private Map<String, String> request03;
	private Map<String, String> request04;
	
	private PostRequestTask taskSetLikes;
	private PostRequestTask taskRelpy;
	private PostRequestTask taskGetRelpyContent;
	

	/**
	 * This is the caller's row index, returned with the like result. It is 0 when the extra is
	 * absent.
	 */
	private int position;
	
	//网络请求标记
	private int netTaskSign01=0x16042501;
	private int netTaskSign02=0x16042502;
	private int netTaskSign03=0x16042503;
	private int netTaskSign04=0x16042504;
	private SwipeBackLayout mBackLayout;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problems_details);

		// init must run first: both requests read model's id, and netTask04's callback uses
		// mListModels and the adapter that init creates.
		init();
		netTask01();
		netTask04();
		setEvent();

	}

	private void init() {
		// The activity registers under this key, and the back arrow and back key call
		// deleteActivity with the same key.
		MyApplication.getInstance().addActivity("ProblemsDetailActivity", this);
		mBackLayout=getSwipeBackLayout();
		mBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		
		Intent intent = getIntent();
		// The launching intent must carry extras with a "model" parcelable, because the fields
		// below read it straight away.
		model = (ProblemListModel) intent.getExtras().getParcelable("model");
		position=intent.getIntExtra("position", 0);

		Log.i("main", model.toString());

		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText("专家解答");

		tv_question = (TextView) findViewById(R.id.tv_question);
		tv_answer = (TextView) findViewById(R.id.tv_answer);
		tv_hits = (TextView) findViewById(R.id.tv_hits);
		tv_likes = (TextView) findViewById(R.id.tv_likes);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		
		
		tv_question.setText(model.getQuestion());
		tv_answer.setText(model.getAnswer());
		// 浏览
		tv_hits.setText("浏览：" + model.getHits());
		// 点赞数
		tv_likes.setText(model.getLikes());
		//isLike=1时，表示已点赞或点赞成功
		int isLike = model.getIsLike();
		// Only isLike == 1 switches to the pressed like icon; any other value keeps the layout's
		// default.
		if(isLike==1){
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_likes_pressed);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_likes.setCompoundDrawables(drawable, null, null, null);
		}
		// The reply indicator always uses the pressed icon and the blue tab colour, whatever the
		// model holds.
		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_answer_pressed);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_reply.setCompoundDrawables(drawable, null, null, null);
		tv_reply.setTextColor(getResources().getColor(R.color.tab_blue));

		mListModels = new ArrayList<ProblemRelpyContentModel>();
		adapter = new ProblemRelpyContentAdapter(mListModels, this);

		listView = (ListViewForScrollView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// This keeps the outer ScrollView at the top above the embedded reply list.
		scrollView.scrollTo(0, 0);

		mQueue = Volley.newRequestQueue(this);

		edtText = (EditText) findViewById(R.id.edt);
		btnSend = (Button) findViewById(R.id.btn);
	}
	
	
	@Override
	protected void onDestroy() {
		// This stops the Volley queue created in init before the activity is torn down.
		mQueue.stop();
		super.onDestroy();
	}

	/**
	 * 浏览量+1
	 */
	private void netTask01() {
		// 创建请求参数
		RequestParams params = new RequestParams();
		// 添加请求参数
		params.add("id", model.getId());
		// 发送请求
		MyBaseClient.post("http://m.portal.example/index.php/Home/Interface/proviews", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						Log.i("main", "浏览量+1:" + response.toString());
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});
	}

	/**
	 * 点赞+1
	 */
	private void netTask02() {
		// isLike is set to 1 before the request, so repeated taps while it is in flight do
		// nothing. onFailure resets it to 0 so that a later tap can retry.
		if (model.getIsLike() != 1) {
			model.setIsLike(1);
			// 创建请求参数
			RequestParams params = new RequestParams();
			// 添加请求参数
			params.add("id", model.getId());
			// 发送请求
			MyBaseClient.post("http://m.portal.example/index.php/Home/Interface/dolikes", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							Log.i("main", "点赞+1:" + response.toString());
							// 显示点赞+1
							int likes = Integer.valueOf(model.getLikes()) + 1;
							// 更新图标显示效果
							Drawable drawable = getResources().getDrawable(
									R.drawable.icon_likes_pressed);
							// 这一步必须要做,否则不会显示.
							drawable.setBounds(0, 0, drawable
									.getMinimumWidth(), drawable
									.getMinimumHeight());
							tv_likes.setCompoundDrawables(drawable, null, null,
									null);
							// The shown count is the model's original likes plus one; for example
							// a stored "12" is shown as "13". The model's likes field itself is
							// not changed.
							tv_likes.setText(String.valueOf(likes));

							// 设置点赞已被选中,回传结果给传入的ACTIVITY
							model.setIsLike(1);
							// The caller receives "isLike" as the string "1" together with the row
							// position, so it can update that row when this activity finishes.
							Intent intent = new Intent();
							intent.putExtra("isLike", "1");
							intent.putExtra("position", position);
							setResult(RESULT_OK, intent);
							super.onSuccess(response);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Resetting the flag lets the next tap on the like count send the
							// request again.
							model.setIsLike(0);
							Toast.makeText(ProblemsDetailActivity.this, "貌似网络不太稳定，稍后重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseBody,
									error);
						}
					});
		}
	}

	/**
	 * 回复
	 */
	private void netTask03() {
		// The reply is taken raw. The empty check below is exact equality, so text made only of
		// spaces is still sent.
		String reply = edtText.getText().toString();
		String deviceIPAdress = Utility.getLocalIpAddress();

		// The timestamp uses device local time at minute precision and is sent with the reply as
		// timeStr.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String timeStr = formatter.format(curDate);

		Log.i("main", deviceIPAdress + reply + timeStr);

		if (reply.equals("")) {
			Toast.makeText(this, "回复内容不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			// 创建请求参数
			RequestParams params = new RequestParams();
			// 添加请求参数
			params.add("id", model.getId());
			params.add("deviceIPAdress", deviceIPAdress);
			params.add("replycontent", reply);
			params.add("timeStr", timeStr);

			// 发送请求
			MyBaseClient.post("http://m.portal.example/index.php/Home/Interface/reply", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							// On success the replies are fetched again through netTask04, and then
							// the input is cleared and sending is allowed again.
							Log.i("main", "回复成功！:" + response.toString());
							// 获取回复内容刷新界面
							netTask04();

							btnSend.setEnabled(true);
							edtText.setText("");
							edtText.setHint("您想说点什么....");
							super.onSuccess(response);
						}

						@Override
						public void onStart() {
							// Send stays disabled while the post is in flight; both onSuccess and
							// onFailure enable it again, which prevents duplicate posts.
							btnSend.setEnabled(false);
							super.onStart();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							btnSend.setEnabled(true);
							Toast.makeText(ProblemsDetailActivity.this, "貌似网络不太稳定，稍后重试",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, responseBody,
									error);
						}
					});
		}

	}

	/**
	 * 得到回复的Data
	 */
	private void netTask04() {
		// 创建请求参数
		RequestParams params = new RequestParams();
		// 添加请求参数
		params.add("id", model.getId());

		// 发送请求
		MyBaseClient.post("http://m.portal.example/index.php/Home/Interface/replycontent", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						Log.i("main", "获取回复内容：" + response.toString());
						
						// The response JSON is parsed into the shared mListModels, and the adapter
						// is then told to redraw.
						BindingModels.getProblemRelpyContentModels(
								response.toString(), mListModels);
						adapter.notifyDataSetChanged();
						
						

						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(ProblemsDetailActivity.this, "貌似网络不太稳定，稍后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});

	}

	private void setEvent() {
		iv_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow hands this activity to the application registry under the key
				// used in init.
				MyApplication.getInstance().deleteActivity("ProblemsDetailActivity", ProblemsDetailActivity.this);
			}
		});
		tv_likes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netTask02();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netTask03();
			}
		});

		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also passes through the registry and then still goes to the default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("ProblemsDetailActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
