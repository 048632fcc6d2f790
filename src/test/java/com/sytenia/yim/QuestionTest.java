/*
 * Covers the Q&A tab of MainActivity: the per-category lists with their SharedPreferences cache,
 * liking, the detail page's hit count, replies and likes, asking from a tab and from the "+" menu,
 * and leaving before a failed load returns. List views are reached through nested fragment
 * managers: first the tab fragment in R.id.content, then the ViewPager child fragments under the
 * "android:switcher:<pager id>:<page>" tag that FragmentPagerAdapter assigns. Expected counts and
 * like and hit numbers are read from server.data("problems"), so the tests follow that data
 * instead of fixed sizes.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.activity.AddProblemActivity;
import com.sytenia.activity.PopupWindowActivity;
import com.sytenia.activity.ProblemsDetailActivity;
import com.sytenia.models.ProblemListModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionTest extends AppTestCase {

	/**
	 * TABS[p] selects pager page p, which lists category p + 1.
	 */
	private static final int[] TABS = { R.id.ll01, R.id.ll02, R.id.ll03, R.id.ll04 };

	/**
	 * A field rather than a local so that the waitFor lambda can assign it.
	 */
	private Intent started;

	/**
	 * Clears the previous intent, waits until some activity is started, and fails if it is not of
	 * the expected class.
	 */
	private Intent waitStarted(Class<?> type) throws Exception {
		started = null;
		waitFor(() -> (started = nextStarted()) != null);
		assertEquals(type.getName(), started.getComponent().getClassName());
		return started;
	}

	/** 启动主页并点问答栏 */
	private static FragmentActivity openTab() throws Exception {
		FragmentActivity main = launch(MainActivity.class);
		main.findViewById(R.id.ll_question).performClick();
		waitFor(() -> main.findViewById(R.id.viewPager) != null);
		return main;
	}

	/** 问答栏第 page 页（0..3） */
	private static Fragment page(FragmentActivity main, int page) {
		// The tab fragment must already be attached; the page lookup returns null until the pager
		// has created that page.
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.content);
		return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
	}

	private static ListView list(FragmentActivity main, int page) {
		Fragment f = page(main, page);
		// Returns null while the page or its view does not exist yet, so waitFor conditions can
		// call it safely before the page is built.
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listView);
	}

	/** 替身里该类别的问题（类别 1 另含精选） */
	private static int count(String category) throws Exception {
		JSONArray all = server.data("problems");
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			// && binds tighter than ||, so a problem counts if its problemid equals the category,
			// or if the category is "1" and it is selected; for example, a problemid "3" with
			// _isselected "1" counts for both "3" and "1".
			if (o.getString("problemid").equals(category) || category.equals("1") && o.getString("_isselected").equals("1")) {
				n++;
			}
		}
		return n;
	}

	private static JSONObject problem(String id) throws Exception {
		JSONArray all = server.data("problems");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		// Returns null when the id is absent, so callers chaining getInt would throw
		// NullPointerException.
		return null;
	}

	private static TextView row(ListView list, int i, int id) {
		return (TextView) list.getChildAt(i).findViewById(id);
	}

	@Test
	public void tabListsEachCategoryAndCountsALikeOnce() throws Exception {
		FragmentActivity main = openTab();
		for (int p = 0; p < 4; p++) {
			main.findViewById(TABS[p]).performClick();
			final int page = p;
			final int n = count(String.valueOf(p + 1));
			// Waits for the adapter to hold exactly the backend count and for rows to be laid out
			// before reading row 0.
			waitFor(() -> list(main, page) != null && list(main, page).getAdapter().getCount() == n && list(main, page).getChildCount() > 0);
			// Each category caches its last response under "json" + category; the cached data
			// array must match the list size.
			String cached = main.getSharedPreferences("ProblemData", Context.MODE_PRIVATE).getString("json" + (p + 1), "");
			assertEquals(n, new JSONObject(cached).getJSONArray("data").length());
			ProblemListModel first = (ProblemListModel) list(main, page).getAdapter().getItem(0);
			assertEquals(first.getQuestion(), row(list(main, page), 0, R.id.tv_question).getText().toString());
		}
		ListView list = list(main, 3);
		ProblemListModel first = (ProblemListModel) list.getAdapter().getItem(0);
		int likes = problem(first.getId()).getInt("likes");
		row(list, 0, R.id.tv_likes).performClick();
		// Waits for the backend count first, then for the row label, because the label may update
		// after the response.
		waitFor(() -> problem(first.getId()).getInt("likes") == likes + 1);
		waitFor(() -> row(list, 0, R.id.tv_likes).getText().toString().equals(String.valueOf(likes + 1)));
		row(list, 0, R.id.tv_likes).performClick();
		// The second click must not add another like: the model still shows likes + 1.
		assertEquals(String.valueOf(likes + 1), first.getLikes());
	}

	@Test
	public void detailCountsViewRepliesAndLikes() throws Exception {
		JSONObject p = problem("1");
		// Hits and likes are captured before opening so that the increments can be checked
		// exactly.
		int hits = p.getInt("hits"), likes = p.getInt("likes");
		ProblemListModel model = new ProblemListModel("1", "1", p.getString("question"), p.getString("answer"),
				p.getString("hits"), "1", p.getString("likes"), 0, "0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemsDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail page reads the problem from a Parcelable "model" extra and its list position
		// from "position".
		bundle.putParcelable("model", model);
		intent.putExtras(bundle);
		intent.putExtra("position", 0);
		Activity detail = Robolectric.buildActivity(ProblemsDetailActivity.class, intent).setup().get();
		ListView replies = (ListView) detail.findViewById(R.id.listView);
		// Opening the page must raise hits by one and load both existing replies.
		waitFor(() -> problem("1").getInt("hits") == hits + 1 && replies.getAdapter().getCount() == 2);
		assertEquals(p.getString("question"), ((TextView) detail.findViewById(R.id.tv_question)).getText().toString());
		assertEquals("我办香港优才用了八个月。", row(replies, 0, R.id.tv_replycontent).getText().toString());

		detail.findViewById(R.id.btn).performClick();
		// An empty reply is refused on the device before any request is sent.
		assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
		TextView edt = (TextView) detail.findViewById(R.id.edt);
		edt.setText("我也在办，等了半年。");
		detail.findViewById(R.id.btn).performClick();
		// The new reply is appended as the third row, and the input field is cleared afterwards.
		waitFor(() -> replies.getAdapter().getCount() == 3 && replies.getChildCount() == 3);
		assertEquals("我也在办，等了半年。", row(replies, 2, R.id.tv_replycontent).getText().toString());
		assertEquals("", edt.getText().toString());

		TextView tvLikes = (TextView) detail.findViewById(R.id.tv_likes);
		tvLikes.performClick();
		waitFor(() -> tvLikes.getText().toString().equals(String.valueOf(likes + 1)));
		assertEquals(likes + 1, problem("1").getInt("likes"));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Liking sets RESULT_OK with isLike "1", so the calling list can update its row.
		assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("isLike"));
	}

	/** 在提问页填写并提交，等页面关闭，返回替身存下的问题 */
	private static JSONObject ask(Activity add, String question) throws Exception {
		((TextView) add.findViewById(R.id.edt)).setText(question);
		add.findViewById(R.id.btn).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("成功！", ShadowToast.getTextOfLatestToast());
		JSONArray all = server.data("problems");
		// The backend appends new questions, so the last entry is the one just asked.
		assertEquals(question, all.getJSONObject(all.length() - 1).getString("question"));
		return all.getJSONObject(all.length() - 1);
	}

	private static String firstQuestion(FragmentActivity main, int page) {
		return ((ProblemListModel) list(main, page).getAdapter().getItem(0)).getQuestion();
	}

	@Test
	public void askFromTabAndFromMenu() throws Exception {
		FragmentActivity main = openTab();
		main.findViewById(R.id.ll02).performClick();
		waitFor(() -> list(main, 1) != null && list(main, 1).getAdapter().getCount() == count("2"));
		// tv_add on page 1 opens the ask page with category 2 preset, shown as "关于国家".
		page(main, 1).getView().findViewById(R.id.tv_add).performClick();
		Intent intent = waitStarted(AddProblemActivity.class);
		Activity add = Robolectric.buildActivity(AddProblemActivity.class, intent).setup().get();
		assertEquals("关于国家", ((TextView) add.findViewById(R.id.tv_problemid)).getText().toString());
		add.findViewById(R.id.btn).performClick();
		assertEquals("您的问题不详细，请修改再提交", ShadowToast.getTextOfLatestToast());
		assertEquals("2", ask(add, "香港优才计划对年龄有什么要求吗？").getString("problemid"));
		// The result is handed over by hand because the two activities were built separately; it
		// carries no data, only the result code.
		shadowOf(main).receiveResult(intent, shadowOf(add).getResultCode(), null);
		// The refreshed list must show the new question first.
		waitFor(() -> firstQuestion(main, 1).equals("香港优才计划对年龄有什么要求吗？"));

		// 中间的“+”菜单：未选类别时先选类别
		main.findViewById(R.id.ll_group_add).performClick();
		main.findViewById(R.id.tv_my_ask).performClick();
		add = Robolectric.buildActivity(AddProblemActivity.class, waitStarted(AddProblemActivity.class)).setup().get();
		((TextView) add.findViewById(R.id.edt)).setText("在新西兰做护士需要什么资格证书？");
		add.findViewById(R.id.btn).performClick();
		// Opening the ask page from the menu leaves the category unset, so submitting is refused
		// until one is chosen.
		assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.ll01).performClick();
		Intent pick = waitStarted(PopupWindowActivity.class);
		Activity popup = Robolectric.buildActivity(PopupWindowActivity.class, pick).setup().get();
		ListView options = (ListView) popup.findViewById(R.id.listView);
		// Option index 2 yields the label "关于就业" and problemid "4", as the assertions below check.
		options.performItemClick(options.getChildAt(2), 2, 2);
		assertTrue(popup.isFinishing());
		// The popup's result code and intent are passed to the ask page manually, as with the tab
		// result above.
		shadowOf(add).receiveResult(pick, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		assertEquals("关于就业", ((TextView) add.findViewById(R.id.tv_problemid)).getText().toString());
		assertEquals("4", ask(add, "在新西兰做护士需要什么资格证书？").getString("problemid"));
		main.findViewById(R.id.ll04).performClick();
		waitFor(() -> list(main, 3) != null && list(main, 3).getAdapter().getCount() == count("4"));
		assertEquals("在新西兰做护士需要什么资格证书？", firstQuestion(main, 3));
	}

	/** 加载失败的应答回来前已离开问答页，不崩 */
	@Test
	public void leavingTheTabBeforeAFailedLoadReturns() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for the main page's own loading to finish before the tab is opened.
		waitFor(() -> main.get().findViewById(R.id.rl_loading).getVisibility() == View.GONE);
		leaveBeforeFailure(main, () -> {
			main.get().findViewById(R.id.ll_question).performClick();
			// Both the first and second pages must exist, because the lambda returns the
			// load-error view of each to leaveBeforeFailure.
			waitFor(() -> main.get().findViewById(R.id.viewPager) != null && list(main.get(), 0) != null && list(main.get(), 1) != null);
			return new View[] {page(main.get(), 0).getView().findViewById(R.id.ll_loading_error),
					page(main.get(), 1).getView().findViewById(R.id.ll_loading_error)};
		});
	}
}
