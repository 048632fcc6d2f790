/*
 * Runs one blocking form request off the UI thread and reports the result to a Handler as a
 * Message; the caller creates the task and calls start().
 */
package com.sytenia.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 
 * @功能:通过Post的方式向服务器发送请求并获得返回值
 *
 */
public class PostRequestTask extends Thread {
	WeakReference<Activity> activity;// 保存弱引用的引用
	WeakReference<Handler> handler;// 保存弱引用的引用
	String urlPath;
	Map<String, String> request;
	int handlerSign;
	Context context;

	public PostRequestTask(Activity activity, String urlPath,
			Map<String, String> request, Handler handler, int netTaskSign) {
		this.activity = new WeakReference<Activity>(activity);
		this.handler = new WeakReference<Handler>(handler);
		this.urlPath = urlPath;
		this.request = request;
		this.handlerSign = netTaskSign;
		this.context = activity.getApplicationContext();// 只留应用的Context，不持有页面
	}

	@Override
	public void run() {
		// 存储处理结果
		String str = PostContentForResponse.getInstance().getJson(request,
				urlPath, context);
		Message msg = new Message();
		// A null or empty response is reported with the fixed code 1092 in place of handlerSign,
		// so the Handler can tell an empty result apart from a result for this task.
		if (str == null || str.equals("")) {
			msg.what = 1092;
			msg.obj = str;
			handler.get().sendMessage(msg); // 向Handler发送消息,更新UI
		} else {
			msg.what = handlerSign;
			msg.obj = str;
			handler.get().sendMessage(msg); // 向Handler发送消息,更新UI
		}
		// Thread.run does nothing here because no Runnable was passed to the constructor.
		super.run();
	}
}
