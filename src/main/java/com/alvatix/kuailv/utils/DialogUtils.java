/*
 * Builds a date picker dialog that opens on today's date and writes the chosen date into the given
 * TextView as a zero-padded year-month-day string.
 */
package com.alvatix.kuailv.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class DialogUtils {

	public static Dialog onCreateDialog(TextView textView, Context context) {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// The picker's month is zero-based, so one is added before padding: picking March
				// gives month 2, which is written as "03".
				String monthStr = (month + 1 < 10) ? ("0" + (month + 1)) : ("" + (month + 1));
				String dayOfMonthStr = (dayOfMonth < 10) ? ("0" + dayOfMonth) : ("" + dayOfMonth);
				textView.setText(year + "-" + monthStr + "-" + dayOfMonthStr);
			}
		};
		return new DatePickerDialog(context, listener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

}
