/*
 * Shows four message categories with unread-count badges and last-message dates, and opens a
 * per-category list screen when one is tapped. onCreateView binds the views, configures the list
 * and the category rows, then attaches click listeners. Each onResume requests fresh counts
 * through RequstNews; the callback stores the result in newsData and calls setNewsCount to update
 * the badges, the dates and the host MainActivity's has-news flag. A sort panel holds two groups
 * of option views, type and status, and each group allows only one selected option at a time.
 */
package com.raltalia.mayi_saler_app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.NewsAdapter;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.MessageDate;
import com.raltalia.mayi_saler_app.model.NewsData;
import com.raltalia.mayi_saler_app.model.NewsVo;
import com.raltalia.mayi_saler_app.present.RequstNews;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.view.activity.MainActivity;
import com.raltalia.mayi_saler_app.view.activity.NewsListActivity;

import java.util.ArrayList;

/**
 * 分类状态
 */

public class NewsFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; findViewById looks up every other view through it, so it must
     * be set first.
     */
    private View view;
    private RelativeLayout sortLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout chooseLayout;
    private RelativeLayout sortShowTv;
    /**
     * The first five are the type options, cleared together by clearType; the last three are the
     * status options, cleared by clearStatus.
     */
    private TextView gonggaoTv, rizhiTv, shenpiTv, renwuTv, typeAll, yiduTv, weiduTv, statusAllTv;
    private NewsAdapter adapter;
    /**
     * Latest counts snapshot: seeded from MainActivity in findViewById and replaced on each
     * non-null request result; setNewsCount does nothing while it is null.
     */
    private NewsData newsData;
    /**
     * Four category rows that share one item layout, so their logo, title, count and time views
     * are found by the same child ids inside each row.
     */
    private View ggItem, zsItem, spItem, gzItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container because the fragment manager adds the
        // returned view; the three calls below run in this order since setView and setListener use
        // fields that findViewById assigns.
        view = inflater.inflate(R.layout.fragment_categorize, container, false);
        findViewById();
        setView();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are refreshed on every resume, so returning from a list screen updates the
        // badges.
        getNewsDatas();
    }

    /**
     * This fragment handles the sort-panel and option clicks in onClick; each category row gets
     * its own listener that opens NewsListActivity with a title and a newsType string.
     */
    private void setListener() {
        sortLayout.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        sortShowTv.setOnClickListener(this);
        gonggaoTv.setOnClickListener(this);
        rizhiTv.setOnClickListener(this);
        shenpiTv.setOnClickListener(this);
        renwuTv.setOnClickListener(this);
        typeAll.setOnClickListener(this);
        yiduTv.setOnClickListener(this);
        weiduTv.setOnClickListener(this);
        statusAllTv.setOnClickListener(this);
        spItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                intent.putExtra("tittleStr", "审批事务");
                intent.putExtra("newsType", "3");
                // needDone is sent only when the DAIBAN value is present and not "0"; for example
                // DAIBAN "5" adds needDone "5", while "0" or an empty value adds nothing.
                if (!ObjectUtil.isNullObject(newsData) && !StringUtil.isNullString(newsData.getDAIBAN()) && !newsData.getDAIBAN().equals("0"))
                    intent.putExtra("needDone", newsData.getDAIBAN());
                startActivity(intent);
            }
        });
        ggItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                intent.putExtra("tittleStr", "公告通知");
                intent.putExtra("newsType", "0");
                startActivity(intent);
            }
        });
        gzItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                intent.putExtra("tittleStr", "工作消息");
                intent.putExtra("newsType", "4");
                startActivity(intent);
            }
        });
        zsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                intent.putExtra("tittleStr", "知识分享");
                intent.putExtra("newsType", "2");
                startActivity(intent);
            }
        });
    }

    /**
     * The adapter starts with an empty list; the rows get their fixed logo and title here, while
     * counts and dates are filled later by setNewsCount.
     */
    private void setView() {
        adapter = new NewsAdapter(getContext(), new ArrayList<NewsVo>());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((ImageView) spItem.findViewById(R.id.layout_news_item_logo_iv)).setImageResource(R.drawable.icon_xianlu);
        ((ImageView) ggItem.findViewById(R.id.layout_news_item_logo_iv)).setImageResource(R.drawable.icon_shenpi);
        ((ImageView) zsItem.findViewById(R.id.layout_news_item_logo_iv)).setImageResource(R.drawable.icon_dindan);
        ((ImageView) gzItem.findViewById(R.id.layout_news_item_logo_iv)).setImageResource(R.drawable.icon_tuanguo);
        ((TextView) ggItem.findViewById(R.id.layout_news_item_tittle_tv)).setText("公告通知");
        ((TextView) spItem.findViewById(R.id.layout_news_item_tittle_tv)).setText("审批事务");
        ((TextView) zsItem.findViewById(R.id.layout_news_item_tittle_tv)).setText("知识分享");
        ((TextView) gzItem.findViewById(R.id.layout_news_item_tittle_tv)).setText("工作消息");
    }

    /**
     * Applies newsData to the screen: for each row the count view is hidden when its value is "0"
     * and shown with that value otherwise, and the time view is shown only when a stored date
     * exists.
     */
    private void setNewsCount() {
        if (newsData != null) {
            try {
                // The cast to MainActivity sits inside the try, so any exception from the cast or
                // from the TOTAL comparison is printed and the row updates below still run.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    // A TOTAL of "0" clears the host's has-news flag; any other value, such as
                    // "3", sets it.
                    if (newsData.getTOTAL().equals("0"))
                        activity.setHasNews(false);
                    else
                        activity.setHasNews(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example EXAMINE "2" shows a badge reading 2 on the approval row, and "0" hides
            // the badge.
            if (newsData.getEXAMINE().equals("0"))
                spItem.findViewById(R.id.layout_news_item_news_count_tv).setVisibility(View.GONE);
            else {
                spItem.findViewById(R.id.layout_news_item_news_count_tv).setVisibility(View.VISIBLE);
                ((TextView) spItem.findViewById(R.id.layout_news_item_news_count_tv)).setText(newsData.getEXAMINE());
            }

            if (newsData.getNOTICE().equals("0"))
                ggItem.findViewById(R.id.layout_news_item_news_count_tv).setVisibility(View.GONE);
            else {
                ggItem.findViewById(R.id.layout_news_item_news_count_tv).setVisibility(View.VISIBLE);
                ((TextView) ggItem.findViewById(R.id.layout_news_item_news_count_tv)).setText(newsData.getNOTICE());
            }
            if (newsData.getWORK().equals("0"))
                gzItem.findViewById(R.id.layout_news_item_news_count_tv).setVisibility(View.GONE);
            else {
                gzItem.findViewById(R.id.layout_news_item_news_count_tv).setVisibility(View.VISIBLE);
                ((TextView) gzItem.findViewById(R.id.layout_news_item_news_count_tv)).setText(newsData.getWORK());
            }
            if (newsData.getSHARE().equals("0"))
                zsItem.findViewById(R.id.layout_news_item_news_count_tv).setVisibility(View.GONE);
            else {
                zsItem.findViewById(R.id.layout_news_item_news_count_tv).setVisibility(View.VISIBLE);
                ((TextView) zsItem.findViewById(R.id.layout_news_item_news_count_tv)).setText(newsData.getSHARE());
            }
            // Last-message dates come from LocalData, not from the request result, so the time
            // views show whatever dates are stored locally.
            MessageDate messageDate = LocalData.getInstance(getContext()).getMessageDate();
            // A missing date hides the time view instead of leaving earlier text visible.
            if (!ObjectUtil.isNullObject(messageDate.getGongGaoDate())) {
                ggItem.findViewById(R.id.layout_news_item_news_time_tv).setVisibility(View.VISIBLE);
                ((TextView) ggItem.findViewById(R.id.layout_news_item_news_time_tv)).setText(JUtils.formatDate(messageDate.getGongGaoDate()));
            } else {
                ggItem.findViewById(R.id.layout_news_item_news_time_tv).setVisibility(View.GONE);
            }
            if (!ObjectUtil.isNullObject(messageDate.getGongZuoDate())) {
                gzItem.findViewById(R.id.layout_news_item_news_time_tv).setVisibility(View.VISIBLE);
                ((TextView) gzItem.findViewById(R.id.layout_news_item_news_time_tv)).setText(JUtils.formatDate(messageDate.getGongZuoDate()));
            } else {
                gzItem.findViewById(R.id.layout_news_item_news_time_tv).setVisibility(View.GONE);
            }
            if (!ObjectUtil.isNullObject(messageDate.getShenPiDate())) {
                spItem.findViewById(R.id.layout_news_item_news_time_tv).setVisibility(View.VISIBLE);
                ((TextView) spItem.findViewById(R.id.layout_news_item_news_time_tv)).setText(JUtils.formatDate(messageDate.getShenPiDate()));
            } else {
                spItem.findViewById(R.id.layout_news_item_news_time_tv).setVisibility(View.GONE);
            }
            if (!ObjectUtil.isNullObject(messageDate.getZhiShiDate())) {
                zsItem.findViewById(R.id.layout_news_item_news_time_tv).setVisibility(View.VISIBLE);
                ((TextView) zsItem.findViewById(R.id.layout_news_item_news_time_tv)).setText(JUtils.formatDate(messageDate.getZhiShiDate()));
            } else {
                zsItem.findViewById(R.id.layout_news_item_news_time_tv).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before setView and setListener; the last line also requires the host activity to be
     * a MainActivity so that counts already held there are available before the first request
     * returns.
     */
    private void findViewById() {
        sortLayout = (RelativeLayout) view.findViewById(R.id.news_view_sort_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.news_view_list_rv);
        chooseLayout = (LinearLayout) view.findViewById(R.id.news_view_sort_choose_layout);
        sortShowTv = (RelativeLayout) view.findViewById(R.id.news_view_sort_show_tv);
        gonggaoTv = (TextView) view.findViewById(R.id.news_view_sort_gonggao_tv);
        rizhiTv = (TextView) view.findViewById(R.id.news_view_sort_rizhi_tv);
        shenpiTv = (TextView) view.findViewById(R.id.news_view_sort_shenpi_tv);
        renwuTv = (TextView) view.findViewById(R.id.news_view_sort_renwu_tv);
        typeAll = (TextView) view.findViewById(R.id.news_view_sort_all_tv);
        yiduTv = (TextView) view.findViewById(R.id.news_view_status_yidu_tv);
        weiduTv = (TextView) view.findViewById(R.id.news_view_status_weidu_tv);
        statusAllTv = (TextView) view.findViewById(R.id.news_view_status_all_tv);
        ggItem = view.findViewById(R.id.news__view_item_gongao_layout);
        spItem = view.findViewById(R.id.news__view_item_shenpi_layout);
        zsItem = view.findViewById(R.id.news__view_item_zhishi_layout);
        gzItem = view.findViewById(R.id.news__view_item_xiaoxi_layout);
        newsData = ((MainActivity) getActivity()).getNewsData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the sort-panel clicks: the show button opens the panel, a tap on the panel
        // itself closes it, and the option views update the selection state.
        switch (v.getId()) {
            // Shows the sort panel.
            case R.id.news_view_sort_show_tv:
                sortLayout.setVisibility(View.VISIBLE);
                break;
            // A tap on the panel's own layout hides it again.
            case R.id.news_view_sort_layout:
                sortLayout.setVisibility(View.GONE);
                break;
            case R.id.news_view_sort_shenpi_tv:
                // clearType runs before selecting, so only one type option stays selected; for
                // example tapping the shenpi option after the all option leaves only shenpi
                // selected.
                clearType();
                shenpiTv.setSelected(true);
                break;
            case R.id.news_view_sort_renwu_tv:
                clearType();
                renwuTv.setSelected(true);
                break;
            case R.id.news_view_sort_rizhi_tv:
                clearType();
                rizhiTv.setSelected(true);
                break;
            case R.id.news_view_sort_gonggao_tv:
                clearType();
                gonggaoTv.setSelected(true);
                break;
            case R.id.news_view_sort_all_tv:
                clearType();
                typeAll.setSelected(true);
                break;
            case R.id.news_view_status_all_tv:
                // Status options follow the same one-selected rule through clearStatus,
                // independently of the type group.
                clearStatus();
                statusAllTv.setSelected(true);
                break;
            case R.id.news_view_status_weidu_tv:
                clearStatus();
                weiduTv.setSelected(true);
                break;
            case R.id.news_view_status_yidu_tv:
                clearStatus();
                yiduTv.setSelected(true);
                break;
        }
    }

    /**
     * Unselects every type option; called before each type selection.
     */
    private void clearType() {
        renwuTv.setSelected(false);
        rizhiTv.setSelected(false);
        gonggaoTv.setSelected(false);
        shenpiTv.setSelected(false);
        typeAll.setSelected(false);
    }

    /**
     * Unselects every status option; called before each status selection.
     */
    void clearStatus() {
        weiduTv.setSelected(false);
        yiduTv.setSelected(false);
        statusAllTv.setSelected(false);
    }

    /**
     * Public, so the counts can also be refreshed from outside this fragment.
     */
    public void getNewsDatas() {
        RequstNews.callNewsCount(getActivity(), new OneCallback() {
            @Override
            public void callBack(Object object) {
                // A null result leaves the previous newsData and the current badges unchanged.
                if (object != null) {
                    newsData = (NewsData) object;
                    setNewsCount();
                }
            }
        });
    }
}
