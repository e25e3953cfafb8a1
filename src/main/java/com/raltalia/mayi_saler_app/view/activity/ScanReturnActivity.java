/*
 * Shows a paged list of return orders, 15 rows per page, filtered by a customer name typed into a
 * search box that the toolbar search button shows and hides. Every load goes through preData,
 * which asks GoodsReturn.orderOfReturn for one page and appends the rows to orderVoList, the list
 * backing the adapter. onResume, the search button, pull-down refresh and load-more all share the
 * page and searchKey fields: the first three reset to page 1 and clear the list, while load-more
 * moves to the next page. Tapping a row fetches that order's details and opens
 * AddReturnOrderActivity, and the add button opens SearchActivity to pick a store.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.OrderReturnAdapter;
import com.raltalia.mayi_saler_app.interfaces.CallBack;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.QueryVo;
import com.raltalia.mayi_saler_app.model.ReturnOrderData;
import com.raltalia.mayi_saler_app.model.ReturnOrderVo;
import com.raltalia.mayi_saler_app.present.GoodsReturn;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanReturnActivity extends BaseActivity {



    // 返回按钮
    private ImageButton back;
    private ImageButton searchBtn;
    private ImageButton addMoreBtn;
    private TextView tittleTv;
    private View topLayout;
    private ListView mListView;
    private RelativeLayout searchLayout;
    private TextView searchTv;

    private OrderReturnAdapter adapter = null;
    /**
     * Backing list handed to the adapter; it is only cleared and appended in place, never
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<ReturnOrderVo> orderVoList = new ArrayList<>();
    private ReturnOrderData returnOrderData;
    /**
     * One-based number of the last page asked for; load-more raises it before the request and a
     * failed response lowers it again.
     */
    private int page = 1;
    /**
     * Null until the first search; reused by refresh and load-more so paging keeps the same
     * customer filter.
     */
    private String searchKey;

    private XRefreshView xRefreshView;
    private EditText searchEt;

    private View noningIv;
    /**
     * Static so the last successful refresh time outlives this activity instance and can be
     * restored in onCreate.
     */
    public static long lastRefreshTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        mListView = (ListView) findViewById(R.id.order_list_lv);

        topLayout = findViewById(R.id.goods_list_top_layout);
        back = (ImageButton) topLayout
                .findViewById(R.id.phone_login_return_ib);
        tittleTv = (TextView) topLayout
                .findViewById(R.id.visit_info_tittle_tv);
        searchBtn = (ImageButton) topLayout.findViewById(R.id.tool_bar_two_btn);
        addMoreBtn = (ImageButton) topLayout
                .findViewById(R.id.tool_bar_add);
        xRefreshView = (XRefreshView) findViewById(R.id.order_list_xrefresh_view);
        searchLayout = (RelativeLayout) findViewById(R.id.order_list_search_layout);
        searchEt = (EditText) findViewById(R.id.order_list_search_et);
        noningIv = findViewById(R.id.order_list_noing_iv);
        searchTv = (TextView) findViewById(R.id.order_list_seatch_tv);

        tittleTv.setText("退货单列表");
        addMoreBtn.setVisibility(View.VISIBLE);
        searchBtn.setVisibility(View.VISIBLE);

        adapter = new OrderReturnAdapter(orderVoList, this);
        mListView.setAdapter(adapter);
        // The list is still empty here, so the empty-state view starts visible.
        isShowNotingLogo();
        // 设置可以加载更多
        xRefreshView.setPullLoadEnable(true);
        // 设置禁止在下次进入app时自动刷新
        xRefreshView.setAutoRefresh(false);
        // 下拉刷新--加载状态失败或过程失败,显示上次刷新成功的时间
        xRefreshView.restoreLastRefreshTime(lastRefreshTime);

        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load as well as the reload
        // after returning from another screen.
        page = 1;
        // preData only appends, so the list must be cleared first or page 1 would be shown twice.
        orderVoList.clear();
        adapter.notifyDataSetChanged();
        preData(page,searchKey,true,null);

    }

    /**
     * 加载数据
     *
     * @param page 当前页
     * @param key  模糊查找关键字
     */
    private void preData(int page,String key,boolean isShowDialog,CallBack callBack) {
        QueryVo queryVo = new QueryVo();
        // The query takes page and row count as strings, and the row count is fixed at 15.
        queryVo.setPage(String.valueOf(page));
        queryVo.setRows(String.valueOf("15"));
        queryVo.setCustomerName(key);
        GoodsReturn.orderOfReturn(ScanReturnActivity.this, queryVo,isShowDialog, new OneCallback() {
            @Override
            public void callBack(Object object) {
                // A null response leaves the list as it was and steps the page counter back, and the
                // callback below still runs so the refresh view stops spinning.
                if (!ObjectUtil.isNullObject(object)) {
                    returnOrderData = (ReturnOrderData) object;
                    if (!ObjectUtil.isNullObject(returnOrderData.getList())) {
                        // Appends after the existing rows: with 15 rows from page 1, a full page 2
                        // brings the list to 30.
                        orderVoList.addAll(orderVoList.size(), returnOrderData.getList());
                        adapter.notifyDataSetChanged();
                        isShowNotingLogo();
                    } else {
                        // A response with no list means there are no more pages, so load-more is
                        // turned off until a pull-down refresh turns it back on.
                        xRefreshView.setPullLoadEnable(false);
                        adapter.notifyDataSetChanged();
                        isShowNotingLogo();
                    }
                } else {
                    // A page that failed is asked for again by the next load-more.
                    ScanReturnActivity.this.page = page - 1;
                }
                // Only refresh and load-more pass a callback; onResume and search pass null.
                if (!ObjectUtil.isNullObject(callBack))
                    callBack.callBack();
            }
        });
    }

    // 设置监听事件
    private void setListener() {
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);

                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        addMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到门店选择页面
                Intent intent = new Intent(ScanReturnActivity.this, SearchActivity.class);
                startActivity(intent);

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box gives an empty key, which is sent as the customer name just like
                // any other key.
                searchKey = searchEt.getText().toString();
                page = 1;
                orderVoList.clear();
                adapter.notifyDataSetChanged();
                preData(page,searchKey,true,null);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes orderVoList directly, which matches because the adapter
                // shows that same list.
                getOrderInfo(String.valueOf(orderVoList.get(position).getId()));
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // An earlier empty page may have turned load-more off, and a full refresh starts
                // the paging over.
                xRefreshView.setPullLoadEnable(true);
                page =1;
                orderVoList.clear();
                adapter.notifyDataSetChanged();
                preData(page,searchKey,false,new CallBack() {
                    @Override
                    public void callBack() {
                        xRefreshView.stopRefresh();
                        // Saved into the static field so a later instance can restore it in
                        // onCreate.
                        lastRefreshTime = xRefreshView.getLastRefreshTime();
                    }
                });


            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Moves to the next page before the request, for example from 1 to 2; if page 2
                // comes back null, preData sets it back to 1.
                page++;
                preData(page,searchKey,false,new CallBack() {
                    @Override
                    public void callBack() {
                        xRefreshView.stopLoadMore(true);

                    }
                });

            }

        });
    }

    /**
     * Fetches the full order by id and opens the edit screen with it; a null result opens nothing.
     */
    private void getOrderInfo(String id) {

        GoodsReturn.goodsInfoOfReturn(ScanReturnActivity.this, id,  new OneCallback() {
            @Override
            public void callBack(Object object) {
                if (!ObjectUtil.isNullObject(object)) {
                    ReturnOrderVo orderVo = (ReturnOrderVo) object;
                    Intent intent = new Intent(ScanReturnActivity.this, AddReturnOrderActivity.class);
                    intent.putExtra("orderInfo", orderVo);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Shows the empty-state view when orderVoList has no rows and hides it otherwise; call it
     * after every change to the list.
     */
    private void isShowNotingLogo() {
        if (orderVoList.size() > 0) {
            noningIv.setVisibility(View.GONE);
        } else {
            noningIv.setVisibility(View.VISIBLE);
        }
    }
}
