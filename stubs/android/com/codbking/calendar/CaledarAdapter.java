/*
 * Stand-in for the codbking month calendar (not served), written from DayPlanFragment's calls:
 * makes the cell of one day of the month grid.
 */
package com.codbking.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {

    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
