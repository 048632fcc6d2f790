/*
 * Shows one group post passed in through the intent, and lets the user reply to it and like it.
 * init fills the header views from the ChannelModel and builds the picture list and the empty
 * reply list, netTask loads the replies into the shared list behind channelLayerAdapter, and
 * netTask02 posts a reply and then reloads through netTask("2"). setLikes hands the like request
 * to a PostRequestTask that reports back through handler. Reply counts and the like state are
 * gathered in the one result intent and returned with setResult, so the screen that opened this
 * one can update its row.
 */
package com.sytenia.activity_group;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.activity.LoginActivity;
import com.sytenia.adapter.ChannelLayerAdapter;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.content.MyConfig;
import com.sytenia.models.ChannelLayerModel;
import com.sytenia.models.ChannelModel;
import com.sytenia.models.User;
import com.sytenia.net.MyBaseClient;
import com.sytenia.net.PostRequestTask;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.ListViewForScrollView;
import com.sytenia.utils.RoundImageView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GroupListDetailActivity extends SwipeBackActivity{

	private ChannelModel channelModel;
	private RoundImageView iv_hint;
	private TextView tv_username,tv_sharecounts,tv_date,tv_title,tv_address,tv_likes,tv_reply;
	private ListViewForScrollView listView,listView02;
	private MyAdapterForPic adapter;
	private List<ChannelLayerModel> channelLayerModelList;
	private ChannelLayerAdapter channelLayerAdapter;
	private EditText edt;
	private Button btn;
	
	/**
	 * One intent is reused for every setResult call, so a later call still carries extras put by
	 * an earlier one, such as isLike set before a new reply arrives.
	 */
	private Intent result = new Intent();
	private PostRequestTask  taskForLikes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouplistdetail);
		
		// init must run first: netTask reads channelModel and fills channelLayerModelList, and
		// setEvent attaches listeners to views, and all of these are assigned there.
		init();
		
		netTask("");
		
		setEvent();
	}
	
	/**
	 * 点击事件
	 */
	private void setEvent() {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netTask02();
			}
		});
		
		tv_likes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A like is only sent while the mark has fewer than three characters; after a
				// successful like the handler replaces the mark with the group_likes string.
				if(channelModel.getMark().length() < 3)
					setLikes();
			}
		});
		
		// The floor opened on a tap is a reply, so the listener sits on the reply list; the
		// picture list above it has positions of its own.
		listView02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The intent names no target class and the app has no floor screen, so it is only
				// started when something resolves it; otherwise the tap does nothing instead of
				// throwing. The request code 1 result is passed to the default handling only.
				Intent intent = new Intent();
				intent.putExtra("postid", channelModel.getPostid());
				// The position indexes channelLayerModelList directly, because listView02's
				// adapter is built on that same list.
				intent.putExtra("Serializable", channelLayerModelList.get(position));
				intent.putExtra("pageTitle", "层帖");
				if(intent.resolveActivity(getPackageManager()) != null)
					startActivityForResult(intent, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 评论任务
	 */
	private void netTask(final String sign){
		RequestParams params = new RequestParams();
		// Only the post id is sent; the parsed replies are added into channelLayerModelList, which
		// channelLayerAdapter shares, so notifying it redraws the reply list.
		params.put("postid",channelModel.getPostid());
		
		MyBaseClient.post(MyConfig.urlShowReply, params ,  new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("main", response.toString());
			
				BindingModels.getChannelLayerModels(response.toString(),channelLayerModelList);
				channelLayerAdapter.notifyDataSetChanged();
				
				// The reply list starts hidden in init and is shown only once at least one reply
				// has come back.
				if(channelLayerModelList.size() > 0)
					listView02.setVisibility(View.VISIBLE);
				
				// "2" marks a reload after posting a reply: the count shown and the count returned
				// to the caller both become the list size. Any other sign, such as the "" from
				// onCreate, only passes the header image id to backToTop.
				if(sign.equals("2")){
					Utility.backToTop(GroupListDetailActivity.this, R.id.v1);
					tv_reply.setText(channelLayerModelList.size()+"");
					result.putExtra("reply", channelLayerModelList.size()+"");
					setResult(RESULT_OK, result);
				} else {
					Utility.backToTop(GroupListDetailActivity.this, R.id.iv_hint);
				}
			}
			
			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				super.onFailure(error, errorResponse);
				Toast.makeText(GroupListDetailActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}
		
	/**
	 * 评论任务
	 */
	private void netTask02(){
		
		String content = edt.getText().toString();
		
		// Only an exactly empty string is rejected; text made of spaces is still sent.
		if(content.equals("")){
			Toast.makeText(this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			User user = MyConfig.getUser(GroupListDetailActivity.this);
			// An empty username counts as logged out: the login screen opens and nothing is sent.
			if(user.getUsername().equals("")){
				Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(GroupListDetailActivity.this,LoginActivity.class);
				intent.putExtra("pageTitle", "登录");
				startActivity(intent);
				return;
			} 
			
			params.put("content", content);
			params.put("postid",channelModel.getPostid());
			params.put("username", user.getUsername());
			
			// The button stays disabled until the request succeeds or fails, so repeated taps
			// cannot post the same reply twice.
			btn.setClickable(false);
			
			MyBaseClient.post(MyConfig.urlMessagereply, params ,  new JsonHttpResponseHandler(){
				
				@Override
				public void onStart() {
					super.onStart();
					setDialog(GroupListDetailActivity.this, null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Log.i("main", response.toString());
					btn.setClickable(true);
					edt.setText("");
					// The reply list is reloaded rather than appended locally, so the count comes
					// from the server's answer.
					netTask("2");
					DialogDismiss();
				}
				
				@Override
				public void onFailure(Throwable error, JSONObject errorResponse) {
					super.onFailure(error, errorResponse);
					btn.setClickable(true);
					DialogDismiss();
					Toast.makeText(GroupListDetailActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				}
				
			}); 
		}
	}
	
	/**
	 * 喜欢
	 */
	public void setLikes(){
		String postid = channelModel.getPostid();
		User user = MyConfig.getUser(this);
		
		if(user.getUsername().equals("")){
			Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this,LoginActivity.class);
			intent.putExtra("pageTitle", "登录");
			startActivity(intent);
			return;
		} 
		
		HashMap<String, String> requestForLikes = new HashMap<String, String>();
		
		requestForLikes.put("postid", postid);
		requestForLikes.put("username", user.getUsername());
		
		// The last argument 0 is passed along with handler, and handleMessage only acts on what ==
		// 0.
		taskForLikes = new PostRequestTask(this,MyConfig.urlPostdolikes , requestForLikes,handler,0);
		
		taskForLikes.start();
	}
	
	/**
	 * Created as a field while the activity is being constructed, so it is bound to the main
	 * thread's looper and may update views directly.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only code 0 is the server's answer; 1092 means the request failed, so the post stays
			// unliked and the like can be tapped again.
			if(msg.what != 0)
				return;
			
			channelModel.setMark(getResources().getString(R.string.group_likes));
			Drawable drawable = getResources().getDrawable(R.drawable.icon_likes_pressed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_likes.setCompoundDrawables(drawable, null, null, null);
			
			// The new count is the intent's like count plus one, for example "12" becomes "13". A
			// value that is not a whole number throws NumberFormatException.
			tv_likes.setText((Integer.valueOf(channelModel.getLikes())+1)+"");
			result.putExtra("isLike", true);
			result.putExtra("reply", channelLayerModelList.size()+"");
			setResult(RESULT_OK, result);
			Log.i("main", "OK"+msg.obj.toString());
		}
		
	};
	
	private void init(){
		
		// Registers under the same name that onKeyDown passes to deleteActivity when Back is
		// pressed.
		super.setPageTop("GroupListDetailActivity", this);
		
		iv_hint = (RoundImageView) findViewById(R.id.iv_hint);
		
		tv_username = (TextView) findViewById(R.id.tv_username);
		
		tv_sharecounts =  (TextView) findViewById(R.id.tv_sharecounts);
		
		tv_date = (TextView) findViewById(R.id.tv_date);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_likes = (TextView) findViewById(R.id.tv_likes);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		
		// The caller must put a ChannelModel under "Serializable"; every getter used below is
		// called on it without a null check.
		channelModel = (ChannelModel) getIntent().getSerializableExtra("Serializable");
		
		String icoUrl	= channelModel.getPortrait();
		String nickname = channelModel.getNickname();
		String forwarding = channelModel.getForwarding();
		String date 	= channelModel.getTime();
		String title 	= channelModel.getTitle();
		String picUrl	= channelModel.getPicurl();
		String address 	= channelModel.getAddress();
		String likes	= channelModel.getLikes();
		String reply	= channelModel.getComments();
		String mark		= channelModel.getMark();
		
		String sex = channelModel.getSex();
		
		// The sex value picks a right-hand icon for the name; any value other than the two matched
		// ones clears it.
		if(sex.equals("女")){
			Drawable drawable = getResources().getDrawable(R.drawable.icon_sex_woman);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_username.setCompoundDrawables(null, null, drawable, null);
		} else if(sex.equals("男")){
			Drawable drawable = getResources().getDrawable(R.drawable.icon_sex_man);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_username.setCompoundDrawables(null, null, drawable, null);
		} else {
			tv_username.setCompoundDrawables(null, null, null, null);
		}
		
		tv_username.setText(nickname);
		tv_sharecounts.setText(forwarding);
		
		// Shows the first ten characters of the time string; a shorter string throws
		// StringIndexOutOfBoundsException.
		tv_date.setText(date.substring(0, 10));
		tv_title.setText(title);
		
		// A portrait path without "http" is treated as relative to MyConfig.serviceTest.
		if(!icoUrl.contains("http"))
			icoUrl = MyConfig.serviceTest+icoUrl;

		SetImageUtils.setImage(icoUrl, iv_hint,this);

		tv_address.setText(address);
		// The placeholder text "所在位置" hides the address view just as an empty or null address
		// does.
		if(address == null || address.equals("") || address.equals("所在位置"))
			tv_address.setVisibility(View.GONE);
		
		tv_likes.setText(likes);
		// Only a mark longer than three characters shows the pressed like icon.
		if(mark.length() > 3){
			Drawable drawable = getResources().getDrawable(R.drawable.icon_likes_pressed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_likes.setCompoundDrawables(drawable, null, null, null);
		}
		
		tv_reply.setText(reply);
		
		// An empty picUrl hides the picture list; otherwise each "|"-separated entry becomes one
		// row.
		if(picUrl.equals("")){
			listView.setVisibility(View.GONE);
		} else {
			adapter = new MyAdapterForPic(picUrl, this);
			listView.setAdapter(adapter);
		}
		
		Utility.backToTop(this, R.id.iv_hint);
		
		channelLayerModelList = new ArrayList<ChannelLayerModel>();
		channelLayerAdapter =  new ChannelLayerAdapter(channelLayerModelList, this);
		listView02 = (ListViewForScrollView)findViewById(R.id.listView02);
		listView02.setAdapter(channelLayerAdapter);
		listView02.setVisibility(View.GONE);
		
		edt = (EditText) findViewById(R.id.edt);
		btn = (Button) findViewById(R.id.btn);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MyApplication.getInstance().deleteActivity("GroupListDetailActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressWarnings("unused")
	private class MyAdapterForPic extends BaseAdapter{
		
		String [] pics;
		Context context;
		
		public MyAdapterForPic(String picUrl,Context context){
			// The pipe is escaped because split takes a regular expression. For example,
			// "a.jpg|b.jpg" gives two rows, and a string with no pipe gives one.
			pics=picUrl.split("\\|");
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return pics.length;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return pics[position];
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_group_pic, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);	
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			// The prefixed URL is written back into the array, so later getView calls for this row
			// find "http" and use the stored value.
			if(!pics[position].contains("http"))
				pics[position] = MyConfig.serviceTest+pics[position];
			
			// The tag holds the URL last loaded into this ImageView, so a recycled row that
			// already shows the same picture is not loaded again.
			String tag =(String) holder.iv.getTag();
			if(tag == null || !tag.equals(pics[position])){
				SetImageUtils.setImage(pics[position], holder.iv,context);
				holder.iv.setTag(pics[position]);
			}
			
			return convertView;
		}
		
		/**
		 * Holds the row's image view, stored as the row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder{
			ImageView iv;
		}
	}
	
	
}
