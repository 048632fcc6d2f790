/*
 * Binds a list of HotProjectModel recommendations to result rows, reusing inflated rows through a
 * ViewHolder kept in the view tag. Each row shows a flag image loaded by SetImageUtils, the title,
 * the introduction, the duration with a 个月 suffix, the service fee, the visa-free count with a 国
 * suffix, and the rate as a percentage. The rate string is parsed and rounded to one decimal
 * place, and text that does not parse as a number leaves the rate blank.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.models.HotProjectModel;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.RoundImageView;
import com.sytenia.yim.R;

import java.util.List;

/**
 * 移民评估结果列表
 */
public class ImmigrantAssessmentResultAdapter extends BaseAdapter {
    private Context context;
    private List<HotProjectModel> mListData;

    public ImmigrantAssessmentResultAdapter(List<HotProjectModel> listData, Context context) {
        this.mListData = listData;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_yimassessment_result, null);
            holder = new ViewHolder();

            holder.iv_flag = (RoundImageView) convertView.findViewById(R.id.iv_flag);
            holder.tv_ptitle = (TextView) convertView.findViewById(R.id.tv_ptitle);
            holder.tv_cintroduction = (TextView) convertView.findViewById(R.id.tv_cintroduction);
            holder.tv_ptime = (TextView) convertView.findViewById(R.id.tv_ptime);
            holder.tv_pservicefee = (TextView) convertView.findViewById(R.id.tv_pservicefee);
            holder.tv_pvisafree = (TextView) convertView.findViewById(R.id.tv_pvisafree);
            holder.tv_prate = (TextView) convertView.findViewById(R.id.tv_prate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getCount returns the same size, so with an empty list no row is requested and this
        // branch is not reached.
        if (mListData.size() > 0) {
            HotProjectModel model = mListData.get(position);
            String flag = model.getFlag();
            String ptitle = model.getPtitle();
            String cintroduction = model.getCintroduction();
            String ptime = model.getPtime();
            String pservicefee = model.getPservicefree();
            String pvisafree = model.getPvisafree();
            String prate = model.getPrate();
            SetImageUtils.setImage(flag, holder.iv_flag, context);
            holder.tv_ptitle.setText(ptitle);
            holder.tv_cintroduction.setText(cintroduction);
            holder.tv_ptime.setText(ptime + "个月");
            holder.tv_pservicefee.setText(pservicefee);
            holder.tv_pvisafree.setText(pvisafree + "国");

            // 比率转换为保留一位小数的百分比，没有或不是数字时空着
            try {
                double num = Double.valueOf(prate);
                // Rounds to the nearest tenth of a percent, e.g. 0.29 gives 290 and then 29.0%.
                int num2 = (int) Math.round(num * 1000);
                // Dividing by 10 as a double restores one decimal, so 0.1234 gives 123 and then
                // 12.3%; whole results still print one decimal, such as 50.0%.
                double result = ((double) num2) / 10;
                holder.tv_prate.setText(result + "%");
            } catch (NumberFormatException e) {
                // Clearing matters because rows are reused; without it, a recycled row would keep
                // the previous project's rate.
                holder.tv_prate.setText("");
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views, so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        RoundImageView iv_flag;
        TextView tv_ptitle;
        TextView tv_cintroduction;
        TextView tv_ptime;
        TextView tv_pservicefee;
        TextView tv_pvisafree;
        TextView tv_prate;
    }
}
