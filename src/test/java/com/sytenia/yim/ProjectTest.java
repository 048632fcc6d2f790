/*
 * Drives the immigration-project screens under Robolectric: the category list leads to a country
 * page and then to a project detail page, followed by the handling-process tabs, the sign-up order
 * form, the exact-assessment questionnaire and the service-choice page. Each test launches an
 * activity with extras, waits until asynchronous loads from `server` have filled its views, then
 * clicks views and checks either the next started intent or the records the backend stored.
 * Started intents are never run automatically; a test builds the next activity from the intent by
 * hand when it needs that screen. The helpers detail() and signed() return only after their
 * screens have loaded.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.activity.CountryProgramActivity;
import com.sytenia.activity.LoginActivity;
import com.sytenia.activity.ProjcetChoiceActivity;
import com.sytenia.activity.ProjectExactAssessmentActivity;
import com.sytenia.activity.ProjectExactAssessmentResultActivity;
import com.sytenia.activity.ProjectHandleProcessActivity;
import com.sytenia.activity.ProjectSignedActivity;
import com.sytenia.activity.ReservationActivity;
import com.sytenia.activity.YimProjectCategoryActivity;
import com.sytenia.activity.YimProjectDetailActivity;
import com.sytenia.models.YimProjectDetailsModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectTest extends AppTestCase {

	/**
	 * The id must name a TextView or a subclass; any other view type throws ClassCastException
	 * here.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryOpensCountryThenProject() throws Exception {
		YimProjectCategoryActivity cat = launch(YimProjectCategoryActivity.class, "pageTitle", "移民项目");
		final ListView list = (ListView) cat.findViewById(R.id.listView);
		// Checks both the adapter count and the laid-out children, since getChildAt(0) below and
		// the continent header need real rows, not just adapter data.
		waitFor(() -> list.getAdapter().getCount() == 5 && list.getChildCount() > 0);
		// findViewById on the activity returns the first match in the view tree, so this reads the
		// header of the first continent.
		assertEquals("亚洲", text(cat, R.id.tv_continent));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = nextStarted();
		assertEquals("香港", intent.getStringExtra("pageTitle"));
		// Building the activity from the captured intent runs the country page with exactly the
		// extras the category page supplied.
		final CountryProgramActivity country = Robolectric.buildActivity(CountryProgramActivity.class, intent).setup().get();
		assertEquals("国际金融中心，低税率，教育资源优质", text(country, R.id.tv_cintroduction));
		final ListView projects = (ListView) country.findViewById(R.id.listView);
		waitFor(() -> projects.getAdapter().getCount() > 0);
		assertEquals("4.5", text(country, R.id.tv_score1));
		assertEquals("5.0", text(country, R.id.tv_score4));
		assertEquals("香港优秀人才入境计划", ((TextView) projects.getChildAt(0).findViewById(R.id.tv_ptitle)).getText().toString());
		final ImageView flag = (ImageView) country.findViewById(R.id.iv_flag);// 旗帜 3:2，占位图为方形
		// Waits until the bitmap ratio is 3:2, tested as w*2 == h*3: a 300x200 image gives 600 ==
		// 600, while a 100x100 square gives 200 != 300 and keeps the wait going.
		waitFor(() -> {
			Bitmap b = ((BitmapDrawable) flag.getDrawable()).getBitmap();
			return b.getWidth() * 2 == b.getHeight() * 3;
		});
		// A null row view is passed, so the test expects the click handler to use only the
		// position; position 0 must map to project id "1".
		projects.performItemClick(null, 0, 0);
		intent = nextStarted();
		assertEquals(YimProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("projectid"));
	}

	@Test
	public void countryWithoutProjectsStillOpens() throws Exception {
		JSONObject project = server.data("projects").getJSONObject(4);// 新西兰唯一的项目
		// Moving the only project for this country to cid "0" makes the country page receive an
		// empty project list.
		project.put("cid", "0");
		try {
			final CountryProgramActivity country = launch(CountryProgramActivity.class, "pageTitle", "新西兰",
					"jsonobject", server.data("countries").getJSONObject(4).toString());
			// Waits on the loading overlay instead of on rows, because an empty list never gets
			// children to wait for.
			waitFor(() -> country.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
			assertEquals(0, ((ListView) country.findViewById(R.id.listView)).getAdapter().getCount());
		} finally {
			// Restoring cid in finally keeps the shared backend data intact for later tests, even
			// if an assertion above fails.
			project.put("cid", "5");
		}
	}

	/**
	 * Opens project 1's detail page and returns once the title and at least one service row are
	 * present, so callers can read and click at once.
	 */
	private static YimProjectDetailActivity detail() throws Exception {
		final YimProjectDetailActivity d = launch(YimProjectDetailActivity.class, "projectid", "1", "pageTitle", "项目详情");
		final ViewGroup services = (ViewGroup) d.findViewById(R.id.listView);
		waitFor(() -> text(d, R.id.tv_title).length() > 0 && services.getChildCount() > 0);
		return d;
	}

	@Test
	public void detailShowsProjectServicesShareAndButtons() throws Exception {
		YimProjectDetailActivity d = detail();
		assertEquals("香港优秀人才入境计划", text(d, R.id.tv_title));
		assertEquals("服务商:示例移民服务中心", text(d, R.id.tv_servicer));
		assertTrue(text(d, R.id.tv_introduce).contains("一人申请全家获批"));
		ViewGroup header = (ViewGroup) d.findViewById(R.id.header_ll);
		// The header holds one view per service; two are expected, and index 1 is used by
		// serviceIconOpensProjectChoice.
		assertEquals(2, header.getChildCount());
		TextView service = (TextView) header.getChildAt(0).findViewById(R.id.tv_title);
		assertEquals("子女入学规划", service.getText().toString());
		assertEquals("￥ 10000元", ((TextView) header.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
		d.findViewById(R.id.iv_share).performClick();
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("香港优秀人才入境计划", share.getStringExtra(Intent.EXTRA_TITLE));
		d.findViewById(R.id.tv_visa_introduced).performClick();
		assertEquals(1, nextStarted().getIntExtra("type", 0));
		d.findViewById(R.id.btn_appointment).performClick();
		assertEquals(ReservationActivity.class.getName(), nextStarted().getComponent().getClassName());
		d.findViewById(R.id.btn_assess).performClick();
		assertEquals("1", nextStarted().getStringExtra("projectid"));
		// Selects the first service before buying; the purchase intent below must then carry only
		// its id "1".
		service.performClick();
		d.findViewById(R.id.btn_buy).performClick();
		// With no user logged in, buying goes to the login page first; after loginAs the same
		// click reaches the sign-up page and the selection is still kept.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		loginAs("lisa");
		d.findViewById(R.id.btn_buy).performClick();
		Intent buy = nextStarted();
		assertEquals(ProjectSignedActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(Arrays.asList("1"), buy.getStringArrayListExtra("ids"));
		assertEquals("lisa", buy.getStringExtra("username"));
	}

	@Test
	public void handlingProcessTabsShowTheirAnswers() throws Exception {
		// Each row is {page title, first row title, first row detail} for type = index + 1; the
		// type-1 detail keeps its \r\n breaks verbatim.
		String[][] rows = {{"申请条件", "1.基本条件", "年满18周岁\r\n大学本科或以上学历\r\n无犯罪记录"}, {"费用明细", "1.申请费", "收费机构：香港入境处"},
				{"办理流程", "1.资格评估", "是否必须：是"}, {"材料清单", "1.身份证", "是否必须：是"}};
		// A fresh activity is built for each type 1..4, so each tab is checked in isolation.
		for (int type = 1; type <= 4; type++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectHandleProcessActivity.class)
					.putExtra("pageTitle", rows[type - 1][0]).putExtra("type", type).putExtra("projectid", "1");
			final ListView list = (ListView) Robolectric.buildActivity(ProjectHandleProcessActivity.class, intent).setup()
					.get().findViewById(R.id.listView);
			waitFor(() -> list.getChildCount() > 0);
			assertEquals(rows[type - 1][1], ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
			assertEquals(rows[type - 1][2], ((TextView) list.getChildAt(0).findViewById(R.id.tv_item01)).getText().toString());
		}
	}

	/**
	 * Builds the sign-up page for project "1" plus the given service ids, with the model passed as
	 * a Serializable extra, and waits until the total has been filled.
	 */
	private static ProjectSignedActivity signed(String... ids) throws Exception {
		YimProjectDetailsModel model = new YimProjectDetailsModel();
		model.setProjectid("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectSignedActivity.class).putExtra("pageTitle", "立即报名")
				.putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList(ids))).putExtra("username", "lisa")
				.putExtra("Serializable", model);
		final ProjectSignedActivity a = Robolectric.buildActivity(ProjectSignedActivity.class, intent).setup().get();
		waitFor(() -> total(a).length() > 0);
		return a;
	}

	// 合计（列表各行也有 tv_pservicefee）
	private static String total(ProjectSignedActivity a) {
		// Relies on the third child of ll_01 being the total row; reordering that layout would
		// make this read the wrong view.
		View sum = ((ViewGroup) a.findViewById(R.id.ll_01)).getChildAt(2);
		return ((TextView) sum.findViewById(R.id.tv_pservicefee)).getText().toString();
	}

	@Test
	public void signUpPricesChoicesAndPlacesOrder() throws Exception {
		ProjectSignedActivity first = signed();
		// With no services only the project price counts: 30000.
		assertEquals("￥30000元", total(first));
		first.findViewById(R.id.iv_left_back).performClick();
		ProjectSignedActivity a = signed("1", "2");
		// Adding services "1" (10000) and "2" (20000) gives 30000 + 10000 + 20000 = 60000.
		assertEquals("￥60000元", total(a));
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Three rows means one for the project and one for each chosen service.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("香港置业咨询", ((TextView) list.getChildAt(2).findViewById(R.id.tv_ptitle)).getText().toString());
		((EditText) a.findViewById(R.id.edt_username)).setText("李莎");
		((EditText) a.findViewById(R.id.edt_mobile)).setText("13900000002");
		((EditText) a.findViewById(R.id.edt_email)).setText("lisa@");
		((EditText) a.findViewById(R.id.edt_address)).setText("上海市");
		// An email without a domain is rejected on the device with a toast, and no order is sent.
		a.findViewById(R.id.btn).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edt_email)).setText("lisa@example.com");
		a.findViewById(R.id.btn).performClick();
		// A successful submit finishes the page, so waiting on isFinishing means the order
		// response has arrived.
		waitFor(() -> a.isFinishing());
		assertEquals("你的订单已提交成功，稍后我们会与你联系！", ShadowToast.getTextOfLatestToast());
		JSONObject order = server.data("orders").getJSONObject(0);
		assertEquals("李莎", order.getString("truename"));
		assertEquals("650", order.getString("totalprice"));
		// The order must have reached the backend over TLS.
		assertTrue(server.overTls("submitorder"));
	}

	@Test
	public void exactAssessmentScoresAndShowsResult() throws Exception {
		final ProjectExactAssessmentActivity a = launch(ProjectExactAssessmentActivity.class, "pageTitle", "精确评估",
				"projectid", "1", "title", "香港优秀人才入境计划", "more", "<p>综合计分制</p>");
		final ListView questions = (ListView) a.findViewById(R.id.listView);
		// All three question rows must be laid out before their option grids can be clicked.
		waitFor(() -> questions.getChildCount() == 3);
		a.findViewById(R.id.btn).performClick();
		// Validation stops at the first unanswered question, so the toast names question 1.
		assertEquals("请确认第1条问题是否已经选择", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++) {
			GridView options = (GridView) questions.getChildAt(i).findViewById(R.id.gridView);
			// Question i gets option i picked (0, 1, 2); the backend scores this combination as
			// 60.
			options.performItemClick(null, i, i);
		}
		((EditText) a.findViewById(R.id.edt_username)).setText("李莎");
		((EditText) a.findViewById(R.id.edt_mobile)).setText("13900000002");
		((EditText) a.findViewById(R.id.edt_email)).setText("lisa@example.com");
		a.findViewById(R.id.btn).performClick();
		// peekNextStartedActivity does not consume the intent, so nextStarted() below still
		// returns it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("60", server.data("results").getJSONObject(0).getString("score"));
		ProjectExactAssessmentResultActivity result = Robolectric.buildActivity(ProjectExactAssessmentResultActivity.class, nextStarted())
				.setup().get();
		assertEquals("60", text(result, R.id.tv_result1));
		assertEquals("香港优秀人才入境计划", text(result, R.id.tv_title));
		assertEquals("您的条件比较适合该项目，建议咨询顾问完善材料。", text(result, R.id.tv_result2));
		a.findViewById(R.id.btn).performClick();
		// A second submit right after a successful one is refused with the 60-second throttle
		// message.
		assertEquals("您的精确评估操作过于频繁，请60秒后重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceIconOpensProjectChoice() throws Exception {
		ViewGroup header = (ViewGroup) detail().findViewById(R.id.header_ll);
		// Header child 1 is the second service; its icon, not the row, opens the choice page.
		header.getChildAt(1).findViewById(R.id.coupon_ad_iv).performClick();
		ProjcetChoiceActivity c = Robolectric.buildActivity(ProjcetChoiceActivity.class, nextStarted()).setup().get();
		assertEquals("香港置业咨询", text(c, R.id.tv_title));
		assertEquals("20000", text(c, R.id.tv_saleprice));
		assertEquals("服务商:示例置业服务中心", text(c, R.id.tv_servicer));
		// trim allows for leading or trailing whitespace in the rendered description.
		assertEquals("专业团队协助置业", text(c, R.id.tv_introduce).trim());
		assertEquals("房源推荐、按揭办理、过户陪同。", text(c, R.id.tv_product_presentation).trim());
	}
}
