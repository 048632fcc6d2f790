/*
 * Builds a string of the given length from 62 letters and digits using a shared java.util.Random.
 * A length of zero or less returns "".
 */
package com.sytenia.utils;

import java.util.Random;

/**
 * 随机字符串(字母+数字)
 */
public class RandomNumberUtils {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random random = new Random();

	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
