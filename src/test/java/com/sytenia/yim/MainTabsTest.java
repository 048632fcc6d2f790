/*
 * Robolectric tests for MainActivity's bottom bar and its start-up version check. Each tab must
 * show exactly one fragment and highlight only its own icon and label. The plus menu must lead to
 * posting, behind login, or to asking. A newer server version must bring an update dialog,
 * download the APK and start its install. The same-version case waits on a main-tag log line
 * instead of a view, since an absent dialog gives nothing else to wait for.
 */
package com.sytenia.yim;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.activity.AddProblemActivity;
import com.sytenia.activity.LoginActivity;
import com.sytenia.activity_group.GroupAddPostsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTestCase {

	@Test
	public void tabsSwitchFragmentsAndHighlight() throws Exception {
		MainActivity main = launch(MainActivity.class);
		int[] tabs = {R.id.ll_main, R.id.ll_question, R.id.ll_immi, R.id.ll_mine};
		int[] icons = {R.id.ib_main, R.id.ib_question, R.id.ib_immi, R.id.ib_mine};
		int[] labels = {R.id.tv_main, R.id.tv_question, R.id.tv_immi, R.id.tv_mine};
		int[] pressed = {R.drawable.icon_tab_main_pressed, R.drawable.icon_tab_question_pressed,
				R.drawable.icon_tab_immi_pressed, R.drawable.icon_tab_mine_pressed};
		Class<?>[] fragments = {MainFragment.class, ProblemsFragment.class, GroupFragment.class, MineFragment.class};
		// The order 1, 2, 3, 0 starts away from the first tab, so the final switch back to it is
		// checked as well.
		for (int i : new int[]{1, 2, 3, 0}) {
			main.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			Fragment shown = null;
			// Only one fragment may be non-hidden; a second visible one makes assertNull fail.
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f != null && !f.isHidden()) {
					assertNull(shown);
					shown = f;
				}
			}
			assertEquals(fragments[i], shown.getClass());
			for (int j = 0; j < 4; j++) {
				ImageView icon = (ImageView) main.findViewById(icons[j]);
				TextView label = (TextView) main.findViewById(labels[j]);
				// For each tab j, the pressed icon and the blue label must hold exactly when j is
				// the tab just clicked.
				assertEquals(j == i, shadowOf(icon.getDrawable()).getCreatedFromResId() == pressed[j]);
				assertEquals(j == i, label.getCurrentTextColor() == main.getResources().getColor(R.color.tab_blue));
			}
		}
	}

	@Test
	public void plusMenuOpensPostAndAsk() throws Exception {
		MainActivity main = launch(MainActivity.class);
		View menu = main.findViewById(R.id.ll_center_btn);
		// The plus button shows the center menu, and choosing an entry hides it; posting while
		// logged out goes to login.
		main.findViewById(R.id.ll_group_add).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.tv_add_posts).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		loginAs("lisa");
		main.findViewById(R.id.ll_group_add).performClick();
		main.findViewById(R.id.tv_add_posts).performClick();
		Intent post = nextStarted();
		assertEquals(GroupAddPostsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("lisa", post.getStringExtra("username"));

		main.findViewById(R.id.ll_group_add).performClick();
		main.findViewById(R.id.tv_my_ask).performClick();
		assertEquals(AddProblemActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void newVersionDownloadsApk() throws Exception {
		// Version 2.0 differs from the 1.0 the other tests treat as current, which is what brings
		// up the update dialog.
		server.setVersion("2.0");
		launch(MainActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The apkurl request must have gone over TLS.
		assertTrue(server.overTls("apkurl"));
		assertEquals("软件版本更新", shadowOf(notice).getTitle().toString());
		assertTrue(shadowOf(notice).getMessage().toString().contains("1. 修复已知问题\n2. 优化页面体验"));
		// Accepting starts the download; the latest dialog after that is the progress dialog.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		final File apk = new File(Environment.getExternalStorageDirectory(), "YIM/autoupdate.apk");
		final Intent[] install = new Intent[1];
		// The install intent is kept from the wait; the progress text must have reached 100% and
		// the dialog closed by then.
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals("正在更新:100%", ((TextView) progress.findViewById(R.id.tvProgress)).getText().toString());
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("file://" + apk, install[0].getData().toString());
		// The saved file must match the served APK's length byte for byte count.
		assertEquals(new File("stubs/server/files/uploads/apk/yim.apk").length(), apk.length());
		// Once the install is handed off, the app is expected to kill its own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		launch(MainActivity.class);
		// A main-tag log mentioning apkurl shows that the version check has answered. Only after
		// that does the missing dialog show that nothing was offered.
		waitFor(() -> logged("apkurl"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static boolean logged(String text) {
		// Scans every message logged under the main tag and matches by contains.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("main")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
