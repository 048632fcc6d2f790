/*
 * Binds the replies to a question into list rows, each showing the replier's nickname followed by
 * a colon, the reply text and its time string. Rows are inflated once and then reused through a
 * ViewHolder kept in the view tag, so binding only sets the three texts.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.models.ProblemRelpyContentModel;
import com.sytenia.yim.R;

import java.util.List;

/**
 * 问题回复内容
 */
public class ProblemRelpyContentAdapter extends BaseAdapter {
    private List<ProblemRelpyContentModel> mListProblemRelpyContentModels;
    private Context context;

    public ProblemRelpyContentAdapter(List<ProblemRelpyContentModel> listProblemRelpyContentModels, Context context) {
        this.mListProblemRelpyContentModels = listProblemRelpyContentModels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mListProblemRelpyContentModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mListProblemRelpyContentModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_problem_replycontent, null);
            holder = new ViewHolder();
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_replycontent = (TextView) convertView.findViewById(R.id.tv_replycontent);
            holder.tv_timestr = (TextView) convertView.findViewById(R.id.tv_timestr);
            // Storing the holder lets a reused row reach its child views without another lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getCount already returns zero for an empty list, so this check only matters if the list
        // changes between the count and the bind.
        if (mListProblemRelpyContentModels != null && mListProblemRelpyContentModels.size() > 0) {
            ProblemRelpyContentModel problemRelpyContentModel = mListProblemRelpyContentModels.get(position);
            // The colon is added here, so the model holds the bare nickname and the row reads as a
            // label before the reply.
            holder.tv_nickname.setText(problemRelpyContentModel.getNickname() + ":");
            holder.tv_replycontent.setText(problemRelpyContentModel.getReplycontent());
            holder.tv_timestr.setText(problemRelpyContentModel.getTimestr());
        }
        return convertView;
    }

    /**
     * Caches the three text views of a reply row for reuse.
     */
    private class ViewHolder {
        TextView tv_nickname;
        TextView tv_replycontent;
        TextView tv_timestr;
    }
}
