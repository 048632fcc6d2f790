/*
 * Robolectric tests for booking a project, listing and deleting one's appointments, and querying
 * application progress. They run against the backend stub and the device subscriber id faked
 * through the TelephonyManager shadow. Bookings are made through the real pages or written
 * straight into the stub's "appointments" data. The tests check the toasts, dialogs, and started
 * pages that follow.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.activity.MyAppointmentActitvity;
import com.sytenia.activity.PopupWindowActivity;
import com.sytenia.activity.ProgressQueryActivity;
import com.sytenia.activity.ProgressQueryResultActivity;
import com.sytenia.activity.ReservationActivity;
import com.sytenia.activity.YimProjectDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppointmentTest extends AppTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	// 像输入法那样输入（会清除该栏的错误提示）
	private static void key(Activity a, int id, String value) {
		EditText e = (EditText) a.findViewById(id);
		e.setText("");
		// commitText goes through the same input connection path as a keyboard, which a plain
		// setText skips.
		e.onCreateInputConnection(new EditorInfo()).commitText(value, 1);
	}

	private static void setImsi(String imsi) {
		// The reservation page reads this id; it is stored as the appointment's uuid.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
	}

	private static MyAppointmentActitvity myAppointments(int count) throws Exception {
		// The page loads from the stub asynchronously; the call returns once the list has laid out
		// count rows.
		MyAppointmentActitvity a = launch(MyAppointmentActitvity.class, "pageTitle", "预约记录");
		final ListView list = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() == count);
		return a;
	}

	@Test
	public void reservationBooksAndListsAppointment() throws Exception {
		final YimProjectDetailActivity d = launch(YimProjectDetailActivity.class, "projectid", "1", "pageTitle", "项目详情");
		// The detail page has loaded once its title is filled.
		waitFor(() -> text(d, R.id.tv_title).length() > 0);
		d.findViewById(R.id.btn_appointment).performClick();
		final ReservationActivity r = Robolectric.buildActivity(ReservationActivity.class, nextStarted()).setup().get();
		assertEquals("香港优秀人才入境计划", text(r, R.id.tv_ptitle));
		assertEquals("12个月", text(r, R.id.tv_ptime));
		assertEquals("95.0%", text(r, R.id.tv_prate));
		type(r, R.id.edt_username, "李莎");
		r.findViewById(R.id.edt_sex).performClick();
		Intent pick = nextStarted();
		PopupWindowActivity popup = Robolectric.buildActivity(PopupWindowActivity.class, pick).setup().get();
		ListView options = (ListView) popup.findViewById(R.id.listView);
		// Index 1 of the popup list, which the next check expects to set the sex field.
		options.performItemClick(options.getChildAt(1), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		shadowOf(r).receiveResult(pick, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		assertEquals("女", text(r, R.id.edt_sex));
		type(r, R.id.edt_mobile, "13900000002");
		type(r, R.id.edt_email, "lisa@example.com");
		r.findViewById(R.id.btn).performClick();
		// Without a subscriber id the booking is refused before any request is sent.
		assertEquals("获得不到当前手机标识，请更换手机再尝试！", ShadowToast.getTextOfLatestToast());
		setImsi("460000000000007");
		r.findViewById(R.id.btn).performClick();
		// 先出现的是加载对话框，等到确认对话框
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_username) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("姓名：李莎", ((TextView) dialog.findViewById(R.id.tv_username)).getText().toString());
		// Confirming sends the booking and closes the reservation page.
		dialog.findViewById(R.id.btn).performClick();
		assertEquals(true, r.isFinishing());
		// The stub's list starts empty in this test, so the new booking is at index 0.
		assertEquals("460000000000007", server.data("appointments").getJSONObject(0).getString("uuid"));
		assertTrue(server.overTls("appointment"));
		MyAppointmentActitvity mine = myAppointments(1);
		ListView list = (ListView) mine.findViewById(R.id.listView);
		assertEquals("联系电话：13900000002", ((TextView) list.getChildAt(0).findViewById(R.id.tv_mobile)).getText().toString());
		assertTrue(server.overTls("appointmentview"));
	}

	private static void book(String id, String projectid, String apptime) throws Exception {
		// Written straight into the stub with uuid 460000000000008, the id the swipe test later
		// fakes, so these bookings belong to that device.
		server.data("appointments").put(new JSONObject().put("id", id).put("uuid", "460000000000008").put("projectid", projectid)
				.put("ptitle", "项目" + projectid).put("picurl", "").put("appname", "王明").put("sex", "男")
				.put("mobile", "13800000001").put("email", "wangming@example.com").put("apptime", apptime));
	}

	private static void touch(ListView list, int action, float x, float y) {
		// Down time 0 and meta state 0; only the action and position matter to the list.
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void myAppointmentsSwipeDeletesAndTapShows() throws Exception {
		// Two bookings; swiping the first row removes it on the stub and in the list, and tapping
		// the remaining row opens its record in a read-only reservation page.
		book("801", "1", "2024-05-01 10:00:00");
		book("802", "2", "2024-05-02 11:00:00");
		setImsi("460000000000008");
		MyAppointmentActitvity mine = myAppointments(2);
		final ListView list = (ListView) mine.findViewById(R.id.listView);
		View row = list.getChildAt(0);
		// Vertical middle of the first row, and its width.
		float y = row.getTop() + row.getHeight() / 2f, w = row.getWidth();
		// Drags right from x=10 to 60% of the row width; for a width of 480 the moves land at 144
		// and 288.
		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		touch(list, MotionEvent.ACTION_MOVE, w * 0.3f, y);
		touch(list, MotionEvent.ACTION_MOVE, w * 0.6f, y);
		touch(list, MotionEvent.ACTION_UP, w * 0.6f, y);
		waitFor(() -> list.getChildCount() == 1 && list.getAdapter().getCount() == 1);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// Only the second booking remains at the end of the stub's list.
		assertEquals("802", server.data("appointments").getJSONObject(server.data("appointments").length() - 1).getString("id"));
		assertEquals("项目2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ptitle)).getText().toString());
		// A tap at the same spot now hits the remaining row.
		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		touch(list, MotionEvent.ACTION_UP, 10, y);
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		ReservationActivity shown = Robolectric.buildActivity(ReservationActivity.class, nextStarted()).setup().get();
		assertEquals("项目2", text(shown, R.id.tv_ptitle));
		assertEquals("王明", text(shown, R.id.edt_username));
		// When shown from the list the form is read-only, so the email field is disabled.
		assertEquals(false, shown.findViewById(R.id.edt_email).isEnabled());
	}

	@Test
	public void progressQueryShowsKnownApplicantOnly() throws Exception {
		ProgressQueryActivity q = launch(ProgressQueryActivity.class);
		q.findViewById(R.id.btn_query).performClick();
		assertEquals("编号为空！", ((EditText) q.findViewById(R.id.edt_number)).getError());
		// key clears the earlier number error, so the next check proves validation has moved on to
		// the birthday.
		key(q, R.id.edt_number, "QMEN20240000009");
		key(q, R.id.edt_username, "王明");
		key(q, R.id.edt_tel, "13800000001");
		key(q, R.id.edt_email, "wangming@example.com");
		q.findViewById(R.id.btn_query).performClick();
		assertNull(((EditText) q.findViewById(R.id.edt_number)).getError());
		assertEquals("出生日期为空！", ((EditText) q.findViewById(R.id.edt_birthday)).getError());
		q.findViewById(R.id.view_birthday).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(picker).getView()).updateDate(1985, 5, 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1985-06-01", text(q, R.id.edt_birthday));
		q.findViewById(R.id.btn_query).performClick();
		// The query has finished once the progress dialog is no longer showing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		// An unknown number must not open the result page.
		assertNull(nextStarted());
		key(q, R.id.edt_number, "QMEN20240000001");
		q.findViewById(R.id.btn_query).performClick();
		waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
		ProgressQueryResultActivity result = Robolectric.buildActivity(ProgressQueryResultActivity.class, nextStarted()).setup().get();
		assertEquals("QMEN20240000001", text(result, R.id.tv_number));
		assertEquals("香港优秀人才入境计划", text(result, R.id.tv_dyclass));
		assertEquals("审核中", text(result, R.id.tv_state));
		assertTrue(server.overTls("query"));
	}
}
