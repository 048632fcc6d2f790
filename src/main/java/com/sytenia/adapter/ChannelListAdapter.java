/*
 * Feeds channel posts into list rows showing author, share count, date, title, location, like and
 * reply counts, plus a portrait and the first post picture. Pictures load only for positions in
 * listPosition, which starts with 0 and 1 and grows whenever isInPrevPositionRange is asked about
 * a position; other rows get placeholder icons. setPositionRange keeps the current and previous
 * visible ranges that the range check compares against. Tapping the like count of a post not yet
 * liked asks for login if no user is stored, otherwise reports the position through
 * CallBackSetLikes and updates the count, icon and liked set locally.
 */
package com.sytenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.activity.LoginActivity;
import com.sytenia.content.MyConfig;
import com.sytenia.models.ChannelModel;
import com.sytenia.models.User;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.RoundImageView;
import com.sytenia.yim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel feed adapter that defers image loading to positions recorded in listPosition and tracks
 * liked posts by post id.
 */
public class ChannelListAdapter extends BaseAdapter {
	private List<ChannelModel> mListData;
	private boolean isScrolling;
	private int mFirstPosition = 0;
	private int mLastPosition = 0;
	private int mPrevFirstPosition = 0;
	private int mPrevLastPosition = 0;
	private List<Integer> listPosition=new ArrayList<>();
	private Context context;
	private List<String> listLikes=new ArrayList<>();
	private CallBackSetLikes callBack;
	
	public ChannelListAdapter(Context context,List<ChannelModel> mListData,CallBackSetLikes callBackSetLikes) {
		this.context = context;
		this.mListData = mListData;
		this.callBack=callBackSetLikes;
		// Positions 0 and 1 are registered up front so the first two rows load their images before
		// any range check has run.
		listPosition.add(0);
		listPosition.add(1);
	}
	/**
	 * Receives the position of the row whose like was tapped, after the adapter has checked login
	 * and before it updates the row itself.
	 */
	public interface CallBackSetLikes{
		void setLikes(int position);
	}
	public void setScrolling(boolean mIsScrolling) {
		this.isScrolling = mIsScrolling;
	}
	/**
	 * Records a post as liked by its post id.
	 */
	public void setListLikes(int position) {
		listLikes.add(mListData.get(position).getPostid());
	}
	/**
	 * The current range is shifted into the previous one before the new one is stored, so after
	 * calls with (0, 5) and then (3, 8) the previous range is 0 to 5.
	 */
	public void setPositionRange(int mFirstPosition, int mLastPosition) {
		mPrevFirstPosition = this.mFirstPosition;
		mPrevLastPosition = this.mLastPosition;
		this.mFirstPosition = mFirstPosition;
		this.mLastPosition = mLastPosition;
		Log.i("main", "上次可见first: " + mPrevFirstPosition + ", 上次可见last: " + mPrevLastPosition
				+ ", 当前可见first: " + mFirstPosition + ", 当前可见last: " + mLastPosition);
	}

