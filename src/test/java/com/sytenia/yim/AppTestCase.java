/*
 * Base class shared by the page tests. It runs them under Robolectric against one backend stub per
 * test class and offers helpers that launch pages, take started intents, fake a login, and run the
 * main looper until a condition holds. A test flow is: launch a page, click views, then waitFor
 * the stub's asynchronous reply to reach the UI. After each test the app's activity registry is
 * cleared.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sytenia.stub.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 各业务测试的共同部分：每个测试类起一次后端替身，按用户的操作驱动页面，运行主线程消息循环等待应答。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * One instance per test class, so records written by one test stay visible to later tests in
	 * that class.
	 */
	protected static final BackendServer server = new BackendServer();

	@BeforeClass
	public static void startServer() throws Exception {
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** MyApplication 的页面登记是进程内的单例：测试之间清空，如同每个测试是一次新的启动 */
	@After
	public void forgetActivities() throws Exception {
		// Reached by reflection because the field is private; clearing it makes each test start
		// with no registered activities.
		Field registry = MyApplication.class.getDeclaredField("hashMapActivity");
		registry.setAccessible(true);
		((Map<?, ?>) registry.get(MyApplication.getInstance())).clear();
	}

	/** 运行主线程消息循环，直到条件成立（最多 20 秒） */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Checks, sleeps 50 ms, and runs 50 ms of looper work until the condition holds. The
		// assertion fails once 20 s of wall time has passed.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("等待超时", System.currentTimeMillis() < end);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 握住替身的锁，open 打开的页签请求等着，open 取回其各页的加载失败视图；离开主页并停掉替身后请求才以失败告终。
	 * 等各页都显示失败（页面不崩），再启动替身。
	 */
	protected static void leaveBeforeFailure(ActivityController<?> main, Callable<View[]> open) throws Exception {
		View[] errors;
		synchronized (server) {
			errors = open.call();
			// Inside the lock the page is destroyed first and then the stub is stopped, so the
			// held requests can only fail.
			main.pause().stop().destroy();
			server.stop();
		}
		try {
			waitFor(() -> Arrays.stream(errors).allMatch(error -> error.getVisibility() == View.VISIBLE));
		} finally {
			// Restarted even if waiting times out, so later tests in the class still have a
			// backend.
			server.start();
		}
	}

	/** 按 key, value 成对的 extras 启动页面 */
	protected static <T extends Activity> T launch(Class<T> type, String... extras) {
		// Extras come in key,value order: ("pageTitle", "登录") adds one string extra. An odd count
		// throws ArrayIndexOutOfBoundsException at the missing value.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 应用最近启动、尚未取走的页面 */
	protected static Intent nextStarted() {
		// Removes the intent from the queue and returns null when nothing is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** 以该用户身份登录（如登录页保存的那样） */
	protected static void loginAs(String username) {
		// commit writes synchronously, so a page built right afterwards already sees the user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("username", username).commit();
	}
}
