/*
 * Shows a full-screen list of string options so one can be picked, then returns the choice to the
 * caller. It reads "pageTitle", "ArrayList" and "Options" from the launching Intent and highlights
 * the row equal to the current option. A tap sets RESULT_OK with the chosen string under
 * "Options", then passes the activity to MyApplication.deleteActivity. The close icon does the
 * same handoff without setting a result.
 */
package com.sytenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;

import java.util.List;

public class PopupWindowActivity extends Activity {
	private View v1;
	private TextView tv_title;
	private ImageView iv_close;
	private ListView listView;
	// 当前选中的Options
	private String curOptions;
	// item的数据
	private List<String> mListData;
	// 适配器
	private MyPopupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_popup_window);
		init();
		setEvent();
	}

	private void setEvent() {
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().deleteActivity("PopupWindowActivity",
						PopupWindowActivity.this);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Updating curOptions and refreshing the adapter redraws the tapped row as
				// selected before the result is sent.
				curOptions = mListData.get(position);
				adapter.notifyDataSetChanged();
				Intent i = new Intent();
				i.putExtra("Options", curOptions);
				PopupWindowActivity.this.setResult(Activity.RESULT_OK, i);
				MyApplication.getInstance().deleteActivity("PopupWindowActivity",
						PopupWindowActivity.this);
			}
		});
	}

	private void init() {
		// 加入Activity管理集合
		MyApplication.getInstance().addActivity("PopupWindowActivity",
				PopupWindowActivity.this);
		// 设置Activity样式
		Window win = getWindow();
		// Removes the decor padding and sizes the window to fill the parent both ways, so the
		// popup layout spans the whole screen.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		win.setAttributes(lp);

		v1 = this.findViewById(R.id.v1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title
				.setText(this.getIntent().getStringExtra("pageTitle"));
		iv_close = (ImageView) findViewById(R.id.iv_close);
		listView = (ListView) findViewById(R.id.listView);
		
		// 当前选中的Options
		curOptions = this.getIntent().getStringExtra("Options");
		// item数据源
		mListData = this.getIntent().getStringArrayListExtra("ArrayList");
		// item适配器
		adapter = new MyPopupAdapter();
		listView.setAdapter(adapter);
	}

	// 数据适配器
	private class MyPopupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A missing "ArrayList" extra leaves mListData null, which is shown as an empty list.
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData == null ? null : mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mListData == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses convertView when one is given and inflates a row only when it is null.
			if (v == null) {
				v = LayoutInflater.from(PopupWindowActivity.this).inflate(
						R.layout.item_listview_pupop_window, null);
			}
			// With no data the bare row is returned without binding any text.
			if (mListData == null || mListData.size() <= 0) {
				return v;
			}
			TextView tv = (TextView) v.findViewById(R.id.tv);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			String str = mListData.get(position);
			tv.setText(str);
			// A row matching curOptions gets blue text and a visible icon; every other row is
			// reset, which is needed because recycled views keep their old styling.
			if (str.equals(curOptions)) {
				tv.setTextColor(getResources().getColor(R.color.tab_blue));
				iv.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(getResources().getColor(R.color.font_444444));
				iv.setVisibility(View.GONE);
			}
			return v;
		}

	}
}
