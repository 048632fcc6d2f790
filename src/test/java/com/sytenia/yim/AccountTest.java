/*
 * Robolectric tests that drive the account screens by clicking real views and checking the backend
 * stub's records and the "user" shared preferences. They reach pages through the mine tab of
 * MainActivity, take each page's launch intent from the application's start queue, build that page
 * from it, and hand results back with receiveResult, just as the system would. Network work is
 * awaited with waitFor, which runs the main looper until a condition holds. Login, third-party
 * login, registration, profile editing, avatar upload, and feedback are covered, together with
 * each refusal path.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sytenia.activity.FeedbackActivity;
import com.sytenia.activity.LoginActivity;
import com.sytenia.activity.PersonalCenterActivity;
import com.sytenia.activity.PopupWindowActivity;
import com.sytenia.activity.RegisterActivity;

import org.junit.Test;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

	/**
	 * Builds the main page and opens the mine tab. Idling the looper lets work posted by the tab
	 * switch run before the caller looks for views.
	 */
	static MainActivity mineTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_mine).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** 点击按钮，取得它启动的页面并打开 */
	static <T extends Activity> T open(Activity from, int button, Class<T> type) {
		// Clicking queues the started intent in the application, where nextStarted takes it.
		from.findViewById(button).performClick();
		Intent intent = nextStarted();
		// Fails early if the button opened a different page than expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the captured intent lets the new page read the extras its caller put
		// there.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 把页面返回的结果交给启动它的页面 */
	static void giveBack(Activity caller, Activity callee) {
		// The callee's own launch intent tells the caller which of its requests is being answered.
		Intent intent = callee.getIntent();
		shadowOf(caller).receiveResult(intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The same preferences file that loginAs writes and the app reads for the signed-in user.
	 */
	static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/**
	 * Reads a TextView's current text as a plain string.
	 */
	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loginFromMineTabShowsUser() throws Exception {
		MainActivity main = mineTab();
		final LoginActivity login = open(main, R.id.btn_login, LoginActivity.class);
		type(login, R.id.edt_username, "13800000001");
		type(login, R.id.edt_password, "12345678");
		click(login, R.id.btn_ok);
		// Login calls the stub asynchronously, so the test waits for the page to set RESULT_OK.
		waitFor(() -> shadowOf(login).getResultCode() == Activity.RESULT_OK);
		assertTrue(server.overTls("login"));
		assertEquals("13800000001", user().getString("username", ""));
		assertEquals("小王", user().getString("enname", ""));
		assertEquals(server.user("13800000001").getString("portrait"), user().getString("userico", ""));
		// The main page only learns about the login once the login page's result is delivered.
		giveBack(main, login);
		assertEquals("小王", shown(main, R.id.tv_username));
		assertEquals(View.GONE, main.findViewById(R.id.ll01).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		LoginActivity login = launch(LoginActivity.class, "pageTitle", "登录");
		click(login, R.id.btn_ok);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edt_username, "lisa");
		click(login, R.id.btn_ok);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edt_password, "wrong123");
		click(login, R.id.btn_ok);
		// The toast shows up together with the dialog, so it serves as the signal that the server
		// answered.
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("信息提示"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号或密码有误，请重新确认", shadowOf(dialog).getMessage().toString());
		// A failed login must leave the stored username empty.
		assertEquals("", user().getString("username", ""));
	}

	@Test
	public void thirdPartyLoginWithPlatformAccount() throws Exception {
		// Seeds the platform's local account store before the page opens, so the login finds a
		// user id, nickname, avatar, and token already there.
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.getDb().put("userId", "qq_10001");
		qq.getDb().put("nickname", "小Q");
		qq.getDb().put("userIcon", "http://m.portal.example/uploads/ico/qq.png");
		qq.getDb().put("token", "qq-access-token");
		final LoginActivity login = launch(LoginActivity.class, "pageTitle", "登录");
		// The other icon, which has no seeded account, is expected to end in the failure toast.
		click(login, R.id.iv_xinlang);
		assertEquals("第三方登录失败，请尝试手机注册登录", ShadowToast.getTextOfLatestToast());
		click(login, R.id.iv_qq);
		waitFor(() -> shadowOf(login).getResultCode() == Activity.RESULT_OK);
		// The stub must then hold a record under the platform user id, with the platform nickname.
		assertTrue(server.overTls("thirdpartylogin"));
		assertEquals("qq_10001", user().getString("username", ""));
		assertEquals("小Q", user().getString("enname", ""));
		assertEquals("小Q", server.user("qq_10001").getString("enname"));
	}

	@Test
	public void registerFromLoginReturnsToMineTab() throws Exception {
		MainActivity main = mineTab();
		LoginActivity login = open(main, R.id.btn_login, LoginActivity.class);
		final RegisterActivity register = open(login, R.id.btn_register, RegisterActivity.class);
		type(register, R.id.edt_username, "13600000009");
		click(register, R.id.btn_getCode);
		waitFor(() -> "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The code the stub issued for this number.
		String code = server.smsCode("13600000009");
		// Types a code that is certain to be wrong: "111111" if the real code is "000000",
		// otherwise "000000".
		type(register, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
		type(register, R.id.edt_password, "newpass88");
		// The confirmation differs by one character, so the page refuses before contacting the
		// server.
		type(register, R.id.edt_password02, "newpass89");
		click(register, R.id.btn);
		assertEquals("请确认两次密码是否一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edt_password02, "newpass88");
		click(register, R.id.btn);
		// With matching passwords the request reaches the stub, which rejects the wrong code.
		waitFor(() -> "您输入的验证码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.edt_code, code);
		click(register, R.id.btn);
		waitFor(() -> shadowOf(register).getResultCode() == Activity.RESULT_OK);
		assertEquals("newpass88", server.user("13600000009").getString("password"));
		assertTrue(server.overTls("signup"));
		// Passing the result on one step at a time mirrors the two stacked pages closing in turn.
		giveBack(login, register);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		giveBack(main, login);
		assertEquals("13600000009", shown(main, R.id.tv_username));
	}

	@Test
	public void personalCenterEditsProfile() throws Exception {
		loginAs("lisa");
		MainActivity main = mineTab();
		final PersonalCenterActivity center = open(main, R.id.ll_person_center, PersonalCenterActivity.class);
		final EditText nick = field(center, R.id.ll_username);
		// The profile is fetched asynchronously; the nickname filling in marks that loading has
		// finished.
		waitFor(() -> nick.getText().toString().equals("Lisa"));
		assertEquals("lisa@example.com", field(center, R.id.ll_email).getText().toString());
		assertEquals("女", field(center, R.id.ll_sex).getText().toString());
		assertEquals("硕士", field(center, R.id.ll_schooling).getText().toString());// 最高学历
		assertEquals("复旦大学", field(center, R.id.ll_institutions).getText().toString());// 毕业院校
		((LinearLayout) center.findViewById(R.id.ll_sex)).getChildAt(0).performClick();
		Intent toPopup = nextStarted();
		PopupWindowActivity popup = Robolectric.buildActivity(PopupWindowActivity.class, toPopup).setup().get();
		ListView list = popup.findViewById(R.id.listView);
		// The first list item is expected to be the other sex, which changes the field.
		shadowOf(list).performItemClick(0);
		giveBack(center, popup);
		assertEquals("男", field(center, R.id.ll_sex).getText().toString());
		nick.setText("Lisa Li");
		click(center, R.id.btn);
		waitFor(() -> shadowOf(center).getResultCode() == Activity.RESULT_OK);
		assertEquals("Lisa Li", server.user("lisa").getString("enname"));
		assertEquals("男", server.user("lisa").getString("sexnew"));
		// A field the test never touched must be sent back unchanged.
		assertEquals("硕士", server.user("lisa").getString("schooling"));
		assertTrue(server.overTls("editpersonal"));
		assertEquals("Lisa Li", user().getString("enname", ""));
	}

	/**
	 * Each profile row is a LinearLayout whose first child is another LinearLayout; the third
	 * child of that (index 2) is the EditText.
	 */
	private static EditText field(Activity a, int row) {
		return (EditText) ((LinearLayout) ((LinearLayout) a.findViewById(row)).getChildAt(0)).getChildAt(2);
	}

	@Test
	public void avatarPickedCroppedAndUploaded() throws Exception {
		loginAs("13800000001");
		MainActivity main = mineTab();
		click(main, R.id.iv_hit);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_callAlbum).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Answers the album request as the system would, with the chosen image in the result's
		// data.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The bitmap travels in the "data" extra of the crop result, which is where the app reads
		// the cropped image.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "上传图片成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.overTls("uploadIco"));
		String portrait = server.user("13800000001").getString("portrait");
		assertTrue(portrait.startsWith("http://api.host.example/uploads/ico/"));
		assertEquals(portrait, user().getString("userico", ""));
		final ImageView ico = main.findViewById(R.id.iv_hit);
		// The image loader sets the drawable asynchronously, so the test waits for its circular
		// type.
		waitFor(() -> ico.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
	}

	@Test
	public void cropWithoutPictureSaysUploadFailed() throws Exception {
		loginAs("13800000001");
		MainActivity main = mineTab();
		click(main, R.id.iv_hit);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_callAlbum).performClick();
		Intent pick = nextStarted();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// 裁剪程序不支持 return-data，返回成功却不带图片
		shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent());
		assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
	}

	/** 设备的媒体库：系统把交给相机的文件登记到这里 */
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Whatever the method, returns the same image URI under the Intent.EXTRA_STREAM key.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}
		/**
		 * The remaining operations do nothing and return null or 0.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Test
	public void photoTakenWhileMineTabRecreatedGoesToCrop() throws Exception {
		// The app checks for mounted external storage before it offers a camera file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		loginAs("13800000001");
		// Kept as a controller so the page can be recreated partway through the test.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.ll_mine).performClick();
		ShadowLooper.idleMainLooper();
		click(controller.get(), R.id.iv_hit);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_callCamera).performClick();
		Intent capture = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// 相机打开期间页面被重建（如旋转屏幕）
		controller.recreate();
		// The capture result carries no intent, so the crop URI has to come from state that
		// survived the recreation.
		shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath().contains("/DCIM/Camera/"));
	}

	@Test
	public void feedbackRefusesEmptyTextThenIsStored() throws Exception {
		MainActivity main = mineTab();
		FeedbackActivity feedback = open(main, R.id.ll_user_feeback, FeedbackActivity.class);
		type(feedback, R.id.edt_mobile, "13800000001");
		click(feedback, R.id.btn);
		assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edt_contents, "希望增加更多国家的项目");
		click(feedback, R.id.btn);
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray stored = server.data("feedback");
		// The stub's list is shared by every test in the class, so the newest entry is the last
		// one.
		assertEquals("希望增加更多国家的项目", stored.getJSONObject(stored.length() - 1).getString("contents"));
	}
}
