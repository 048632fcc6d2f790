/*
 * Displays one chosen project, built entirely from a JSON string passed in the "jsonobject" extra.
 * init parses that string and loads the picture URL into the image view. It then fills the title,
 * price and provider, and sends two text blocks through Utility.setTextForHtml. The back key
 * removes the screen from the application registry under its class name before the default
 * handling runs.
 */
package com.sytenia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjcetChoiceActivity extends SwipeBackActivity {
	private TextView tv_title, tv_product_presentation, tv_saleprice, tv_servicer,
			tv_introduce;
	private ImageView iv_pic;
	private JSONObject object;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_choice);
		init();
	}

	private void init() {
		super.setPageTop("ProjcetChoiceActivity",this);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_product_presentation = (TextView) findViewById(R.id.tv_product_presentation);
		tv_saleprice = (TextView) findViewById(R.id.tv_saleprice);
		tv_servicer = (TextView) findViewById(R.id.tv_servicer);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		String json = getIntent().getStringExtra("jsonobject");
		try {
			// All keys are read before any view is set, so one missing key makes getString throw
			// and leaves every field unset, with the exception only printed.
			object = new JSONObject(json);
			String id = object.getString("id");
			String projectid = object.getString("projectid");
			String reason = object.getString("reason");
			String title = object.getString("title");
			String price = object.getString("price");
			// Drops the last two characters, and the display then appends "0000": a price of
			// "1500" becomes "15" and is shown as "150000".
			price = price.substring(0,price.length() - 2);
			String providers = object.getString("providers");
			String introduction = object.getString("introduction");
			String picurl = object.getString("picurl");
			SetImageUtils.setImage(picurl, iv_pic, this);
			tv_title.setText(title);
			tv_saleprice.setText(price + "0000");
			// The provider name is shown after a fixed label prefix.
			tv_servicer.setText("服务商:"+ providers);
			// The reason field fills the introduce view and the introduction field fills the
			// presentation view, both through Utility.setTextForHtml.
			Utility.setTextForHtml(tv_introduce, reason);
			Utility.setTextForHtml(tv_product_presentation, introduction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 捕捉返回事件按钮
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Uses the same name passed to setPageTop in init; the key event still goes on to the
			// base class.
			MyApplication.getInstance().deleteActivity("ProjcetChoiceActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
