/*
 * Binds day-plan rows to a list and routes taps on them to the matching screens. Each row's icon
 * and address line come from its business type, and its action button comes from its status and
 * from whether the list is the user's own plan (planType 0) or a member's. Tapping the button on a
 * pending row first asks DayPlan.check for a task still open, then either offers to jump to it or
 * starts the tapped row. On an in-progress row it reopens the screen for the type, and visit rows
 * load their record through DayPlan.visitInfo first. Tapping a finished row opens a detail page
 * whose URL is built from the type. The context must be an Activity, because check and
 * getVisitInfo cast it.
 */
package com.raltalia.mayi_saler_app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.DayPlanVo;
import com.raltalia.mayi_saler_app.model.VisitInfo;
import com.raltalia.mayi_saler_app.present.DayPlan;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.view.activity.GroupManagerActivity;
import com.raltalia.mayi_saler_app.view.activity.TaskManagerActivity;
import com.raltalia.mayi_saler_app.view.activity.VisitActivity;
import com.raltalia.mayi_saler_app.view.activity.VisitInfoActivity;
import com.raltalia.mayi_saler_app.view.activity.VisitInfoShowActivity;

import java.util.List;

public class DayPlanAdapter extends BaseAdapter {

    /**
     * Shared with the click listeners, which look rows up by position when tapped, so the list
     * must not shift between bind and tap if both are to hit the same record.
     */
    private List<DayPlanVo> dayPlanVoList = null;
    private Context context;
    /**
     * 0 marks the user's own plan, where the button is enabled and styled by setMyPlay. Any other
     * value marks a member's plan, shown read-only through setMenPlay.
     */
    private int planType;

    public DayPlanAdapter(List<DayPlanVo> dayPlanVoList, int planType, Context context) {
        this.dayPlanVoList = dayPlanVoList;
        this.context = context;
        this.planType = planType;
    }

