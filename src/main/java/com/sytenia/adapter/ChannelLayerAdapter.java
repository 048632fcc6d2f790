/*
 * Binds each ChannelLayerModel in the supplied list to a row showing the poster's portrait,
 * nickname, content, floor number and time. getView inflates a row only when no recycled view is
 * passed in, then stores a ViewHolder as the view's tag so later binds of that view skip the
 * findViewById lookups. The list is held by reference, so the adapter reads whatever the caller's
 * list holds at the next getView call.
 */
package com.sytenia.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.models.ChannelLayerModel;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.RoundImageView;
import com.sytenia.yim.R;

import java.util.List;

public class ChannelLayerAdapter extends BaseAdapter {
	private List<ChannelLayerModel> mListData;
	private Context context;

	public ChannelLayerAdapter(List<ChannelLayerModel> mListData, Context context) {
		this.mListData = mListData;
		this.context = context;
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
		// The position doubles as the id, so ids follow list order rather than item identity.
		return position;
	}

	/**
	 * Context.getDrawable(int), used for the sex icons below, exists only from API 21, which this
	 * annotation targets.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_group_layer, null);
			holder = new ViewHolder();
			holder.iv_hint = (RoundImageView) convertView.findViewById(R.id.iv_hint);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mListData.size() > 0) {
			ChannelLayerModel model = mListData.get(position);
			String name = model.getNickname();
			String content = model.getContents();
			String pic = model.getPortrait();
			String sex = model.getSex();
			String time = model.getTime();
			String floor = model.getFloor();
			SetImageUtils.setImage(pic, holder.iv_hint, context);
			holder.tv_username.setText(name);
			holder.tv_content.setText(content);
			// The floor value is shown with the 楼 suffix, e.g. "3" becomes "3楼".
			holder.tv_floor.setText(floor + "楼");
			holder.tv_time.setText(time);
			// Female and male values put the matching icon right of the nickname; any other value
			// clears it, so a recycled row does not keep the icon of the user it showed before.
			if (sex.equals("女")) {
				Drawable nav_up = context.getDrawable(R.drawable.icon_sex_woman);
				// setCompoundDrawables draws a drawable within its own bounds, so the bounds are
				// set to its minimum size first; with empty bounds the icon would not appear.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				holder.tv_username.setCompoundDrawables(null, null, nav_up, null);
			} else if (sex.equals("男")) {
				Drawable nav_up = context.getDrawable(R.drawable.icon_sex_man);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				holder.tv_username.setCompoundDrawables(null, null, nav_up, null);
			} else {
				holder.tv_username.setCompoundDrawables(null, null, null, null);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, found once when the row is inflated and reused through the row
	 * tag.
	 */
	private class ViewHolder {
		RoundImageView iv_hint;
		TextView tv_username;
		TextView tv_time;
		TextView tv_content;
		TextView tv_likes;
		TextView tv_reply;
		TextView tv_floor;
	}
}
