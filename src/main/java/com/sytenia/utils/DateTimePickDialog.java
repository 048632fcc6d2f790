/*
 * Shows an AlertDialog wrapping a DatePicker preset to initDateTime or to today. On confirm it
 * passes the pick back as "yyyy-MM-dd" together with the caller's position. Cancelling calls
 * nothing.
 */
package com.sytenia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框,结果为 yyyy-MM-dd
 */
public class DateTimePickDialog {
	private Activity activity;
	private String initDateTime;
	private Callback callback;

	public interface Callback {
		void onClick(String dateTime, int position);
	}

	// flag: true 只选日期(目前只用到这一种)
	public DateTimePickDialog(Activity activity, String initDateTime, boolean flag, Callback callback) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.callback = callback;
	}

	public void dateTimePicKDialog(final int position) {
		Calendar calendar = Calendar.getInstance();
		// A null, empty or unparsable value leaves the calendar at now. The parser is lenient by
		// default, so "2020-13-01" rolls over into the next year rather than failing.
		if (initDateTime != null && !initDateTime.equals("")) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// No change listener is set, so the picker's values are read only when OK is pressed.
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(activity).setTitle("选择日期").setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picker's month is zero-based, hence the +1. Month index 0 and day 9
						// format as "01" and "09".
						String date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth());
						// The position is passed through unchanged, so one callback can serve
						// several date fields.
						callback.onClick(date, position);
					}
				}).setNegativeButton("取消", null).show();
	}
}
