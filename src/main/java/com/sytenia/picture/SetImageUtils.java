/*
 * Static wrappers around Universal Image Loader that use display options kept in MyApplication,
 * plus a low-memory decoder for local drawables. The circle options are built lazily from
 * MyApplication.options and cached in a static field.
 */
package com.sytenia.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sytenia.yim.MyApplication;

import java.io.InputStream;

/**
 * 图片加载工具(Universal Image Loader)
 */
public class SetImageUtils {
	// 圆形头像
	private static DisplayImageOptions circleOptions;

	public static void setImage(String url, ImageView iv, Context context) {
		// Uses commOptionsCache, whereas the other two loaders use MyApplication.options.
		ImageLoader.getInstance().displayImage(url, iv, MyApplication.commOptionsCache);
	}

	// tag与url不同时才加载,避免列表图片闪烁
	public static void setImageWithTag(String url, ImageView iv, Context context) {
		// Loads when the tag is null or differs from the url. This method never sets the tag, so
		// the skip only happens if the caller stores the url there.
		if (iv.getTag() == null || !iv.getTag().equals(url)) {
			ImageLoader.getInstance().displayImage(url, iv, MyApplication.options);
		}
	}

	public static void setImageCircle(String url, ImageView iv, Context context) {
		// Built on first use and then reused, so later changes to MyApplication.options do not
		// reach it. The check is not synchronized.
		if (circleOptions == null) {
			circleOptions = new DisplayImageOptions.Builder().cloneFrom(MyApplication.options)
					.displayer(new CircleBitmapDisplayer()).build();
		}
		ImageLoader.getInstance().displayImage(url, iv, circleOptions);
	}

	// 以最省内存的方式读取本地资源的图片
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel and has no alpha, so a 100×100 image uses 20,000 bytes
		// instead of 40,000 with ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
