/*
 * Adapts a list of appointment JSON objects to rows of picture, project title, appointment time
 * and contact phone; the last two get fixed labels in front. Row views are reused through a
 * ViewHolder in the view's tag, and optString reads missing fields as empty strings.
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
 * 我的预约记录
 */
public class MyAppointmentAdapter extends BaseAdapter {
	private List<JSONObject> mListData;
	private Context context;

	public MyAppointmentAdapter(List<JSONObject> mListData, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_my_appointment, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_ptitle = (TextView) convertView.findViewById(R.id.tv_ptitle);
			holder.tv_apptime = (TextView) convertView.findViewById(R.id.tv_apptime);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The size check only guards an empty list; the list does not ask for positions at or past
		// getCount.
		if (mListData.size() > 0) {
			JSONObject object = mListData.get(position);
			SetImageUtils.setImage(object.optString("picurl"), holder.iv, context);
			holder.tv_ptitle.setText(object.optString("ptitle"));
			// For example, an apptime of "10:00" is shown as "预约时间：10:00", and a missing value
			// leaves only the label.
			holder.tv_apptime.setText("预约时间：" + object.optString("apptime"));
			holder.tv_mobile.setText("联系电话：" + object.optString("mobile"));
		}
		return convertView;
	}

	/**
	 * Caches the four child views so that a reused row skips findViewById.
	 */
	private class ViewHolder {
		ImageView iv;
		TextView tv_ptitle;
		TextView tv_apptime;
		TextView tv_mobile;
	}
}
