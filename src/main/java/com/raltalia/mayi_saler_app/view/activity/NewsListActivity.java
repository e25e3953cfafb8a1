/*
 * Shows a paged, pull-to-refresh list of messages of one type, where the type code, title and
 * pending count come from the launching Intent. The list can also be filtered by read state.
 * predata loads page 1 once at creation and builds the adapter in setView. After that, the
 * XRefreshView listener and reLoadPredata refill the same newsVoList in place, while the page and
 * isRead fields carry the current page and filter between requests. Each successful load stores
 * the first record's creation time for the type in LocalData, and type "3" also shows a
 * pending-item banner built from needDone.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.NewsAdapter;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.MessageData;
import com.raltalia.mayi_saler_app.model.MessageDate;
import com.raltalia.mayi_saler_app.model.NewsData;
import com.raltalia.mayi_saler_app.model.NewsVo;
import com.raltalia.mayi_saler_app.present.RequstNews;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 *
 */
public class NewsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the Intent extra "tittleStr" and put into the toolbar title only when it is
     * non-null.
     */
    private String tittleStr = null;  // 标题
    /**
     * Type code sent with every list request. keepMessageDate handles "0", "2", "3" and "4", and
     * "3" also turns on the pending banner and the count refresh.
     */
    private String newsType = null;   // 消息类型
    private TextView gonggaoTv;       // 公告
    private TextView rizhiTv;         // 工作日志
    private TextView shenpiTv;        // 待审批
    private TextView renwuTv;         // 计划任务

    private TextView typeAll;        // 全部
    private TextView yiduTv;         // 已读
    private TextView weiduTv;        // 未读
    private TextView statusAllTv;    // 全部

    private RecyclerView mRecyclerView;
    private XRefreshView mXRefreshView;

    /**
     * Static, so it outlives this activity instance. It holds the XRefreshView's last refresh
     * time, which setView restores and a finished refresh saves.
     */
    public static long lastRefreshTime; //刷新加载时间
    private NewsAdapter adapter;
    private LinearLayout chooseLayout;
    private RelativeLayout sortLayout;

    /**
     * Set only by the read-state buttons and passed on refresh and load-more, while predata always
     * requests with null.
     */
    private String isRead;// 读取状态 0 未读 1已读 null全部
    /**
     * Every load clears or appends to this same instance rather than replacing it, then notifies
     * the adapter built on it in setView.
     */
    private List<NewsVo> newsVoList = new ArrayList<>();// 消息列表
    private MessageData messageData = null;  // 消息数据
    /**
     * Last page loaded. Load-more asks for page + 1 and increments only on a non-null response,
     * and refresh or reLoadPredata set it back to the page they requested.
     */
    private int page = 1;// 消息数据页
    private View nothingLogo;// 空
    /**
     * Pending count as a string. It comes from the Intent, is replaced by callNewsCount's DAIBAN
     * on refresh for type "3", and is parsed in isShenpiType.
     */
    private String needDone;// 待办事务

    private RelativeLayout sortShowTv;// 待办事务提示
    private TextView waitDoneTittleTv; // 待处理事务条数
    private View viewToolBar;// 标题栏
    private ImageButton sortShenPi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // The extras are read before predata and setView run, because both use newsType, tittleStr
        // and needDone.
        tittleStr = getIntent().getStringExtra("tittleStr");
        newsType = getIntent().getStringExtra("newsType");
        needDone = getIntent().getStringExtra("needDone");
        findViewById();
        predata(newsType);
        // Listeners are attached after findViewById, since every field they use must already be
        // bound.
        setListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen, such as SynApprovedActivity opened from the banner,
        // starts a refresh so the list is reloaded.
        if (null != mXRefreshView) {
            mXRefreshView.startRefresh();
        }
    }


    /**
     * 获取数据
     *
     * @param newsType 消息类型
     */
    private void predata(final String newsType) {
        // Requests page 1 with no read filter. On a non-null result the records fill the list, and
        // setView then runs either way.
        newsVoList.clear();
        /**
         * @param isRead 读取状态0-未读；1-已读；
         */
        RequstNews.requstNewsList(this, null, newsType, 1, new OneCallback() {
            @Override
            public void callBack(Object object) {
                if (!ObjectUtil.isNullObject(object)) {
                    messageData = (MessageData) object;
                    newsVoList.addAll(messageData.getRecords());
                    if (newsVoList.size() > 0) {
                        // Saves the creation time of the record at position 0, in the order the
                        // server returned it.
                        keepMessageDate(newsType, newsVoList.get(0));
                    }
                }
                // Runs even when the result is null, so the adapter, empty logo and refresh
                // settings are always set up. Later paths call adapter.notifyDataSetChanged and
                // rely on that.
                setView();
            }
        });
    }

    // 精确可见时间
    private void keepMessageDate(String newsType, NewsVo newsVo) {
        // Reads the stored MessageDate, sets one field chosen by the type code and writes it back.
        // For example, "2" sets ZhiShiDate. Any other code writes it back unchanged.
        MessageDate messageDate = LocalData.getInstance(this).getMessageDate();
        if (newsType.equals("0")) {  // 公告
            messageDate.setGongGaoDate(newsVo.getCreateDatetime());
        } else if (newsType.equals("3")) { // 审批
            messageDate.setShenPiDate(newsVo.getCreateDatetime());
        } else if (newsType.equals("2")) {  // 工作日志
            messageDate.setZhiShiDate(newsVo.getCreateDatetime());
        } else if (newsType.equals("4")) {  // 工作任务
            messageDate.setGongZuoDate(newsVo.getCreateDatetime());
        }
        LocalData.getInstance(this).setMessageDate(messageDate);
    }

    private void findViewById() {
        sortLayout = (RelativeLayout) findViewById(R.id.news_view_sort_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.news_view_list_rv);

        chooseLayout = (LinearLayout) findViewById(R.id.news_view_sort_choose_layout);
        sortShowTv = (RelativeLayout) findViewById(R.id.news_view_sort_show_tv);

        gonggaoTv = (TextView) findViewById(R.id.news_view_sort_gonggao_tv);
        rizhiTv = (TextView) findViewById(R.id.news_view_sort_rizhi_tv);
        shenpiTv = (TextView) findViewById(R.id.news_view_sort_shenpi_tv);
        renwuTv = (TextView) findViewById(R.id.news_view_sort_renwu_tv);
        typeAll = (TextView) findViewById(R.id.news_view_sort_all_tv);

        yiduTv = (TextView) findViewById(R.id.news_view_status_yidu_tv);
        weiduTv = (TextView) findViewById(R.id.news_view_status_weidu_tv);
        statusAllTv = (TextView) findViewById(R.id.news_view_status_all_tv);

        mXRefreshView = (XRefreshView) findViewById(R.id.news_list_refresh_layout);
        nothingLogo = findViewById(R.id.show_nothing_newslist);

        viewToolBar = findViewById(R.id.news_list_toolbar);

        waitDoneTittleTv = (TextView) findViewById(R.id.speaker_tittle_tv);

        // The toolbar's tool_bar_add button is reused as the filter button: it gets the filter
        // icon, is made visible, and in onClick toggles sortLayout.
        sortShenPi = (ImageButton) viewToolBar.findViewById(R.id.tool_bar_add);
        sortShenPi.setImageResource(R.drawable.icon_suaixuan);
        sortShenPi.setVisibility(View.VISIBLE);
    }

    private void setView() {
        isNothingData(newsVoList);
        isShenpiType();

        // The "all" read state is marked selected to match the null isRead that predata used.
        statusAllTv.setSelected(true);
        // 默认全部
        adapter = new NewsAdapter(this, newsVoList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (null != tittleStr) {
            TextView tittleTv = (TextView) viewToolBar.findViewById(R.id.visit_info_tittle_tv);
            tittleTv.setText(tittleStr);
        }
        // 设置是否可以上拉加载
        mXRefreshView.setPullLoadEnable(true);
        // 设置是否可以下拉刷新
        mXRefreshView.setPullRefreshEnable(true);
        //设置是否可以自动加载
        mXRefreshView.setAutoLoadMore(false);
        // Restores the time kept in the static field, so the header can show it across instances.
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
    }

    // 待办事务提示
    private void isShenpiType() {
        // Acts only for type "3" with a non-empty needDone. Otherwise the banner's visibility is
        // left as it is.
        if (newsType.equals("3") && !StringUtil.isNullString(needDone)) {
            try {
                // A needDone that is not a number throws, and the empty catch then leaves the
                // banner unchanged.
                int num = new Integer(needDone);
                if (num > 0) {
                    sortShowTv.setVisibility(View.VISIBLE);
                    String tittle = "您有" + needDone + "条待办事务，点击查看";
                    SpannableString spannableString = new SpannableString(tittle);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    // Underlines the last four characters. With needDone "5" the text is 13
                    // characters long, so the span runs from 9 to 13 and covers "点击查看".
                    spannableString.setSpan(underlineSpan, tittle.length() - 4, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    waitDoneTittleTv.setText(spannableString);
                } else {
                    sortShowTv.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }
    }

    private void setListener() {
        sortLayout.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        sortShowTv.setOnClickListener(this);
        sortShenPi.setOnClickListener(this);

        gonggaoTv.setOnClickListener(this);
        rizhiTv.setOnClickListener(this);
        shenpiTv.setOnClickListener(this);
        renwuTv.setOnClickListener(this);
        typeAll.setOnClickListener(this);
        yiduTv.setOnClickListener(this);
        weiduTv.setOnClickListener(this);
        statusAllTv.setOnClickListener(this);
        waitDoneTittleTv.setOnClickListener(this);
        // The return button lives inside the toolbar layout, so it is found through viewToolBar.
        viewToolBar.findViewById(R.id.phone_login_return_ib).setOnClickListener(this);

        mXRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            // The no-argument callback is empty, and reloading is done in onRefresh(boolean).
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Asks for the next page with the current read filter and the list's type.
                RequstNews.requstNewsList(NewsListActivity.this, isRead, newsType, page + 1, new OneCallback() {
                    @Override
                    public void callBack(Object object) {
                        if (!ObjectUtil.isNullObject(object)) {
                            messageData = (MessageData) object;
                            newsVoList.addAll(newsVoList.size(), messageData.getRecords());
                            // Once the list holds as many records as the server's total, pull-up
                            // loading is switched off. For example, a total of 25 with 25 loaded
                            // disables it, and a refresh or reLoadPredata turns it back on.
                            if (messageData.getTotal() == newsVoList.size()) {
                                mXRefreshView.setPullLoadEnable(false);
                            }
                            // 精确可见时间
                            if (newsVoList.size() > 0) {
                                keepMessageDate(newsType, newsVoList.get(0));
                            }
                            // Advances only after a non-null response, so a failed load asks for
                            // the same page again next time.
                            page++;
                        }
                        // Called whether or not the response was null, so the footer always stops
                        // loading.
                        mXRefreshView.stopLoadMore();
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Reloads page 1 with the current read filter, so a refresh keeps the chosen read
                // state.
                RequstNews.requstNewsList(NewsListActivity.this, isRead, newsType, 1, new OneCallback() {
                    @Override
                    public void callBack(Object object) {
                        // The list is cleared only when the response arrives. If the response is
                        // null it stays empty and isNothingData shows the empty logo.
                        newsVoList.clear();
                        if (!ObjectUtil.isNullObject(object)) {
                            messageData = (MessageData) object;
                            newsVoList.addAll(newsVoList.size(), messageData.getRecords());
                            // 精确可见时间
                            if (newsVoList.size() > 0) {
                                keepMessageDate(newsType, newsVoList.get(0));
                            }
                            page = 1;
                            mXRefreshView.setPullLoadEnable(true);
                        }
                        mXRefreshView.stopRefresh();
                        // Copies the time into the static field so the next instance can restore
                        // it.
                        lastRefreshTime = mXRefreshView.getLastRefreshTime();
                        adapter.notifyDataSetChanged();
                        isNothingData(newsVoList);
                    }
                });
                // For type "3" the pending count is fetched at the same time. Its callback may run
                // before or after the list callback.
                if (newsType.equals("3")) {
                    RequstNews.callNewsCount(NewsListActivity.this, new OneCallback() {
                        @Override
                        public void callBack(Object object) {
                            if (!ObjectUtil.isNullObject(object)) {
                                NewsData newsData = (NewsData) object;
                                needDone = newsData.getDAIBAN();
                                isShenpiType();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speaker_tittle_tv:// 待处理消息提示

                // The banner text opens SynApprovedActivity with isFromNewsList set. When the user
                // comes back, onRestart refreshes this list.
                Intent intent = new Intent(this, SynApprovedActivity.class);
                intent.putExtra("isFromNewsList", true);
                startActivity(intent);

                break;

            case R.id.news_view_sort_layout:  // 关闭筛选
                sortLayout.setVisibility(View.GONE);
                break;
            case R.id.news_view_sort_shenpi_tv:  // 我的审批
                sortLayout.setVisibility(View.GONE);
                // Calls updateNewsStatus for this type with a null argument. Only on a non-null
                // result is page 1 reloaded with the current read filter.
                RequstNews.updateNewsStatus(this, newsType, null, new OneCallback() {
                    @Override
                    public void callBack(Object object) {
                        if (!ObjectUtil.isNullObject(object)) {
                            reLoadPredata(1, isRead);
                        }
                    }
                });
                break;
            // The type buttons only change which one is selected and send no request.
            case R.id.news_view_sort_renwu_tv:   // 工作任务
                clearType();
                renwuTv.setSelected(true);
                break;
            case R.id.news_view_sort_rizhi_tv:  // 日志
                clearType();
                rizhiTv.setSelected(true);
                break;
            case R.id.news_view_sort_gonggao_tv:  // 公告
                clearType();
                gonggaoTv.setSelected(true);
                break;
            case R.id.news_view_sort_all_tv:  // 全部分类
                clearType();
                typeAll.setSelected(true);
                break;

            // Each read-state button stores its value in isRead before reloading, so later
            // refreshes and load-mores keep the same filter.
            case R.id.news_view_status_all_tv:  // 全部
                clearStatus();
                statusAllTv.setSelected(true);
                sortLayout.setVisibility(View.GONE);
                isRead = null;
                reLoadPredata(1, null);
                break;
            case R.id.news_view_status_weidu_tv:  // 未读
                clearStatus();
                weiduTv.setSelected(true);
                sortLayout.setVisibility(View.GONE);
                isRead = "0";
                reLoadPredata(1, "0");
                break;
            case R.id.news_view_status_yidu_tv: // 已读
                clearStatus();
                yiduTv.setSelected(true);
                sortLayout.setVisibility(View.GONE);
                isRead = "1";
                reLoadPredata(1, "1");
                break;
            case R.id.phone_login_return_ib:
                finish();
                break;
            case R.id.tool_bar_add: // 筛选
                // Toggles the filter panel, and tapping the panel's outer layout also hides it.
                if (sortLayout.getVisibility() == View.VISIBLE) {
                    sortLayout.setVisibility(View.GONE);
                } else {
                    sortLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    // 类型清空
    private void clearType() {
        renwuTv.setSelected(false);
        rizhiTv.setSelected(false);
        gonggaoTv.setSelected(false);
        shenpiTv.setSelected(false);
        typeAll.setSelected(false);
    }

    // 状态清空
    void clearStatus() {
        weiduTv.setSelected(false);
        yiduTv.setSelected(false);
        statusAllTv.setSelected(false);
    }

    // 是否空数据
    void isNothingData(List<NewsVo> newsList) {
        // A null list or one with no items shows the empty logo, and any item hides it.
        if (ObjectUtil.isNullObject(newsList) || newsList.size() <= 0) {
            nothingLogo.setVisibility(View.VISIBLE);
        } else {
            nothingLogo.setVisibility(View.GONE);
        }
    }

    // 重新加载数据
    void reLoadPredata(int page, String isRead) {
        // The list is cleared before the request, so it shows empty until the response arrives.
        // The adapter is made with the first page, which may not have arrived yet.
        newsVoList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Requests the given page with the given read filter for this type.
        RequstNews.requstNewsList(this, isRead, newsType, page, new OneCallback() {
            @Override
            public void callBack(Object object) {
                if (!ObjectUtil.isNullObject(object)) {
                    messageData = (MessageData) object;
                    newsVoList.addAll(messageData.getRecords());
                    // The parameter hides the field of the same name, so the field is set through
                    // NewsListActivity.this. It changes only on a non-null response.
                    NewsListActivity.this.page = page;
                    // Re-enables pull-up loading, which load-more may have switched off after
                    // reaching the total.
                    mXRefreshView.setPullLoadEnable(true);
                }
                adapter.notifyDataSetChanged();
                isNothingData(newsVoList);
            }
        });
    }

}
