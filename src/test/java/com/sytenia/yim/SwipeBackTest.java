package com.sytenia.yim;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sytenia.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SwipeBackTest extends AppTestCase {

	@Test
	public void dragFromTheLeftEdgeClosesTheScreenAndADragFromTheMiddleDoesNot() {
		Activity settings = launch(SettingsActivity.class);
		View decor = settings.getWindow().getDecorView();
		int width = decor.getWidth();

		drag(decor, width / 2, width);
		assertFalse(settings.isFinishing());

		drag(decor, 2, width * 2 / 3);
		assertTrue(settings.isFinishing());
	}

	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 200, 0));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}
}
