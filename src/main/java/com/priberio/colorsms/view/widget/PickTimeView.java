package com.priberio.colorsms.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * A date picker built from NumberPickers. View type 1 picks a month and a day; it starts at
 * today's month and day.
 */
public class PickTimeView extends LinearLayout {
    public static final int TYPE_MONTH_DAY = 1;
    /**
     * A leap year, so that 29 February can be picked; only the month and day are meant.
     */
    private static final int YEAR = 2000;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private onSelectedChangeListener listener;

    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewType(int viewType) {
        removeAllViews();
        if (viewType != TYPE_MONTH_DAY) {
            return;
        }
        setOrientation(HORIZONTAL);
        Calendar today = Calendar.getInstance();

        monthPicker = new NumberPicker(getContext());
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(Arrays.copyOf(DateFormatSymbols.getInstance().getMonths(), 12));
        monthPicker.setValue(today.get(Calendar.MONTH));

        dayPicker = new NumberPicker(getContext());
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(getDaysOfMonth(monthPicker.getValue()));
        dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == monthPicker) {
                    // Lowers the day when the new month is shorter, e.g. 31 March to April gives 30.
                    dayPicker.setMaxValue(getDaysOfMonth(newVal));
                }
                notifySelected();
            }
        };
        monthPicker.setOnValueChangedListener(changeListener);
        dayPicker.setOnValueChangedListener(changeListener);

        addView(monthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The listener hears the shown date at once and then every change.
     */
    public void setOnSelectedChangeListener(onSelectedChangeListener listener) {
        this.listener = listener;
        notifySelected();
    }

    private void notifySelected() {
        if (listener == null || monthPicker == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(YEAR, monthPicker.getValue(), dayPicker.getValue());
        listener.onSelected(this, calendar.getTimeInMillis());
    }

    private int getDaysOfMonth(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(YEAR, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public interface onSelectedChangeListener {
        void onSelected(PickTimeView view, long timeMillis);
    }
}
