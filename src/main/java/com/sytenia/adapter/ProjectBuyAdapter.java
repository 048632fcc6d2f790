/*
 * Adapts a list of string maps to rows of picture, project title and service fee. Each row reads
 * "cpicurl", "ptitle" and "pservicefee" from its map and shows the text as given. Views are reused
 * through a ViewHolder stored in the tag.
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

import java.util.HashMap;
import java.util.List;

/**
 * 报名所购项目及服务
 */
public class ProjectBuyAdapter extends BaseAdapter {
	private List<HashMap<String, String>> mListData;
	private Context context;

	public ProjectBuyAdapter(List<HashMap<String, String>> mListData, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_project_buy, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_ptitle = (TextView) convertView.findViewById(R.id.tv_ptitle);
			holder.tv_pservicefee = (TextView) convertView.findViewById(R.id.tv_pservicefee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mListData.size() > 0) {
			// HashMap.get returns null for a missing key, so a map without "ptitle" gives setText
			// a null and the title shows empty.
			HashMap<String, String> map = mListData.get(position);
			SetImageUtils.setImage(map.get("cpicurl"), holder.iv, context);
			holder.tv_ptitle.setText(map.get("ptitle"));
			// 服务费已格式化为"￥N0000元"
			holder.tv_pservicefee.setText(map.get("pservicefee"));
		}
		return convertView;
	}

	/**
	 * Caches the three child views so that a reused row skips findViewById.
	 */
	private class ViewHolder {
		ImageView iv;
		TextView tv_ptitle;
		TextView tv_pservicefee;
	}
}
