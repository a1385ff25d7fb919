package com.NorreVel.timer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog at the bottom of the screen with wheels for year, month, day, hour and minute. Only
 * times between start and end ("yyyy-MM-dd HH:mm") can be picked; confirming hands the picked
 * time, in the same pattern, to the ResultHandler.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String PATTERN = "yyyy-MM-dd HH:mm";
    /** The Calendar fields of the wheels, from the largest unit down. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final View[] timeViews = new View[4];
    private boolean loop;

    public CustomDatePicker(Context context, ResultHandler handler, String startTime, String endTime) {
        this.handler = handler;
        start.setTime(parse(startTime));
        end.setTime(parse(endTime));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        TextView title = new TextView(context);
        title.setText("选择时间");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#333333"));
        TextView confirm = button(context, "确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            final NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setFormatter(value -> String.format(Locale.US, "%02d", value));
            final int field = FIELDS[i];
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                // The day moves to 1 first so that a new month or year never rolls it over
                // (31 March to February), then comes back as far as that month allows.
                int day = selected.get(Calendar.DAY_OF_MONTH);
                selected.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                if (field != Calendar.DAY_OF_MONTH) {
                    selected.set(Calendar.DAY_OF_MONTH,
                            Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                update();
            });
            TextView unit = new TextView(context);
            unit.setText(UNITS[i]);
            unit.setPadding(4, 0, 12, 0);
            // The wheels share the row's width, so all five fit on a narrow screen; the year's
            // four digits get a double share.
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2 : 1));
            row.addView(unit);
            wheels[i] = wheel;
            if (i >= 3) {
                timeViews[(i - 3) * 2] = wheel;
                timeViews[(i - 3) * 2 + 1] = unit;
            }
        }
        root.addView(row);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            this.handler.handle(new SimpleDateFormat(PATTERN, Locale.CHINA).format(selected.getTime()));
            dialog.dismiss();
        });
    }

    /**
     * Opens the dialog at the given time ("yyyy-MM-dd HH:mm"), moved into [start, end].
     */
    public void show(String time) {
        selected.setTime(parse(time));
        update();
        dialog.show();
    }

    /**
     * Whether each wheel wraps from its last value back to its first.
     */
    public void setIsLoop(boolean loop) {
        this.loop = loop;
        update();
    }

    /**
     * Whether the hour and minute wheels are shown; hidden, the time part stays as shown.
     */
    public void showSpecificTime(boolean show) {
        for (View v : timeViews) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the selection inside [start, end] and sets each wheel's range: a wheel is limited by
     * start (or end) only while every larger unit equals start's (or end's).
     */
    private void update() {
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int shift = field == Calendar.MONTH ? 1 : 0;
            int min = atStart ? start.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? end.get(field) : selected.getActualMaximum(field);
            NumberPicker wheel = wheels[i];
            // The old range may not hold the new value, so the range is widened before it is set.
            wheel.setMinValue(0);
            wheel.setMaxValue(Integer.MAX_VALUE / 2);
            wheel.setValue(selected.get(field) + shift);
            wheel.setMinValue(min + shift);
            wheel.setMaxValue(max + shift);
            wheel.setWrapSelectorWheel(loop);
            atStart &= selected.get(field) == start.get(field);
            atEnd &= selected.get(field) == end.get(field);
        }
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#1E88E5"));
        view.setPadding(40, 30, 40, 30);
        return view;
    }

    private static java.util.Date parse(String time) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a " + PATTERN + " time: " + time, e);
        }
    }
}
