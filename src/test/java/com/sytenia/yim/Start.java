/*
 * Each launch() drives the main looper for four seconds after building the activity, and only one
 * follow-up intent, from the splash or the tour, is launched.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动：起后端替身，启动清单里的启动页，走完 3 秒闪屏（首次启动再翻过引导页），打印前台页面与其文字，截图到 target/screen.png。
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		BackendServer server = new BackendServer();
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			// The launcher intent comes from the package manager, so the first screen is the one
			// the manifest declares.
			Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			// 首次启动显示四页引导：翻到最后一页并点击，如用户所做
			ViewPager tour = (ViewPager) activity.findViewById(R.id.viewPager);
			if (tour.getVisibility() == View.VISIBLE) {
				// Jumps to the last tour page and idles the looper so that page is laid out; its
				// view is found by a tag equal to its index.
				tour.setCurrentItem(tour.getAdapter().getCount() - 1);
				ShadowLooper.idleMainLooper();
				tour.findViewWithTag(tour.getAdapter().getCount() - 1).performClick();
			}
			// Only one hop is followed; if nothing was started, the current activity is kept.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				activity = launch(next);
			}
			System.out.println("前台页面: " + activity.getClass().getName());
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			// The decor view must already be laid out with non-zero size, since createBitmap
			// rejects zero dimensions.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("截图: target/screen.png");
		} finally {
			server.stop();
		}
	}

	private Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// 主线程消息循环走 4 秒：闪屏的 3 秒，其间后端替身的应答到达
		for (int i = 0; i < 40; i++) {
			// The real sleep gives backend threads time to answer, and idling the looper by the
			// same 100 ms makes delayed posts, such as the 3-second splash, fire on time; 40 x 100
			// ms = 4 s.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		return activity;
	}

	private void printTexts(View view) {
		// A hidden or gone view skips its whole subtree, so only visible text is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
