/*
 * Serves a list of fragments, owned by the caller, to a ViewPager, with one page per entry in list
 * order.
 */
package com.sytenia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager中各页fragment的适配器
 */
public class ProblemsFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ProblemsFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
