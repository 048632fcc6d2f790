/*
 * Fragment with the title "圈子" and two tab labels over a ViewPager holding two GroupOneFragment
 * pages. Clicking a tab switches page, and any page change recolours the tabs. Activity results
 * are forwarded to whichever page is showing.
 */
package com.sytenia.yim;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.adapter.ProblemsFragmentAdapter;
import com.sytenia.fragment.GroupOneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子:频道和动态两页
 */
public class GroupFragment extends Fragment {
    private View view;
    private ViewPager mViewPager;
    private TextView tv_01, tv_02;
    private List<Fragment> mFragmentList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_group, container, false);
        // init must run before setEvent, which uses tv_01, tv_02 and mViewPager.
        init();
        setEvent();
        return view;
    }

    private void init() {
        ((TextView) view.findViewById(R.id.tv_page_title)).setText("圈子");
        view.findViewById(R.id.iv_left_back).setVisibility(View.GONE);
        tv_01 = (TextView) view.findViewById(R.id.tv_01);
        tv_02 = (TextView) view.findViewById(R.id.tv_02);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mFragmentList = new ArrayList<Fragment>();
        // List order sets page order, so index 0 is "频道" and index 1 is "动态", matching tv_01 and
        // tv_02.
        mFragmentList.add(GroupOneFragment.newInstance("频道"));
        mFragmentList.add(GroupOneFragment.newInstance("动态"));
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new ProblemsFragmentAdapter(getChildFragmentManager(), mFragmentList));
        // The change listener is not attached yet, so the starting tab colours come from the
        // layout.
        mViewPager.setCurrentItem(0);
    }

    // 嵌套的页面收不到自己启动的页面的结果，由这里转给当前页
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pager index is used as the list index, which matches because the adapter was built
        // from the same list. A result goes to the page showing when it arrives.
        mFragmentList.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    private void setEvent() {
        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        // Fires for both swipes and tab clicks, so the highlighted tab always follows the current
        // page.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 选中的标签变蓝
                tv_01.setTextColor(getResources().getColor(position == 0 ? R.color.tab_blue : R.color.font_444444));
                tv_02.setTextColor(getResources().getColor(position == 1 ? R.color.tab_blue : R.color.font_444444));
            }
        });
    }
}
