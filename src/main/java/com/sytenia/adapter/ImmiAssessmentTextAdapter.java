/*
 * Shows one row per assessment question, each with its title and a GridView of options. The
 * per-row settings come from gridViewType: "column" sets the number of grid columns, "type"
 * chooses single-choice handling, and "question" is passed on to the option adapter. Titles,
 * options and settings share the same index.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sytenia.yim.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 移民评估题目列表,每题的选项在一个GridView中
 */
public class ImmiAssessmentTextAdapter extends BaseAdapter {
	private String[] titles;
	private ArrayList<ArrayList<String>> options;
	private ArrayList<HashMap<String, Object>> gridViewType;
	private Context context;

	public ImmiAssessmentTextAdapter(String[] titles, ArrayList<ArrayList<String>> options,
			ArrayList<HashMap<String, Object>> gridViewType, Context context) {
		this.titles = titles;
		this.options = options;
		this.gridViewType = gridViewType;
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_immi_assess_text, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(titles[position]);
		HashMap<String, Object> map = gridViewType.get(position);
		int column = (Integer) map.get("column");
		int type = (Integer) map.get("type");
		holder.gridView.setNumColumns(column);
		// A new option adapter is built on every call, even when the row view is reused.
		final ImmiAssessmentTextGridViewAdapter gridAdapter = new ImmiAssessmentTextGridViewAdapter(
				options.get(position), type, (Integer) map.get("question"), context);
		holder.gridView.setAdapter(gridAdapter);
		// 外层在ScrollView中,GridView按行数撑开高度
		View item = gridAdapter.getView(0, null, holder.gridView);
		// The sample option is measured at most one column's share of the screen width, with no
		// limit on height.
		item.measure(MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels / column, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
		// The row count is the option count divided by the columns, rounded up. For example, 5
		// options in 2 columns give (5 + 1) / 2 = 3 rows, so the height is three option heights.
		// Measuring option 0 needs at least one option per question.
		holder.gridView.getLayoutParams().height = item.getMeasuredHeight() * ((gridAdapter.getCount() + column - 1) / column);
		// 单选题在这里处理点击;多选题的点击由按钮自己处理
		if (type == 1) {
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
					gridAdapter.setSeclection(pos);
					gridAdapter.notifyDataSetChanged();
				}
			});
		} else {
			// The listener is cleared because a reused row may still carry the single-choice
			// listener from another question.
			holder.gridView.setOnItemClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		GridView gridView;
	}
}
