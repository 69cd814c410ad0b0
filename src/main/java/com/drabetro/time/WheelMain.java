/*
 * Builds a year, month and day picker from three WheelViews, found in the given view or added to
 * it, and reads the chosen date back as text. initDateTimePicker must run before getTime, because
 * it sets the wheel fields that getTime reads. screenheight must be set before initDateTimePicker
 * if it is to scale the text. The year and month wheels share one listener that rebuilds the day
 * wheel's range on each change of either, so the day count follows the month length, leap years
 * included.
 */
package com.drabetro.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvonia.tax.R;

import java.util.Calendar;

/**
 * 类描述：年、月、日三个滚轮组成的日期选择。The given view holds the wheels (R.layout.timepicker);
 * where it lacks them they are put into it.
 */
public class WheelMain {

    /**
     * The year wheel holds 201 items, and an item's index is the year minus START_YEAR, so 1990 is
     * item 90.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    /** 屏幕高度，用于决定文字大小 */
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    /**
     * @param month 0-based, as Calendar.MONTH gives it
     */
    public void initDateTimePicker(int year, int month, int day) {
        wv_year = findOrAddWheel(R.id.year);
        wv_month = findOrAddWheel(R.id.month);
        wv_day = findOrAddWheel(R.id.day);

        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        // setCyclic(true) comes first, so a year outside 1900..2100 is wrapped rather than
        // ignored: 2101 gives index 201, which wraps to 0, that is 1900.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        // The month is already 0-based, and the items run from 1 to 12, so index 0 shows "01".
        wv_month.setCurrentItem(month);

        // The day range starts from the given month, for example year 2000 and month 1 give 29
        // items, and day - 1 turns the 1-based day into an index.
        wv_day.setAdapter(new NumericWheelAdapter(1, daysOf(year, month), "%02d"));
        wv_day.setCyclic(true);
        wv_day.setLabel("日");
        wv_day.setCurrentItem(day - 1);

        // The day wheel follows the length of the chosen month.
        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int maxDay = daysOf(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
                int current = wv_day.getCurrentItem();
                // setAdapter already pulls the current day back to the last item when it lies past
                // the new end, for example item 30 (the 31st) in a 30-day month becomes item 29.
                wv_day.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
                if (current > maxDay - 1) {
                    wv_day.setCurrentItem(maxDay - 1);
                }
            }
        };
        wv_year.addChangingListener(dateListener);
        wv_month.addChangingListener(dateListener);

        // 根据屏幕密度来指定选择器字体的大小
        int textSize = screenheight > 0 ? (screenheight / 100) * 3 : 0;
        if (textSize > 0) {
            wv_year.setTextSize(textSize);
            wv_month.setTextSize(textSize);
            wv_day.setTextSize(textSize);
        }
    }

    /**
     * @return the chosen date as yyyy-MM-dd
     */
    public String getTime() {
        // For example, items 90, 2 and 4 give "1990-03-05".
        StringBuffer sb = new StringBuffer();
        sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
                .append(String.format("%02d", wv_month.getCurrentItem() + 1)).append("-")
                .append(String.format("%02d", wv_day.getCurrentItem() + 1));
        return sb.toString();
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the fields taken from the current time, so only the year and the 0-based
        // month count: daysOf(1900, 1) is 28 and daysOf(2000, 1) is 29.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * A WheelView that already has this id is reused. Otherwise a new one gets the id, so later
     * lookups find it.
     */
    private WheelView findOrAddWheel(int id) {
        View found = view.findViewById(id);
        if (found instanceof WheelView) {
            return (WheelView) found;
        }
        WheelView wheel = new WheelView(view.getContext());
        wheel.setId(id);
        // In a LinearLayout, each added wheel gets width 0 and weight 1, so the wheels share the
        // width equally. If view is not a ViewGroup at all, the wheel is returned without being
        // attached.
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) view).addView(wheel, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(wheel);
        }
        return wheel;
    }

    /**
     * Numbers from min to max, shown with the given format.
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int minValue;
        private final int maxValue;
        private final String format;

        NumericWheelAdapter(int minValue, int maxValue, String format) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            // Both ends are included, so 1..12 gives 12 items and 1900..2100 gives 201.
            return maxValue - minValue + 1;
        }

        @Override
        public String getItem(int index) {
            // An index out of range gives null, and WheelView.onDraw skips that row.
            if (index >= 0 && index < getItemsCount()) {
                return String.format(format, minValue + index);
            }
            return null;
        }

        @Override
        public int getMaximumLength() {
            // The width of the wider formatted end, which WheelView.onMeasure uses for its width:
            // 1900..2100 with "%d" gives 4.
            return Math.max(String.format(format, maxValue).length(), String.format(format, minValue).length());
        }
    }
}
