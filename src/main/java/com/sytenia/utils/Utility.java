/*
 * Static helpers. They toggle a loading overlay made of rl_loading, pb_loading, ll_loading_error
 * and btn_retry, looked up in an activity or a view. They also format dates, read device data
 * (IMSI, local IPv4, screen size), check email syntax, set HTML text and decode Base64. The
 * overlay helpers need those ids in the layout.
 */
package com.sytenia.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.sytenia.yim.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 公共工具方法
 */
public class Utility {

	// activity不为空时从activity中查找,否则从view中查找
	private static View find(Activity activity, View view, int id) {
		// The activity wins even when a view is also passed. If both are null this throws.
		return activity != null ? activity.findViewById(id) : view.findViewById(id);
	}

	/**
	 * 显示/隐藏加载进度
	 */
	public static void setLoadingProgressbar(Activity activity, View view, boolean show) {
		View rl_loading = find(activity, view, R.id.rl_loading);
		// Showing puts up the spinner and hides the error block. Hiding only hides the container.
		if (show) {
			rl_loading.setVisibility(View.VISIBLE);
			find(activity, view, R.id.pb_loading).setVisibility(View.VISIBLE);
			find(activity, view, R.id.ll_loading_error).setVisibility(View.GONE);
		} else {
			rl_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载失败
	 */
	public static void setLoadingError(Activity activity, View view, boolean show) {
		View rl_loading = find(activity, view, R.id.rl_loading);
		// The mirror of the progress helper: the error shows and the spinner hides. false hides
		// the whole overlay, just as setLoadingProgressbar(false) does.
		if (show) {
			rl_loading.setVisibility(View.VISIBLE);
			find(activity, view, R.id.pb_loading).setVisibility(View.GONE);
			find(activity, view, R.id.ll_loading_error).setVisibility(View.VISIBLE);
		} else {
			rl_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 重试按钮
	 */
	public static View setOnRetry(Activity activity, View view) {
		// Returns the button for the caller to attach its own retry listener.
		return find(activity, view, R.id.btn_retry);
	}

	/**
	 * 让顶部的控件获得焦点,ScrollView回到顶部
	 */
	public static void backToTop(Activity activity, int viewId) {
		// Focusing a view at the top makes an enclosing ScrollView scroll it into sight.
		View view = activity.findViewById(viewId);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * unix时间戳(秒)转日期 yyyy-MM-dd
	 */
	public static String getDateFromUnix(String unixTime) {
		// Seconds are multiplied by 1000 as a long to get milliseconds, and the result uses the
		// device time zone. Non-numeric input throws NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
				.format(new Date(Long.parseLong(unixTime) * 1000));
	}

	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * SIM卡的IMSI,获取不到返回""
	 */
	public static String getImsi(Context context, int index) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Needs phone-state permission. Only SecurityException is caught and turned into "".
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 本机IPv4地址
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Returns the first non-loopback IPv4 in enumeration order. "" if there is
					// none or if enumeration fails.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int getScreenWith(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static void setTextForHtml(TextView tv, String html) {
		// A null string is shown as empty instead of being passed to Html.fromHtml.
		tv.setText(Html.fromHtml(html == null ? "" : html));
	}

	/**
	 * Base64解码为UTF-8字符串
	 */
	public static String Base64toString(String str) {
		// Malformed Base64 throws IllegalArgumentException. The bytes are always read as UTF-8.
		return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
