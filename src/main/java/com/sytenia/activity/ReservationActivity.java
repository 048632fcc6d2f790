/*
 * Lets the user book a project, and when opened with a "type" extra it shows an earlier booking
 * read-only instead. onCreate runs init, which binds the views and fills the project card from the
 * serialized model. It then runs setEvent, which wires submission, live validation and the sex
 * picker, and finally setType, which may overwrite the card and the form from a JSON extra. A tap
 * on the button sends the form plus model fields to the backend through MyBaseClient, and a "Y"
 * status opens a full-screen confirmation built from the form's text. The watcher and netTask
 * share the same rules: name and sex must be non-empty, the mobile must be 11 characters and the
 * email must pass Utility.isEmail.
 */
package com.sytenia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.models.YimProjectDetailsModel;
import com.sytenia.net.MyBaseClient;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationActivity extends SwipeBackActivity {
	private EditText edt_username;
	private EditText edt_sex;
	private EditText edt_mobile;
	private EditText edt_email;
	private Button btn;
	//与前一页传过来的对象
	private YimProjectDetailsModel model;
	//与前一页面各控件对应的控件
	private ImageView iv_flag;
	private TextView tv_ptitle;
	private TextView tv_cintroduction;
	private TextView tv_ptime;
	private TextView tv_pservicefee;
	private TextView tv_pvisafree;
	private TextView tv_prate;
	
	/**
	 * Set only in setType from the JSON extra and read by the card's click listener at click time;
	 * netTask uses its own local of the same name taken from the model.
	 */
	private String projectid;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		init();
		
		//点击事件操作
		setEvent();
		setType();
	}

	/**初始化**/
	private void init(){
		super.setPageTop("ReservationActivity",this);
		//获得对象
		model = (YimProjectDetailsModel) getIntent().getSerializableExtra("Serializable");
		
		//数据绑定
		iv_flag = (ImageView)findViewById(R.id.iv_flag);
		tv_ptitle = (TextView)findViewById(R.id.tv_ptitle);
		tv_cintroduction = (TextView)findViewById(R.id.tv_cintroduction);
		tv_ptime = (TextView)findViewById(R.id.tv_ptime);
		tv_pservicefee = (TextView)findViewById(R.id.tv_pservicefee);
		tv_pvisafree = (TextView)findViewById(R.id.tv_pvisafree);
		tv_prate = (TextView)findViewById(R.id.tv_prate);
		// The model is null when no "Serializable" extra was passed, and then the card keeps the
		// image and text from the layout.
		if(model != null){
			SetImageUtils.setImage(model.getPicurl(), iv_flag,this);
			tv_ptitle.setText(model.getTitle());
			Utility.setTextForHtml(tv_cintroduction, model.getIntroduce());
			// Each value is shown as its raw string plus a fixed suffix, so a rate of "85"
			// displays as "85.0%".
			tv_ptime.setText(model.getPtime()+"个月");
			tv_pservicefee.setText(model.getSaleprice()+"人民币");
			tv_pvisafree.setText(model.getPvisafree()+"国");
			tv_prate.setText(model.getPrate() + ".0%");
		}
		
		edt_username = (EditText)findViewById(R.id.edt_username);
		edt_sex = (EditText)findViewById(R.id.edt_sex);
		edt_mobile = (EditText)findViewById(R.id.edt_mobile);
		edt_email = (EditText)findViewById(R.id.edt_email);
		btn = (Button)findViewById(R.id.btn);
		btn.setText("确定提交");
	}

	/**点击事件**/
	private void setEvent(){
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netTask();
			}
		});
		// One watcher serves all four fields, and it picks its checks from whichever field has
		// focus, not from the Editable it receives.
		edt_username.addTextChangedListener(watcher);
		edt_sex.addTextChangedListener(watcher);
		edt_mobile.addTextChangedListener(watcher);
		edt_email.addTextChangedListener(watcher);
		
		// The sex field opens a chooser instead of taking typed text; the current value goes along
		// as "Options", and request code 1 is matched in onActivityResult.
		edt_sex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> array = new ArrayList<String>();
				array.add("男");
				array.add("女");
				Intent intent = new Intent(ReservationActivity.this, PopupWindowActivity.class);
				intent.putExtra("pageTitle", "性别");
				intent.putExtra("ArrayList", array);
				intent.putExtra("Options", edt_sex.getText().toString());
				startActivityForResult(intent, 1);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 1 replaces the sex, so cancelling the chooser keeps
		// the previous value.
		if(resultCode == RESULT_OK && requestCode == 1){
			String sex = data.getStringExtra("Options");
			edt_sex.setText(sex);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**网络请求**/
	private void netTask(){
		//获得当前时间
		String apptime = Utility.getNowTime();
		//获得项目名称
		String ptitle = model.getTitle();
		//获得图片
		String picurl = model.getPicurl();
		//获得姓名
		String appname = edt_username.getText().toString();
		//获得性别
		String sex = edt_sex.getText().toString();
		//获得手机号码
		String mobile = edt_mobile.getText().toString();
		//获得电子邮箱
		String email = edt_email.getText().toString();
		//获得项目的编号
		String projectid = model.getProjectid();
		//获得手机的imsi标识
		String uuid = Utility.getImsi(ReservationActivity.this,0);
		// A missing device identifier stops submission with a toast before any field checks, so no
		// field errors are shown in that case.
		if(uuid.equals("")){
			Toast.makeText(ReservationActivity.this, "获得不到当前手机标识，请更换手机再尝试！", Toast.LENGTH_LONG).show();
		}else if(!appname.equals("") && !sex.equals("") && mobile.length() == 11 && Utility.isEmail(email)){
			RequestParams params = new RequestParams();
			params.put("apptime", apptime);
			params.put("ptitle", ptitle);
			params.put("picurl", picurl);
			params.put("appname", appname);
			params.put("sex", sex);
			params.put("mobile", mobile);
			params.put("email", email);
			params.put("projectid", projectid);
			params.put("uuid", uuid);
			
			// The loading indicator opened by setDialog in onStart is closed with DialogDismiss on
			// both success and failure.
			MyBaseClient.post("https://m.app-backend.example/index.php/Home/Interface/appointment", params, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(JSONObject response) {
					//重新打开按钮
					btn.setClickable(true);
					Log.i("main", response.toString());
					DialogDismiss();
					try {
						// The reply is parsed again from its string, and only a status of exactly
						// "Y" counts as success. The "data" value is read and discarded, but a
						// reply without that key throws and goes to the catch toast even when its
						// status is "Y".
						JSONObject object = new JSONObject(response.toString());
						String status = object.getString("status");
						object.getString("data");
						if(status.equals("Y")){
							createDialog();
						}else{
							Toast.makeText(ReservationActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// Shows the reply's "msg", or a default failure text when the reply has no
						// "msg".
						Toast.makeText(ReservationActivity.this, response.optString("msg", "预约失败"), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					super.onSuccess(response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable error) {
					// Every transport or HTTP error gives the same generic toast; the status code
					// and body only go to super.
					Toast.makeText(ReservationActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
					DialogDismiss();
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onStart() {
					//调用加载条
					setDialog(ReservationActivity.this, null);
					super.onStart();
				}
				
			});
		}else{
			// Every failing field is marked at once, not just the first, so one tap shows the user
			// all the problems.
			if(appname.equals("")){
				edt_username.setError("姓名不能为空");
			}
			if(sex.equals("")){
				edt_sex.setError("性别不能为空");
			}
			if(mobile.length() != 11){
				edt_mobile.setError("手机号码错误");
			}
			if(!Utility.isEmail(email)){
				edt_email.setError("邮箱格式错误！");
			}

		}
	}
	
	
	/**弹出确定对话框**/
	private void createDialog(){
		//弹出对话框
		View view= LayoutInflater.from(this).inflate(R.layout.dialog_affirm_with_back, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.show();
		
		// The dialog is shown first and its window is then stretched to fill the screen.
		// setContentView then replaces the view given to the builder with a fresh copy of the same
		// layout, which is why every lookup below goes through win.
		Window win =  dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp =  win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		win.setContentView(R.layout.dialog_affirm_with_back);
		
		TextView tv_page_title = (TextView)win.findViewById(R.id.tv_page_title);
		tv_page_title.setText("预约查询");
		ImageView iv_left_back = (ImageView)win.findViewById(R.id.iv_left_back);
		iv_left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView tv_username = (TextView)win.findViewById(R.id.tv_username);
		// Each label keeps its layout text as a prefix and gets the submitted value appended, read
		// from the edit fields, which still hold what was sent.
		tv_username.setText(tv_username.getText().toString() + edt_username.getText().toString());
		TextView tv_mobile = (TextView)win.findViewById(R.id.tv_mobile);
		tv_mobile.setText(tv_mobile.getText().toString() + edt_mobile.getText().toString());
		TextView tv_email = (TextView)win.findViewById(R.id.tv_email);
		tv_email.setText(tv_email.getText().toString() + edt_email.getText().toString());
		// This local shadows the btn field and is the dialog's own confirm button.
		Button btn = (Button)win.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the activity to MyApplication.deleteActivity under the same key the back
				// key uses, then dismisses the dialog.
				MyApplication.getInstance().deleteActivity("ReservationActivity", ReservationActivity.this);
				dialog.dismiss();
			}
		});
	}
	
	//判断此页面是否为查看记录的类型
	private void setType(){
		// Any non-null "type" value switches the page into view mode; the value itself is never
		// checked.
		String type = getIntent().getStringExtra("type");
		if(type != null){
			TextView tv_hint01 = (TextView)findViewById(R.id.tv_hint01);
			TextView tv_hint02 = (TextView)findViewById(R.id.tv_hint02);
			tv_hint01.setText("您的预约信息如下：");
			tv_hint02.setText("您的信息：");
			edt_username.setEnabled(false);
			edt_mobile.setEnabled(false);
			edt_sex.setEnabled(false);
			edt_email.setEnabled(false);
			try {
				// Every key read below must exist, or the first missing one throws before any view
				// is filled. The card then stays as init left it, while the fields are already
				// disabled.
				JSONObject object = new JSONObject(getIntent().getStringExtra("jsonobject"));
				projectid = object.getString("projectid");
				String ptitle = object.getString("ptitle");
				String tjly = object.getString("tjly");
				String picurl = object.getString("picurl");
				String blzq = object.getString("blzq");
				String salesprice = object.getString("salesprice");
				String mqgj = object.getString("mqgj");
				String cgl = object.getString("cgl");
				String apptime = object.getString("apptime");
				String sex = object.getString("sex");
				String mobile = object.getString("mobile");
				String email = object.getString("email");
				
				// This runs after init, so these values replace whatever the model put on the
				// card.
				SetImageUtils.setImage(picurl, iv_flag,this);
				tv_ptitle.setText(ptitle);
				Utility.setTextForHtml(tv_cintroduction, tjly);
				tv_ptime.setText(blzq+"个月");
				tv_pservicefee.setText(salesprice+"人民币");
				tv_pvisafree.setText(mqgj+"国");
				tv_prate.setText(cgl + ".0%");
				
				edt_username.setText(object.getString("appname"));
				edt_mobile.setText(mobile);
				edt_sex.setText(sex);
				edt_email.setText(email);
				
				// The submit bar is hidden, so a booking shown in view mode can't be sent again.
				findViewById(R.id.ll_btn).setVisibility(View.GONE);
				
				findViewById(R.id.ll_01).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//进入到详情项目页面
						Intent intent = new Intent(ReservationActivity.this, YimProjectDetailActivity.class);
						intent.putExtra("projectid",projectid);
						intent.putExtra("pageTitle", "项目详情");
						startActivity(intent);						
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			//获得姓名
			String appname = edt_username.getText().toString();
			//获得性别
			String sex = edt_sex.getText().toString();
			//获得手机号码
			String mobile = edt_mobile.getText().toString();
			//获得电子邮箱
			String email = edt_email.getText().toString();
			
			// The checks grow with the focused field: name checks only itself, sex adds the name,
			// mobile adds name and sex, and email checks all four. For example, typing in mobile
			// while the name is empty flags the name, and flags the mobile until it reaches 11
			// characters.
			if(edt_username.hasFocus() && appname.equals("")){
				edt_username.setError("姓名不能为空");
			}
			if(edt_sex.hasFocus()){
				if(appname.equals("")){
					edt_username.setError("姓名不能为空");
				}
				if(sex.equals("")){
					edt_sex.setError("性别不能为空");
				}
			}
			if(edt_mobile.hasFocus()){
				if(appname.equals("")){
					edt_username.setError("姓名不能为空");
				}
				if(sex.equals("")){
					edt_sex.setError("性别不能为空");
				}	
				if(mobile.length() != 11){
					edt_mobile.setError("手机号码错误");
				}
			}
			if(edt_email.hasFocus()){
				if(appname.equals("")){
					edt_username.setError("姓名不能为空");
				}
				if(sex.equals("")){
					edt_sex.setError("性别不能为空");
				}				
				if(mobile.length() != 11){
					edt_mobile.setError("手机号码错误");
				}
				if(!Utility.isEmail(email)){
					edt_email.setError("邮箱格式错误！");
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		// Hands the activity to MyApplication.deleteActivity and still passes the key to super, so
		// the default back handling also runs.
		case KeyEvent.KEYCODE_BACK:
			MyApplication.getInstance().deleteActivity("ReservationActivity", this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
