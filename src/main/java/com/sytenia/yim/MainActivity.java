/*
 * Hosts the four-tab home screen, switching the tab fragments and highlighting the matching tab
 * button, with a pop-up menu of extra actions behind the center button. onCreate wires the views,
 * selects the first tab, asks the server whether a different app version exists, and copies an
 * icon asset onto external storage. The pop-up menu is hidden before any tab switch and on the
 * first back press while it is open. The back key needs two presses within 1.5 seconds to close
 * the app's activities.
 */
package com.sytenia.yim;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.activity.AddProblemActivity;
import com.sytenia.activity.LoginActivity;
import com.sytenia.activity_group.GroupAddPostsActivity;
import com.sytenia.net.MyBaseClient;
import com.sytenia.utils.UpdateAppUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class MainActivity extends FragmentActivity implements OnClickListener {

	private LinearLayout ll_main, ll_immi, ll_question, ll_mine;
	private ImageView ib_main, ib_immi, ib_question, ib_mine;
	private TextView tv_main, tv_immi, tv_question, tv_mine;

	/**
	 * Each tab fragment stays null until its tab is first selected, then is kept and only shown or
	 * hidden afterwards.
	 */
	private MainFragment tab_main;
	private GroupFragment tab_immi;
	private ProblemsFragment tab_problems;
	private MineFragment tab_mine;

	private LinearLayout ll_group_add, ll_center_btn;

	private TextView tv_share_picture, tv_add_posts, tv_my_ask, tv_online;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under this key so MyApplication.clearActivity can later close it along with
		// the app's other activities.
		MyApplication.getInstance().addActivity("MainActivity", this);
		setContentView(R.layout.activity_main);
		// initView must run before initEvent and setPressedImage, because both use the view fields
		// it fills, which are null until then.
		initView();
		initEvent();

		setPressedImage(0);
		setSelect(0);
		checkUpdate();
		
		writeConfig();
	}

	// 检查版本是否更新
		private void checkUpdate() {
			// Runs asynchronously, so the home screen shows before the reply arrives and a failed
			// request leaves the screen as it is.
			MyBaseClient.get("https://m.apphost.example/index.php/Home/Interface/apkurl", null,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							Log.i("main", response.toString());
							try {
								// Expects the reply to hold a "data" array and reads only its
								// first element; a missing field throws JSONException, which is
								// printed and no dialog is shown.
								JSONObject data = response.getJSONArray("data").getJSONObject(0);
								String apkurl = data.getString("apkurl"); 
								String version = data.getString("version");
								// Turns each literal backslash-n pair sent by the server into a
								// real line break for the dialog text.
								String message = data.getString("message").replaceAll("\\\\n", "\n");
								String currversion = MainActivity.this.getResources().getString(R.string.versionName);
								// A plain string comparison, so any difference triggers the update
								// dialog, whether the server version is newer or older; "1.2"
								// against "1.3" shows it, "1.3" against "1.3" does not.
								if (!currversion.equals(version)) { 
									UpdateAppUtil updateManager = new UpdateAppUtil(
											MainActivity.this, apkurl, message);
									updateManager.checkUpdateInfo(); 
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
						}

					});
		}
	
	private void initEvent() {
		ll_main.setOnClickListener(this);
		ll_question.setOnClickListener(this);
		ll_immi.setOnClickListener(this);
		ll_mine.setOnClickListener(this);

		ll_group_add.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// 切换中间按钮菜单的显示状态
				if (ll_center_btn.getVisibility() == View.GONE) {
					// The menu appears only from GONE, so it toggles between GONE and VISIBLE.
					ll_center_btn.setVisibility(View.VISIBLE);
				} else {
					ll_center_btn.setVisibility(View.GONE);
				}
			}
		});

		tv_share_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(MainActivity.this, tv_share_picture.getText(),
						Toast.LENGTH_SHORT).show();
				ll_center_btn.setVisibility(View.GONE);
			}
		});

		tv_add_posts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_center_btn.setVisibility(View.GONE);
				
				// An empty or missing username in the "user" preferences means no login, so the
				// login screen opens instead of the post editor.
				String username=MainActivity.this.getSharedPreferences("user", MODE_PRIVATE).getString("username", "");
				if(username.equals("")){
					Intent i = new Intent(MainActivity.this, LoginActivity.class);
					i.putExtra("pageTitle", "登录");
					startActivity(i);
				}else{
				
					Intent i = new Intent(MainActivity.this, GroupAddPostsActivity.class);
					i.putExtra("pageTitle", "发帖子");
					i.putExtra("username", username);
					startActivity(i);
				}
			}
		});

		tv_my_ask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(MainActivity.this, tv_my_ask.getText(),
						Toast.LENGTH_SHORT).show();
				ll_center_btn.setVisibility(View.GONE);

				Intent i = new Intent(MainActivity.this,
						AddProblemActivity.class);
				i.putExtra("pageTitle", "我要提问");
				i.putExtra("problemid", "");
				// Request code 2 with an empty problemid opens the question editor for a new
				// question.
				MainActivity.this.startActivityForResult(i, 2);
			}
		});

		tv_online.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(MainActivity.this, tv_online.getText(),
						Toast.LENGTH_SHORT).show();
				ll_center_btn.setVisibility(View.GONE);
			}
		});
		
	}

	private void initView() {
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		
		ll_center_btn = (LinearLayout) findViewById(R.id.ll_center_btn);
		// 220 of 255 leaves the menu background slightly see-through; this assumes the layout
		// gives the view a background, since getBackground would otherwise be null.
		ll_center_btn.getBackground().setAlpha(220);
		ll_question = (LinearLayout) findViewById(R.id.ll_question);
		ll_group_add = (LinearLayout) findViewById(R.id.ll_group_add);
		ll_immi = (LinearLayout) findViewById(R.id.ll_immi);
		ll_mine = (LinearLayout) findViewById(R.id.ll_mine);

		ib_main = (ImageView) findViewById(R.id.ib_main);
		ib_question = (ImageView) findViewById(R.id.ib_question);
		ib_immi = (ImageView) findViewById(R.id.ib_immi);
		ib_mine = (ImageView) findViewById(R.id.ib_mine);

		tv_main = (TextView) findViewById(R.id.tv_main);
		tv_question = (TextView) findViewById(R.id.tv_question);
		tv_immi = (TextView) findViewById(R.id.tv_immi);
		tv_mine = (TextView) findViewById(R.id.tv_mine);

		tv_share_picture = (TextView) findViewById(R.id.tv_share_picture);
		tv_add_posts = (TextView) findViewById(R.id.tv_add_posts);
		tv_my_ask = (TextView) findViewById(R.id.tv_my_ask);
		tv_online = (TextView) findViewById(R.id.tv_online);

	}

	/**
	 * Index 0 is MainFragment, 1 ProblemsFragment, 2 GroupFragment and 3 MineFragment, matching
	 * setPressedImage.
	 */
	private void setSelect(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding every existing fragment first means only the selected one is visible after
		// commit, whichever tab was shown before.
		hideFragment(transaction);
		// 设置内容区域
		switch (i) {
		case 0:
			if (tab_main == null) {
				tab_main = new MainFragment();
				transaction.add(R.id.content, tab_main);
			} else {
				transaction.show(tab_main);
			}
			break;
		case 1:
			if (tab_problems == null) {
				tab_problems = new ProblemsFragment();
				transaction.add(R.id.content, tab_problems);
			} else {
				transaction.show(tab_problems);
			}
			break;
		case 2:
			if (tab_immi == null) {
				tab_immi = new GroupFragment();
				transaction.add(R.id.content, tab_immi);
			} else {
				transaction.show(tab_immi);
			}
			break;
		case 3:
			if (tab_mine == null) {
				tab_mine = new MineFragment();
				transaction.add(R.id.content, tab_mine);
			} else {
				transaction.show(tab_mine);
			}
			break;
		}
		// Changes apply when the transaction runs after this call, not immediately.
		transaction.commit();
	}

	/**
	 * Skips tabs that were never opened, since hiding a null fragment would fail.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (tab_main != null) {
			transaction.hide(tab_main);
		}
		if (tab_problems != null) {
			transaction.hide(tab_problems);
		}
		if (tab_immi != null) {
			transaction.hide(tab_immi);
		}
		if (tab_mine != null) {
			transaction.hide(tab_mine);
		}
	}

	@Override
	public void onClick(View v) {
		// Any tab click closes the pop-up menu first, so it never stays open over a new tab.
		ll_center_btn.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.ll_main:
			setSelect(0);
			setPressedImage(0);
			break;
		case R.id.ll_question:
			setSelect(1);
			setPressedImage(1);
			break;

		case R.id.ll_immi:
			setSelect(2);
			setPressedImage(2);
			break;
		case R.id.ll_mine:
			setSelect(3);
			setPressedImage(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all four tabs first so only one tab shows the pressed icon and blue text.
	 */
	protected void setPressedImage(int i) {
		// 先重置背景图片;
		resetNavImage();
		switch (i) {
		case 0:
			ib_main.setImageResource(R.drawable.icon_tab_main_pressed);
			tv_main.setTextColor(getResources().getColor(R.color.tab_blue));
			break;
		case 1:
			ib_question.setImageResource(R.drawable.icon_tab_question_pressed);
			tv_question.setTextColor(getResources().getColor(R.color.tab_blue));
			break;
		case 2:
			ib_immi.setImageResource(R.drawable.icon_tab_immi_pressed);
			tv_immi.setTextColor(getResources().getColor(R.color.tab_blue));
			break;
		case 3:
			ib_mine.setImageResource(R.drawable.icon_tab_mine_pressed);
			tv_mine.setTextColor(getResources().getColor(R.color.tab_blue));
			break;
		default:
			break;
		}
	}

	private void resetNavImage() {
		ib_main.setImageResource(R.drawable.icon_tab_main_press);
		ib_question.setImageResource(R.drawable.icon_tab_question_press);
		ib_immi.setImageResource(R.drawable.icon_tab_immi_press);
		ib_mine.setImageResource(R.drawable.icon_tab_mine_press);
		tv_main.setTextColor(getResources().getColor(R.color.font_828282));
		tv_question.setTextColor(getResources().getColor(R.color.font_828282));
		tv_immi.setTextColor(getResources().getColor(R.color.font_828282));
		tv_mine.setTextColor(getResources().getColor(R.color.font_828282));
	}

	/**
	 * 将assets中的图标复制到SD卡的YIM目录
	 */
	private void writeConfig() {
		// SD卡上的YIM目录
		File fileDirectory = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/YIM/");
		// 是否存在，不存在则创建
		if (!fileDirectory.exists()) {
			// 创建文件夹
			fileDirectory.mkdirs();
		}

		Log.i("main", "----------------1111111");
		File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/YIM/ic_launcher_x136.png");
		// Copies only when the target is absent, so the copy normally happens once and later
		// launches skip it.
		if (!file.exists()) {
			try {
				if (!file.exists()) {
					file.createNewFile();

				}
				FileOutputStream out = new FileOutputStream(file);
				InputStream is = getResources().getAssets().open(
						"ic_launcher_x136.png");// 图标拷贝到sd卡上
				Log.i("main", "----------------22222222");
				// 得到图标的长度
				int lenght = is.available();
				// The buffer is sized by available() and filled with a single read, then written
				// out whole.
				byte[] buffer = new byte[lenght];
				// 读取图标的内容
				is.read(buffer);
				// 写入到sd卡上
				out.write(buffer);
				Log.i("main", "----------------3333333333");
				out.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("main", e.getMessage());
			}
		}
	}

	// 从0开始，刚打开时按返回键也先提示
	private long exitTimeMillis = 0;

	/**
	 * With the pop-up open, back only closes it; otherwise the press-twice rule below decides
	 * whether to exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_center_btn.getVisibility() == View.VISIBLE) {
				ll_center_btn.setVisibility(View.GONE);
				return false;
			} else {
				// 获得当前时间戳
				long currentTime = System.currentTimeMillis();
				// 时间戳的差值大于1500，只提示不退出
				if ((currentTime - exitTimeMillis == 0)
						|| ((currentTime - exitTimeMillis) > 1500)) {
					// Example: with exitTimeMillis at 0, a press at time t gives a difference of
					// t, far above 1500, so the hint shows and t is stored; a second press 800 ms
					// later falls in the window and exits, while one 2000 ms later shows the hint
					// again.
					this.exitTimeMillis = System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					return false;
				} else {
					// Closes every registered activity, then the default back handling also
					// finishes this one.
					MyApplication.getInstance().clearActivity();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
