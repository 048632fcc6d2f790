/*
 * ViewPager that moves forward one page every interval milliseconds, using a Handler on the main
 * looper. The task re-posts itself, so it keeps running until stopAutoScroll or until the view is
 * detached.
 */
package com.sytenia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 3000;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With 0 or 1 page nothing moves, but the task keeps rescheduling. The last page wraps
			// to the first: with 3 pages, index 2 goes to (2+1)%3 = 0.
			if (adapter != null && adapter.getCount() > 1) {
				// 到最后一页后回到第一页
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect on the next post. A task that is already queued still fires after the old
	 * delay.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing first stops repeated starts from queuing two chains that would advance twice
		// per interval.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopped on detach so the handler stops posting and no longer holds the view.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
