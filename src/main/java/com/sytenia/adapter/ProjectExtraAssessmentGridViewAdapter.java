/*
 * Shows the options of one precise-assessment question as a grid in which at most one option is
 * marked. The constructor builds the options by splitting the map's "question_list" value on "|".
 * The index set with setClickIndex gets the checked radio, the ok icon and darker text, and every
 * other cell gets the unchecked look. currentIndex starts at -1, so nothing is marked until an
 * index is set.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytenia.yim.R;

import java.util.HashMap;

/**
 * 精确评估每一个问题的选项
 */
public class ProjectExtraAssessmentGridViewAdapter extends BaseAdapter {

    private Context context;
    private HashMap<String, String> mMapData;
    /**
     * Options in display order; "A | B" gives "A " and " B", which are trimmed when shown.
     */
    private String[] mList;
    private int currentIndex = -1;// 当前选择项

    public ProjectExtraAssessmentGridViewAdapter(HashMap<String, String> mapData, Context context) {
        this.mMapData = mapData;
        this.context = context;
        setData();

    }

    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public Object getItem(int position) {
        return mList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_exact_assessment, null);
            viewHolder = new ViewHolder();
            viewHolder.rb_01 = (RadioButton) convertView.findViewById(R.id.rb_01);
            viewHolder.iv_hint = (ImageView) convertView.findViewById(R.id.iv_hint);
            viewHolder.tv_01 = (TextView) convertView.findViewById(R.id.tv_01);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every cell is restyled in both branches on each bind, so a recycled cell never keeps a
        // checked look from another option.
        if (mMapData.size() > 0) {
            viewHolder.tv_01.setText(mList[position].trim());
            if (position == currentIndex) {
                viewHolder.tv_01.setTextColor(context.getResources().getColor(R.color.font_444444));
                viewHolder.iv_hint.setImageResource(R.drawable.icon_choice_ok);
                viewHolder.rb_01.setChecked(true);
            } else {
                viewHolder.tv_01.setTextColor(context.getResources().getColor(R.color.font_828282));
                viewHolder.iv_hint.setImageResource(R.drawable.icon_choice_no);
                viewHolder.rb_01.setChecked(false);
            }

        }
        return convertView;
    }

    /**
     * Only stores the index; the cells change when the grid next binds them.
     */
    public void setClickIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * 分割字符串数组
     */
    private void setData() {
        // split takes a regular expression, so the bar is escaped; unescaped, it would match the
        // empty string and split between every character. The map must hold question_list, or get
        // returns null and the constructor fails here.
        mList = mMapData.get("question_list").split("\\|");
    }

    private class ViewHolder {
        TextView tv_01;
        ImageView iv_hint;
        RadioButton rb_01;
    }
}
