/*
 * Stand-in for the codbking month calendar (not served), written from DayPlanFragment's calls: the
 * calendar view of the layout. It starts at the current month; a horizontal swipe shows the next
 * month (swiping left) or the previous one (swiping right).
 */
package com.codbking.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.Date;

public class CalendarDateView extends FrameLayout {

    private final CalendarView monthView;
    private final int touchSlop;
    private CaledarAdapter adapter;
    private int year;
    private int moth;
    private float downX;
    private float downY;

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] today = CalendarUtil.getYMD(new Date());
        year = today[0];
        moth = today[1];
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        monthView = new CalendarView(context);
        addView(monthView);
    }

    public void setAdapter(CaledarAdapter adapter) {
        this.adapter = adapter;
        monthView.showMonth(year, moth, adapter);
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener listener) {
        monthView.setOnItemClickListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        float dx = Math.abs(event.getX() - downX);
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && adapter != null && Math.abs(dx) > getWidth() / 4) {
            int month = year * 12 + moth - 1 + (dx < 0 ? 1 : -1);
            year = month / 12;
            moth = month % 12 + 1;
            monthView.showMonth(year, moth, adapter);
        }
        return true;
    }
}
