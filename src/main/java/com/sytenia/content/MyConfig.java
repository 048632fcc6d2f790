/*
 * Holds the app's shared constants: view tags, server endpoint URLs built by appending a path to a
 * base address, Intent extra keys, an icon size, and photo and icon directory paths. getUser
 * rebuilds the current user from the private "user" preferences file. Every value except
 * serviceTest is fixed when the class loads. serviceTest can be redirected by a system property,
 * which moves only the group and channel endpoints built on it.
 */
package com.sytenia.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytenia.models.User;

public class MyConfig {


	/**
	 * 控件 tag
	 */
	public static final String TagMain = "main";
	/**
	 * TagMain is the log tag GroupOneFragment passes to Log.i; the other tags are plain string
	 * constants like it.
	 */
	public static final String TagModel = "model";
	public static final String TagAdapter = "adapter";
	public static final String TagPic = "pic";

	/**
	 * Base address for most endpoints; each path appended to it starts with "index.php" and no
	 * leading slash, so the base must end with "/".
	 */
	public static final String service="https://m.app-host.example/";
	//圈子接口地址：默认为正式地址，系统属性 serviceTest 可指向测试地址
	public static final String serviceTest=System.getProperty("serviceTest", service);
	/**
	 * url
	 */
	/**
	 * 获取首页轮播图url
	 */
	public static final String urlBanner=service+"index.php/Home/Interface/GetBanner";
	/**
	 * 获取国家专区数据url
	 */
	public static final String urlGetHotcountry = service + "index.php/Home/Interface/hotcountry";
	/**
	 * 获取热门项目数据url
	 */
	public static final String urlHotProject=service + "index.php/Home/Interface/GetHotproject";
	/**
	 * 获取项目详情的url
	 */
	public static final String utlProjectDetails=service + "index.php/Home/Interface/GetProjectdetails";
	/**
	 * 登录url
	 */
	public static final String urlLogin = service +"index.php/Home/Interface/login";
	/**
	 * 注册url
	 */
	public static final String urlSignup = service + "index.php/Home/Interface/signup";
	/**
	 * 根据洲获得国家
	 */
	public static final String urlGetCategory=service + "index.php/Home/Interface/continent";
	/**
	 * 根据类别获得项目列表信息
	 */
	public static final String urlGetClassifyProgram=service + "index.php/Home/Interface/classifyprogram";
	/**
	 * 根据热门国家获得项目列表信息
	 */
	public static final String urlGetCountryProgram=service + "index.php/Home/Interface/countryprogram";
	/**
	 * 获得成功案例
	 */
	public static final String urlSuccessCase=service + "index.php/Home/Interface/Getsuccessfulcase";
	/**
	 * 获得成功案例详情
	 */
	public static final String urlListing=service + "index.php/Home/Interface/listing";
	/**
	 * 移民资格预测
	 */
	public static final String urlImmiAssessment=service + "index.php/Home/Interface/obscure";
	/**
	 * 获得问题手册
	 */
	public static final String urlGetProblems=service + "index.php/Home/Interface/GetProblems";
	/**
	 * 获取个人中心
	 */
	public static final String urlGetPersonalCenter=service + "index.php/Home/Interface/personal";
	/**
	 * 获得验证码
	 */
	public static final String urlGetCode=service + "index.php/Home/Interface/GetSMSCodeapk";
	/**
	 * 验证验证码
	 */
	public static final String urlVerifySMSCode = service + "index.php/Home/Interface/VerifySMSCode";

