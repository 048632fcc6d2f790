/*
 * Robolectric tests for the group screens: the group tab in MainActivity, the channel list, the
 * post detail and the new-post form. Each test drives them by clicks and checks both the rendered
 * rows and the JSON that the test server holds. Tests wait with waitFor until asynchronous loads
 * arrive. They take the intent a click started from nextStarted and build the next activity from
 * it by hand. Helpers find a tab page by adapter type, a row by title, a view's text, the resource
 * behind a like icon, and a server post by postid. Tests that stop the server restart it in a
 * finally block.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytenia.activity.LoginActivity;
import com.sytenia.activity_group.ChannelListActivity;
import com.sytenia.activity_group.GroupAddPostsActivity;
import com.sytenia.activity_group.GroupListDetailActivity;
import com.sytenia.adapter.ChannelListAdapter;
import com.sytenia.adapter.GroupChannelAdapter;
import com.sytenia.models.ChannelModel;
import com.sytenia.net.PostRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupTest extends AppTestCase {

	/**
	 * Walks the group tab end to end. Three channels load, and tapping one passes its id and
	 * title. Tapping a post passes it as a ChannelModel, and a returned reply count updates that
	 * row. A like asks for login first, then counts once for two clicks.
	 */
	@Test
	public void groupTabListsChannelsAndPostsAndCountsALikeOnce() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab click is what brings the group pages up; page then waits for the pager to hold
		// both of them.
		main.findViewById(R.id.ll_immi).performClick();
		// The two lists are told apart by adapter class, not by pager position, because page
		// checks both children for the requested type.
		ListView channels = page(main, GroupChannelAdapter.class), posts = page(main, ChannelListAdapter.class);
		waitFor(() -> channels.getChildCount() == 3 && posts.getChildCount() > 0);
		assertEquals("移民政策", text(channels.getChildAt(0), R.id.tv_title));
		// Position 1 and id 1 select the second channel, which must carry channelid 2 and its
		// title in the started intent.
		channels.performItemClick(channels.getChildAt(1), 1, 1);
		Intent next = nextStarted();
		assertEquals(ChannelListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("channelid"));
		assertEquals("海外生活", next.getStringExtra("pageTitle"));

		// tv_02 is clicked before the title search, and row only sees rows that are currently laid
		// out as children.
		main.findViewById(R.id.tv_02).performClick();
		int at = row(posts, "加拿大快速通道抽签分数又降了");
		posts.performItemClick(posts.getChildAt(at), at, at);
		next = nextStarted();
		assertEquals(GroupListDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", ((ChannelModel) next.getSerializableExtra("Serializable")).getPostid());
		// Hands back a RESULT_OK with reply 7 as if the detail had finished, so the list must copy
		// that count into the same row.
		shadowOf(main).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("reply", "7"));
		assertEquals("7", text(posts.getChildAt(at), R.id.tv_reply));

		TextView likes = (TextView) posts.getChildAt(at).findViewById(R.id.tv_likes);
		int count = Integer.parseInt(likes.getText().toString());
		// With no one logged in, the like opens the login screen instead of counting.
		likes.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		loginAs("zhangsan");
		// Two clicks after login; the count + 1 checks below mean the second click must not add
		// another like.
		likes.performClick();
		likes.performClick();
		// Waits on the server's likers array rather than on the view, because the like reaches the
		// server asynchronously.
		waitFor(() -> post("4").getJSONArray("likers").toString().contains("zhangsan"));
		assertEquals(count + 1, post("4").getInt("likes"));
		assertEquals(count + 1 + "", likes.getText().toString());
		// The pressed icon resource must be in place once the like has counted.
		assertEquals(R.drawable.icon_likes_pressed, likeIcon(posts.getChildAt(at)));
	}

	/**
	 * In channel 1, lisa's second post already shows the pressed icon and the first does not.
	 * Liking the first, post 4, must raise its count by one on the row and swap its icon.
	 */
	@Test
	public void channelListShowsItsPostsAndLikes() throws Exception {
		loginAs("lisa");
		ChannelListActivity list = launch(ChannelListActivity.class, "pageTitle", "移民政策", "channelid", "1");
		ListView posts = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> posts.getChildCount() == 2);
		assertEquals("香港优才获批经验分享", text(posts.getChildAt(1), R.id.tv_title));
		assertEquals(R.drawable.icon_likes_pressed, likeIcon(posts.getChildAt(1)));
		assertEquals(R.drawable.icon_likes, likeIcon(posts.getChildAt(0)));
		int count = Integer.parseInt(text(posts.getChildAt(0), R.id.tv_likes));
		posts.getChildAt(0).findViewById(R.id.tv_likes).performClick();
		waitFor(() -> post("4").getJSONArray("likers").toString().contains("lisa"));
		assertEquals(count + 1 + "", text(posts.getChildAt(0), R.id.tv_likes));
		assertEquals(R.drawable.icon_likes_pressed, likeIcon(posts.getChildAt(0)));
	}

	/**
	 * Opens the second post of channel 1 as zhangsan. Two pictures and two replies load, the reply
	 * list comes over TLS, and sending a reply adds floor 3. It also sets the reply count as the
	 * result and clears the input.
	 */
	@Test
	public void postDetailShowsPicturesAndRepliesAndSendsAReply() throws Exception {
		loginAs("zhangsan");
		GroupListDetailActivity detail = openDetail(1);
		ListView pics = (ListView) detail.findViewById(R.id.listView), replies = (ListView) detail.findViewById(R.id.listView02);
		waitFor(() -> replies.getChildCount() == 2);
		assertEquals("香港优才获批经验分享", text(detail.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(2, pics.getAdapter().getCount());
		// The picture ImageView carries its URL as a tag, so the second picture's address can be
		// checked without loading it.
		assertEquals("https://m.app-host.example/uploads/pic/2.png", pics.getChildAt(1).findViewById(R.id.iv).getTag());
		assertTrue(server.overTls("showreply"));
		assertEquals("大概一个月。", text(replies.getChildAt(1), R.id.tv_content));
		((EditText) detail.findViewById(R.id.edt)).setText("谢谢分享");
		detail.findViewById(R.id.btn).performClick();
		waitFor(() -> replies.getChildCount() == 3);
		assertEquals("3楼", text(replies.getChildAt(2), R.id.tv_floor));
		assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_reply));
		// The result intent carries the new reply count so that the list which opened this detail
		// can update its row.
		assertEquals("3", shadowOf(detail).getResultIntent().getStringExtra("reply"));
		assertEquals("", ((EditText) detail.findViewById(R.id.edt)).getText().toString());
	}

	/**
	 * Logged out: an empty reply is refused with a toast before any login check. A filled reply
	 * and a like both go to login, and the server's postreplies array keeps its length.
	 */
	@Test
	public void postDetailRefusesAnEmptyReplyAndAsksToLogIn() throws Exception {
		GroupListDetailActivity detail = openDetail(0);
		int replies = server.data("postreplies").length();
		detail.findViewById(R.id.btn).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		// The empty-text check must come first, so no login screen is started here.
		assertNull(nextStarted());
		((EditText) detail.findViewById(R.id.edt)).setText("你好");
		detail.findViewById(R.id.btn).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		detail.findViewById(R.id.tv_likes).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(replies, server.data("postreplies").length());
	}

	/**
	 * lisa posts through the plus menu into spinner entry 3. After the success toast the form
	 * finishes, and the new post heads the group tab's post list with channelid 3 on the server.
	 */
	@Test
	public void newPostIsStoredAndListedOnTheGroupTab() throws Exception {
		loginAs("lisa");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_group_add).performClick();
		main.findViewById(R.id.tv_add_posts).performClick();
		GroupAddPostsActivity add = Robolectric.buildActivity(GroupAddPostsActivity.class, nextStarted()).setup().get();
		Spinner channel = (Spinner) add.findViewById(R.id.sp_channel);
		// Four entries load; index 0 is refused as no channel in the next test, so index 3 must
		// map to channelid 3, which the last assertion checks.
		waitFor(() -> channel.getAdapter().getCount() == 4);
		channel.setSelection(3);
		((EditText) add.findViewById(R.id.edt_title)).setText("悉尼的学校怎么选");
		((EditText) add.findViewById(R.id.edt_contents)).setText("求推荐");
		add.findViewById(R.id.btn).performClick();
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// Success must close the form so that the group tab is visible again.
		assertTrue(add.isFinishing());
		main.findViewById(R.id.ll_immi).performClick();
		ListView posts = page(main, ChannelListAdapter.class);
		waitFor(() -> posts.getChildCount() > 0);
		assertEquals("悉尼的学校怎么选", text(posts.getChildAt(0), R.id.tv_title));
		// Resolves the top row's postid back to the server record to see which channel the post
		// was filed under.
		assertEquals("3", post(((ChannelModel) posts.getAdapter().getItem(0)).getPostid()).getString("channelid"));
	}

	/**
	 * Checks the order of validation: channel first, then title, then contents, each with its own
	 * toast, and the server's posts count stays the same.
	 */
	@Test
	public void newPostRefusesEmptyFields() throws Exception {
		int count = server.data("posts").length();
		GroupAddPostsActivity add = launch(GroupAddPostsActivity.class, "pageTitle", "发帖子", "username", "lisa");
		Spinner channel = (Spinner) add.findViewById(R.id.sp_channel);
		waitFor(() -> channel.getAdapter().getCount() == 4);
		add.findViewById(R.id.btn).performClick();
		assertEquals("请选择频道", ShadowToast.getTextOfLatestToast());
		// Any index other than 0 passes the channel check, so index 0 stands for no choice.
		channel.setSelection(1);
		add.findViewById(R.id.btn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edt_title)).setText("标题");
		add.findViewById(R.id.btn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(count, server.data("posts").length());
	}

	/** 详情打开期间频道列表被重建（如转屏），返回的点赞结果不能弄崩列表或记到别的帖子上 */
	@Test
	public void channelListTakesADetailResultAfterBeingRecreated() throws Exception {
		loginAs("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)
				.putExtra("pageTitle", "移民政策").putExtra("channelid", "1");
		ActivityController<ChannelListActivity> list = Robolectric.buildActivity(ChannelListActivity.class, intent).setup();
		ListView posts = (ListView) list.get().findViewById(R.id.listView);
		waitFor(() -> posts.getChildCount() == 2);
		int at = row(posts, "香港优才获批经验分享");
		posts.performItemClick(posts.getChildAt(at), at, at);
		Intent open = nextStarted();
		GroupListDetailActivity detail = Robolectric.buildActivity(GroupListDetailActivity.class, open).setup().get();
		detail.findViewById(R.id.tv_likes).performClick();
		// The detail sets its result once the like is handled, so waiting for the result means the
		// like has gone through.
		waitFor(() -> shadowOf(detail).getResultIntent() != null);
		// recreate destroys the list and builds a new instance, so the result lands on a fresh
		// adapter that has reloaded its rows.
		list.recreate();
		shadowOf(list.get()).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		// The old ListView belongs to the destroyed instance, so it is looked up again.
		ListView again = (ListView) list.get().findViewById(R.id.listView);
		waitFor(() -> again.getChildCount() == 2);
		// Each row's like count is compared with the server record for that row's own postid,
		// which catches a count written onto the wrong row.
		for (int i = 0; i < 2; i++) {
			String id = ((ChannelModel) again.getAdapter().getItem(i)).getPostid();
			assertEquals(String.valueOf(post(id).getInt("likes")), text(again.getChildAt(i), R.id.tv_likes));
		}
	}

	/** 详情打开期间主页被重建，返回的回复结果不能弄崩动态页 */
	@Test
	public void postsTabTakesADetailResultAfterBeingRecreated() throws Exception {
		loginAs("13800000001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.ll_immi).performClick();
		ListView posts = page(main.get(), ChannelListAdapter.class);
		main.get().findViewById(R.id.tv_02).performClick();
		waitFor(() -> row(posts, "加拿大快速通道抽签分数又降了") >= 0);
		int at = row(posts, "加拿大快速通道抽签分数又降了");
		posts.performItemClick(posts.getChildAt(at), at, at);
		Intent open = nextStarted();
		GroupListDetailActivity detail = Robolectric.buildActivity(GroupListDetailActivity.class, open).setup().get();
		((EditText) detail.findViewById(R.id.edt)).setText("分数线还会降吗");
		detail.findViewById(R.id.btn).performClick();
		// Waits until the result carries a reply count, the value later expected on the row.
		waitFor(() -> shadowOf(detail).getResultIntent() != null && shadowOf(detail).getResultIntent().getStringExtra("reply") != null);
		// After recreate the pager is new, so page is called again on main.get() and the title is
		// re-found by row.
		main.recreate();
		shadowOf(main.get()).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		ListView again = page(main.get(), ChannelListAdapter.class);
		waitFor(() -> row(again, "加拿大快速通道抽签分数又降了") >= 0);
		assertEquals(shadowOf(detail).getResultIntent().getStringExtra("reply"),
				text(again.getChildAt(row(again, "加拿大快速通道抽签分数又降了")), R.id.tv_reply));
	}

	/** 两个都没有图片的帖子，各自都能点赞 */
	@Test
	public void postsTabLikesEachPostWithoutAPicture() throws Exception {
		loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_immi).performClick();
		ListView posts = page(main, ChannelListAdapter.class);
		main.findViewById(R.id.tv_02).performClick();
		waitFor(() -> row(posts, "加拿大快速通道抽签分数又降了") >= 0);
		posts.getChildAt(row(posts, "加拿大快速通道抽签分数又降了")).findViewById(R.id.tv_likes).performClick();
		// Scrolling to the last item lays out the row for the second post; row only searches
		// current children.
		posts.setSelection(posts.getAdapter().getCount() - 1);
		waitFor(() -> row(posts, "新西兰读硕士的费用清单") >= 0);
		posts.getChildAt(row(posts, "新西兰读硕士的费用清单")).findViewById(R.id.tv_likes).performClick();
		// Both post 3 and post 4 must list the user, so each click reached its own post and
		// neither was lost.
		waitFor(() -> post("3").getJSONArray("likers").toString().contains("13800000001")
				&& post("4").getJSONArray("likers").toString().contains("13800000001"));
		// The row is re-found by title because child indices shift after scrolling.
		assertEquals(String.valueOf(post("3").getInt("likes")), text(posts.getChildAt(row(posts, "新西兰读硕士的费用清单")), R.id.tv_likes));
	}

	/** 服务器已记下的赞（图标已按下），再点不再加一 */
	@Test
	public void channelListDoesNotCountALikeTheServerAlreadyHas() throws Exception {
		loginAs("lisa");
		ChannelListActivity list = launch(ChannelListActivity.class, "pageTitle", "移民政策", "channelid", "1");
		ListView posts = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> posts.getChildCount() == 2);
		int at = row(posts, "香港优才获批经验分享");
		// lisa is already among post 1's likers, so no increment may appear. There is no wait, so
		// the row must match the server count right after the click.
		posts.getChildAt(at).findViewById(R.id.tv_likes).performClick();
		assertEquals(String.valueOf(post("1").getInt("likes")), text(posts.getChildAt(at), R.id.tv_likes));
	}

	/** 回复没能载入时点图片，页面不崩 */
	@Test
	public void tappingAPictureWhileRepliesAreMissingKeepsTheDetail() throws Exception {
		ChannelListActivity list = launch(ChannelListActivity.class, "pageTitle", "移民政策", "channelid", "1");
		ListView posts = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> posts.getChildCount() == 2);
		int at = row(posts, "香港优才获批经验分享");
		posts.performItemClick(posts.getChildAt(at), at, at);
		// The server stops after the tap but before the detail is built, so all of the detail's
		// loads fail with the net_error toast.
		server.stop();
		try {
			GroupListDetailActivity detail = Robolectric.buildActivity(GroupListDetailActivity.class, nextStarted()).setup().get();
			waitFor(() -> detail.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
			ListView pics = (ListView) detail.findViewById(R.id.listView);
			// Taps the second picture while the replies never loaded; nothing may be started.
			pics.performItemClick(pics.getChildAt(1), 1, 1);
			assertNull(nextStarted());
		} finally {
			server.start();
		}
	}

	/** 没有页面能打开层帖时，点回复不崩 */
	@Test
	public void tappingAReplyOpensNothingWhenNoScreenTakesIt() throws Exception {
		// With checkActivities on, Robolectric's startActivity throws when no activity resolves
		// the intent, so a tap on a reply must cope with that.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		GroupListDetailActivity detail = openDetail(1);
		ListView replies = (ListView) detail.findViewById(R.id.listView02);
		waitFor(() -> replies.getChildCount() > 0);
		replies.performItemClick(replies.getChildAt(0), 0, 0);
		assertNull(nextStarted());
	}

	/** 加载失败的应答回来前已离开圈子页，不崩 */
	@Test
	public void leavingTheGroupTabBeforeAFailedLoadReturns() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Lets the initial home load settle before the group tab is opened.
		waitFor(() -> main.get().findViewById(R.id.rl_loading).getVisibility() == View.GONE);
		// The supplier opens the group tab and returns the loading-error views of both pager
		// pages.
		leaveBeforeFailure(main, () -> {
			main.get().findViewById(R.id.ll_immi).performClick();
			page(main.get(), ChannelListAdapter.class);
			ViewGroup pager = (ViewGroup) main.get().findViewById(R.id.viewPager);
			return new View[] {pager.getChildAt(0).findViewById(R.id.ll_loading_error),
					pager.getChildAt(1).findViewById(R.id.ll_loading_error)};
		});
	}

	/** 详情页点赞没送到服务器时不显示为已赞，可以再点 */
	@Test
	public void detailLikeThatFailedCanBeGivenAgain() throws Exception {
		loginAs("zhangsan");
		ChannelListActivity list = launch(ChannelListActivity.class, "pageTitle", "海外生活", "channelid", "2");
		ListView posts = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> posts.getChildCount() == 1);
		posts.performItemClick(posts.getChildAt(0), 0, 0);
		GroupListDetailActivity detail = Robolectric.buildActivity(GroupListDetailActivity.class, nextStarted()).setup().get();
		// A visible reply list marks the detail as loaded before the server is stopped, so only
		// the like request fails.
		waitFor(() -> detail.findViewById(R.id.listView02).getVisibility() == View.VISIBLE);
		TextView likes = (TextView) detail.findViewById(R.id.tv_likes);
		int count = Integer.parseInt(likes.getText().toString());
		server.stop();
		try {
			likes.performClick();
			// Waits until no live thread is a PostRequestTask, so the failed like request has
			// ended, then idles the main looper so that its callback runs.
			waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof PostRequestTask));
			ShadowLooper.idleMainLooper();
			// A like that failed must leave the count unchanged.
			assertEquals(count + "", likes.getText().toString());
		} finally {
			server.start();
		}
		// With the server back, the same view takes the like, and the text and the server both
		// rise by one.
		likes.performClick();
		waitFor(() -> likes.getText().toString().equals(count + 1 + ""));
		assertEquals(count + 1, post("2").getInt("likes"));
	}

	/** 频道列表中点第 row 个帖子，按它传的 extras 打开详情 */
	private GroupListDetailActivity openDetail(int row) throws Exception {
		// Always uses channel 1, which the wait expects to have exactly two rows, so row must be 0
		// or 1; login state is whatever the caller set.
		ChannelListActivity list = launch(ChannelListActivity.class, "pageTitle", "移民政策", "channelid", "1");
		ListView posts = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> posts.getChildCount() == 2);
		posts.performItemClick(posts.getChildAt(row), row, row);
		return Robolectric.buildActivity(GroupListDetailActivity.class, nextStarted()).setup().get();
	}

	/** 圈子页中适配器为该类型的那一页的列表 */
	private static ListView page(Activity main, Class<?> adapter) throws Exception {
		// Waits for the pager with both pages, then returns the list whose adapter is an instance
		// of the given class, or null when neither matches.
		waitFor(() -> main.findViewById(R.id.viewPager) != null && ((ViewGroup) main.findViewById(R.id.viewPager)).getChildCount() == 2);
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.viewPager);
		for (int i = 0; i < 2; i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.listView);
			if (adapter.isInstance(list.getAdapter())) {
				return list;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the first laid-out child whose tv_title exactly equals title, or -1.
	 * Rows scrolled off screen are missed, which is why callers wait for a non-negative result.
	 */
	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.tv_title).equals(title)) {
				return i;
			}
		}
		return -1;
	}

	private static String text(View root, int id) {
		// Throws NullPointerException if the id is absent under root and ClassCastException if it
		// is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int likeIcon(View row) {
		// Element 0 of getCompoundDrawables is the left drawable, and the shadow reports the
		// resource it was created from. Tests compare that with icon_likes or icon_likes_pressed.
		return shadowOf(((TextView) row.findViewById(R.id.tv_likes)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/**
	 * Linear search of the server's posts array by postid string. Returns null when nothing
	 * matches, so a caller then fails with a NullPointerException.
	 */
	private static JSONObject post(String id) throws Exception {
		JSONArray posts = server.data("posts");
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getString("postid").equals(id)) {
				return posts.getJSONObject(i);
			}
		}
		return null;
	}
}
