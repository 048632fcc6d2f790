// Stand-in for the share/sign-in SDK.
package cn.sharesdk.framework;

import android.content.Intent;

import java.util.HashMap;

public class Platform {
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	// 是否已授权；账号本身由 db 持有（测试自己放入）
	private boolean valid;

	public static class ShareParams {
		private String text, imageUrl;

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}

	public void SSOSetting(boolean disableSSO) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return valid;
	}

	public void removeAccount() {
		valid = false;
	}

	public void authorize() {
		valid = db.getUserId() != null;
		if (valid) {
			listener.onComplete(this, 1, new HashMap<String, Object>(db.account));
		} else {
			listener.onError(this, 1, new Throwable("no account"));
		}
	}

	// 交给系统的分享面板
	public void share(ShareParams sp) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, sp.imageUrl == null ? sp.text : sp.text + "\n" + sp.imageUrl);
		Intent chooser = Intent.createChooser(intent, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ShareSDK.context.startActivity(chooser);
		listener.onComplete(this, 2, new HashMap<String, Object>());
	}
}
