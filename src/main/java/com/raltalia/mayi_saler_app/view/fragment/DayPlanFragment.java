/*
 * Shows a month calendar above a list of day plans for the chosen date. onCreateView finds the
 * views, sets up the calendar cells, puts today's date in the title and wires the listeners. Each
 * resume and each calendar tap fetch plans through DayPlan.dapPlanUpload. The result refills the
 * one shared data list, toggles the empty-list footer, recounts unfinished plans and writes the
 * counts into both the list header and the sticky top bar. The two tab labels rebuild the adapter
 * over the same list. The add button opens a menu that either plans a visit for the chosen date or
 * opens a task page picked from a second menu.
 */
package com.raltalia.mayi_saler_app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.codbking.calendar.CaledarAdapter;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarUtil;
import com.codbking.calendar.CalendarView;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.DayPlanAdapter;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.DayPlanVo;
import com.raltalia.mayi_saler_app.model.NewTaskBean;
import com.raltalia.mayi_saler_app.present.DayPlan;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.view.activity.MakeVisitActivity;
import com.raltalia.mayi_saler_app.view.activity.WebActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DayPlanFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ListView mListView;
    private Activity context;
    /**
     * The one list the adapter wraps; it is cleared and refilled in place so notifyDataSetChanged
     * is enough after each fetch, and a tab switch hands the same list to a new adapter.
     */
    private List<DayPlanVo> data = new ArrayList<>();
    private TextView myTaskTv, manTaskTv;
    /**
     * top is the list header holding the plan counts; nothingView is the footer shown only while
     * data is empty.
     */
    private View top, nothingView;
    /**
     * Second copy of the count bar in the fragment layout, shown only once the list has scrolled
     * past its header.
     */
    private View topView;
    private int selectTab = 0;
    private ImageButton addMoreTask;
    /**
     * Date sent with every plan request; a calendar tap rebuilds it as year-month-day with
     * two-digit month and day.
     */
    private String selectDaye = ToolUtils.gainSystemTime2();
    private DayPlanAdapter adapter = null;
    private TextView dateTittle;
    /**
     * Number of loaded plans whose status is not 3, refreshed by countDayPlan after each fetch.
     */
    private int waitToDonePlan = 0;
    /**
     * The choice is matched by its text in onClick, so these strings and the comparisons there
     * must stay identical.
     */
    private final String[] addTaskMoreItem = {"规划拜访", "新增任务"};
    public static boolean refresh = false;
    /**
     * Remarks of newTaskBeanList at the same indexes, so a position picked in the second menu maps
     * back to the same NewTaskBean.
     */
    private String[] recommdendTips = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_day_paln, container, false);
        context = getActivity();
        initView();
        return view;
    }


    /**
     * findViewById must run first, because the calendar setup, preData and setListener all use the
     * views it assigns.
     */
    private void initView() {
        findViewById();
        iniCalendarView();
        preData();
        setListener();
    }

    /**
     * Each cell reuses convertView when given one and is only inflated and sized, JUtils.px(50) on
     * each side, when new.
     */
    private void iniCalendarView() {
        selectDaye = ToolUtils.gainSystemTime2();
        mCalendarDateView.setAdapter(new CaledarAdapter() {

            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.layout_item_calendar, null);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(JUtils.px(50), JUtils.px(50));
                    convertView.setLayoutParams(params);
                }

                TextView view = (TextView) convertView.findViewById(R.id.text);
                // Built with JUtils.sysInt on month and day so it can be compared with today's
                // string from ToolUtils.gainSystemTime2.
                String perDate = bean.year + "-" + JUtils.sysInt(bean.moth) + "-" + JUtils.sysInt(bean.day);
                String currentDate = ToolUtils.gainSystemTime2();
                view.setText(bean.day + "");
                // Days outside the shown month, where mothFlag is non-zero, are drawn grey, and a
                // recycled cell of the shown month gets the layout's colour back.
                if (bean.mothFlag != 0) {
                    view.setTextColor(0xff9299a1);
                } else {
                    view.setTextColor(0xff333333);
                }
                // Today's cell shows "今" instead of its day number; this runs after setText, so it
                // overrides it.
                if (perDate.equals(currentDate)) {
                    view.setText("今");
                }
                return convertView;
            }
        });
    }

    /**
     * Assigned in findViewById; iniCalendarView and setListener rely on that having run.
     */
    CalendarDateView mCalendarDateView;

    /**
     * Sets the title to today from CalendarUtil.getYMD without zero padding, unlike the padded
     * title a calendar tap writes.
     */
    private void setView() {
        int[] dataDate = CalendarUtil.getYMD(new Date());
        dateTittle.setText(dataDate[0] + "-" + dataDate[1] + "-" + dataDate[2]);
    }

    /**
     * Must run after data is refilled; for plans with statuses 1, 3 and 2 it leaves waitToDonePlan
     * at 2.
     */
    private void countDayPlan() {
        waitToDonePlan = 0;
        for (DayPlanVo dayPlanVo : data) {
            if (dayPlanVo.getStatus() != 3) {
                waitToDonePlan++;
            }
        }
    }


    private void setListener() {
        myTaskTv.setOnClickListener(this);
        manTaskTv.setOnClickListener(this);
        addMoreTask.setOnClickListener(this);


        // A tap changes the chosen date and title, hides the add button for past dates, then
        // reloads that day's plans.
        mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, CalendarBean bean) {
                selectDaye = bean.year + "-" + getDisPlayNumber(bean.moth) + "-" + getDisPlayNumber(bean.day);
                dateTittle.setText(selectDaye);
                if (ToolUtils.isBeforToday(selectDaye)) {
                    addMoreTask.setVisibility(View.GONE);
                } else {
                    addMoreTask.setVisibility(View.VISIBLE);
                }
                DayPlan.dapPlanUpload(context, selectDaye, new OneCallback() {
                    @Override
                    public void callBack(Object object) {
                        // Clearing first means a null result leaves an empty list, which ishasData
                        // turns into the empty footer.
                        data.clear();
                        if (!ObjectUtil.isNullObject(object)) {
                            data.addAll((Collection<? extends DayPlanVo>) object);
                        }
                        ishasData();
                        adapter.notifyDataSetChanged();
                        // countDayPlan must precede setPlanCount, which is passed the fresh
                        // waitToDonePlan.
                        countDayPlan();
                        setPlanCount(data.size(), waitToDonePlan);
                    }
                }, true);
            }
        });


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header counts as position 0, so any value from 1 up means the header has
                // scrolled out and the top bar takes its place.
                if (firstVisibleItem >= 1) {
                    topView.setVisibility(View.VISIBLE);
                } else {
                    topView.setVisibility(View.GONE);
                }
            }
        });
    }


    private void findViewById() {
        addMoreTask = (ImageButton) view.findViewById(R.id.day_plan_man_add_more);
        mListView = (ListView) view.findViewById(R.id.listview);
        // Inflated without a parent because it becomes a list header rather than part of the
        // layout.
        top = View.inflate(context, R.layout.layout_day_plan_tittlt_top, null);
        topView = view.findViewById(R.id.top_view);
        myTaskTv = (TextView) view.findViewById(R.id.day_plan_my_task_tv);
        manTaskTv = (TextView) view.findViewById(R.id.day_plan_man_task_tv);
        nothingView = View.inflate(context, R.layout.layout_nothing_view, null);

        adapter = new DayPlanAdapter(data, selectTab, context);
        // Header and footer are added before setAdapter; on older platform versions ListView
        // refuses them once an adapter is set. data is still empty here, so the footer is added.
        mListView.addHeaderView(top);
        ishasData();
        mListView.setAdapter(adapter);

        mCalendarDateView = (CalendarDateView) view.findViewById(R.id.calendarDateView);
        dateTittle = (TextView) view.findViewById(R.id.date_show_current_tv);
    }

    private void preData() {
        setView();
    }


    /**
     * Both tab cases only recolor the labels and swap in an adapter with a new tab index; data and
     * waitToDonePlan keep their last values, so the counts are rewritten unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day_plan_my_task_tv:
                myTaskTv.setTextColor(Color.BLACK);
                manTaskTv.setTextColor(Color.GRAY);
                selectTab = 0;
                ishasData();
                adapter = new DayPlanAdapter(data, 0, context);
                mListView.setAdapter(adapter);
                setPlanCount(data.size(), waitToDonePlan);
                break;
            case R.id.day_plan_man_task_tv:
                manTaskTv.setTextColor(Color.BLACK);
                myTaskTv.setTextColor(Color.GRAY);
                selectTab = 1;
                ishasData();
                adapter = new DayPlanAdapter(data, 1, context);
                mListView.setAdapter(adapter);
                setPlanCount(data.size(), waitToDonePlan);
                break;

            case R.id.day_plan_man_add_more:
                DialogUtils.listDialog(context, addTaskMoreItem, new OneCallback() {
                    @Override
                    public void callBack(Object object) {
                        // The dialog returns the chosen index into addTaskMoreItem.
                        int postion = (int) object;
                        if (addTaskMoreItem[postion].equals("规划拜访")) {
                            Intent intent = new Intent(context, MakeVisitActivity.class);
                            intent.putExtra("date", selectDaye);
                            startActivity(intent);
                        } else if (addTaskMoreItem[postion].equals("新增任务")) {
                            // The task types are fetched only until one non-null result arrives;
                            // after that the cached list is reused, and a null result leaves it
                            // null so the next tap fetches again.
                            if (newTaskBeanList == null) {
                                DayPlan.findTaskCheckTypeDetail(getActivity(), new OneCallback() {
                                    @Override
                                    public void callBack(Object object) {
                                        if (!ObjectUtil.isNullObject(object)) {
                                            newTaskBeanList = (List<NewTaskBean>) object;
                                            recommdendTips = new String[newTaskBeanList.size()];
                                            for (int i = 0; i < newTaskBeanList.size(); i++) {
                                                recommdendTips[i] = newTaskBeanList.get(i).getRemark();
                                            }
                                            showlistDialog();
                                        }
                                    }
                                });
                            } else {
                                showlistDialog();
                            }

                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private List<NewTaskBean> newTaskBeanList;

    /**
     * Reached only after newTaskBeanList and recommdendTips have been filled, since it indexes
     * both by the returned position.
     */
    private void showlistDialog() {
        DialogUtils.listDialog(context, recommdendTips, new OneCallback() {
            @Override
            public void callBack(Object object) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", newTaskBeanList.get((Integer) object).getUri());
                startActivity(intent);
            }
        });
    }

    /**
     * Writes the same text into the header and the sticky top bar so both show the same counts
     * whichever is visible.
     */
    private void setPlanCount(int allCount, int waitToDonePlan) {
        ((TextView) top.findViewById(R.id.day_plan_all_plan_tv)).setText("共" + allCount + "个日程");
        ((TextView) top.findViewById(R.id.day_plan_wait_done_plan_tv)).setText("(未完成" + waitToDonePlan + "个)");
        ((TextView) topView.findViewById(R.id.day_plan_all_plan_tv)).setText("共" + allCount + "个日程");
        ((TextView) topView.findViewById(R.id.day_plan_wait_done_plan_tv)).setText("(未完成" + waitToDonePlan + "个)");

    }

    /**
     * nothingView is the only footer, so the footer count tells whether it is attached; the checks
     * keep it from being added twice or removed when absent.
     */
    private void ishasData() {
        if (data.size() > 0) {
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(nothingView);
            }
        } else {
            if (mListView.getFooterViewsCount() < 1) {
                mListView.addFooterView(nothingView);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads the chosen date's plans every time the fragment resumes, so plans added in
            // another screen appear on return.
            DayPlan.dapPlanUpload(context, selectDaye, new OneCallback() {
                @Override
                public void callBack(Object object) {
                    // Only a fragment the user is looking at takes the result; otherwise the list
                    // and counts keep their old values.
                    if (getUserVisibleHint()) {
                        data.clear();
                        if (!ObjectUtil.isNullObject(object)) {
                            data.addAll((Collection<? extends DayPlanVo>) object);
                        }
                        ishasData();
                        adapter.notifyDataSetChanged();
                        countDayPlan();
                        setPlanCount(data.size(), waitToDonePlan);
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads values below 10 with a zero: 7 gives "07", 12 gives "12".
     */
    private String getDisPlayNumber(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }

}
