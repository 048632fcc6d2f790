// Stand-in for the share/sign-in SDK.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
