/*
 * Fills rows with YneChoiceModel entries: an image loaded through SetImageUtils.setImage, the
 * title, the post time text as given, and the read count. Child views are looked up once per
 * inflated row and kept in a ViewHolder tag so recycled rows can reuse them.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.models.YneChoiceModel;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.yim.R;

import java.util.List;

/**
 * 首页精选文章列表
 */
public class YneChoiceAdapter extends BaseAdapter {
	private List<YneChoiceModel> listModel;
	private Context context;

	public YneChoiceAdapter(List<YneChoiceModel> listModel, Context context) {
		this.listModel = listModel;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listModel.size();
	}

	@Override
	public Object getItem(int position) {
		return listModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in. Its holder is stored as the
		// tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_yne_choice, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_posttime = (TextView) convertView.findViewById(R.id.tv_posttime);
			holder.tv_readcounts = (TextView) convertView.findViewById(R.id.tv_readcounts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (listModel.size() > 0) {
			YneChoiceModel model = listModel.get(position);
			// Loads with the shared cache options from MyApplication, not with the tag-checking
			// variant.
			SetImageUtils.setImage(model.getPicarr(), holder.iv, context);
			holder.tv_title.setText(model.getTitle());
			// 发布时间已是日期字符串
			holder.tv_posttime.setText(model.getPosttime());
			// The count is shown with a prefix, so a value of "12" is displayed as "阅读 12".
			holder.tv_readcounts.setText("阅读 " + model.getReadcounts());
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView tv_title;
		TextView tv_posttime;
		TextView tv_readcounts;
	}
}
