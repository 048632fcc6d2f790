/*
 * Shows one of two screens chosen by the "pageTitle" extra: a contact view whose button places a
 * phone call, or a full-screen pager over seven drawables that moves one picture per vertical
 * fling. In picture mode, init records the screen size, fills the ViewFlipper with two pages, and
 * wires a GestureDetector to the flipper's touch events. Each fling runs setView, which loads the
 * wrapped neighbouring picture scaled to the screen, drops the oldest page and updates mCurrPos,
 * before the flipper animates. The activity registers itself with setPageTop on creation and
 * deregisters under the same name on back.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.teldadex.swipeback.SwipeBackActivity;
import com.teldadex.swipeback.SwipeBackLayout;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;

public class AboutUsActivity extends SwipeBackActivity{

	private SwipeBackLayout backLayout;
	private Button btn;
	private String pageTitle;

	private ViewFlipper viewFlipper;
	private GestureDetector mDetector;
	
	//图片
	private int[] images = new int[]{
			R.drawable.pic_adv_01,
			R.drawable.pic_adv_02,
			R.drawable.pic_adv_03,
			R.drawable.pic_adv_04,
			R.drawable.pic_adv_05,
			R.drawable.pic_adv_06,
			R.drawable.pic_adv_07,
	};
	
	/**
	 * Index into images of the picture most recently loaded into the flipper; the fling handlers
	 * derive the next target from it and setView overwrites it.
	 */
	private int mCurrPos = 0;
	/**
	 * Screen width and height in pixels, read only in picture mode and used as the exact output
	 * size of every zoomBitmap call.
	 */
	private int w;
	private int h;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		init();
		setEvent();
	}
	/**
	 * 初始化
	 */
	private void init(){
		backLayout = getSwipeBackLayout();
		backLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		
		 
		// 添加activity
		 super.setPageTop("AboutUsActivity",this);
		 
		btn = (Button) findViewById(R.id.btn);
		// Any title other than "联系我们" hides the top bar and contact section and shows the flipper;
		// with that title the layout is left as inflated and w, h and viewFlipper stay unset.
		pageTitle = getIntent().getStringExtra("pageTitle");
		
		//判断标题
		if (!pageTitle.equals("联系我们")){
			//设置数值
			w = Utility.getScreenWith(this);
			h = Utility.getScreenHeight(this);
			
			//设置View
			RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
			rl_top.setBackgroundColor(getResources().getColor(R.color.background_transparent));
			rl_top.setVisibility(View.GONE);
			LinearLayout ll_contact_us = (LinearLayout) findViewById(R.id.ll_contact_us);
			ll_contact_us.setVisibility(View.GONE);
			// Two starting pages give the flipper something to switch between; setView keeps the
			// child count at two by dropping index 0 before each append.
			viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
			viewFlipper.setVisibility(View.VISIBLE);
			
			//添加View
			viewFlipper.addView(getImageView(images[0]), 0);
			viewFlipper.addView(getImageView(images[1]), 1);
			
			//监听手势
			mDetector = new GestureDetector(new simpleGestureListener());
			
			// For the down event the detector returns onDown's true, which keeps the flipper
			// receiving the rest of the gesture so onFling can fire.
			viewFlipper.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//返回记录动作
					return mDetector.onTouchEvent(event);
				}
			});
			//设置入场出场动画
			viewFlipper.setInAnimation(getApplicationContext(), R.anim.push_top_in);
			viewFlipper.setOutAnimation(getApplicationContext(),R.anim.push_bottom_out);
			
			// Replaces the first placeholder page with one loaded for index 0 and shows it; mCurrPos stays 0.
			setView(mCurrPos, 0);
			viewFlipper.showNext();
		}
	}
	
	/**
	 * 缩放图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		// Stretches to exactly w by h without keeping aspect ratio, e.g. 540x960 to 1080x1920
		// gives scale 2.0 on both axes; the float cast keeps 1080/720 at 1.5 instead of integer 1.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newBmp;
	}

	private void setView(int curr, int next) {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.item_flipper_image, null);
		ImageView imageView = (ImageView) ll.findViewById(R.id.iv);

		//计算偏移,默认为向上滑动，增加偏移量
		if(curr < next && next > images.length - 1){
			next = 0;
		}else if(curr > next && next < 0){
			next = images.length -1;
		}
		Bitmap bitmap = SetImageUtils.readBitMap(this, images[next]);
		// 调用zoomBitmap方法对图片进行缩放
		bitmap = zoomBitmap(bitmap, w, h);
		imageView.setImageBitmap(bitmap);

		// The oldest page is removed before appending so the flipper never holds more than two
		// decoded bitmaps.
		if (viewFlipper.getChildCount() > 1) {
			viewFlipper.removeViewAt(0);//加载下一个View，则需要将前一个View删除。
		}
		viewFlipper.addView(ll, viewFlipper.getChildCount());
		// Stored after wrapping so the next fling starts from a valid index.
		mCurrPos = next;
		
	}
	
	/**
	 * 向下滑动
	 */
	private void showPreviousView() {
		// The new page is loaded and mCurrPos updated before the animations are set and the
		// flipper moves.
		setView(mCurrPos, mCurrPos-1);
		viewFlipper
				.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_bottom_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_out));
		viewFlipper.showPrevious();
	}

	/**
	 * 向上滑动
	 */
	private void showNextView() {
		setView(mCurrPos, mCurrPos+1);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_top_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_top_out));
		viewFlipper.showNext();
	}

	/**
	 * 获取图片view
	 * 
	 * @return
	 */
	private LinearLayout getImageView(int id) {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.item_flipper_image, null);
		ImageView imageView = (ImageView) ll.findViewById(R.id.iv);
		Bitmap bitmap = SetImageUtils.readBitMap(this, id);
		// 调用zoomBitmap方法对图片进行缩放
		bitmap = zoomBitmap(bitmap, w, h);
		imageView.setImageBitmap(bitmap);
		return ll;
	}

	/**
	 * 滑动手势
	 * 
	 */
	private class simpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Distance is in pixels along Y and velocity in pixels per second; both must be exceeded
		 * for a fling to count.
		 */
		final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 200;

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Finger moving up (start Y above end Y by over 100) advances; moving down goes back;
			// shorter or slower flings do nothing but are still consumed.
			if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
				showNextView();
			} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
				showPreviousView();
			}
			return true;
		}
	}
	
	/**
	 * 设置事件
	 */
	private void setEvent(){
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 指定拨打的电话号码
				String phone = "4000000000";
				// 打电话
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
				// ACTION_CALL dials the fixed number directly rather than opening the dialer.
				startActivity(intent);
			}
		});
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
        // Removes the entry added by setPageTop under the same name; super then handles back as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	// 删除Activity
    		MyApplication.getInstance().deleteActivity("AboutUsActivity",this);
        }
        return super.onKeyDown(keyCode, event);
    }  
	
}
