/*
 * Builds a home screen with a five-page auto-scrolling banner pager and its dot indicators, four
 * shortcut tiles that open other screens, and two lists: hot projects and a choice list. Each of
 * the three data sets is first drawn from a JSON response cached in the "JsonData" preferences. A
 * network request then runs, and on success it replaces the data, notifies the adapter and
 * overwrites the cache. The banner result arrives as a Handler message tagged netTaskSign0, while
 * the two list requests use JSON callbacks. init must run before netTask, because netTask relies
 * on the adapters and cached strings that init creates.
 */
package com.sytenia.yim;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.sytenia.activity.BannerWebViewActivity;
import com.sytenia.activity.DetailsWebViewWithHeadActivity;
import com.sytenia.activity.ImmigrantAssessmentActivity;
import com.sytenia.activity.ProgressQueryActivity;
import com.sytenia.activity.SuccessCaseActivity;
import com.sytenia.activity.YimProjectCategoryActivity;
import com.sytenia.activity.YimProjectDetailActivity;
import com.sytenia.adapter.HotProjectAdapter;
import com.sytenia.adapter.YneChoiceAdapter;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.models.BannerModel;
import com.sytenia.models.HotProjectModel;
import com.sytenia.models.YneChoiceModel;
import com.sytenia.net.MyBaseClient;
import com.sytenia.net.PostRequestTask;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.AutoScrollViewPager;
import com.sytenia.utils.ListViewForScrollView;
import com.sytenia.utils.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 主页第一个Fragment,上方的ViewPage广告，下面的几个功能ICon，热门项目，精选
 */
public class MainFragment extends Fragment {

	/**
	 * Replaced as a whole by each banner parse; MyAdapter reads it at bind time and at click time,
	 * so a page shows an image only when its index is below this list's size.
	 */
	private List<BannerModel> listBanner;
	private MyAdapter adapter;
	private View item;
	/**
	 * Overwritten on every instantiateItem call, so it holds only the most recently bound page's
	 * image.
	 */
	private ImageView image;
	/**
	 * One dot per pager page, in page order; onPageSelected indexes it directly by page position.
	 */
	private ImageView[] indicator_imgs;
	private AutoScrollViewPager view_pager;
	private LinearLayout ll_0_progress_query, ll_1_immigrant_assessment,
			ll_2_immigrant_project, ll_3_suceess_case;
	private ListViewForScrollView listView_1_Ynechoice;
	private ListViewForScrollView listView_hotproject;
	private ScrollView scrollView;
	private View view;
	private TextView tv_page_title;
	private ImageView iv_left_back;

	/**
	 * Created at declaration because init hands it to HotProjectAdapter; each parse passes it to
	 * getHotProjects and stores the returned list back here.
	 */
	private ArrayList<HotProjectModel> listModel = new ArrayList<HotProjectModel>();
	private HotProjectAdapter hotProjectAdapter;
	private ArrayList<YneChoiceModel> listYneChoiceModels;
	private YneChoiceAdapter yneChoiceAdapter;

	/**
	 * netTaskSign0 tags the banner request's reply message, and the handler compares msg.what
	 * against it.
	 */
	private final int netTaskSign0 = 0x0101, netTaskSign1 = 0x0102,
			netTaskSign2 = 0x0103;

