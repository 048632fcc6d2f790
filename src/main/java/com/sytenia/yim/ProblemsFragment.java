/*
 * Shows the Q&A screen: a title bar, four text tabs over a ViewPager of four ProblemOneFragment
 * pages, and an ImageView line under the tabs that follows the pager. onCreateView calls init,
 * setEvent and intiTabLineWidth in that order. init finds the views and attaches the adapter,
 * setEvent wires tab clicks and the page listener, and intiTabLineWidth sizes the line and
 * highlights the first tab. onPageSelected keeps currentIndex in step with the selected page, and
 * onPageScrolled reads it together with screenWidth to place the line.
 */
package com.sytenia.yim;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.adapter.ProblemsFragmentAdapter;
import com.sytenia.fragment.ProblemOneFragment;

import java.util.ArrayList;
import java.util.List;

public class ProblemsFragment extends Fragment{
    private View view;
    private ViewPager mViewPager;
    private TextView tv_01,tv_02,tv_03,tv_04,tv_page_title;
    private ImageView iv_left_back;
    private ImageView mTabLineIv;    //标志ImageView
    /**
     * Written only in onPageSelected and read by onPageScrolled to tell which way the pager is
     * moving; it starts at 0, matching the first page.
     */
    private int currentIndex;	// 当前页卡编号
    /**
     * Set in intiTabLineWidth from the display width in pixels; the line's width and its margins
     * are both quarters of it.
     */
    private int screenWidth; 	// 屏幕宽度


