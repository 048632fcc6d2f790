/*
 * Binds a list of question maps to rows that each show a title and a two-column GridView of
 * options drawn by ProjectExtraAssessmentGridViewAdapter. Tapping an option marks it in the grid
 * adapter, writes the chosen score back into that question's map, and reports it through CallScore
 * with a one-based question number. The grid's height is set by hand: one cell is measured and
 * multiplied by the number of rows.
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

import java.util.HashMap;
import java.util.List;

/**
 * 精确评估问题列表,每题的选项在一个两列的GridView中
 */
public class ProjectExactAssessmentAdapter extends BaseAdapter {
	/**
	 * Each map is read for "question_title" and "score_list" (option scores joined by '|'), and
	 * gets "score" written into it on a tap, so the caller's list holds the picks.
	 */
	private List<HashMap<String, String>> mListData;
	private Context context;
	private CallScore callScore;

	/**
	 * 选中选项后把该题得分(如"10分")回传,题号为"1".."N"
	 */
	public interface CallScore {
		void getScore(String question_id, String score);
	}

	public ProjectExactAssessmentAdapter(List<HashMap<String, String>> mListData, Context context, CallScore callScore) {
		this.mListData = mListData;
		this.context = context;
		this.callScore = callScore;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_exact_assessment, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Skips binding when the list is empty and returns the bare row.
		if (mListData.size() > 0) {
			final HashMap<String, String> map = mListData.get(position);
			holder.tv_title.setText(map.get("question_title"));
			// A new grid adapter is built on every bind, so the click index set below lives only
			// in that instance.
			final ProjectExtraAssessmentGridViewAdapter gridAdapter = new ProjectExtraAssessmentGridViewAdapter(map, context);
			holder.gridView.setAdapter(gridAdapter);
			// 外层在ScrollView中,GridView按行数撑开高度(两列)
			View item = gridAdapter.getView(0, null, holder.gridView);
			// The first cell is measured at no more than half the screen width with unlimited
			// height, and every cell is taken to be that tall.
			item.measure(MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels / 2, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
			// The row count rounds up for two columns: 5 options give (5+1)/2 = 3 rows, so the
			// height is 3 × the cell height.
			holder.gridView.getLayoutParams().height = item.getMeasuredHeight() * ((gridAdapter.getCount() + 1) / 2);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
					gridAdapter.setClickIndex(pos);
					gridAdapter.notifyDataSetChanged();
					// The tapped grid position picks the matching '|' field. For "10分|5分|0分", pos
					// 1 gives "5分". score_list needs at least as many fields as the grid has
					// options.
					String score = map.get("score_list").split("\\|")[pos].trim();
					map.put("score", score);
					// position + 1 turns the zero-based row into the "1".."N" question number.
					callScore.getScore(String.valueOf(position + 1), score);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		GridView gridView;
	}
}
