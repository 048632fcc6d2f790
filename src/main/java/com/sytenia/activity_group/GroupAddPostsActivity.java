/*
 * Lets a user publish a post to a chosen channel. On start it fetches the channel list into two
 * parallel lists: titles for the spinner and ids for the request, both behind a placeholder entry
 * at index 0 whose id is empty. The publish button checks that a real channel, a title and content
 * are given, then posts them with the username taken from the launching intent. While the post is
 * sent, a dialog is shown and the button is disabled. A "Y" status hands this screen to the
 * application's activity list.
 */
package com.sytenia.activity_group;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.content.MyConfig;
import com.sytenia.net.MyBaseClient;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 发帖子：选择频道，填写标题和内容后发布

public class GroupAddPostsActivity extends SwipeBackActivity {
	private Spinner sp_channel;
	private EditText edt_title, edt_contents;
	private Button btn;
	/**
	 * The two lists are kept in step: the spinner label at index i of listTitle belongs to the
	 * channel id at index i of listId.
	 */
	private List<String> listTitle, listId;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_add_posts);

		init();
		netTask01();
		setEvent();
	}

	private void init() {
		super.setPageTop("GroupAddPostsActivity", this);
		sp_channel = (Spinner) findViewById(R.id.sp_channel);
		edt_title = (EditText) findViewById(R.id.edt_title);
		edt_contents = (EditText) findViewById(R.id.edt_contents);
		btn = (Button) findViewById(R.id.btn);

		listTitle = new ArrayList<>();
		listId = new ArrayList<>();
		// The placeholder sits at index 0 with an empty id, so leaving the spinner on it fails the
		// channel check in netTask02.
		listTitle.add("请选择频道");
		listId.add("");
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listTitle);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_channel.setAdapter(adapter);
	}

	private void setEvent() {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netTask02();
			}
		});
	}

	/**
	 * 发送网络请求 获取频道
	 */
	private void netTask01() {
		MyBaseClient.post(MyConfig.urlSelectchannel, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray array = response.getJSONArray("data");
					// Channels are added after the placeholder, so spinner position 1 maps to the
					// first channel returned.
					for (int i = 0; i < array.length(); i++) {
						listTitle.add(array.getJSONObject(i).getString("title"));
						listId.add(array.getJSONObject(i).getString("channelid"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// notifyDataSetChanged makes the spinner show the titles added to the list it
				// already holds.
				adapter.notifyDataSetChanged();
				super.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(GroupAddPostsActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * 发送网络请求 发布帖子
	 */
	private void netTask02() {
		// The spinner position indexes listId directly; for example, position 0 gives the empty
		// placeholder id.
		String channelid = listId.get(sp_channel.getSelectedItemPosition());
		String title = edt_title.getText().toString();
		String content = edt_contents.getText().toString();
		if (channelid.equals("")) {
			Toast.makeText(GroupAddPostsActivity.this, "请选择频道", Toast.LENGTH_SHORT).show();
		} else if (title.equals("")) {
			Toast.makeText(GroupAddPostsActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
		} else if (content.equals("")) {
			Toast.makeText(GroupAddPostsActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			// The username comes from the launching intent under MyConfig.IntentUsername.
			params.add("username", getIntent().getStringExtra(MyConfig.IntentUsername));
			params.add("channelid", channelid);
			params.add("title", title);
			params.add("content", content);
			MyBaseClient.post(MyConfig.urlPostMessage, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					// The dialog and button are reset before the reply is read, so they recover
					// even if reading the reply throws.
					DialogDismiss();
					btn.setClickable(true);
					try {
						Toast.makeText(GroupAddPostsActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
						if (response.getString("status").equals("Y")) {
							// Only a "Y" status leaves the screen; otherwise the server's msg is
							// shown and the form keeps its contents.
							MyApplication.getInstance().deleteActivity("GroupAddPostsActivity", GroupAddPostsActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(response);
				}

				@Override
				public void onStart() {
					// setDialog and DialogDismiss come from the parent class; the dialog opened
					// here is closed on both success and failure.
					setDialog(GroupAddPostsActivity.this, null);
					btn.setClickable(false);
					super.onStart();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(GroupAddPostsActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
					DialogDismiss();
					btn.setClickable(true);
					super.onFailure(statusCode, headers, responseBody, error);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("GroupAddPostsActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