    @Override
    public int getCount() {
        return dayPlanVoList == null ? 0 : dayPlanVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return dayPlanVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first bind inflates the row and caches its views in a ViewHolder on the tag.
        // Recycled rows reuse that holder, so each branch below must set every property it
        // changes.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_day_plan_item,null);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.day_plan_item_layout);
            viewHolder.logoIv = (ImageView) convertView.findViewById(R.id.day_plan_item_logo_iv);
            viewHolder.tittleTv = (TextView) convertView.findViewById(R.id.day_plan_item_tittle_tv);
            viewHolder.addressTv = (TextView) convertView.findViewById(R.id.day_plan_item_address_tv);
            viewHolder.startTv = (TextView) convertView.findViewById(R.id.day_plan_item_deal_with_tv);
            viewHolder.overIv = (ImageView) convertView.findViewById(R.id.day_plan_item_deal_with_iv);
            viewHolder.endTimeTv = (TextView) convertView.findViewById(R.id.day_plan_item_deal_with_endtime_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tittleTv.setText(dayPlanVoList.get(position).getStoreName());

        // The business type picks the icon and the address line. "1" and "2" show the address,
        // while "7" and every other value, including null or empty, hide it. Each branch sets
        // visibility itself because a recycled row may carry the previous row's state.
        String type = dayPlanVoList.get(position).getBusinessType();
        if (!StringUtil.isNullString(type) && type.equals("1")) {
            //拜访
            viewHolder.logoIv.setImageResource(R.drawable.icon_dian);
            viewHolder.addressTv.setVisibility(View.VISIBLE);
            viewHolder.addressTv.setText(dayPlanVoList.get(position).getAddress());
        }else if(!StringUtil.isNullString(type) && type.equals("7")){
            viewHolder.addressTv.setVisibility(View.GONE);
            viewHolder.logoIv.setImageResource(R.drawable.icon_hunyan);
        }  else if(!StringUtil.isNullString(type) && type.equals("2")){
            viewHolder.addressTv.setVisibility(View.VISIBLE);
            viewHolder.addressTv.setText(dayPlanVoList.get(position).getAddress());
            viewHolder.logoIv.setImageResource(R.drawable.icon_huifang);
        } else {
            viewHolder.addressTv.setVisibility(View.GONE);
            viewHolder.logoIv.setImageResource(R.drawable.icon_jiancha);
        }

        // Only planType 0 enables the button. Member rows disable it, so taps on it do not reach
        // the listener set below.
        if (planType == 0) {
            //我的计划，可操作
            viewHolder.startTv.setEnabled(true);
            // Status 1 is pending, 2 is in progress and 3 is finished. setMyPlay turns each one
            // into a button style and also reads the row's dates.
            if (dayPlanVoList.get(position).getStatus() == 1) {
                //待拜访
                setMyPlay(viewHolder, 1, context, dayPlanVoList.get(position));
            } else if (dayPlanVoList.get(position).getStatus() == 2) {
                //拜访中
                setMyPlay(viewHolder, 2, context, dayPlanVoList.get(position));
            } else if (dayPlanVoList.get(position).getStatus() == 3) {
                //拜访完成
                setMyPlay(viewHolder, 3, context, dayPlanVoList.get(position));
            }
        } else {
            //成员计划，只显示状态
            viewHolder.startTv.setEnabled(false);
            if (dayPlanVoList.get(position).getStatus() == 1) {
                //待拜访
                setMenPlay(viewHolder, 1);
            } else if (dayPlanVoList.get(position).getStatus() == 2) {
                //拜访中
                setMenPlay(viewHolder, 2);
            } else if (dayPlanVoList.get(position).getStatus() == 3) {
                //拜访完成
                setMenPlay(viewHolder, 3);
            }
        }
        // The status is captured at bind time for both listeners, while the rest of the row is
        // read from the list at tap time. Both listeners are replaced on every bind, so a recycled
        // view does not keep an earlier row's handler.
        final int status = dayPlanVoList.get(position).getStatus();
        viewHolder.startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pending row starts through check, which first asks DayPlan.check whether
                // another task is still open. The instanceof test fails for a null element, and
                // then nothing starts.
                if (status == 1 && getItem(position) instanceof DayPlanVo) {
                    //开始
                    check(context, dayPlanVoList.get(position));
                } else if (status == 2) {
                    //继续
                    try {
                        // An in-progress row resumes by type: "2" opens the group screen, "1" the
                        // visit details, "6" the task screen, and any other type the task screen
                        // with isCheck set. A null type throws here and the catch below swallows
                        // it, so nothing opens.
                        if (dayPlanVoList.get(position).getBusinessType().equals("2")) {
                            //会访
                            Intent intent = new Intent(context, GroupManagerActivity.class);
                            intent.putExtra("businessKey", dayPlanVoList.get(position).getBusinessKey());
                            intent.putExtra("isFromDayPlan", true);
                            context.startActivity(intent);
                        } else if (dayPlanVoList.get(position).getBusinessType().equals("1")) {
                            //拜访
                            getVisitInfo(context, 2, dayPlanVoList.get(position).getId());
                        } else if (dayPlanVoList.get(position).getBusinessType().equals("6")) {
                            //自定义任务
                            Intent intent = new Intent(context, TaskManagerActivity.class);
                            intent.putExtra("businessKey", dayPlanVoList.get(position).getBusinessKey());
                            intent.putExtra("isFromDayPlan", true);
                            context.startActivity(intent);
                        }else {
                            // 检查
                            Intent intent = new Intent(context, TaskManagerActivity.class);
                            intent.putExtra("businessKey", dayPlanVoList.get(position).getBusinessKey());
                            intent.putExtra("isFromDayPlan", true);
                            intent.putExtra("isCheck", true);
                            context.startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only finished rows respond to a row tap. Each one opens VisitInfoShowActivity
                // with a pathUrl built from its type.
                if (status == 3) {
                    String type = dayPlanVoList.get(position).getBusinessType();
                    // Type "6" also reaches the next if, which has no branch for it, so only one
                    // page opens. A row of no type opens nothing.
                    if ("6".equals(type)) {
                        //自定义任务
                        Intent intent = new Intent(context, VisitInfoShowActivity.class);
                        // Custom tasks use the business key as a path segment: key "k1" gives
                        // CUSTOM_TASK_MANAGER_URL + "/k1".
                        intent.putExtra("pathUrl", URLConstant.CUSTOM_TASK_MANAGER_URL + "/" + dayPlanVoList.get(position).getBusinessKey());
                        context.startActivity(intent);
                    }
                    if ("3".equals(type) || "4".equals(type) || "5".equals(type) || "7".equals(type)) {
                        //查看营业
                        Intent intent = new Intent(context, VisitInfoShowActivity.class);
                        // Types 3, 4, 5 and 7 share one URL shape, also keyed by the business key.
                        intent.putExtra("pathUrl", URLConstant.TASK_MANAGER_CHECK_URL + "/" + dayPlanVoList.get(position).getBusinessKey());
                        context.startActivity(intent);
                    } else if ("1".equals(type)) {
                        //拜访
                        Intent intent = new Intent(context, VisitInfoShowActivity.class);
                        // Visit and group-visit rows both use the row id with "&0" appended, so id
                        // "42" gives DAY_PLAY_INFO_SHOW_URL + "42&0".
                        intent.putExtra("pathUrl", URLConstant.DAY_PLAY_INFO_SHOW_URL + dayPlanVoList.get(position).getId() + "&0");
                        context.startActivity(intent);
                    } else if ("2".equals(type)) {
                        //会访
                        Intent intent = new Intent(context, VisitInfoShowActivity.class);
                        intent.putExtra("pathUrl", URLConstant.DAY_PLAY_INFO_SHOW_URL + dayPlanVoList.get(position).getId() + "&0");
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder{
        RelativeLayout layout;
        ImageView logoIv;
        TextView tittleTv;
        TextView addressTv;
        TextView startTv;
        ImageView overIv;
        TextView endTimeTv;
    }

    /**
     * Styles the action button for the user's own plan. The completion-date label is hidden first
     * and shown again only for finished rows that qualify, since views are recycled.
     */
    private void setMyPlay(ViewHolder viewHolder, int status, Context context, DayPlanVo data) {
        viewHolder.endTimeTv.setVisibility(View.GONE);
        if (status == 1) {
            // A pending row hides the start button when ToolUtils.isAfterToday reports its visit
            // date, formatted by date2StrYMD, as later than today. A row with no visit date keeps
            // the button visible.
            if (!ObjectUtil.isNullObject(data.getVisitDatetime()) && ToolUtils.isAfterToday(ToolUtils.date2StrYMD(data.getVisitDatetime()))) {
                viewHolder.startTv.setVisibility(View.GONE);
            } else {
                viewHolder.startTv.setVisibility(View.VISIBLE);
            }
            viewHolder.startTv.setText("开始");
            viewHolder.overIv.setVisibility(View.GONE);
            viewHolder.startTv.setTextColor(Color.WHITE);
            viewHolder.startTv.setBackgroundResource(R.drawable.shape_square_red_btn_bg);
        } else if (status == 2) {
            viewHolder.startTv.setVisibility(View.VISIBLE);
            viewHolder.startTv.setText("继续");
            viewHolder.overIv.setVisibility(View.GONE);
            viewHolder.startTv.setTextColor(context.getResources().getColor(R.color.btn_red));
            viewHolder.startTv.setBackgroundResource(R.drawable.shape_square_red_white_btn_bg);
        } else if (status == 3) {
            // Finished rows show the done icon instead of a label, so the button stays visible but
            // blank on white.
            viewHolder.startTv.setVisibility(View.VISIBLE);
            viewHolder.overIv.setVisibility(View.VISIBLE);
            viewHolder.startTv.setText("");
            viewHolder.startTv.setTextColor(Color.GRAY);
            viewHolder.startTv.setBackgroundColor(Color.WHITE);
            // The completion date appears only when an end time exists and ToolUtils.isSameDay
            // says it falls on a different day from the creation time. A plan created one day and
            // closed the next shows the end date followed by 完成 in brackets.
            if(!ObjectUtil.isNullObject(data.getEndDatetime()) && !ToolUtils.isSameDay(data.getCreateDatetime(),data.getEndDatetime())){
                viewHolder.endTimeTv.setVisibility(View.VISIBLE);
                viewHolder.endTimeTv.setText("("+ToolUtils.date2StrYMDHan(data.getEndDatetime()) + "完成)");
            }
        }

    }

    /**
     * Member rows get only a grey status label on white. The button's visibility, the done icon
     * and the end-time label are left as they are.
     */
    private void setMenPlay(ViewHolder viewHolder, int status) {
        if (status == 1) {
            viewHolder.startTv.setText("待拜访");
            viewHolder.startTv.setTextColor(Color.GRAY);
            viewHolder.startTv.setBackgroundColor(Color.WHITE);
        } else if (status == 2) {
            viewHolder.startTv.setText("拜访中");
            viewHolder.startTv.setTextColor(Color.GRAY);
            viewHolder.startTv.setBackgroundColor(Color.WHITE);
        } else if (status == 3) {
            viewHolder.startTv.setText("已拜访");
            viewHolder.startTv.setTextColor(Color.GRAY);
            viewHolder.startTv.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * The context is cast to Activity here, before DayPlan.check runs. The callback treats any
     * non-null result as the still-open task, a VisitInfo, and asks whether to go to it. A null
     * result starts the tapped row instead.
     */
    private void check(final Context context, final DayPlanVo data) {
        final Activity activity = (Activity) context;
        DayPlan.check(activity, new OneCallback() {
            @Override
            public void callBack(final Object object) {
                try {
                    if (!ObjectUtil.isNullObject(object)) {
                        // Only the positive button is set here, and its handler picks the target
                        // screen from the object captured by the callback.
                        DialogUtils.showDialog(context, "有任务尚未结束", "是否前往？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                VisitInfo visitInfo = (VisitInfo) object;
                                // The open task's id serves as the business key. Type "2" opens
                                // the group screen and "1" goes through getVisitInfo. Anything
                                // else, including a missing type, opens the task screen without
                                // isCheck.
                                if (!StringUtil.isNullString(visitInfo.getBusinessType()) && visitInfo.getBusinessType().equals("2")) {
                                    //会访
                                    Intent intent = new Intent(context, GroupManagerActivity.class);
                                    intent.putExtra("businessKey", visitInfo.getId());
                                    intent.putExtra("isFromDayPlan", true);
                                    context.startActivity(intent);
                                } else if (!StringUtil.isNullString(visitInfo.getBusinessType()) && visitInfo.getBusinessType().equals("1")) {
                                    //拜访
                                    getVisitInfo(context, 2, visitInfo.getId());
                                } else {
                                    //自定义任务
                                    Intent intent = new Intent(context, TaskManagerActivity.class);
                                    intent.putExtra("businessKey", visitInfo.getId());
                                    intent.putExtra("isFromDayPlan", true);
                                    context.startActivity(intent);
                                }
                            }
                        }).show();
                    } else {
                        // With no task open, the tapped row starts by type. "1" opens
                        // VisitActivity with the whole DayPlanVo as an extra, "6" opens the task
                        // screen, "2" opens the group screen, and any other type opens the task
                        // screen with isCheck. A null type throws and the catch swallows it.
                        if (data.getBusinessType().equals("1")) {
                            //拜访
                            Intent intent = new Intent(context, VisitActivity.class);
                            intent.putExtra("dayPlanVo", data);
                            context.startActivity(intent);
                        }  else if(data.getBusinessType().equals("6")){
                            //自定义任务
                            Intent intent = new Intent(context, TaskManagerActivity.class);
                            intent.putExtra("businessKey", data.getBusinessKey());
                            intent.putExtra("isFromDayPlan", true);
                            context.startActivity(intent);
                        }else if (data.getBusinessType().equals("2")) {
                            //会访
                            Intent intent = new Intent(context, GroupManagerActivity.class);
                            intent.putExtra("businessKey", data.getBusinessKey());
                            intent.putExtra("isFromDayPlan", true);
                            context.startActivity(intent);
                        } else {
                            //检查
                            Intent intent = new Intent(context, TaskManagerActivity.class);
                            intent.putExtra("businessKey", data.getBusinessKey());
                            intent.putExtra("isFromDayPlan", true);
                            intent.putExtra("isCheck", true);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads a visit record through DayPlan.visitInfo. When the callback delivers a non-null
     * object, it opens VisitInfoActivity with that object cast to VisitInfo; a null result opens
     * nothing. The context must be an Activity because of the cast.
     */
    private void getVisitInfo(Context context, final int status, String visitId) {
        final Activity activity = (Activity) context;
        DayPlan.visitInfo(activity,visitId,new OneCallback() {
            @Override
            public void callBack(Object object) {
                try {
                    if (!ObjectUtil.isNullObject(object)) {
                        VisitInfo visitInfo = (VisitInfo) object;
                        Intent intent = new Intent(activity, VisitInfoActivity.class);
                        intent.putExtra("visitInfo", visitInfo);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
