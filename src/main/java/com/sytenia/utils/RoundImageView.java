/*
 * ImageView that clips its drawing to a circle centred in the view, with a radius of half the
 * shorter side.
 */
package com.sytenia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像、国旗)
 */
public class RoundImageView extends ImageView {
	/**
	 * Reused and reset on each draw to avoid allocating a Path per frame.
	 */
	private Path mPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 裁剪成圆形再画
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Saving and restoring keeps the circular clip from affecting anything drawn after this
		// view's content.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