	private RequestQueue mQueue;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Snapshots of the cache, taken once in init; an empty string means nothing was cached. Saving
	 * a new response does not update them, so later empty checks reflect the state at view
	 * creation.
	 */
	private String json1,json2,json3;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Kept in a field because init, initIndicator and the Utility loading and error calls all
		// look up widgets through it.
		view = inflater.inflate(R.layout.fragment_main, container, false);
		view_pager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
		// Order matters: init creates the adapters and reads the cache that netTask uses, and
		// setEvent needs the tiles and lists that init finds.
		init();
		netTask();
		setEvent();
		return view;
	}

	private void init() {
		sharedPreferences=getActivity().getSharedPreferences("JsonData", getActivity().MODE_PRIVATE);
		editor=sharedPreferences.edit();
		json1=sharedPreferences.getString("json1", "");
		json2=sharedPreferences.getString("json2", "");
		json3=sharedPreferences.getString("json3", "");
		iv_left_back = (ImageView) view.findViewById(R.id.iv_left_back);
		iv_left_back.setVisibility(View.GONE);
		tv_page_title = (TextView) view.findViewById(R.id.tv_page_title);
		tv_page_title.setText("Demo");
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);

		listBanner = new ArrayList<BannerModel>();

		List<View> list = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Five pages are inflated whether or not five banners exist; with two banners, pages 2 to
		// 4 stay imageless and their clicks return early.
		for (int i = 0; i < 5; i++) {
			item = inflater.inflate(R.layout.item, null);
			list.add(item);
		}
		// Must create the same number of dots as there are pages, or onPageSelected would index
		// past the array.
		initIndicator();

		adapter = new MyAdapter(list);
		view_pager.setAdapter(adapter);
		view_pager.setOnPageChangeListener(new MyListener());
		// Delay between automatic page turns, in milliseconds.
		view_pager.setInterval(3000);
		view_pager.setCurrentItem(0);

		ll_0_progress_query = (LinearLayout) view
				.findViewById(R.id.ll_0_progress_query);
		ll_1_immigrant_assessment = (LinearLayout) view
				.findViewById(R.id.ll_1_immigrant_assessment);
		ll_2_immigrant_project = (LinearLayout) view
				.findViewById(R.id.ll_2_immigrant_project);
		ll_3_suceess_case = (LinearLayout) view
				.findViewById(R.id.ll_3_suceess_case);
		// Each tile layout is expected to hold an ImageView as child 0 and a TextView as child 1;
		// any other order fails these casts.
		ImageView img1 = (ImageView) ll_0_progress_query.getChildAt(0);
		TextView tv1 = (TextView) ll_0_progress_query.getChildAt(1);
		ImageView img2 = (ImageView) ll_1_immigrant_assessment.getChildAt(0);
		TextView tv2 = (TextView) ll_1_immigrant_assessment.getChildAt(1);
		ImageView img3 = (ImageView) ll_2_immigrant_project.getChildAt(0);
		TextView tv3 = (TextView) ll_2_immigrant_project.getChildAt(1);
		ImageView img4 = (ImageView) ll_3_suceess_case.getChildAt(0);
		TextView tv4 = (TextView) ll_3_suceess_case.getChildAt(1);

		tv1.setText("进度查询");
		img1.setImageResource(R.drawable.eight_progress_query);
		tv2.setText("移民评估");
		img2.setImageResource(R.drawable.eight_immigrant_assessment);
		tv3.setText("移民项目");
		img3.setImageResource(R.drawable.eight_immigrant_project);
		tv4.setText("成功案例");
		img4.setImageResource(R.drawable.eight_suceess_case);

		listView_hotproject = (ListViewForScrollView) view
				.findViewById(R.id.listView_0_hotProject);
		hotProjectAdapter = new HotProjectAdapter(listModel, getActivity());
		listView_hotproject.setAdapter(hotProjectAdapter);

		listView_1_Ynechoice = (ListViewForScrollView) view
				.findViewById(R.id.listView_1_Ynechoice);
		listYneChoiceModels = new ArrayList<YneChoiceModel>();
		yneChoiceAdapter = new YneChoiceAdapter(listYneChoiceModels,
				getActivity());
		listView_1_Ynechoice.setAdapter(yneChoiceAdapter);
	}

	private void setEvent() {
		ll_0_progress_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ProgressQueryActivity.class);
				startActivity(intent);
			}
		});

		ll_1_immigrant_assessment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ImmigrantAssessmentActivity.class);
				startActivity(intent);
			}
		});

		ll_2_immigrant_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						YimProjectCategoryActivity.class);
				intent.putExtra("pageTitle", "移民项目");
				startActivity(intent);
			}
		});

		ll_3_suceess_case.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SuccessCaseActivity.class);
				startActivity(intent);
			}
		});

		listView_hotproject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						YimProjectDetailActivity.class);
				// The click position indexes listModel directly, so it assumes the list shows
				// exactly this list's items in the same order.
				intent.putExtra("projectid", listModel.get(position)
						.getProjectid());
				intent.putExtra("pageTitle", "项目详情");
				startActivity(intent);
			}
		});
		// 点击后跳转到详情
		listView_1_Ynechoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						DetailsWebViewWithHeadActivity.class);
				// Passes the clicked item's content, title, time, read count and picture field to
				// the detail screen as extras.
				intent.putExtra("htmlBody",
						listYneChoiceModels.get(position).getContentnew());
				intent.putExtra("pageTitle", "详情");
				intent.putExtra("title", listYneChoiceModels.get(position)
						.getTitle());
				intent.putExtra("dateStr", listYneChoiceModels.get(position)
						.getPosttime());
				intent.putExtra("readCounts", listYneChoiceModels.get(position)
						.getReadcounts());
				intent.putExtra("urlPic", listYneChoiceModels.get(position)
						.getPicarr());
				startActivity(intent);
			}
		});

		// The retry button reruns the whole netTask: it redraws any cached data and sends all
		// three requests again.
		Utility.setOnRetry(null, view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						netTask();
					}
				});
	}

	/**
	 * Does the same parse and refresh as the cached hot-project path in netTask; the parameter
	 * hides the json2 field.
	 */
	public void setUI(String json2) {
		listModel = (ArrayList<HotProjectModel>) BindingModels.getHotProjects(json2, listModel);
		hotProjectAdapter.notifyDataSetChanged();
	}

	/**
	 * For each data set, the cached copy is shown first so the screen is filled at once, and then
	 * the matching request is sent.
	 */
	private void netTask() {
		// 先显示上次缓存的应答，同时向服务器取最新的
		if (!json1.equals("")) {
			listBanner = BindingModels.getBanner(json1);
			adapter.notifyDataSetChanged();
			if (listBanner.size() > 0) {
				// Scrolling starts 3000 ms later, and only if the fragment is still resumed, so a
				// pause within that window does not restart it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isResumed())
							view_pager.startAutoScroll();
					}
				}, 3000);
			}
		}
		requestOne();
		
		if(!json2.equals("")){
			listModel = (ArrayList<HotProjectModel>) BindingModels.getHotProjects(json2, listModel);
			hotProjectAdapter.notifyDataSetChanged();
		}
		requestTwo();

		if(!json3.equals("")){
			listYneChoiceModels = (ArrayList<YneChoiceModel>) BindingModels.getyneChoiceModels(json3,
					listYneChoiceModels);
			yneChoiceAdapter.notifyDataSetChanged();
			view_pager.setFocusable(true);
			view_pager.setFocusableInTouchMode(true);
			view_pager.requestFocus();
		}
		requestThird();
	}

	/**
	 * Hides the progress bar only when all three lists are non-empty; for example, 3 banners, 0
	 * hot projects and 4 choices leave it showing.
	 */
	private void setFinish() {
		if (listBanner.size() > 0 && listModel.size() > 0
				&& listYneChoiceModels.size() > 0)
			Utility.setLoadingProgressbar(null, view, false);
	}

	// 拿到banner数据
	private void requestOne() {
		// 已显示缓存时不遮住它
		if (json1.equals(""))
			Utility.setLoadingProgressbar(null, view, true);
		// The task is given the handler and netTaskSign0, and its reply is handled in
		// handleMessage when msg.what matches.
		new PostRequestTask(getActivity(), "http://m.portal.example/index.php/Home/Interface/GetBanner", null,
				handler, netTaskSign0).start();
	}

	// 拿到热门项目数据
	private void requestTwo() {
		MyBaseClient.post("http://m.portal.example/index.php/Home/Interface/GetHotproject", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// The response is turned back into a string so that live and cached data
						// go through the same parser.
						listModel = (ArrayList<HotProjectModel>) BindingModels.getHotProjects(
								response.toString(), listModel);
						hotProjectAdapter.notifyDataSetChanged();
						setFinish();
						// commit writes synchronously, so the cache is on disk before the callback
						// returns.
						editor.putString("json2", response.toString());
						editor.commit();
						Log.i("json","json2 ready and sharePreferences ===>MainFragment");
						super.onSuccess(response);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// 已显示缓存时不遮住它
						if (json2.equals(""))
							Utility.setLoadingError(null, view, true);
						// 离开页面后getActivity()为null
						if (getActivity() != null)
							Toast.makeText(getActivity(), "貌似网络不太稳定，稍后重试",
									Toast.LENGTH_SHORT).show();
						super.onFailure(arg0, arg1, arg2, arg3);
					}
				});
	}

	// 拿到精选数据
	private void requestThird() {
		MyBaseClient.post("http://m.portal.example/index.php/Home/Interface/GetYnechoice", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						listYneChoiceModels = (ArrayList<YneChoiceModel>) BindingModels.getyneChoiceModels(
								response.toString(), listYneChoiceModels);
						yneChoiceAdapter.notifyDataSetChanged();
						setFinish();
						view_pager.setFocusable(true);
						view_pager.setFocusableInTouchMode(true);
						view_pager.requestFocus();
						editor.putString("json3", response.toString());
						editor.commit();
						Log.i("json","json3 ready and sharePreferences ===>MainFragment");
						super.onSuccess(response);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// The error view appears only when nothing was cached at creation, so a
						// stale cached list stays visible after a failure.
						if (json3.equals(""))
							Utility.setLoadingError(null, view, true);
						if (getActivity() != null)
							Toast.makeText(getActivity(), "貌似网络不太稳定，稍后重试",
									Toast.LENGTH_SHORT).show();
						super.onFailure(arg0, arg1, arg2, arg3);
					}
				});
	}

	/**
	 * Pages come from a fixed list of pre-inflated views, and each page's image and click target
	 * are bound when it is instantiated.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mList;

		public MyAdapter(List<View> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the page view; the view itself stays in mList and is reused on the
			// next instantiate.
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = mList.get(position);
			image = (ImageView) view.findViewById(R.id.image);
			image.setTag(position);
			String picurl;
			// The banner list may be shorter than the page count, or empty before any response, so
			// pages past its end get no image.
			if (listBanner.size() > position) {
				picurl = listBanner.get(position).getPicurl();
				SetImageUtils.setImage(picurl, image, getActivity());
			}
			// A View can have only one parent, and adding one that is already attached throws
			// IllegalStateException, so it is removed first; removing a view that is not a child
			// has no effect.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked when the click happens, because listBanner may have been replaced
					// since the page was bound.
					if (position >= listBanner.size()) {
						return;
					}
					String linkurl = listBanner.get(position).getLinkurl();
					Intent intent = new Intent(getActivity(),
							BannerWebViewActivity.class);
					intent.putExtra("linkurl", linkurl);
					intent.putExtra("pageTitle", "示例应用");
					startActivity(intent);
				}
			});
			return mList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {

			// Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every
			// page, which rebinds images after listBanner changes.
			return POSITION_NONE;
		}
	}

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is reset before the selected one is lit, so exactly one dot is
			// highlighted; for example, selecting page 2 lights indicator_imgs[2].
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.icon_banner_hit);
			}
			indicator_imgs[position]
					.setBackgroundResource(R.drawable.icon_banner_hit2);
		}
	}

	/**
	 * The dot size comes from the x6 dimension, and the same value is used as the margin on all
	 * four sides. Dot 0 starts highlighted to match the pager's first page.
	 */
	private void initIndicator() {
		indicator_imgs = new ImageView[5];
		LinearLayout v = (LinearLayout) view.findViewById(R.id.indicator);
		for (int i = 0; i < 5; i++) {
			ImageView imgView = new ImageView(getActivity());
			int w = (int) getActivity().getResources().getDimension(R.dimen.x6);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					w, w);
			params_linear.setMargins(w, w, w, w);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.icon_banner_hit2);
			} else {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.icon_banner_hit);
			}
			v.addView(indicator_imgs[i]);
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the fragment, and
	 * handleMessage runs on that Looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == netTaskSign0) {
				// Hides the progress bar when the banner reply arrives, whatever the state of the
				// two list requests.
				Utility.setLoadingProgressbar(null, view, false);
				listBanner = BindingModels.getBanner(msg.obj.toString());
				adapter.notifyDataSetChanged();
				// Caches the raw reply under json1 so the next view creation can draw the banners
				// before the network answers.
				editor.putString("json1", msg.obj.toString());
				editor.commit();
				Log.i("json","json1 ready and sharePreferences ===>MainFragment");
				if (listBanner.size() > 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isResumed())
								view_pager.startAutoScroll();
						}
					}, 3000);
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll restarts 3000 ms after resume, but only once banners are loaded; onPause
		// stops it again.
		if (listBanner.size() > 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 暂停后不再开始轮播，恢复时onResume会重新开始
					if (isResumed())
						view_pager.startAutoScroll();
				}
			}, 3000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping here, together with the isResumed checks in the delayed tasks, keeps the pager
		// from turning pages while the fragment is not resumed.
		view_pager.stopAutoScroll();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only logs visibility changes; no loading or scrolling depends on them.
		if (isVisibleToUser) {
			Log.i("main", "onResume");
		} else {
			Log.i("main", "onPause");
		}
	}
}
