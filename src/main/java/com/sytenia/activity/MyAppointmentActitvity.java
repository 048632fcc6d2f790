/*
 * Lists the appointments the server returns for this device's identifier, taken from
 * Utility.getImsi, and lets the user delete one with a half swipe or open one with a tap.
 * netTask01 fills mListData, which the adapter holds by reference, so each change is followed by
 * notifyDataSetChanged. A successful delete clears the list and reloads it through netTask01
 * instead of removing a single row. init must run before netTask01 and setEvent, because both use
 * the list, adapter and ListView it creates.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.adapter.MyAppointmentAdapter;
import com.sytenia.net.MyBaseClient;
import com.sytenia.utils.ListViewSwipeGesture;
import com.sytenia.utils.Utility;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppointmentActitvity extends SwipeBackActivity {

	private ListView listView;
	private List<JSONObject> mListData;
	private MyAppointmentAdapter adapter;
	private JSONArray array;
	private int netTaskSign = 0x16050602;
	private int netTaskSignDel = 0x16050901;
	/**
	 * Holds the id of the row most recently sent for deletion.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myappointment);

		init();
		netTask01();
		setEvent();
	}

	private void netTask01() {
		String strImsi = Utility.getImsi(MyAppointmentActitvity.this, 0);
		RequestParams params = new RequestParams();
		params.add("uuid", strImsi);
		MyBaseClient
				.post("https://m.service.example/index.php/Home/Interface/appointmentview",
						params, new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {
								try {
									// A response without a data array throws here and is treated
									// as having no appointments: the spinner is hidden and a long
									// toast asks the user to go back. Rows are appended rather
									// than replaced, so a reload must clear mListData first, as
									// the delete handler does.
									array = response.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										mListData.add(array.getJSONObject(i));
									}
									adapter.notifyDataSetChanged();
									Utility.setLoadingProgressbar(
											MyAppointmentActitvity.this, null,
											false);
								} catch (JSONException e) {
									Utility.setLoadingProgressbar(
											MyAppointmentActitvity.this, null,
											false);
									Toast.makeText(MyAppointmentActitvity.this,
											"暂无预约记录，请返回", Toast.LENGTH_LONG)
											.show();
									e.printStackTrace();
								}
								super.onSuccess(response);
							}

							@Override
							public void onStart() {
								Utility.setLoadingProgressbar(
										MyAppointmentActitvity.this, null, true);
								super.onStart();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								Toast.makeText(MyAppointmentActitvity.this,
										"貌似网络不太稳定，稍后重试",
										Toast.LENGTH_SHORT).show();
								// On failure the error view replaces the spinner; setEvent wires
								// its retry control back to netTask01.
								Utility.setLoadingError(
										MyAppointmentActitvity.this, null, true);
								super.onFailure(statusCode, headers,
										responseBody, error);
							}
						});
	}

	private void netTask02(int position) {
		JSONObject object;
		try {
			// position must be a valid index into mListData. A row with an empty id sends nothing,
			// and a row with no id throws and is only logged.
			object = mListData.get(position);
			Log.i("main", object.toString());
			id = object.getString("id");
			if (!id.equals("")) {
				RequestParams params = new RequestParams();
				params.add("id", id);
				MyBaseClient
						.post("http://m.service.example/index.php/Home/Interface/deleteapp",
								params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) {
										DialogDismiss();
										try {
											String result = response
													.getString("msg");
											Toast.makeText(
													MyAppointmentActitvity.this,
													result, Toast.LENGTH_SHORT)
													.show();
											// Success is recognized only by this exact msg text;
											// any other message leaves the list as it is.
											if (result.equals("成功")) {
												// Clearing before netTask01 stops the reload from
												// appending onto the old rows.
												mListData.clear();
												adapter.notifyDataSetChanged();
												netTask01();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										super.onSuccess(response);
									}

									@Override
									public void onStart() {
										setDialog(MyAppointmentActitvity.this,
												"正在删除预约记录...");
										super.onStart();
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] responseBody, Throwable error) {
										Toast.makeText(
												MyAppointmentActitvity.this,
												"貌似网络不太稳定，稍后重试",
												Toast.LENGTH_SHORT).show();
										DialogDismiss();
										super.onFailure(statusCode, headers,
												responseBody, error);
									}
								});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		Utility.setLoadingProgressbar(MyAppointmentActitvity.this, null, true);
		super.setPageTop("MyAppointmentActitvity",
				this);
		listView = (ListView) findViewById(R.id.listView);
		mListData = new ArrayList<JSONObject>();
		adapter = new MyAppointmentAdapter(mListData,
				MyAppointmentActitvity.this);
		listView.setAdapter(adapter);
	}

	private void setEvent() {
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(listView,
				swipeListener, MyAppointmentActitvity.this);
		touchListener.SwipeType = ListViewSwipeGesture.Double;
		listView.setOnTouchListener(touchListener);
		// Retry reruns the same load that onCreate starts.
		Utility.setOnRetry(this, null).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						netTask01();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity(
					"MyAppointmentActitvity", MyAppointmentActitvity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

		@Override
		public void FullSwipeListView(int position) {
		}

		// 删除预约记录
		@Override
		public void HalfSwipeListView(int position) {
			// Of these callbacks, only the half swipe and the tap do anything; the full swipe,
			// scroll and dismiss callbacks are empty.
			netTask02(position);
		}

		@Override
		public void LoadDataForScroll(int count) {
		}

		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		}

		@Override
		public void OnClickListView(final int position) {
			// getChildAt takes an index among the visible rows, so the adapter position is offset
			// by the first visible position. For example, tapping position 7 while row 5 is at the
			// top reads child 2.
			final LinearLayout ll = (LinearLayout) listView.getChildAt(
					position - listView.getFirstVisiblePosition()).findViewById(
					R.id.ll);
			ll.setBackgroundColor(getResources().getColor(
					R.color.font_grey_0));
			final Intent intent = new Intent(MyAppointmentActitvity.this,
					ReservationActivity.class);
			intent.putExtra("pageTitle", "预约信息");
			// The row is passed as its JSON text, together with type show.
			intent.putExtra("jsonobject",mListData.get(position).toString());
			intent.putExtra("type", "show");
			Handler handler = new Handler();
			// The 100 ms delay lets the grey highlight show before ReservationActivity starts; the
			// row's background is set back to white when the runnable runs.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startActivity(intent);
					ll.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
			}, 100);
		}
	};
}
