/*
 * Builds timestamped file names and creates directories under external storage.
 */
package com.sytenia.utils;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class FileUtil {
	/**
	 * 生成文件名称 时间+randomLength位随机字符串 拼接扩展名extension
	 * 
	 * @param randomLength
	 * @param extension
	 * @return
	 */
	public static String createFileName(int randomLength, String extension) {
		String ranStr = RandomNumberUtils.randomString(randomLength);
		new DateFormat();
		// The name is the time formatted as yyyyMMdd_hhmmss, then the random string, then "." and
		// extension; an extension that already starts with a dot gives two dots.
		return DateFormat.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA)) + ranStr + "." + extension;
	}

	/**
	 * 
	 * @param path
	 * @return 创建文件夹
	 */
	public static File createFileDir(String path) {
		String state = Environment.getExternalStorageState();
		File file = null;
		// 检查SD卡是否有效，有效才执行下面操作
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.i("MyApplication", "SD card is not avaiable/writeable right now.");
			return file;
		} else {
			// 创建文件夹
			file = new File(
					Environment.getExternalStorageDirectory().getPath() + path);
			// path is appended to the storage root as it is, so it must begin with a separator;
			// the result of mkdirs is not checked, so the returned File may not exist.
			if (!file.exists()) {
				file.mkdirs();
			}
			return file;
		}
	}
}
