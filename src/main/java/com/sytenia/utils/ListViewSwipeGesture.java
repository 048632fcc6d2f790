/*
 * Touch listener that sorts each gesture on a ListView row into a click, a half swipe or a full
 * swipe. It records the press point and row, then decides on release from the movement and the row
 * width. It always returns false, so the list still handles the events. LoadDataForScroll and
 * onDismiss are never called here.
 */
package com.sytenia.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView条目的滑动/点击手势
 */
public class ListViewSwipeGesture implements View.OnTouchListener {
	/**
	 * Static and mutable. SwipeType is compared against it to decide whether a full swipe is
	 * allowed.
	 */
	public static int Double = 2;// 滑动一半即触发HalfSwipe
	/**
	 * Defaults to 0, so full swipes are reported unless this is set to Double.
	 */
	public int SwipeType;

	private ListView listView;
	private TouchCallbacks callbacks;
	private int touchSlop;
	private float downX, downY;
	private int downPosition = AdapterView.INVALID_POSITION;
	private boolean moved;// 是否移动超过touchSlop

	public interface TouchCallbacks {
		void FullSwipeListView(int position);

		void HalfSwipeListView(int position);

		void LoadDataForScroll(int count);

		void onDismiss(ListView listView, int[] reverseSortedPositions);

		void OnClickListView(int position);
	}

	public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity context) {
		this.listView = listView;
		this.callbacks = callbacks;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			// INVALID_POSITION when the press misses every row. The following UP is then ignored.
			downPosition = listView.pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downPosition == AdapterView.INVALID_POSITION) {
				break;
			}
			float dx = Math.abs(event.getX() - downX);
			float dy = Math.abs(event.getY() - downY);
			// Rechecked on release, since a quick fling may deliver no MOVE that passed the slop.
			moved = moved || dx > touchSlop || dy > touchSlop;
			// getChildAt needs an index relative to the first visible row. If the row has scrolled
			// away, the list width is used instead.
			View row = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
			int width = row != null ? row.getWidth() : listView.getWidth();
			if (!moved) {
				callbacks.OnClickListView(downPosition);
			} else if (dx > dy && dx >= width / 2) {
				if (SwipeType != Double && dx >= width) {
					callbacks.FullSwipeListView(downPosition);
				} else {
					callbacks.HalfSwipeListView(downPosition);
				}
			}
			// Cleared so a later UP without a new DOWN does nothing.
			downPosition = AdapterView.INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			downPosition = AdapterView.INVALID_POSITION;
			break;
		}
		// 不拦截,ListView照常处理
		return false;
	}
}
