/*
 * Runs the launch screen: it starts three network requests for JSON data, shows a splash image for
 * three seconds, then either opens a four-page guide pager or moves on to MainActivity. The banner
 * payload comes back through PostRequestTask and the handler field, and the other two come through
 * MyBaseClient callbacks; each is kept in a field and cached in the JsonData preferences.
 * goToMainFragment passes all three to MainActivity as extras, using the fields when set and the
 * cached strings otherwise. The guide shows only when the stored version name differs from the
 * current one, and clicking its last page also leads to goToMainFragment.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytenia.net.MyBaseClient;
import com.sytenia.net.PostRequestTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ArrayList<View> views;
    /**
     * One guide page is built per entry; the last index, 3, is the page whose click leaves the
     * screen.
     */
    private int images[] = {R.drawable.welcome01, R.drawable.welcome02,
            R.drawable.welcome03, R.drawable.welcome04};
    private ImageView iv_welcome;
    private SharedPreferences sharedPreferences;
    /**
     * Kept so goToMainFragment can cancel their requests.
     */
    private AsyncHttpClient client2, client3;
    /**
     * Each stays null until its response arrives during this launch; goToMainFragment then falls
     * back to the cached copy.
     */
    private JSONObject json1, json2, json3;
    private int currentIndex;
    private SharedPreferences.Editor editor;

    // 闪屏延时用的Handler，离开页面时取消它
    private Handler splashHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        init();
        initData();


    }

    private void init() {
        sharedPreferences = getSharedPreferences("JsonData", MODE_PRIVATE);
        // The editor must exist before requestOne runs, because the response callbacks write
        // through it.
        editor = sharedPreferences.edit();
        requestOne();
        iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        views = new ArrayList<View>();
        adapter = new ViewPagerAdapter(views, this);

        //读取welcom的sharePreferences
        final SharedPreferences sharedPreferencesWL = getSharedPreferences("welcome", MODE_PRIVATE);
        final SharedPreferences.Editor editorWL = sharedPreferencesWL.edit();
        final String curVersionName = getResources().getString(R.string.versionName);
        // Both names are read now, before the delay, so the runnable compares against the value
        // stored before this launch.
        final String oldVerSionName = sharedPreferencesWL.getString("versionName", "");
        splashHandler
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A different stored name means the guide has not been shown for this
                        // version: the splash gives way to the pager, and the current name is
                        // recorded so later launches of the same version go straight to
                        // MainActivity.
                        if (!curVersionName.equals(oldVerSionName)) {
                            iv_welcome.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                            editorWL.putString("versionName", curVersionName);
                            editorWL.commit();
                        } else {
                            goToMainFragment();
                        }

                    }
                }, 3000l);
    }

    /**
     * A null token makes removeCallbacksAndMessages clear everything queued on splashHandler,
     * including the delayed runnable; the handler field is not touched.
     */
    @Override
    protected void onDestroy() {
        // 闪屏未结束就离开时，不再跳到主页
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Receives the banner request's result: the message's obj is turned into text and parsed as
     * JSON. On a parse error, json1 and the cached copy keep their earlier values.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                json1 = new JSONObject(msg.obj.toString());
                editor.putString("json1", json1.toString());
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    private void goToMainFragment() {

        Log.i("main", "wait for 3000ms");
        Intent intent = new Intent(this, MainActivity.class);
        // Each payload follows the same rule: the fresh response if it arrived during this launch,
        // otherwise the string cached by an earlier launch, otherwise the default passed to
        // getString.
        if (json1 != null) {
            intent.putExtra("json1", json1.toString());
            Log.i("json", "json1 ready and sharePreferences ===>");
        } else {
            String jsonData = sharedPreferences.getString("json1", "");
            intent.putExtra("json1", jsonData);
        }

        if (json2 != null) {
            intent.putExtra("json2", json2.toString());
            Log.i("json", "json2 ready and sharePreferences ===>");
        } else {
            String jsonData = sharedPreferences.getString("json2", "");
            intent.putExtra("json2", jsonData);
        }

        if (json3 != null) {
            intent.putExtra("json3", json3.toString());
            Log.i("json", "json3 ready and sharePreferences ===>");
        } else {
            String jsonData = sharedPreferences.getString("json3", "");
            intent.putExtra("json3", jsonData);
        }

        startActivity(intent);
        // Asks both clients to cancel, with interruption, any requests they hold for this
        // activity's context, since the activity is about to finish.
        client2.cancelRequests(WelcomeActivity.this, true);
        client3.cancelRequests(WelcomeActivity.this, true);
        // overridePendingTransition exists from API level 5 (ECLAIR) on; it is called right after
        // startActivity so the slide applies to this switch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.visiable);
        }
        // Finishing drops the launch screen from the back stack and makes isFinishing true, which
        // the last page's click check relies on.
        finish();
    }

    private void requestOne() {

        // Its result reaches the handler field, which fills json1.
        PostRequestTask task = new PostRequestTask(this, "http://m.yim-portal.example/index.php/Home/Interface/GetBanner", null, handler, 0);
        task.start();
        // Only onSuccess with a JSONObject is overridden here and below, so any other outcome
        // leaves json2 or json3 null.
        client2 = MyBaseClient.post("http://m.yim-portal.example/index.php/Home/Interface/GetHotproject", null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        json2 = response;
                        editor.putString("json2", json2.toString());
                        editor.commit();
                        super.onSuccess(response);
                    }
                });
        client3 = MyBaseClient.post("http://m.yim-portal.example/index.php/Home/Interface/GetYnechoice", null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        json3 = response;
                        editor.putString("json3", json3.toString());
                        editor.commit();
                        super.onSuccess(response);
                    }
                });
    }

    private void initData() {
        // Builds one page per image and tags its ImageView with the index; the drawable itself is
        // set later in instantiateItem.
        for (int i = 0; i < images.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_viewpager_welcome, null);
            ImageView iv = (ImageView) view.findViewById(R.id.image);
            iv.setTag(i);
            views.add(view);
        }
        // Attached only after views is filled, since the adapter takes its count from that list.
        viewPager.setAdapter(adapter);
    }

    private class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;
        private Context context;

        public ViewPagerAdapter(ArrayList<View> views, Context context) {
            this.views = views;
            this.context = context;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in views so it can be reused when the page comes back.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView iv = (ImageView) views.get(position).findViewById(R.id.image);
            iv.setImageResource(images[position]);
            // A view can have only one parent, so it is detached first in case it is still in the
            // container; removing a view that is not there does nothing.
            container.removeView(views.get(position));
            container.addView(views.get(position));
            // A new listener is set each time the page is instantiated; only the image tagged 3
            // acts on a click.
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 连点最后一页时只跳转一次
                    if ((int) iv.getTag() == 3 && !isFinishing())
                        goToMainFragment();
                }
            });
            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {//POSITION_NONE让ViewPager在notifyDataSetChanged时重新创建页面
            return POSITION_NONE;
        }

    }


}
