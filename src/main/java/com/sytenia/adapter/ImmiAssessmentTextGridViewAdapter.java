/*
 * Renders the answer choices of one assessment question as buttons in a grid and stores the chosen
 * texts in static answer fields of ImmigrantAssessmentTestActivity. The type field picks the mode.
 * With type 1, the grid highlights the one index set by setSeclection, and for questions above 2
 * it writes that text into answer3. With a larger type, each button toggles itself on click, up to
 * type selections, and adds or removes its text in answer1 or answer2 for questions 1 and 2. For
 * single choice, the caller must set the selection and then have the grid redrawn before the
 * highlight moves.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.sytenia.activity.ImmigrantAssessmentTestActivity;
import com.sytenia.yim.R;

import java.util.ArrayList;

/**
 * 移民评测题支持点击两项和能点击一项的适配器
 */
public class ImmiAssessmentTextGridViewAdapter extends BaseAdapter {
    /**
     * Answer texts, one per grid cell, in display order.
     */
    private ArrayList<String> mList;
    /**
     * A value of 1 means single choice, drawn from clickTemp; a larger value turns on multi-choice
     * and is also the most buttons that may be selected at once.
     */
    private int type;
    /**
     * Picks where a selected text is stored: questions 1 and 2 use lists, and question 3 and up
     * use answer3 at index question minus 3, so question 5 writes answer3[2].
     */
    private int question;
    private Context context;
    /**
     * Kept as a field, so each getView call overwrites it with the holder of the view it is
     * binding.
     */
    private ViewHolder holder = null;

    public ImmiAssessmentTextGridViewAdapter(ArrayList<String> list, int type, int question, Context context) {
        this.mList = list;
        this.type = type;
        this.question = question;
        this.context = context;
    }

    //选项点击记录
    private int clickTemp = -1;

    //标记当前选中的position
    public void setSeclection(int position) {
        // Only stores the index (-1 means none); the highlight changes when getView next runs for
        // the cells.
        clickTemp = position;
    }

    public static class ViewHolder {
        Button button;
        View view;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //初始化要选择的d个数为0
    private int clickNum = 0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_grilview_immi_assess_test, null);
            holder.button = (Button) convertView.findViewById(R.id.btn_test);
            holder.view = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        // Binding runs only when the parent's child count equals this position, that is, while the
        // cell is being added as the next child; any other call returns the view without new text,
        // colors or listener.
        if (parent.getChildCount() == position) {
            String testStrs = mList.get(position);
            //设置答案
            holder.button.setText(testStrs);
            //移民评测选一项设置选中和未选中状态
            if (type == 1) {
                //如果点击则显示设计效果
                if (clickTemp == position) {
                    holder.button.setBackgroundResource(R.drawable.btn_style_immi_test_pressed);//设置选中效果
                    holder.button.setTextColor(context.getResources().getColor(R.color.white));
                    if (question > 2) {
                        // Runs on every bind of the highlighted cell, so choosing a different cell
                        // and redrawing overwrites the earlier answer for this question.
                        ImmigrantAssessmentTestActivity.answer3[question - 3] = holder.button.getText().toString();
                    }

                } else {
                    holder.button.setBackgroundResource(R.drawable.btn_style_immi_test_press);//设置非选中效果
                    holder.button.setTextColor(context.getResources().getColor(R.color.font_828282));
                }
            }
            //移民评测选多项设置选中和未选中状态
            if (type > 1) { //大于1的话，设置成可点击的
                holder.button.setClickable(true);
                holder.button.setFocusable(true);
                holder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The button's tag holds its own state: null means never clicked,
                        // "noClick" means deselected and "onClick" means selected.
                        if (v.getTag() == null || v.getTag().equals("noClick")) {
                            //判断点击的是否超过了允许选择的个数
                            if (clickNum >= type) {
                                Toast.makeText(context, "您已经选择超过了" + type + "个选项！", Toast.LENGTH_SHORT).show();
                            } else {
                                //设置选项为选中状态
                                ((Button) v).setBackgroundResource(R.drawable.btn_style_immi_test_pressed);
                                ((Button) v).setTextColor(context.getResources().getColor(R.color.white));
                                v.setTag("onClick");//标记成已选中
                                clickNum++;
                                Log.i("adapter", clickNum + "-->pressed1");
                                //判断是选择了第几题，将选中的项保存到对应的answer中
                                if (question == 1) {
                                    ImmigrantAssessmentTestActivity.answer1.add(((Button) v).getText().toString());
                                }
                                if (question == 2) {
                                    ImmigrantAssessmentTestActivity.answer2.add(((Button) v).getText().toString());
                                }
                            }
                        } else {
                            //如果已经选中则取消选择
                            ((Button) v).setBackgroundResource(R.drawable.btn_style_immi_test_press);
                            ((Button) v).setTextColor(context.getResources().getColor(R.color.font_828282));
                            v.setTag("noClick");
                            // Deselecting frees one slot, so another option can be picked without
                            // reaching the cap.
                            clickNum--;
                            Log.i("adapter", clickNum + "-->press1");
                            //将取消的项从对应的answer中移除
                            if (question == 1) {
                                ImmigrantAssessmentTestActivity.answer1.remove(((Button) v).getText().toString());
                            }
                            if (question == 2) {
                                ImmigrantAssessmentTestActivity.answer2.remove(((Button) v).getText().toString());
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }
}
