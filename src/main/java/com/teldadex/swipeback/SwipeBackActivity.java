/*
 * FragmentActivity base that adds swipe-to-go-back through SwipeBackLayout, a title bar setup and
 * one reusable ProgressDialog. The layout is created in onCreate and attached in onPostCreate,
 * after the subclass has set its content view.
 */
package com.teldadex.swipeback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;

/**
 * 可滑动返回的Activity基类,带标题栏和加载对话框
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {
    private SwipeBackLayout mSwipeBackLayout;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the swipe accessors work once a subclass's super.onCreate has
        // returned.
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached only after onCreate finishes, by which point the subclass's content view exists
        // to be wrapped.
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enabled) {
        mSwipeBackLayout.setEnableGesture(enabled);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }

    /**
     * 注册Activity,设置标题和返回按钮
     */
    public void setPageTop(final String activityName, final Activity activity) {
        // Must be called after setContentView, since it looks up tv_page_title and iv_left_back.
        // The title comes from the "pageTitle" extra.
        MyApplication.getInstance().addActivity(activityName, activity);
        ((TextView) findViewById(R.id.tv_page_title)).setText(getIntent().getStringExtra("pageTitle"));
        findViewById(R.id.iv_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button passes the name and activity to deleteActivity rather than
                // calling finish() here.
                MyApplication.getInstance().deleteActivity(activityName, activity);
            }
        });
    }

    /**
     * 显示加载对话框,message为null时显示默认文字
     */
    public void setDialog(Context context, String message) {
        // One dialog per activity, created with the first context given. Later calls reuse it and
        // only change the message.
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
        }
        mDialog.setMessage(message == null ? "正在加载..." : message);
        // Checked so a repeat call while the dialog is visible only updates its text.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    // 可在子线程调用
    public void DialogDismiss() {
        // Posted to the UI thread because the dialog must be touched there. setDialog has no such
        // wrapper and must be called on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
