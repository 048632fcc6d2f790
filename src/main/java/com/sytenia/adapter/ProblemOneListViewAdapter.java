/*
 * Shows frequently asked questions with their answer, view count and like count, and lets the user
 * like each item. The like icon follows each model's isLike flag. A click on an item not yet liked
 * passes the row position to the CallBackSetLikes supplied by the owner and switches the icon to
 * the pressed state at once. The adapter itself changes neither the model's isLike nor its like
 * count, so those change only if the callback updates the list and the list is redrawn.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.models.ProblemListModel;
import com.sytenia.yim.R;

import java.util.ArrayList;

/**
 * 问题列表
 */
public class ProblemOneListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProblemListModel> mListModel;
    /**
     * Receives like clicks; the owning screen supplies it and performs the like.
     */
    private CallBackSetLikes callBack;

    public ProblemOneListViewAdapter(Context context, ArrayList<ProblemListModel> listModel, CallBackSetLikes callBack) {
        this.context = context;
        this.mListModel = listModel;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return mListModel.size();
    }

    @Override
    public Object getItem(int position) {
        return mListModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_problem, null);
            holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
            holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
            holder.tv_hits = (TextView) convertView.findViewById(R.id.tv_hits);
            holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mListModel != null || mListModel.size() > 0) {
            ProblemListModel listModel = mListModel.get(position);
            holder.tv_question.setText(listModel.getQuestion());
            holder.tv_answer.setText(listModel.getAnswer());
            holder.tv_hits.setText("浏览：" + listModel.getHits());
            // The position goes into the tag so the click handler can read the row index from the
            // view; the tag is reset on every bind, so a recycled row always carries its current
            // position.
            holder.tv_likes.setTag(position);
            holder.tv_likes.setText(listModel.getLikes());
            if (mListModel.get(position).getIsLike() == 1) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_likes_pressed);
                // setCompoundDrawables draws a drawable using its own bounds, so bounds must be
                // set first; the minimum size keeps the icon at its natural size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_likes.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_likes);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_likes.setCompoundDrawables(drawable, null, null, null);
            }
            //设置赞功能
            holder.tv_likes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //若已经点赞就不能再点赞了
                    if (mListModel.get(position).getIsLike() != 1) {
                        // Gives the same index as the captured position, read back from the tag
                        // set during binding.
                        int pos = Integer.valueOf(((TextView) v).getTag().toString());
                        callBack.setLikes(pos);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_likes_pressed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(drawable, null, null, null);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_question;
        TextView tv_answer;
        TextView tv_hits;
        TextView tv_likes;
    }

    /**
     * 回调点赞接口
     */
    public interface CallBackSetLikes {
        /**
         * Implemented by the screen that owns the list; the argument is the zero-based index of
         * the clicked row in the model list.
         */
        public void setLikes(int position);
    }

}
