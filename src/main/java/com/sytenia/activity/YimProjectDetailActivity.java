/*
 * Shows the detail page of one project, whose id comes from the launching intent. onCreate binds
 * the views first and then fires two POST requests. One request fills the shared details model and
 * the text views. The other builds a list header of optional extra services, each of which can be
 * toggled into the ids list. The buy button passes that list and the model to the signing screen,
 * or opens login when no user name is stored. The other buttons open sub-pages keyed by project
 * id, a call dialog, a reservation screen, an assessment screen and a share sheet. The back icon
 * and the back key deregister the activity from MyApplication.
 */
package com.sytenia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.models.YimProjectDetailsModel;
import com.sytenia.net.MyBaseClient;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.ListViewForScrollView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YimProjectDetailActivity extends SwipeBackActivity{
	private SwipeBackLayout mBackLayout;
	private ImageView iv_pic, iv_back, iv_share;
	private TextView tv_title, tv_product_presentation, tv_saleprice, tv_marketprice, tv_servicer, tv_introduce, tv_visa_introduced, tv_cost_description, tv_handling_procedures, tv_materials_list;
	private Button btn_phone, btn_appointment, btn_buy, btn_assess;
	private LinearLayout ll_choice, header_ll;
	private ListViewForScrollView listView;
	
	private Map<String, String> request;
	private final int netTaskSign = 0x0201;
	/**
	 * Filled in place by BindingModels when the details request succeeds, so every click listener
	 * reads whatever values it holds at click time; it is also serialized whole into the
	 * reservation and signing intents.
	 */
	private YimProjectDetailsModel yimProjectDetailsModel = new YimProjectDetailsModel();
	private String projectid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimproject_details);
		// ShareSDK is initialised here, before any share sheet can be built from the share icon.
		ShareSDK.initSDK(this);
		// init must run before both requests, because it reads projectid from the intent and binds
		// btn_buy, which netTask02 disables straight away.
		init();
		netTask(); // 网络请求
		netTask02();
		setEvent(); // 添加事件
	}

	private void netTask02() {
		// Buying is blocked until the extra-service list has loaded, so the ids list passed on
		// purchase reflects the choices shown; it is re-enabled only in onSuccess.
		btn_buy.setClickable(false);
		RequestParams params = new RequestParams();
		params.add("projectid", projectid);
		MyBaseClient.post("http://m.app-backend.example/index.php/Home/Interface/additionalservice",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						setChoice(response);
						// Both requests drive the same shared progress indicator, so the first one
						// to finish hides it while the other may still be running.
						Utility.setLoadingProgressbar(YimProjectDetailActivity.this, null, false);
						Utility.backToTop(YimProjectDetailActivity.this, R.id.iv_pic);
						btn_buy.setClickable(true);
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						Utility.setLoadingProgressbar(YimProjectDetailActivity.this, null, true);
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the button stays unclickable; the retry view shown here
						// re-runs both requests, and a later success enables it again.
						Toast.makeText(YimProjectDetailActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
						Utility.setLoadingError(YimProjectDetailActivity.this, null, true);
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	private View headerView;
	private ArrayList<String> ids;
	/**
	 * Rebuilds the extra-service header from the "data" array of the response; each item becomes a
	 * row with an image, a title, a price and a check toggle. Any JSON key that is missing aborts
	 * the rest of the rebuild via the catch below, leaving the header rows added so far
	 * unattached.
	 */
	private void setChoice(JSONObject response) {
		try {
			JSONArray array = response.getJSONArray("data");
			ll_choice.setVisibility(View.VISIBLE);
			final ArrayList<String> arrayList = new ArrayList<String>();
			// On a retry the old header is detached and ids is cleared, so choices made against
			// the previous list do not leak into the new one.
			if (headerView != null) {
				listView.removeHeaderView(headerView);
				ids.clear();
			}
			headerView = LayoutInflater.from(YimProjectDetailActivity.this).inflate(
					R.layout.item_home_header, null);
			header_ll = (LinearLayout) headerView.findViewById(R.id.header_ll);
			for(int i = 0; i < array.length(); i++) {
				final JSONObject object = array.getJSONObject(i);
				final String id = object.getString("id");
				// These reads return nothing that is kept, but getString still throws if the key
				// is absent, which ends the loop.
				object.getString("projectid");
				object.getString("reason");
				final String title = object.getString("title");
				final String price = object.getString("price");
				object.getString("providers");
				object.getString("introduction");
				final String picurl = object.getString("picurl");
				
				View coupon_home_ad_item = LayoutInflater.from(YimProjectDetailActivity.this).inflate(
						R.layout.item_home_header_iv_tv, null);
				ImageView icon = (ImageView) coupon_home_ad_item
						.findViewById(R.id.coupon_ad_iv);
				TextView tv_title = (TextView) coupon_home_ad_item
						.findViewById(R.id.tv_title);
				TextView tv_price = (TextView) coupon_home_ad_item.findViewById(R.id.tv_price);
				
				final ImageView iv_choice = (ImageView) coupon_home_ad_item.findViewById(R.id.iv_choice);
				LinearLayout ll_btn = (LinearLayout) coupon_home_ad_item.findViewById(R.id.ll_btn);				

				SetImageUtils.setImage(picurl, icon,
						YimProjectDetailActivity.this);
				tv_title.setText(title);
				tv_title.setSelected(true);
				// Drops the last two characters and appends four zeros. For example, price "3500"
				// becomes "35" and is shown as "￥ 350000元". A price shorter than two characters
				// throws StringIndexOutOfBoundsException, which the JSONException catch does not
				// handle.
				String priceNew = price.substring(0, price.length() - 2);
				tv_price.setText("￥ " + priceNew + "0000元");
				// Tapping the image opens the choice page with the raw item JSON, so that page
				// receives every field, including the ones ignored here.
				icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								YimProjectDetailActivity.this,
								ProjcetChoiceActivity.class);
						intent.putExtra("pageTitle", "服务详情");
						intent.putExtra("jsonobject", object.toString());
						startActivity(intent);
					}
				});
				// The tag holds the toggle state ("no" or "ok") on the view itself, so each row
				// keeps its own state without a separate map.
				iv_choice.setTag("no");
				OnClickListener  listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						String string = (String) iv_choice.getTag();
						// Selecting adds the item id to ids and unselecting removes one
						// occurrence. Since the tag alternates, an id is present at most once per
						// row.
						if(string == null || string.equals("no")) {
							iv_choice.setImageResource(R.drawable.icon_choice_ok);
							iv_choice.setTag("ok");
							ids.add(id);
						} else {
							iv_choice.setImageResource(R.drawable.icon_choice_no);
							iv_choice.setTag("no");
							ids.remove(id);
						}
					}
				};
				// Title and button area share one listener, so a tap on either toggles the same
				// state.
				tv_title.setOnClickListener(listener);
				ll_btn.setOnClickListener(listener);
				header_ll.addView(coupon_home_ad_item);
			}
			// The header is attached before setAdapter, the order that older ListView versions
			// require for headers to be shown.
			listView.addHeaderView(headerView);
			// The adapter holds a single timestamped text row; it exists so the list renders its
			// header.
			arrayList.add("  -------------" + System.currentTimeMillis());
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(YimProjectDetailActivity.this, R.layout.item_listview_tv, R.id.textView1, arrayList);
			listView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the project details; on success the model is filled from the response string and setUI
	 * copies it into the views.
	 */
	private void netTask() {
		RequestParams params = new RequestParams();
		params.add("projectid", projectid);
		MyBaseClient.post("http://m.app-backend.example/index.php/Home/Interface/GetProjectdetails",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
						BindingModels.getYimProjectDetailsModel(response.toString(),
								yimProjectDetailsModel);
						setUI();
						Utility.setLoadingProgressbar(YimProjectDetailActivity.this, null, false);
						// Scrolls the page back to the top image once content has loaded.
						Utility.backToTop(YimProjectDetailActivity.this, R.id.iv_pic);
						super.onSuccess(response);
                    }
                    
                    @Override
                    public void onStart() {
                    	Utility.setLoadingProgressbar(YimProjectDetailActivity.this, null, true);
                    	super.onStart();
                    }
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                    		byte[] responseBody, Throwable error) {
                    	Toast.makeText(YimProjectDetailActivity.this, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
                    	Utility.setLoadingError(YimProjectDetailActivity.this, null, true);
                    	super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
	}

	private void init() {
		// Registers the page under the same key that the back icon and onKeyDown use to remove it,
		// so the keys must stay identical.
		super.setPageTop("YimProjectDetailActivity", this);
		MyApplication.getInstance().addActivity("YimProjectDetailActivity", this);
		// projectid may be null if the launcher omitted the extra; it is sent as-is to both
		// requests.
		projectid = getIntent().getStringExtra("projectid");
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_back = (ImageView) findViewById(R.id.iv_left_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setVisibility(View.VISIBLE);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_product_presentation = (TextView) findViewById(R.id.tv_product_presentation);
		tv_saleprice = (TextView) findViewById(R.id.tv_saleprice);
		tv_marketprice = (TextView) findViewById(R.id.tv_marketprice);
		tv_servicer = (TextView) findViewById(R.id.tv_servicer);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_visa_introduced = (TextView) findViewById(R.id.tv_visa_introduced);
		tv_cost_description = (TextView) findViewById(R.id.tv_cost_description);
		tv_handling_procedures = (TextView) findViewById(R.id.tv_handling_procedures);
		tv_materials_list = (TextView) findViewById(R.id.tv_materials_list);
		btn_phone = (Button) findViewById(R.id.btn_phone);
		btn_appointment = (Button) findViewById(R.id.btn_appointment);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_assess = (Button) findViewById(R.id.btn_assess);
		ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
		
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		// ids is created here, before any request can call setChoice, which clears or fills it.
		ids = new ArrayList<String>();
	}
	
	private void setUI() {
		SetImageUtils.setImage(yimProjectDetailsModel.getPicurl(), this.iv_pic, this);
		tv_title.setText(yimProjectDetailsModel.getTitle());
		tv_saleprice.setText(yimProjectDetailsModel.getSaleprice());
		tv_servicer.setText("服务商:" + yimProjectDetailsModel.getServicer());
		// Introduction and presentation are rendered as HTML; tv_introduce's rendered text is
		// later reused as the share text.
		Utility.setTextForHtml(tv_introduce, yimProjectDetailsModel.getIntroduce());
		Utility.setTextForHtml(tv_product_presentation, yimProjectDetailsModel.getProduct_presentation());
	}
	
	private void setEvent() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only deregisters the activity; it is assumed that MyApplication.deleteActivity
				// also finishes it.
				MyApplication.getInstance().deleteActivity("YimProjectDetailActivity", YimProjectDetailActivity.this);
			}
		});
		
		// The four info rows open the same page and differ only in title and type: 1 for
		// conditions, 2 for costs, 3 for procedures, 4 for materials. Each passes the project id
		// taken from the loaded model rather than from the intent.
		tv_visa_introduced.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YimProjectDetailActivity.this, ProjectHandleProcessActivity.class);
				intent.putExtra("pageTitle", "申请条件");
				intent.putExtra("type", 1);
				intent.putExtra("projectid", yimProjectDetailsModel.getProjectid());
				startActivity(intent);
			}
		});
		tv_cost_description.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YimProjectDetailActivity.this, ProjectHandleProcessActivity.class);
				intent.putExtra("projectid", yimProjectDetailsModel.getProjectid());
				intent.putExtra("pageTitle", "费用明细");
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		tv_handling_procedures.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YimProjectDetailActivity.this, ProjectHandleProcessActivity.class);
				intent.putExtra("pageTitle", "办理流程");
				intent.putExtra("type", 3);
				intent.putExtra("projectid", yimProjectDetailsModel.getProjectid());
				startActivity(intent);
			}
		});
		tv_materials_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YimProjectDetailActivity.this, ProjectHandleProcessActivity.class);
				intent.putExtra("pageTitle", "材料清单");
				intent.putExtra("type", 4);
				intent.putExtra("projectid", yimProjectDetailsModel.getProjectid());
				startActivity(intent);
			}
		});
		
		btn_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(YimProjectDetailActivity.this);
				builder.setMessage("是否拨打电话？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// The call starts only after the user confirms. ACTION_CALL dials directly
						// rather than opening the dialer.
						String phone = "4000000000";
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		btn_appointment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YimProjectDetailActivity.this, ReservationActivity.class);
				intent.putExtra("pageTitle", "提交订单");
				Bundle bundle = new Bundle();
				bundle.putSerializable("Serializable", yimProjectDetailsModel);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
		// The login check reads "username" from the "user" preferences; an empty or absent value
		// routes to LoginActivity, and nothing reopens the buy flow automatically after login.
		btn_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
				String username = preferences.getString("username", "");
				if(username.equals("")) {
					Intent intent = new Intent(YimProjectDetailActivity.this, LoginActivity.class);
					intent.putExtra("pageTitle", "登录");
					startActivity(intent);
				} else {
					Intent intent = new Intent(YimProjectDetailActivity.this, ProjectSignedActivity.class);
					// The signing page title is taken from the button's own label.
					intent.putExtra("pageTitle", btn_buy.getText().toString());
					intent.putStringArrayListExtra("ids", ids);
					intent.putExtra("username", username);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("Serializable", yimProjectDetailsModel);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		btn_assess.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YimProjectDetailActivity.this, ProjectExactAssessmentActivity.class);
				intent.putExtra("pageTitle", btn_assess.getText().toString());
				intent.putExtra("projectid", yimProjectDetailsModel.getProjectid());
				intent.putExtra("title", yimProjectDetailsModel.getTitle());
				intent.putExtra("more", yimProjectDetailsModel.getProduct_presentation());
				startActivity(intent);
			}
		});

		
		// 刷新事件，网络重试
		Utility.setOnRetry(this, null).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				netTask();
				netTask02();
			}
		});

		iv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(YimProjectDetailActivity.this, null, true);
			}
		});
	}
	
	/**
	 * Builds a one-key share sheet from the loaded model. With showContentEdit false it shares
	 * silently, and a non-null platformToShare limits sharing to that platform. Title and image
	 * come from the model, text from the rendered introduction view, so sharing before the details
	 * load sends whatever the model and view hold at that moment.
	 */
	public void showShare(Context context, String platformToShare, boolean showContentEdit) {
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();

		oks.setTitle(yimProjectDetailsModel.getTitle());
		oks.setTitleUrl("http://www.share-site.example/");
		oks.setText(tv_introduce.getText().toString());
		oks.setImageUrl(yimProjectDetailsModel.getPicurl());
		oks.setUrl("http://www.share-site.example/");
		oks.setComment("分享");
		oks.setSite("示例应用");
		oks.setSiteUrl("http://www.share-site.example/");
		oks.setVenueName("APP");
		oks.setVenueDescription("您与世界公民只差一米");
		oks.show(context);
	}
	
	// 微信朋友圈
	private void showWeiXin () {
		// Shares a fixed text and image directly to WechatMoments without a share sheet, reporting
		// error, completion or cancel by toast.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText("测试朋友圈分享");
		sp.setImageUrl("http://pic32.nipic.com/20130829/12906030_124355855000_2.png");
		Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		weixin.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Toast.makeText(YimProjectDetailActivity.this, "分享出错！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Toast.makeText(YimProjectDetailActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(YimProjectDetailActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
			}
		});
		weixin.share(sp);
		}
	
	
	/**
	 * Builds a share sheet with fixed placeholder title, text, links and comment, independent of
	 * the loaded project.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权  
		oks.disableSSOWhenAuthorize();  
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// title标题，微信、QQ和QQ空间等平台使用  
		oks.setTitle("标题");   
		
		oks.setSite("网站名称");
		// titleUrl QQ和QQ空间跳转链接  
		oks.setTitleUrl("http://www.baidu.com");   
		oks.setUrl("http://www.baidu.com");
		oks.setSiteUrl("http://www.baidu.com");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我是分享文本");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");   
		// 启动分享GUI  
		oks.show(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Deregisters on the back key, then still passes the event to the superclass, so
			// default back handling runs as well.
			MyApplication.getInstance().deleteActivity("YimProjectDetailActivity", YimProjectDetailActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
