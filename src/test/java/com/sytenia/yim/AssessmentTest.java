/*
 * Robolectric tests for the immigration assessment. They answer the question list, send the
 * answers to the stub, list the matching projects, and collect a phone number in a dialog on the
 * result page. Answers are given by clicking cells in each question row's GridView: buttons for
 * multi-choice rows and item clicks for single-choice rows. Refusals are checked as well: missing
 * answers, a short number, and a project without a rate.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.activity.ImmigrantAssessmentActivity;
import com.sytenia.activity.ImmigrantAssessmentResultActivity;
import com.sytenia.activity.ImmigrantAssessmentTestActivity;
import com.sytenia.activity.YimProjectDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AssessmentTest extends AppTestCase {

	/**
	 * A field rather than a local, because the waitFor lambda has to assign the value it checks.
	 */
	private Intent started;

	/** 问题 row 的选项网格 */
	private static GridView grid(Activity a, int row) {
		ListView list = (ListView) a.findViewById(R.id.listViewForScrollView1);
		// getChildAt only reaches rows that the list has already laid out.
		return (GridView) list.getChildAt(row).findViewById(R.id.gridView);
	}

	/** 多选题：点选项按钮 */
	private static void tick(Activity a, int row, int option) {
		grid(a, row).getChildAt(option).findViewById(R.id.btn_test).performClick();
	}

	/** 单选题：点网格的一项 */
	private static void pick(Activity a, int row, int option) {
		GridView g = grid(a, row);
		// Idling the looper lets the click's posted work run before the next answer.
		g.performItemClick(g.getChildAt(option), option, option);
		ShadowLooper.idleMainLooper();
	}

	private Intent waitStarted() throws Exception {
		// Reset first, so an intent from an earlier wait cannot count.
		started = null;
		waitFor(() -> (started = nextStarted()) != null);
		return started;
	}

	/** 开始评估，进入答题页 */
	private Activity openTest() throws Exception {
		// Starts from the main page and clicks through the intro page to reach the questions,
		// checking each started page's class on the way.
		Activity main = launch(MainActivity.class);
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.ll_1_immigrant_assessment).performClick();
		Intent intent = waitStarted();
		assertEquals(ImmigrantAssessmentActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(ImmigrantAssessmentActivity.class, intent).setup().get().findViewById(R.id.btn).performClick();
		intent = waitStarted();
		assertEquals(ImmigrantAssessmentTestActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ImmigrantAssessmentTestActivity.class, intent).setup().get();
	}

	@Test
	public void answersGiveProjectsAndPhoneIsSent() throws Exception {
		Activity test = openTest();
		tick(test, 0, 1); // 美国
		tick(test, 1, 0);
		tick(test, 1, 4);
		// Rows 2 to 6 are single-choice; the second option is picked in each.
		for (int row = 2; row < 7; row++) {
			pick(test, row, 1);
		}
		test.findViewById(R.id.btn).performClick();
		Intent intent = waitStarted();
		assertEquals(ImmigrantAssessmentResultActivity.class.getName(), intent.getComponent().getClassName());
		// The newest assessment is the last entry in the shared stub list.
		JSONObject sent = server.data("assessments").getJSONObject(server.data("assessments").length() - 1);
		assertEquals("[\"美国\"]", sent.getString("country"));
		assertEquals("[\"子女在海外教育\",\"出入境方便\"]", sent.getString("purpose"));
		// Joins five fields with spaces so a single assertion covers them all.
		assertEquals("护照 [\"100万-500万\"] 高中中专 中学英语水平（雅思3分） 每年住半年", sent.getString("identity") + " " + sent.getString("property")
				+ " " + sent.getString("schooling") + " " + sent.getString("languagelevel") + " " + sent.getString("livetime"));

		Activity result = Robolectric.buildActivity(ImmigrantAssessmentResultActivity.class, intent).setup().get();
		ListView list = (ListView) result.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("美国EB-5投资移民", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ptitle)).getText().toString());
		// The second project opens its detail page, with the projectid passed as a string extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		intent = nextStarted();
		assertEquals(YimProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("6", intent.getStringExtra("projectid"));

		// The phone dialog appears together with the result page.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt)).setText("13800000001");
		dialog.findViewById(R.id.btn).performClick();
		// The dialog closes once the number has been accepted.
		waitFor(() -> !dialog.isShowing());
		JSONArray leads = server.data("leads");
		assertEquals("13800000001", leads.getJSONObject(leads.length() - 1).getString("mobile"));
	}

	@Test
	public void unansweredQuestionsAndShortPhoneAreRefused() throws Exception {
		// The list can be null if no assessment has been sent yet in this class.
		int sent = server.data("assessments") == null ? 0 : server.data("assessments").length();
		Activity test = launch(ImmigrantAssessmentTestActivity.class);
		test.findViewById(R.id.btn).performClick();
		assertEquals("请完善资料后再确认提交", ShadowToast.getTextOfLatestToast());
		// Row 6 is left unanswered, so the form stays incomplete.
		tick(test, 1, 2);
		for (int row = 2; row < 6; row++) {
			pick(test, row, 0);
		}
		// Clears the earlier toast so the next assertion must come from this second click.
		ShadowToast.reset();
		test.findViewById(R.id.btn).performClick();
		assertEquals("请完善资料后再确认提交", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertNull(nextStarted());
		assertEquals(sent, server.data("assessments") == null ? 0 : server.data("assessments").length());

		int leads = server.data("leads").length();
		// Opens the result page directly with an empty project list, to test only the phone
		// dialog.
		Activity result = launch(ImmigrantAssessmentResultActivity.class, "jsonobject", "{\"data\":[]}", "pageTitle", "匹配项目");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt)).setText("1380000000");
		// A 10-digit number fails the check, so no lead is sent.
		dialog.findViewById(R.id.btn).performClick();
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isShowing());
		assertEquals(leads, server.data("leads").length());
		assertFalse(result.isFinishing());
	}

	/** 没有成功率的项目照样列出，成功率处空着 */
	@Test
	public void projectWithoutARateIsStillListed() throws Exception {
		// Every key the result page reads is set to "1"; then the title is set and the rate is
		// left empty.
		JSONObject project = new JSONObject();
		for (String key : "id cid conid cname continent flag cpicurl cintroduction tag env welfare edu invest employment projectid ptitle salesprice preasons pquota ptime pvisafree pres pservicefee".split(" ")) {
			project.put(key, "1");
		}
		project.put("ptitle", "香港优秀人才入境计划").put("prate", "");
		Activity result = launch(ImmigrantAssessmentResultActivity.class, "jsonobject",
				new JSONObject().put("data", new JSONArray().put(project)).toString(), "pageTitle", "匹配项目");
		ListView list = (ListView) result.findViewById(R.id.listView);
		assertEquals("香港优秀人才入境计划", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ptitle)).getText().toString());
		// An empty rate leaves its TextView empty and the row is still shown.
		assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.tv_prate)).getText().toString());
	}
}
