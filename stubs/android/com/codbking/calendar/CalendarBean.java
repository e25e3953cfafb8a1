/*
 * Stand-in for the codbking month calendar (not served), written from DayPlanFragment's calls: one
 * day of the month grid. moth is 1-12; mothFlag is -1 for a day of the month before, 0 for the
 * shown month and 1 for the month after.
 */
package com.codbking.calendar;

public class CalendarBean {

    public int year;
    public int moth;
    public int day;
    public int mothFlag;

    CalendarBean(int year, int moth, int day, int mothFlag) {
        this.year = year;
        this.moth = moth;
        this.day = day;
        this.mothFlag = mothFlag;
    }
}
