/*
 * Stand-in for the codbking month calendar (not served), written from DayPlanFragment's calls: the
 * grid of one month, 7 square cells a row and 6 rows, each cell made by the adapter; a tap on a
 * cell goes to the OnItemClickListener.
 */
package com.codbking.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CalendarView extends ViewGroup {

    public interface OnItemClickListener {

        void onItemClick(View v, int position, CalendarBean bean);
    }

    private OnItemClickListener onItemClickListener;

    CalendarView(Context context) {
        super(context);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Shows a month (1-12). Every day gets a new cell: the app's adapter greys the days of the
     * neighbouring months and never sets the colour back, so a cell is not reused for another day.
     */
    void showMonth(int year, int moth, CaledarAdapter adapter) {
        removeAllViews();
        List<CalendarBean> days = CalendarUtil.monthDays(year, moth);
        for (int i = 0; i < days.size(); i++) {
            final int position = i;
            final CalendarBean bean = days.get(i);
            View cell = adapter.getView(null, this, bean);
            cell.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, bean);
                    }
                }
            });
            addView(cell);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellSpec = MeasureSpec.makeMeasureSpec(width / 7, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, width / 7 * CalendarUtil.WEEKS);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int side = getMeasuredWidth() / 7;
        for (int i = 0; i < getChildCount(); i++) {
            int x = i % 7 * side;
            int y = i / 7 * side;
            getChildAt(i).layout(x, y, x + side, y + side);
        }
    }
}
