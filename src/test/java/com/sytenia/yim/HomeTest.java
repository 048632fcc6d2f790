/*
 * Robolectric tests for start-up and the home tab. They cover the welcome screen's first-run tour
 * against a direct jump to MainActivity, the home banners, lists and entry buttons, cached against
 * fresh server answers, retry after a failed load, and the success-case list. The welcome
 * preferences hold versionName, which decides between tour and direct start. The JsonData
 * preferences hold cached answers under json1, json2 and json3, which tests seed or inspect. shows
 * walks a view tree for visible text and serves as the wait condition for asynchronous loads.
 */
package com.sytenia.yim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.activity.BannerWebViewActivity;
import com.sytenia.activity.DetailsWebViewWithHeadActivity;
import com.sytenia.activity.ImmigrantAssessmentActivity;
import com.sytenia.activity.ProgressQueryActivity;
import com.sytenia.activity.SuccessCaseActivity;
import com.sytenia.activity.YimProjectCategoryActivity;
import com.sytenia.activity.YimProjectDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

	/**
	 * With no versionName stored, the splash image gives way to a four-page tour while three
	 * answers are cached. versionName becomes 1.0, and the last page opens MainActivity with the
	 * banner answer passed as json1.
	 */
	@Test
	public void firstLaunchShowsTourThenMain() throws Exception {
		final WelcomeActivity welcome = launch(WelcomeActivity.class);
		final ViewPager tour = (ViewPager) welcome.findViewById(R.id.viewPager);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_welcome).getVisibility());
		waitFor(() -> tour.getVisibility() == View.VISIBLE
				&& welcome.getSharedPreferences("JsonData", Context.MODE_PRIVATE).getAll().size() == 3);
		assertEquals(View.GONE, welcome.findViewById(R.id.iv_welcome).getVisibility());
		assertEquals(4, tour.getAdapter().getCount());
		assertEquals("1.0", welcomePrefs().getString("versionName", ""));
		tour.setCurrentItem(3);
		// Pager pages are created as they come into range, so the tag for page 3 is waited for
		// before the click.
		waitFor(() -> tour.findViewWithTag(3) != null);
		tour.findViewWithTag(3).performClick();
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.getSharedPreferences("JsonData", Context.MODE_PRIVATE).getString("json2", "").contains("香港"));
		assertTrue(next.getStringExtra("json1").contains("linkurl"));
	}

	@Test
	public void laterLaunchGoesStraightToMain() throws Exception {
		// Storing versionName 1.0 beforehand is what makes the welcome screen skip the tour.
		welcomePrefs().edit().putString("versionName", "1.0").commit();
		final WelcomeActivity welcome = launch(WelcomeActivity.class);
		final Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the intent found during the wait so that it
		// can be used afterwards.
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(View.GONE, welcome.findViewById(R.id.viewPager).getVisibility());
		assertTrue(welcome.isFinishing());
		// 首页用启动页缓存的应答
		final View home = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get()
				.findViewById(R.id.view_pager).getRootView();
		waitFor(() -> shows(home, "2024年香港优才计划最新政策解读"));
	}

	@Test
	public void backDuringSplashStaysOut() throws Exception {
		// Back is pressed during the splash and the activity is torn down; four seconds of
		// main-looper time then pass and no MainActivity may start.
		welcomePrefs().edit().putString("versionName", "1.0").commit();
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertNull(nextStarted());
	}

	/**
	 * Seeds json3 with an old article. After launch the server's article must show and the cached
	 * one must be gone, so the fresh answer replaces the cache.
	 */
	@Test
	public void homeReplacesCachedArticlesWithServerAnswer() throws Exception {
		// 上次运行缓存的精选，服务器已换了文章
		RuntimeEnvironment.getApplication().getSharedPreferences("JsonData", Context.MODE_PRIVATE).edit()
				.putString("json3", "{\"status\":\"Y\",\"data\":[{\"id\":\"9\",\"title\":\"上次缓存的文章\","
						+ "\"picarr\":\"\",\"hits\":\"1\",\"contentnew\":\"\",\"posttime\":\"1700000000\"}]}").commit();
		MainActivity main = launch(MainActivity.class);
		final View home = main.findViewById(R.id.view_pager).getRootView();
		waitFor(() -> shows(home, "2024年香港优才计划最新政策解读"));
		assertFalse(shows(home, "上次缓存的文章"));
	}

	@Test
	public void homeTabShowsBannersProjectsArticlesAndEntries() throws Exception {
		MainActivity main = launch(MainActivity.class);
		final View home = main.findViewById(R.id.view_pager).getRootView();
		final ListView hot = (ListView) main.findViewById(R.id.listView_0_hotProject);
		final ListView picks = (ListView) main.findViewById(R.id.listView_1_Ynechoice);
		waitFor(() -> shows(home, "香港优秀人才入境计划") && shows(home, "美国EB-5投资移民排期分析")
				&& main.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
		// Four hot projects and three picks are expected from the server's answers.
		assertEquals(4, hot.getAdapter().getCount());
		assertEquals(3, picks.getAdapter().getCount());

		// 轮播图：翻页时圆点跟着走，点击打开链接
		ViewPager banners = (ViewPager) main.findViewById(R.id.view_pager);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.indicator);
		// Moving to banner 1 must swap the dot drawables: the current dot gets icon_banner_hit2
		// and the others icon_banner_hit.
		banners.setCurrentItem(1);
		assertEquals(R.drawable.icon_banner_hit2, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon_banner_hit, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		((View) banners.findViewWithTag(1).getParent()).performClick();
		Intent intent = nextStarted();
		assertEquals("http://m.portal.example/uploads/page/news.html?id=2", intent.getStringExtra("linkurl"));
		BannerWebViewActivity web = Robolectric.buildActivity(BannerWebViewActivity.class, intent).setup().get();
		assertEquals("http://m.portal.example/uploads/page/news.html?id=2",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// The third hot project is expected to open YimProjectDetailActivity with projectid 3.
		shadowOf(hot).performItemClick(2);
		intent = nextStarted();
		assertEquals(YimProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("projectid"));

		shadowOf(picks).performItemClick(1);
		intent = nextStarted();
		// The second pick opens a detail screen whose title, hit count and HTML body belong to
		// that article.
		DetailsWebViewWithHeadActivity details = Robolectric.buildActivity(DetailsWebViewWithHeadActivity.class, intent).setup().get();
		assertEquals("美国EB-5投资移民排期分析", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("860", ((TextView) details.findViewById(R.id.tv_hits)).getText().toString());
		assertTrue(shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("乡村项目无排期"));

		// entries and screens are parallel arrays; each entry button must open the screen at the
		// same index.
		int[] entries = {R.id.ll_0_progress_query, R.id.ll_1_immigrant_assessment, R.id.ll_2_immigrant_project, R.id.ll_3_suceess_case};
		Class<?>[] screens = {ProgressQueryActivity.class, ImmigrantAssessmentActivity.class,
				YimProjectCategoryActivity.class, SuccessCaseActivity.class};
		for (int i = 0; i < 4; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void homeTabShowsRetryWhenServerDown() throws Exception {
		// With the server down, home shows the error view and a toast. After restart, the retry
		// button reloads the page and caches the banner answer as json1.
		server.stop();
		try {
			final MainActivity main = launch(MainActivity.class);
			waitFor(() -> main.findViewById(R.id.ll_loading_error).getVisibility() == View.VISIBLE);
			assertEquals("貌似网络不太稳定，稍后重试", ShadowToast.getTextOfLatestToast());
			server.start();
			main.findViewById(R.id.btn_retry).performClick();
			final View home = main.findViewById(R.id.view_pager).getRootView();
			waitFor(() -> main.findViewById(R.id.rl_loading).getVisibility() == View.GONE
					&& shows(home, "2024年香港优才计划最新政策解读"));
			assertTrue(main.getSharedPreferences("JsonData", Context.MODE_PRIVATE).getString("json1", "").contains("banner"));
		} finally {
			// Stopping before starting leaves one running server whether the try block failed
			// before or after its own start call.
			server.stop();
			server.start();
		}
	}

	@Test
	public void successCasesListAndDetails() throws Exception {
		// Two cases load; tapping the second passes its title and HTML body to
		// DetailsWebViewWithHeadActivity.
		final SuccessCaseActivity cases = launch(SuccessCaseActivity.class);
		final ListView list = (ListView) cases.findViewById(R.id.listView);
		waitFor(() -> shows(list, "李女士EB-5项目顺利获得绿卡"));
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent intent = nextStarted();
		assertEquals(DetailsWebViewWithHeadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("李女士EB-5项目顺利获得绿卡", intent.getStringExtra("title"));
		assertTrue(intent.getStringExtra("htmlBody").contains("乡村区域项目"));
	}

	private static SharedPreferences welcomePrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("welcome", Context.MODE_PRIVATE);
	}

	/** 该视图下某个可见的文字含有 text */
	static boolean shows(View view, String text) {
		// Checked before recursing, so text under a non-visible view on the walk from the given
		// root is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Matches by contains, so a longer text that includes the wanted string also counts.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