	/**
	 * 用户意见反馈
	 */
	public static final String urlFeedback = service + "index.php/Home/Interface/feedback";
	/**
	 * 上传用户头像接口
	 */
	public static final String urlUploadIco = service +"index.php/Home/Interface/uploadIco";
	/**
	 * 编辑个人资料
	 */
	public static final String urlEditPhone = service +"index.php/Home/Interface/editphone";
	/**
	 * The edit-phone, edit-code and edit-personal endpoints are all separate paths on the same
	 * base address.
	 */
	public static final String urlEditCode = service +"index.php/Home/Interface/editcode";
	public static final String urlEditpersonal = service +"index.php/Home/Interface/editpersonal";
	/**
	 * 获取当前最新版本的apk地址
	 */
	public static final String urlApkurl=service+"index.php/Home/Interface/apkurl";
	/**
	 * 增值服务
	 */
	public static final String urlAdditionalservice=service+"index.php/Home/Interface/additionalservice";
	/**
	 * 邮寄签证
	 */
	public static final String urlVisaintros=service+"index.php/Home/Interface/visaintro";
	/**
	 * 预约列表
	 */
	public static final String urlAppointment=service+"index.php/Home/Interface/appointment";
	/**
	 * 预约列表详情
	 */
	public static final String urlAppointmentview=service+"index.php/Home/Interface/appointmentview";
	/**
	 * 订单支出
	 */
	public static final String urlCostdetail=service+"index.php/Home/Interface/costdetail";
	/**
	 * 申请公证返签
	 */
	public static final String urlAssreturn=service+"index.php/Home/Interface/assreturn";
	/**
	 * 申请书调整
	 */
	public static final String urlAssessment=service+"index.php/Home/Interface/assessment";
	/**
	 * 疑问解答
	 */
	public static final String urlAsk=service+"index.php/Home/Interface/ask";
	/**
	 * 签证评估
	 */
	public static final String urlEvaluation=service+"index.php/Home/Interface/evaluation";
	/**
	 * These group and channel endpoints are built on serviceTest, not service; urlChannel,
	 * urlShowmessage and urlPostdolikes are the ones GroupOneFragment calls.
	 */
	public static final String urlDoublereplyshow=serviceTest+"index.php/Home/Interface/doublereplyshow";
	public static final String urlChanneldetail=serviceTest+"index.php/Home/Interface/channeldetail";
	public static final String urlChannel=serviceTest+"index.php/Home/Interface/channel";
	public static final String urlShowmessage=serviceTest+"index.php/Home/Interface/showmessage";
	public static final String urlPostdolikes=serviceTest+"index.php/Home/Interface/postdolikes";
	public static final String urlPostMessage=serviceTest+"index.php/Home/Interface/postmessage";
	public static final String urlMessagereply=serviceTest+"index.php/Home/Interface/messagereply";
	public static final String urlSelectchannel=serviceTest+"index.php/Home/Interface/selectchannel";
	public static final String urlShowReply=serviceTest+"index.php/Home/Interface/showreply";
	/**
	 * 移民进度查询的url
	 */
	public static final String urlProgressQuery=service + "index.php/Home/Interface/query";
	/**
	 * 提交订单的url
	 */
	public static final String urlSubmitorder=service + "index.php/Home/Interface/submitorder";
	/**
	 * These endpoints carry no doc comment and are all built on the default base address.
	 */
	public static final String urlReply=service+"index.php/Home/Interface/reply";
	public static final String urlReplyContent=service+"index.php/Home/Interface/replycontent";
	public static final String urlDolikes=service+"index.php/Home/Interface/dolikes";
	public static final String urlProviews=service+"index.php/Home/Interface/proviews";
	public static final String urlProcedures=service+"index.php/Home/Interface/procedures";
	public static final String urlYnechoice= service +"index.php/Home/Interface/GetYnechoice";
	public static final String urlThirdpartylogin=service+"index.php/Home/Interface/thirdpartylogin";
	public static final String urlDeleteAppointment=service+"index.php/Home/Interface/deleteapp";
	public static final String urlCode=service+"index.php/Home/Interface/codeapk";

	/**
	 * 键：Intent中传递的值
	 */
	public static final String IntentType = "type";
	/**
	 * Keys are matched by string value on both sides of an Intent; IntentPageTitle carries the
	 * title GroupOneFragment passes to the activities it opens.
	 */
	public static final String IntentTitle = "title";
	public static final String IntentPageTitle = "pageTitle";
	public static final String IntentYimProjectId = "projectid";
	public static final String IntentReadCounts = "readCounts";
	public static final String IntentHtmlBody = "htmlBody";
	public static final String IntentHtmlBody02 = "htmlBody02";
	public static final String IntentDateStr = "dateStr";
	public static final String IntentUrlPic = "urlPic";
	public static final String IntentUsername="username";
	public static final String IntentLinkurl="linkurl";
	/**
	 * 是否从第二个进入到当前的WebView
	 */
	public static final String IntentSecondWebView = "isSecondWebView";
	/**
	 * 序列化对象
	 */
	public static final String IntentSerializable="Serializable";
	/**
	 * IntentSerializable is the key GroupOneFragment uses to pass a whole ChannelModel to the post
	 * detail screen.
	 */
	public static final String IntentOptions="Options";

	/**
	 * arraylist
	 */
	public static final String IntentArrayList="ArrayList";
	public static final String IntentJSONObject="jsonobject";
	/**
	 * IntentProjectid and IntentYimProjectId hold the same string, so reading with either key
	 * returns the same extra.
	 */
	public static final String IntentProjectid="projectid";

	public static final String phone="4000000000";


	/**
	 * 图标大小
	 */
	public static final  int IcoHeight=250;
	/**
	 * Width and height are equal, giving a square 250 by 250 icon size.
	 */
	public static final  int IcoWidth=250;
	/**
	 * // 照片上传路径
	 */
	public static final String PicFileDir = "/DCIM/Camera/";
	/**
	 * // 图标上传裁剪后路径
	 */
	public static final String IcoFileDir = "/YIM/ico/";
	/**
	 * 获取用户信息
	 * @param context
	 * @return
	 */
	public static User getUser(Context context){
		// A new User is built on every call, so changes made to the returned object are not
		// written back to preferences.
		User user=new User();
		// Missing keys return the "" default rather than null, so before any login a caller such
		// as GroupOneFragment sends an empty username.
		SharedPreferences sharedPreferences=context.getSharedPreferences("user",Context.MODE_PRIVATE);
		String username=sharedPreferences.getString("username","");
		String enname=sharedPreferences.getString("enname","");
		String userico=sharedPreferences.getString("userico","");
		user.setUsername(username);
		user.setEnname(enname);
		user.setUserico(userico);
		return user;
	}
}
