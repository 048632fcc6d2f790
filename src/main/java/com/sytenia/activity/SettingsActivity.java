/*
 * Shows the settings screen: it labels six option rows, wires row clicks to other screens or to a
 * ShareSDK share panel, and offers logout when a username is stored. onCreate initialises ShareSDK
 * first, then init binds the views and reads the "user" preferences, setInitUI labels the rows and
 * setEvent wires the clicks. Logout clears the stored user fields through the editor created in
 * init and reports RESULT_OK to the caller. The back arrow, the back key and logout each hand the
 * activity to MyApplication.deleteActivity under "SettingsActivity", the key it registered with in
 * init.
 */
package com.sytenia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;

import java.util.ArrayList;

public class SettingsActivity extends SwipeBackActivity {
	private SwipeBackLayout mBackLayout;
	private TextView tv_page_title;
	private ImageView iv_left_back;
	private Button btn;
	
	private SharedPreferences sharedPreferences;
	/**
	 * Created once in init and kept for the logout button.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Read once in init; a missing or empty value means no user is logged in.
	 */
	private String username;
	
	private LinearLayout ll_change_pwd;
	private LinearLayout ll_change_mobile;
	private LinearLayout ll_our_adv;
	private LinearLayout ll_evaluate_us;
	private LinearLayout ll_show_others;
	private LinearLayout ll_contact_us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		ShareSDK.initSDK(this);
		
		init();
		
		setInitUI();
		
		setEvent();
	}
	
	private void init(){
		MyApplication.getInstance().addActivity("SettingsActivity", this);
		mBackLayout = getSwipeBackLayout();
		// 设置滑动方向
		mBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		tv_page_title = (TextView)findViewById(R.id.tv_page_title);
		iv_left_back = (ImageView)findViewById(R.id.iv_left_back);
		tv_page_title.setText(getIntent().getStringExtra("pageTitle"));
		
		//底部登出按钮
		btn = (Button)findViewById(R.id.btn);
		
		ll_change_pwd = (LinearLayout)findViewById(R.id.ll_change_pwd);
		ll_change_mobile = (LinearLayout)findViewById(R.id.ll_change_mobile);
		ll_our_adv = (LinearLayout)findViewById(R.id.ll_our_adv);
		ll_evaluate_us = (LinearLayout)findViewById(R.id.ll_evaluate_us);
		ll_show_others = (LinearLayout)findViewById(R.id.ll_show_others);
		ll_contact_us = (LinearLayout)findViewById(R.id.ll_contact_us);
		
		//初始化共享参数
		sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		username = sharedPreferences.getString("username", "");
		// With no user stored the logout button is hidden, though its listener is still attached
		// in setEvent.
		if(username.equals("")){
			btn.setVisibility(View.GONE);
		}
	}
	
	private void setInitUI(){
		//进行初始化，图片全部隐藏
		String[] hints = new String[]{"修改密码","更换手机","我们的优势","评价我们","推荐好友","联系我们"};
		ArrayList<LinearLayout> ll_all = new ArrayList<LinearLayout>();
		ll_all.add(ll_change_pwd);
		ll_all.add(ll_change_mobile);
		ll_all.add(ll_our_adv);
		ll_all.add(ll_evaluate_us);
		ll_all.add(ll_show_others);
		ll_all.add(ll_contact_us);
		for(int i=0;i<ll_all.size();i++){
			// Each row must have a LinearLayout as its first child, holding an ImageView at index
			// 0 and a TextView at index 1; any other structure fails these casts.
			LinearLayout ll = (LinearLayout)ll_all.get(i).getChildAt(0);
			ImageView iv = (ImageView)ll.getChildAt(0);
			iv.setVisibility(View.GONE);
			TextView tv_hint = (TextView)ll.getChildAt(1);
			tv_hint.setText(hints[i]);
		}
	}
	
	private void setEvent(){
		iv_left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().deleteActivity("SettingsActivity", SettingsActivity.this);
			}
		});
		
		//修改密码
		ll_change_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, ChangePasswordActivity.class);
				intent.putExtra("pageTitle", "修改密码");
				startActivity(intent);
			}
		});
		//更换手机
		ll_change_mobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the same activity as the password row, told apart only by the pageTitle
				// extra.
				intent.setClass(SettingsActivity.this, ChangePasswordActivity.class);
				intent.putExtra("pageTitle", "更换手机");
				startActivity(intent);
			}
		});
		//我们的优势
		ll_our_adv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, AboutUsActivity.class);
				intent.putExtra("pageTitle", "我们的优势");
				startActivity(intent);
			}
		});
		
		//推荐好友
		ll_show_others.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes no platform and asks for the edit page, so the user picks the platform
				// and can edit the content before sharing.
				showShare(SettingsActivity.this,null,true); 
			}
		});
		//联系我们
		ll_contact_us.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, AboutUsActivity.class);
				intent.putExtra("pageTitle", "联系我们");
				startActivity(intent);				
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keys are overwritten with empty strings rather than removed, which matches
				// the "" check init uses to mean logged out. commit writes them before the result
				// is set.
				editor.putString("username", "");				
				editor.putString("userico", "");
				editor.putString("enname", "");
				editor.commit();
				Toast.makeText(SettingsActivity.this, "注销账号成功！", Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				// An OK result with an empty intent tells a caller that started this screen for a
				// result that the user logged out.
				SettingsActivity.this.setResult(RESULT_OK, intent);
				MyApplication.getInstance().deleteActivity("SettingsActivity", SettingsActivity.this);
			}
		});
	}
	
    public void showShare(final Context context, String platformToShare,boolean showContentEdit) { 
        OnekeyShare oks = new OnekeyShare(); 
        // Sharing is silent only when no edit page is wanted, so passing true shows the edit page.
        oks.setSilent(!showContentEdit); 
        // A null platform leaves the choice of platform to the user in the share panel.
        if (platformToShare != null) { 
        oks.setPlatform(platformToShare);  
        } 
        // 令编辑页面显示为Dialog模式 
        oks.setTheme(OnekeyShareTheme.CLASSIC); 
        oks.setDialogMode(); 
        // 在自动授权时禁用SSO方式 
        oks.disableSSOWhenAuthorize(); 
        oks.setTitle("示例应用——你与世界公民只差一米");    
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.share-site.example/pro/share/share.html"); 
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/YIM/ic_launcher_x136.png");  
        oks.setUrl("http://www.share-site.example/pro/share/share.html");    
        // The file path points at the same local image as the image path.
        oks.setFilePath("/sdcard/YIM/ic_launcher_x136.png");
        // comment是对这条分享的评论
        oks.setComment("分享");    
        // site是分享此内容的网站名称
        oks.setSite("示例应用");  
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.share-site.example/pro/share/share.html"); 
        oks.setVenueName("YIM");
        oks.setVenueDescription("您与世界公民只差一米");
        // 启动分享GUI 
        oks.show(context); 
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Hands the activity to MyApplication.deleteActivity, then lets super run the default back
		// handling.
		case KeyEvent.KEYCODE_BACK:
			MyApplication.getInstance().deleteActivity("SettingsActivity", SettingsActivity.this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
