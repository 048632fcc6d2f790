/*
 * Shows a channel's list of posts, fetched from the server for the channel id passed in the
 * intent, and keeps each row's like and reply counts in step with a detail page. onCreate builds
 * the list and adapter over one shared model list, wires the listeners, then posts the channel id
 * and current username; the response fills that same list and the adapter is notified. Row images
 * are loaded when scrolling comes to rest. Tapping a row opens the detail page for a result, which
 * then updates the tapped model and its on-screen row in place. The adapter calls back setLikes to
 * send a like request.
 */
package com.sytenia.activity_group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.adapter.ChannelListAdapter;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.content.MyConfig;
import com.sytenia.models.ChannelModel;
import com.sytenia.models.User;
import com.sytenia.net.MyBaseClient;
import com.sytenia.net.PostRequestTask;
import com.sytenia.utils.RoundImageView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

//直播间列表页面

public class ChannelListActivity extends SwipeBackActivity implements ChannelListAdapter.CallBackSetLikes{
	private ListView listView;
	private ChannelListAdapter adapter;
	/**
	 * Shared with the adapter. The click, scroll and result handlers all index into it by list
	 * position.
	 */
	private List<ChannelModel> channelModels;

	private String channelid;//直播间ID
	private PostRequestTask taskForLikes;
	private int index = -1;//点开的条目，-1为本页面还没点过
	