    //问答栏四个fragment片段和适配器
    private ProblemOneFragment mFragment01,mFragment02,mFragment03,mFragment04;
    /**
     * Held as a field so it survives view recreation; the adapter and onActivityResult both index
     * into it, so its order is the tab order 0 to 3.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ProblemsFragmentAdapter mFragmentAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_problems,container,false);
        // Order matters: setEvent reads the tab views and mViewPager that init sets, and
        // intiTabLineWidth needs mTabLineIv.
        init();
        setEvent();
        intiTabLineWidth();     // 设置底部线条宽度
        return view;
    }

    private void init(){
        tv_page_title=(TextView)view.findViewById(R.id.tv_page_title);
        tv_page_title.setText("问答");
        iv_left_back=(ImageView)view.findViewById(R.id.iv_left_back);
        iv_left_back.setVisibility(View.GONE);
        tv_01=(TextView)view.findViewById(R.id.tv_01);
        tv_02=(TextView)view.findViewById(R.id.tv_02);
        tv_03=(TextView)view.findViewById(R.id.tv_03);
        tv_04=(TextView)view.findViewById(R.id.tv_04);
        mTabLineIv = (ImageView) view.findViewById(R.id.iv_tab_line_iv);
        mViewPager=(ViewPager)view.findViewById(R.id.viewPager);
        // All four tabs use the same fragment class, told apart only by the argument "1" to "4".
        // 视图重建时四页已在列表里（子FragmentManager还持有它们），不再重复添加
        if (mFragmentList.isEmpty()) {
            mFragment01=ProblemOneFragment.newFragment("1");
            mFragment02=ProblemOneFragment.newFragment("2");
            mFragment03=ProblemOneFragment.newFragment("3");
            mFragment04=ProblemOneFragment.newFragment("4");
            mFragmentList.add(mFragment01);
            mFragmentList.add(mFragment02);
            mFragmentList.add(mFragment03);
            mFragmentList.add(mFragment04);
        }
        // A new adapter is built over the same list on each view creation; getChildFragmentManager
        // keeps the pages nested inside this fragment.
        mFragmentAdapter=new ProblemsFragmentAdapter(getChildFragmentManager(),mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        // This also puts the pager back on the first tab whenever the view is rebuilt.
        mViewPager.setCurrentItem(0); //设置ViewPager当前的页面
    }

    private void setEvent(){
        // Clicks are taken on each tab text's parent, which must be a LinearLayout or the cast
        // throws; the switch below matches those parents by the ids ll01 to ll04 and ignores any
        // other id.
        final LinearLayout ll01=(LinearLayout)tv_01.getParent();
        final LinearLayout ll02=(LinearLayout)tv_02.getParent();
        final LinearLayout ll03=(LinearLayout)tv_03.getParent();
        final LinearLayout ll04=(LinearLayout)tv_04.getParent();
        View.OnClickListener llOnClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll01:
                        mViewPager.setCurrentItem(0);
                        break;

                    case R.id.ll02:
                        mViewPager.setCurrentItem(1);
                        break;

                    case R.id.ll03:
                        mViewPager.setCurrentItem(2);
                        break;

                    case R.id.ll04:
                        mViewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                    }
            }
        };
        ll01.setOnClickListener(llOnClickListener);
        ll02.setOnClickListener(llOnClickListener);
        ll03.setOnClickListener(llOnClickListener);
        ll04.setOnClickListener(llOnClickListener);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // The line's parent must be a LinearLayout for this cast; only leftMargin changes,
                // sliding the line across the tab row.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                // position is the left page of the pair on screen and offset is how far the next
                // page has come in; each branch pairs position with currentIndex to tell the
                // direction. Example with screenWidth 1080 (quarter 270): going from 1 to 2,
                // position 1 and offset 0.5 give 0.5*270 + 270 = 405.
                if (currentIndex == 0 && position == 0) // 0 -> 1
                {
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 1 && position == 0) // 1 -> 0
                {
                    // Moving back, offset falls from 1 toward 0, so the first term runs from 0
                    // down to minus one quarter; with 1080 px and offset 0.25, -0.75*270 + 270 =
                    // 67.5, truncated to 67.
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 1 && position == 1) // 1 -> 2
                {
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 2 && position == 1) // 2 -> 1
                {
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 2 && position == 2) // 2 -> 3
                {
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 3 && position == 2) // 3 -> 2
                {
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                }
                // For any pair outside the six above, lp is reapplied with its margin unchanged.
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Saved first so onPageScrolled measures later drags from the newly selected page.
                currentIndex = position;
                //重置四个按钮外观和字体大小
                resetTextView();
                // x5 and x6 are px dimens, so getDimension returns 14 and 16 unscaled on every
                // screen, and setTextSize(float) takes them as sp, the unit of the layout's 14sp.
                int w= (int) getActivity().getResources().getDimension(R.dimen.x6);
                // resetTextView has already grayed all four tabs at the x5 size, so only the
                // selected tab needs the blue color and the x6 size.
                switch(position){
                    //被选中的按钮外观和字体大小改变
                    case 0:
                        tv_01.setTextColor(getResources().getColor(R.color.tab_blue));
                        tv_01.setTextSize(w);
                        // 第一页
                        break;
                    case 1:
                        tv_02.setTextColor(getResources().getColor(R.color.tab_blue));
                        tv_02.setTextSize(w);
                        //第二页
                        break;
                    case 2:
                        tv_03.setTextColor(getResources().getColor(R.color.tab_blue));
                        tv_03.setTextSize(w);
                        //第三页
                        break;
                    case 3:
                        tv_04.setTextColor(getResources().getColor(R.color.tab_blue));
                        tv_04.setTextSize(w);
                        //第四页
                        break;
                    default:
                        break;
                    }
            }
        });
   }

    // 嵌套的页面收不到自己启动的页面的结果，由这里转给当前页
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The page is picked at delivery time through getCurrentItem, so if the user has changed
        // tabs since the request, the result goes to the page now shown.
        mFragmentList.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重置textview
     */
    private void resetTextView() {
        tv_01.setTextColor(getResources().getColor(R.color.font_444444));
        tv_02.setTextColor(getResources().getColor(R.color.font_444444));
        tv_03.setTextColor(getResources().getColor(R.color.font_444444));
        tv_04.setTextColor(getResources().getColor(R.color.font_444444));
        // One size is shared by all four tabs; onPageSelected then enlarges only the selected one
        // with x6.
        int w= (int) getActivity().getResources().getDimension(R.dimen.x5);
        tv_01.setTextSize(w);
        tv_02.setTextSize(w);
        tv_03.setTextSize(w);
        tv_04.setTextSize(w);
    }

    /**
     * 设置滑动条的宽度为屏幕的1/4(根据Tab的个数而定)
     */
    private void intiTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        // Uses the full display width, so the quarter-width line assumes the tab row spans the
        // screen; 1080 px gives a 270 px line.
        getActivity().getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        lp.width = screenWidth / 4;
        mTabLineIv.setLayoutParams(lp);
        // The first tab is highlighted here directly because the listener is registered only after
        // the pager is already on page 0, so no onPageSelected call comes for it.
        int w=(int)getActivity().getResources().getDimension(R.dimen.x6);
        tv_01.setTextSize(w);
        tv_01.setTextColor(getResources().getColor(R.color.tab_blue));
    }
}
