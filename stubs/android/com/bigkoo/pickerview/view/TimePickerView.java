// Replacement for Android-PickerView's time picker: a dialog with a wheel for each shown field (year … seconds), confirmed with 确定.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String title;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private Calendar now;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String title) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.title = title;
    }

    public void show() {
        now = Calendar.getInstance();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            if (i < type.length && type[i]) {
                final String unit = UNITS[i];
                NumberPicker wheel = new NumberPicker(context);
                wheel.setMinValue(MIN[i]);
                wheel.setMaxValue(MAX[i]);
                wheel.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + unit;
                    }
                });
                wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                row.addView(wheel);
                wheels[i] = wheel;
            }
        }
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                wheels[i].setValue(now.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (wheels[2] != null) {
                    wheels[2].setMaxValue(picked(false).getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            }
        };
        for (int i = 0; i < 2; i++) {
            if (wheels[i] != null) {
                wheels[i].setOnValueChangedListener(monthChange);
            }
        }
        monthChange.onValueChange(null, 0, 0);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onTimeSelect(picked(true).getTime(), ((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }

    /** The wheels' date; a field without a wheel keeps the time the picker opened at. */
    private Calendar picked(boolean withDay) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1) - 1, 1, value(3), value(4), value(5));
        if (withDay) {
            c.set(Calendar.DAY_OF_MONTH, Math.min(value(2), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return c;
    }

    private int value(int i) {
        return wheels[i] != null ? wheels[i].getValue() : now.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }
}
