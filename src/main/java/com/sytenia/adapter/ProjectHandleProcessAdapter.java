/*
 * Lists the steps of a project's handling process, one row per map in the list, numbered from 1.
 * Each row has a title and up to three paragraphs taken from the keys title, item01, item02 and
 * item03. With type 1, the title is rendered through Utility.setTextForHtml; any other type sets
 * it as plain text. item02 and item03 are hidden when empty, while item01 is always shown.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.utils.Utility;
import com.sytenia.yim.R;

import java.util.HashMap;
import java.util.List;

/**
 * 项目办理流程
 */
public class ProjectHandleProcessAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> mListData;
    /**
     * A value of 1 means titles hold markup that goes through Utility.setTextForHtml; other values
     * show the title as plain text.
     */
    private int type;

    public ProjectHandleProcessAdapter(List<HashMap<String, String>> listData, Context context, int type) {
        this.context = context;
        this.mListData = listData;
        this.type = type;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_project_handle_process, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_item01 = (TextView) convertView.findViewById(R.id.tv_item01);
            holder.tv_item02 = (TextView) convertView.findViewById(R.id.tv_item02);
            holder.tv_item03 = (TextView) convertView.findViewById(R.id.tv_item03);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mListData.size() > 0) {
            HashMap<String, String> map = mListData.get(position);
            // The expression is evaluated left to right, so position + 1 is added as an int before
            // any text joins; position 0 with title "Apply" gives "1.Apply".
            String title = position + 1 + "." + map.get("title");
            String item01 = map.get("item01");
            String item02 = map.get("item02");
            String item03 = map.get("item03");
            if (type == 1) {
                Utility.setTextForHtml(holder.tv_title, title);
            } else {
                holder.tv_title.setText(title);
            }
            holder.tv_item01.setText(item01);
            holder.tv_item02.setText(item02);
            holder.tv_item03.setText(item03);
            //段落为空的话就不显示
            if (item02.equals("")) {
                holder.tv_item02.setVisibility(View.GONE);
            } else {
                // VISIBLE must be set back explicitly, since a reused row may still be GONE from
                // an earlier step with an empty paragraph.
                holder.tv_item02.setVisibility(View.VISIBLE);
            }
            if (item03.equals("")) {
                holder.tv_item03.setVisibility(View.GONE);
            } else {
                // The same restore is needed for the third paragraph, for the same reuse reason.
                holder.tv_item03.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    private class ViewHolder {
        TextView tv_title;
        TextView tv_item01;
        TextView tv_item02;
        TextView tv_item03;
    }
}