	/**
	 * Registers the position for image loading as a side effect, then reports whether it lay in
	 * the previous visible range. A previous last position of 0 means no range was recorded yet,
	 * so the answer is false, e.g. after only one setPositionRange call, since the fields start at
	 * 0.
	 */
	public boolean isInPrevPositionRange(int position) {
		if(!listPosition.contains(position)){
			listPosition.add(position);
		}
		return mPrevLastPosition != 0 && position >= mPrevFirstPosition && position <= mPrevLastPosition;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_group_channel_list, null);
			holder = new ViewHolder();
			holder.id=position;
			holder.iv_hint = (RoundImageView) convertView.findViewById(R.id.iv_hint);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_sharecounts = (TextView) convertView.findViewById(R.id.tv_sharecounts);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mListData.size() > 0) {
			final ChannelModel model = mListData.get(position);
			String userName = model.getNickname();
			String share = model.getForwarding();
			String time = model.getTime();
			String title = model.getTitle();
			String address = model.getAddress();
			String likes = model.getLikes();
			String reply = model.getComments();
			
			holder.tv_username.setText(userName);
			holder.tv_sharecounts.setText(share);
			// Only the first ten characters of the time string are shown; the string must have at
			// least ten characters or substring throws.
			holder.tv_date.setText(time.substring(0, 10));
			holder.tv_title.setText(title);
			holder.tv_address.setText(address);
			// A null or empty address, or the placeholder text 所在位置, hides the location field; any
			// other value shows it again on a recycled row.
			if(address==null||address.equals("")||address.equals("所在位置")){
				holder.tv_address.setVisibility(View.GONE);
			}else{
				holder.tv_address.setVisibility(View.VISIBLE);
			}
			holder.tv_likes.setText(likes);
			holder.tv_reply.setText(reply);

			// An empty picture URL hides the picture view; the views are still filled or reset
			// below by the registration check.
			if (model.getPicurl().equals("")) {
				holder.iv.setVisibility(View.GONE);
			} else {
				holder.iv.setVisibility(View.VISIBLE);
			}
			// Images are only loaded for positions that have already been registered as visible
			if (listPosition.contains(position)) {
				loadImage(holder.iv_hint, holder.iv, mListData, position);
			} else {
				holder.iv_hint.setImageResource(R.drawable.icon_person);
				holder.iv.setImageResource(R.drawable.icon_no_photo);
			}
			String sex = model.getSex();
			if (sex.equals("女")) {
				Drawable nav_up = context.getDrawable(R.drawable.icon_sex_woman);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				holder.tv_username.setCompoundDrawables(null, null, nav_up, null);
			} else if (sex.equals("男")) {
				Drawable nav_up = context.getDrawable(R.drawable.icon_sex_man);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				holder.tv_username.setCompoundDrawables(null, null, nav_up, null);
			} else {
				holder.tv_username.setCompoundDrawables(null, null, null, null);
			}
			String mark= model.getMark();
			// A mark longer than two characters counts as already liked and shows the pressed
			// icon; the click handler below applies the same length test.
			if (mark.length()>2){
				Drawable nav_up = context.getResources().getDrawable(R.drawable.icon_likes_pressed);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				holder.tv_likes.setCompoundDrawables(nav_up, null, null, null);
			}else{
				Drawable nav_up = context.getResources().getDrawable(R.drawable.icon_likes);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				holder.tv_likes.setCompoundDrawables(nav_up, null, null, null);
			}
			// The position is stored as the view's tag so the click handler can read it back and
			// tell the callback which row was tapped.
			holder.tv_likes.setTag(position);
			holder.tv_likes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A post already in listLikes, or already marked liked by the server, blocks a
					// second like.
					if(!listLikes.contains(model.getPostid()) && model.getMark().length()<=2){
						User user=MyConfig.getUser(context);
						// An empty username counts as not logged in, so the tap opens
						// LoginActivity with a page title and returns without liking.
						if (user.getUsername().equals("")){
							Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(context, LoginActivity.class);
							intent.putExtra("pageTitle", "登录");
							context.startActivity(intent);
							return;
						}
						int id=Integer.valueOf(((TextView) v).getTag().toString());
						callBack.setLikes(id);
						Drawable nav_up = context.getResources().getDrawable(R.drawable.icon_likes_pressed);
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
						((TextView) v).setCompoundDrawables(nav_up, null, null, null);
						// Remembering the post id makes later taps on this post do nothing, even
						// before the server mark is refreshed.
						listLikes.add(model.getPostid());
						// The like count is parsed and incremented, e.g. "12" becomes "13"; a
						// count that is not an integer makes Integer.valueOf throw. The new mark
						// feeds the length test above on later binds, and model is this same list
						// element, so the count shown next is the updated one.
						mListData.get(position).setLikes(""+(Integer.valueOf(model.getLikes())+1));
						mListData.get(position).setMark(context.getString(R.string.group_likes));
						((TextView) v).setText(""+Integer.valueOf(model.getLikes()));
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Prefixes MyConfig.serviceTest to either URL that does not contain "http", passes each to
	 * SetImageUtils and records it as the view's tag. picUrl may hold several URLs joined by "|";
	 * only the first is loaded, e.g. "a.jpg|b.jpg" loads serviceTest + "a.jpg".
	 */
	public void loadImage(RoundImageView head_ico, ImageView pic, List<ChannelModel> mListData, int position) {
		ChannelModel model = mListData.get(position);
		String icoUrl = model.getPortrait();
		String picUrl = model.getPicurl();
		if (!icoUrl.contains("http")) {
			icoUrl = MyConfig.serviceTest + icoUrl;
		}
		SetImageUtils.setImageWithTag(icoUrl, head_ico, context);
		head_ico.setTag(icoUrl);
		String[] pics = picUrl.split("\\|");
		if (!pics[0].contains("http")) {
			pics[0] = MyConfig.serviceTest + pics[0];
		}
		SetImageUtils.setImageWithTag(pics[0], pic, context);
		pic.setTag(pics[0]);
	}
	/**
	 * Holds the row's child views, looked up once per inflated row and reached afterwards through
	 * the row tag.
	 */
	private class ViewHolder {
		int id;
		ImageView iv;
		RoundImageView iv_hint;
		TextView tv_username;
		TextView tv_sharecounts;
		TextView tv_date;
		TextView tv_title;
		TextView tv_address;
		TextView tv_likes;
		TextView tv_reply;
	}
}
