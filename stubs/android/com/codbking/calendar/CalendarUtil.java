/*
 * Stand-in for the codbking month calendar (not served), written from DayPlanFragment's calls:
 * date parts and the days of a month grid.
 */
package com.codbking.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtil {

    /** Weeks shown per month: enough for any month starting on any day. */
    static final int WEEKS = 6;

    /** {year, month (1-12), day of month}. */
    public static int[] getYMD(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[] {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** The 42 days of the grid of a month (1-12), weeks starting on Sunday. */
    static List<CalendarBean> monthDays(int year, int moth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, moth - 1, 1);
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        int shown = year * 12 + moth - 1;
        List<CalendarBean> days = new ArrayList<CalendarBean>();
        for (int i = 0; i < WEEKS * 7; i++) {
            int month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            days.add(new CalendarBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), Integer.signum(month - shown)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
