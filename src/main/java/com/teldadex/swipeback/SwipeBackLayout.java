/*
 * Wraps an activity's content so that a rightward drag starting at the left edge slides the
 * content right and closes the activity. attachToActivity must run first: it moves the decor
 * view's first child inside this layout and stores the activity that is finished later.
 * onInterceptTouchEvent records the down point and takes over the gesture once the drag is clearly
 * horizontal. onTouchEvent then scrolls the content and, on release, hands off to smoothScrollTo,
 * which either finishes the activity or springs the content back.
 */
package com.teldadex.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住页面内容,从左边缘向右滑动关闭Activity
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Bit flag tested against mEdgeFlag; it is the only edge the touch code handles.
     */
    public static final int EDGE_LEFT = 1;

    private Activity mActivity;
    private int mEdgeFlag = EDGE_LEFT;
    /**
     * Width in pixels of the strip where a down counts; the default of 20 dp becomes 60 px at
     * density 3.
     */
    private int mEdgeSize;
    private boolean mEnable = true;
    /**
     * Minimum horizontal travel, in pixels, before the drag is taken from the children.
     */
    private int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mTracking;// 按下点在边缘内

    public SwipeBackLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the whole flag set; gestures stay active only while the EDGE_LEFT bit is included.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * 把decorView的第一个子view移进来,自己放到它的位置
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // 窗口背景透明,内容需要自己的背景
        decorChild.setBackgroundColor(Color.WHITE);
        // The child has to leave the decor before it can be added here, because a view can have
        // only one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        // This layout takes the decor slot, so the window's content is drawn through it.
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled layout or a flag set without the left bit never intercepts, so children get
        // every event.
        if (!mEnable || (mEdgeFlag & EDGE_LEFT) == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            // The down is never intercepted, so children still receive it; only the start position
            // is remembered.
            mTracking = mDownX <= mEdgeSize;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            // Takes over only if the drag began in the edge strip, passed the slop, and moved more
            // horizontally than vertically. For example, 30 px right and 10 px down qualifies when
            // the slop is 24.
            return mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events are ignored unless the current gesture started in the edge strip.
        if (!mEnable || !mTracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // A negative scroll shifts the content right by the finger's travel; a leftward drag
            // is clamped to 0, so the content never moves past its resting place.
            scrollTo(-Math.max(0, (int) (ev.getX() - mDownX)), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Cleared so that no later event is handled until a new down starts inside the edge.
            mTracking = false;
            // 超过1/3宽度则关闭,否则回弹
            if (-getScrollX() > getWidth() / 3) {
                // With a width of 1080 the threshold is 360: a release at 400 px closes the
                // activity, while one at 300 px springs back.
                scrollToFinishActivity();
            } else {
                smoothScrollTo(0, false);
            }
            break;
        }
        // Consuming every event keeps the rest of the gesture delivered to this view.
        return true;
    }

    public void scrollToFinishActivity() {
        // Scrolling to minus the width moves the content fully off to the right before the
        // activity finishes.
        smoothScrollTo(-getWidth(), true);
    }

    private void smoothScrollTo(int x, final boolean finish) {
        // Animates from the current scroll offset, so a release midway resumes from where the
        // finger left the content.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        if (finish) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Needs mActivity, which is set only by attachToActivity.
                    mActivity.finish();
                    // Zero resources turn off the window transition, because the content has
                    // already slid away.
                    mActivity.overridePendingTransition(0, 0);
                }
            });
        }
        // Each call starts its own 200 ms animator.
        animator.setDuration(200).start();
    }
}
