/*
 * Tests the settings flows reached from the mine tab and the login page: sharing the app, the
 * about-us picture pages and contact page, changing the phone number, recovering and changing the
 * password, and logging out. Most steps go through shared helpers such as mineTab, open, click and
 * type, while code and account data are checked on `server`. Picture pages are told apart by the
 * colour of each bitmap's centre pixel, which needs native graphics so that decoded bitmaps hold
 * real pixels.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.sytenia.activity.AboutUsActivity;
import com.sytenia.activity.ChangePasswordActivity;
import com.sytenia.activity.LoginActivity;
import com.sytenia.activity.SettingsActivity;
import com.sytenia.picture.SetImageUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.sytenia.yim.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

	@Test
	public void shareAppThroughChooser() {
		SettingsActivity settings = open(mineTab(), R.id.ll_settings, SettingsActivity.class);
		click(settings, R.id.ll_show_others);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.share-site.example/pro/share/share.html"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aboutUsPicturePagesAndContactPage() {
		SettingsActivity settings = open(mineTab(), R.id.ll_settings, SettingsActivity.class);
		AboutUsActivity adv = open(settings, R.id.ll_our_adv, AboutUsActivity.class);
		ViewFlipper flipper = adv.findViewById(R.id.viewFlipper);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		// In picture mode the top bar is hidden and only the flipper is shown.
		assertEquals(View.GONE, adv.findViewById(R.id.rl_top).getVisibility());
		assertEquals(color(adv, R.drawable.pic_adv_01), page(flipper));
		// Flinging up (-1) moves to the next picture; flinging down goes back, and from the first
		// picture it wraps around to pic_adv_07.
		fling(flipper, -1);
		assertEquals(color(adv, R.drawable.pic_adv_02), page(flipper));
		fling(flipper, 1);
		assertEquals(color(adv, R.drawable.pic_adv_01), page(flipper));
		fling(flipper, 1);
		assertEquals(color(adv, R.drawable.pic_adv_07), page(flipper));
		AboutUsActivity contact = open(settings, R.id.ll_contact_us, AboutUsActivity.class);
		assertEquals(View.VISIBLE, contact.findViewById(R.id.ll_contact_us).getVisibility());
		assertEquals(View.GONE, contact.findViewById(R.id.viewFlipper).getVisibility());
		click(contact, R.id.btn);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	/** 当前显示的图片（中心的颜色） */
	private static int page(ViewFlipper flipper) {
		ImageView iv = flipper.getCurrentView().findViewById(R.id.iv);
		// Comparing centre colours instead of bitmap objects works even though the flipper and
		// readBitMap decode the picture separately.
		return center(((BitmapDrawable) iv.getDrawable()).getBitmap());
	}

	private static int color(Activity a, int picture) {
		return center(SetImageUtils.readBitMap(a, picture));
	}

	private static int center(Bitmap b) {
		// For a 720x1280 bitmap this reads pixel (360, 640).
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** 竖直快速滑动，dir 为 -1 向上 */
	private static void fling(View v, int dir) {
		long t = SystemClock.uptimeMillis();
		// Three events 20 ms apart move from y = 600 by 200 and then by 400 px; dir -1 gives 600 →
		// 400 → 200, a fast upward swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600 + dir * 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 600 + dir * 400, 0));
	}

	@Test
	public void changePhoneFromSettings() throws Exception {
		loginAs("lisa");
		SettingsActivity settings = open(mineTab(), R.id.ll_settings, SettingsActivity.class);
		final ChangePasswordActivity change = open(settings, R.id.ll_change_mobile, ChangePasswordActivity.class);
		// The same activity serves the phone change: this mode shows the old-phone field and hides
		// the password fields.
		assertEquals(View.VISIBLE, change.findViewById(R.id.ll_oldPhone).getVisibility());
		assertEquals(View.GONE, change.findViewById(R.id.ll_password).getVisibility());
		type(change, R.id.edt_oldphone, "13900000002");
		type(change, R.id.edt_username, "13900000088");
		click(change, R.id.btn_getCode);
		waitFor(() -> "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The code is taken from what the backend sent to the new number.
		type(change, R.id.edt_code, server.smsCode("13900000088"));
		click(change, R.id.btn);
		waitFor(() -> "更换手机成功".equals(ShadowToast.getTextOfLatestToast()));
		// The backend account must now hold the new number.
		assertEquals("13900000088", server.user("lisa").getString("mobile"));
	}

	@Test
	public void findPasswordFromLoginThenLoginWithIt() throws Exception {
		LoginActivity login = launch(LoginActivity.class, "pageTitle", "登录");
		final ChangePasswordActivity find = open(login, R.id.btn_getpwd, ChangePasswordActivity.class);
		type(find, R.id.edt_username, "13700000003");
		click(find, R.id.btn_getCode);
		waitFor(() -> "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.edt_code, server.smsCode("13700000003"));
		type(find, R.id.edt_password, "newpass01");
		type(find, R.id.edt_password02, "newpass01");
		click(find, R.id.btn);
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The password change request must have reached the backend over TLS.
		assertTrue(server.overTls("editcode"));
		final LoginActivity again = launch(LoginActivity.class, "pageTitle", "登录");
		type(again, R.id.edt_username, "13700000003");
		type(again, R.id.edt_password, "newpass01");
		click(again, R.id.btn_ok);
		// Logging in with the new password succeeds once the login page sets RESULT_OK.
		waitFor(() -> shadowOf(again).getResultCode() == Activity.RESULT_OK);
	}

	@Test
	public void changePasswordRefusesBadCodeAndMismatch() throws Exception {
		SettingsActivity settings = open(mineTab(), R.id.ll_settings, SettingsActivity.class);
		ChangePasswordActivity change = open(settings, R.id.ll_change_pwd, ChangePasswordActivity.class);
		type(change, R.id.edt_username, "13800000001");
		type(change, R.id.edt_code, "123");
		type(change, R.id.edt_password, "abcdefgh");
		type(change, R.id.edt_password02, "abcdefgi");
		click(change, R.id.btn);
		// The password mismatch is caught on the device before the wrong code is ever sent.
		assertEquals("请确认两次密码是否一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.edt_password02, "abcdefgh");
		click(change, R.id.btn);
		waitFor(() -> "您输入的验证码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code must leave the stored password unchanged.
		assertEquals("12345678", server.user("13800000001").getString("password"));
	}

	@Test
	public void logoutClearsUser() throws Exception {
		loginAs("lisa");
		MainActivity main = mineTab();
		SettingsActivity settings = open(main, R.id.ll_settings, SettingsActivity.class);
		click(settings, R.id.btn);
		// Logout stores an empty username rather than removing the key.
		assertEquals("", user().getString("username", null));
		assertEquals("注销账号成功！", ShadowToast.getTextOfLatestToast());
		// Once the settings result is given back, the mine tab switches to its logged-out layout.
		giveBack(main, settings);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll01).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_username).getVisibility());
	}
}
