// Stand-in for the share/sign-in SDK.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	/**
	 * Kept only in memory here, while the real SDK persists the authorized account data.
	 */
	HashMap<String, String> account = new HashMap<String, String>();

	// 测试用：keys userId, userName, userIcon, userGender, nickname, token
	public void put(String key, String value) {
		account.put(key, value);
	}

	public String get(String key) {
		return account.get(key);
	}

	public String getUserId() {
		return get("userId");
	}

	public String getToken() {
		return get("token");
	}

	public String getUserName() {
		return get("userName");
	}

	public String getUserIcon() {
		return get("userIcon");
	}

	public String getUserGender() {
		return get("userGender");
	}
}
