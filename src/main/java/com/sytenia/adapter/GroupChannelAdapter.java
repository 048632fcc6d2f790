/*
 * Adapts a list of channel JSON objects to rows of picture, title and description. Row views are
 * reused through a ViewHolder kept in each view's tag. The list is held by reference, so its owner
 * changes it and then notifies the adapter.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.picture.SetImageUtils;
import com.sytenia.yim.R;

import org.json.JSONObject;

import java.util.List;

/**
 * 圈子频道列表
 */
public class GroupChannelAdapter extends BaseAdapter {
	private List<JSONObject> mListData;
	private Context context;

	public GroupChannelAdapter(List<JSONObject> mListData, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the list does not apply layout parameters to the
			// row's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_group_channel, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// optString returns an empty string for a missing key, so an absent field shows as blank
		// instead of throwing.
		if (mListData.size() > 0) {
			JSONObject object = mListData.get(position);
			SetImageUtils.setImage(object.optString("picurl"), holder.iv, context);
			holder.tv_title.setText(object.optString("title"));
			holder.tv_description.setText(object.optString("description"));
		}
		return convertView;
	}

	/**
	 * Caches the three child views so that a reused row skips findViewById.
	 */
	private class ViewHolder {
		ImageView iv;
		TextView tv_title;
		TextView tv_description;
	}
}