	/**
	 * Given to the like request task in setLikes; it only logs the message object it receives.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
		    Log.i("main", "OK"+msg.obj.toString());
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channellist);
		init();
		setEvent();
		// netTask must run after init, which reads channelid from the intent and creates the list
		// and adapter that the response fills.
		netTask();
	}
	//网络请求
	private void netTask() {
		RequestParams params = new RequestParams();
		params.put("channelid", channelid);
		User user = MyConfig.getUser(this);
		String username = user.getUsername();
		params.put("username", username);
		MyBaseClient.post(MyConfig.urlChanneldetail, params, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				Utility.setLoadingProgressbar(ChannelListActivity.this, null, false);
				// The shared list is filled in place, so the adapter holding the same list only
				// needs notifyDataSetChanged.
				BindingModels.getChannelModels(response,channelModels);
				adapter.notifyDataSetChanged();
				super.onSuccess(response);
			}; 
			public void onStart() {
				 Utility.setLoadingProgressbar(ChannelListActivity.this, null, true);
				 super.onStart();
			};
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(ChannelListActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
				// The error view's retry button, wired in setEvent, calls netTask again.
				Utility.setLoadingError(ChannelListActivity.this, null, true);
				super.onFailure(statusCode, headers, responseBody, error);
			}

		});
	}
	//绑定事件监听器
	private void setEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position is remembered so onActivityResult can update the same model
				// and row when the detail page returns with request code 1. A page recreated while
				// the detail was open starts at -1 again and reloads its list from the server, which
				// already holds the change, so it leaves the result alone.
				index=position;
				Intent intent = new Intent(ChannelListActivity.this, GroupListDetailActivity.class);
				intent.putExtra("pageTitle", "主题帖");
				intent.putExtra("Serializable", channelModels.get(position));
				startActivityForResult(intent, 1); 
			}
		});
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// first and last are adapter positions. total is used only in the log line
						// below, so a first of 3 and a last of 9 log as 12.
						int first = listView.getFirstVisiblePosition();
						int last = listView.getLastVisiblePosition();
						int onScreenCount = listView.getChildCount();
						int total=first+last;
						Log.i("main", "3-first=" + first + ",last=" + last + "，onScreenCount=" + onScreenCount+",total="+total);
						//可见item单元位置范围记录
						adapter.setPositionRange(first, last);
						adapter.setScrolling(false);
						// Child i maps to list position first+i, because getChildAt counts from
						// the first visible row.
						for (int i = 0; i < onScreenCount; i++) {
							int position = first + i;
							if (adapter.isInPrevPositionRange(position)) {
								Log.i("main", "可见单元位置处在上次滚动可是范围内，无需重新加载图片:" + position);
							}else{
								Log.i("main", "now position:" + position);
								View subView = listView.getChildAt(i);
								RoundImageView roundImageView=(RoundImageView) subView.findViewById(R.id.iv_hint);
								ImageView imageView = (ImageView) subView.findViewById(R.id.iv);
								Log.i("main", "load image i:" + position);
								adapter.loadImage(roundImageView,imageView,channelModels, position);
							}
						}
						break;
					// Touch scroll and fling both set the adapter's scrolling flag; only the idle
					// state clears it and loads images.
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动中
						adapter.setScrolling(true);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						adapter.setScrolling(true);
						break;
					default:
						break;
				}
				}
		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        }
		        
		    });
		Utility.setOnRetry(ChannelListActivity.this, null).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				netTask();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both edits below change the stored model and the visible row directly, so the list is
		// not reloaded.
		if(resultCode==RESULT_OK){
			if(requestCode==1 && index != -1){
				boolean isLike = data.getBooleanExtra("isLike", false);
				String reply = data.getStringExtra("reply");
				//获取指定索引位置的item view
				View view = listView.getChildAt(index - listView.getFirstVisiblePosition());
				//isLike为true，需要修改点赞数量，没有点寿，不处理
				if(isLike){
					// The row view comes from the list position shifted by the first visible
					// position: index 12 with first visible 10 gives child 2.
					TextView tv_likes = (TextView) view.findViewById(R.id.tv_likes);
					String likeOld = channelModels.get(index).getLikes();
					// Likes are kept as a string, so the count is parsed and incremented: "7"
					// becomes "8".
					channelModels.get(index).setLikes((Integer.valueOf(likeOld)+1)+"");//更新点赞量
					channelModels.get(index).setMark(getResources().getString(R.string.group_likes));//更新赞标记
					// The adapter is told which position is now liked, alongside the mark set on
					// the model.
					adapter.setListLikes(index);
					//setCompoundDrawables 需要先设置图片边界
					 Drawable drawable = getResources().getDrawable(R.drawable.icon_likes_pressed);  
		             drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
					tv_likes.setCompoundDrawables(drawable, null, null, null);
					
					// The row text uses the same likeOld+1 value that was stored in the model.
					tv_likes.setText((Integer.valueOf(likeOld)+1)+"");
				}
				//reply不为为空，说明需要更新回复数量，否则不处理
				if(reply!=null){
					Log.i("main", "更新回复数量");
					TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
					// The reply extra is the new comment count, stored and shown as given.
					channelModels.get(index).setComments(reply);//更新回复量
					tv_reply.setText(reply);
				}
			}
		}
	}
	private void init() {
		// The same name is passed to deleteActivity when the back key is pressed.
		super.setPageTop("ChannelListActivity", this); 
		channelid = getIntent().getStringExtra("channelid");
		listView = (ListView) findViewById(R.id.listView);
		channelModels = new ArrayList<ChannelModel>();
		// The activity passes itself as the CallBackSetLikes, so rows can trigger setLikes.
		adapter = new ChannelListAdapter(this,channelModels,this);
		listView.setAdapter(adapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the back key unregisters the page; the key event is still passed on to the
			// superclass.
			MyApplication.getInstance().deleteActivity("ChannelListActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void setLikes(int position) {
		// The liked mark is set on the model before the request is sent, and it does not wait for
		// the server's answer.
		channelModels.get(position).setMark(getResources().getString(R.string.group_likes));//更新赞标记
    	String postid = channelModels.get(position).getPostid();
    	
		User user = MyConfig.getUser(this); 
    	HashMap<String, String> requestForLikes = new HashMap<String, String>();
    	requestForLikes.put("postid", postid);
    	requestForLikes.put("username", user.getUsername());
    	// The reply comes back on handler, which only logs it. The like count itself is not
    	// changed by this method.
    	taskForLikes = new PostRequestTask(this, MyConfig.urlPostdolikes, requestForLikes, handler, 0);
		taskForLikes.start();
	}
	
}
