/*
 * Lets the user pick a store by searching customers through GoodsReturn.searchCustomer, with
 * paging, pull-down refresh and load-more. All three requests go through preData, which appends
 * the returned records to orderVoList, the list backing the adapter, and shares the page and
 * searchKey fields. onCreate makes no request itself, so the list stays empty until a search or a
 * pull-down refresh. Tapping a store opens AddReturnOrderActivity for a new return with request
 * code 787, and a result code of 878 from it closes this screen too.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.StoresAdapter;
import com.raltalia.mayi_saler_app.interfaces.CallBack;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.StoreData;
import com.raltalia.mayi_saler_app.model.StoreInfoVo;
import com.raltalia.mayi_saler_app.present.GoodsReturn;
import com.raltalia.mayi_saler_app.present.ScanGoods;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  门店选择
 */
public class SearchActivity extends BaseActivity {


    private ImageButton back;
    private TextView tittleTv;
    private ListView mListView;
    private StoreData storeData;
    private StoresAdapter adapter = null;
    /**
     * Holds stores despite its name; the adapter is bound to this same list, so it is only cleared
     * and appended in place.
     */
    private List<StoreInfoVo> orderVoList = new ArrayList<>();
    private int page = 1;
    private String searchKey;
    private View topLayout;
    private XRefreshView xRefreshView;
    public static long lastRefreshTime;
    private EditText searchEt;
    private View noningIv;
    private TextView searchTv;
    private ScanGoods scanGoods = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Views must be looked up first, because setView and setListener use them right away.
        findViewById();
        setView();
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, AddReturnOrderActivity.class);
                // The store object is passed as a Serializable extra under "StoreVo", along with
                // isAdd set to true.
                intent.putExtra("StoreVo", (Serializable) orderVoList.get(position));
                intent.putExtra("isAdd",true);
                // 787 is the request code that onActivityResult checks.
                startActivityForResult(intent,787);

            }
        });

        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = searchEt.getText().toString();
                searchKey = key;
                page = 1;
                orderVoList.clear();
                adapter.notifyDataSetChanged();
                // An earlier end of the data turned load-more off; a new search may have more pages.
                xRefreshView.setPullLoadEnable(true);
                preData(key,page,true,null);
            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Only a pull-down resets and reloads; any other refresh call does nothing here.
                if (isPullDown) {
                    page = 1;
                    orderVoList.clear();
                    adapter.notifyDataSetChanged();
                    xRefreshView.setPullLoadEnable(true);

                    preData(searchKey,page,false,new CallBack() {
                        @Override
                        public void callBack() {
                            xRefreshView.stopRefresh();
                            lastRefreshTime = xRefreshView.getLastRefreshTime();

                        }
                    });
                }

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Raises the page before the request, for example from 1 to 2, and the result is
                // appended to the current rows.
                page++;
                preData(searchKey,page,false,new CallBack() {
                    @Override
                    public void callBack() {
                        xRefreshView.stopLoadMore(true);
                    }
                });

            }

        });

    }

    private void setView() {
        tittleTv.setText("门店选择");

        adapter = new StoresAdapter(orderVoList,this);
        mListView.setAdapter(adapter);

        isShowNotingLogo();

        // 设置可以加载更多&下拉刷新
        xRefreshView.setPullLoadEnable(true);
        // Lets the refresh view start load-more by itself when the list reaches its end.
        xRefreshView.setAutoLoadMore(true);
        // 下拉刷新--加载状态失败或过程失败,显示上次刷新成功的时间
        xRefreshView.restoreLastRefreshTime(lastRefreshTime);
    }

    private void findViewById() {
        mListView = (ListView) findViewById(R.id.store_list_lv);

        topLayout = findViewById(R.id.search_list_top_layout);
        back = (ImageButton) topLayout.findViewById(R.id.phone_login_return_ib);
        tittleTv = (TextView) topLayout
                .findViewById(R.id.visit_info_tittle_tv);
        xRefreshView = (XRefreshView) findViewById(R.id.store_list_xrefresh_view);
        searchEt = (EditText) findViewById(R.id.search_list_search_et);
        noningIv = findViewById(R.id.store_list_noing_iv);
        searchTv = (TextView) findViewById(R.id.store_list_seatch_tv);
        scanGoods = new ScanGoods(this);

        // setView runs after this method, so its title replaces this one.
        tittleTv.setText("扫码退货");
    }

    /**
     * Takes the key before the page, the reverse of the other activity's preData; a null key is
     * passed to searchCustomer unchanged.
     */
    private void preData(String key,int page,boolean isShow,CallBack callBack) {

        GoodsReturn.searchCustomer(SearchActivity.this, key,page,isShow, new OneCallback() {
            @Override
            public void callBack(Object object) {
                if (!ObjectUtil.isNullObject(object)) {
                    storeData = (StoreData) object;
                    if (!ObjectUtil.isNullObject(storeData.getRecords())) {
                        orderVoList.addAll(orderVoList.size(), storeData.getRecords());
                    } else {
                        // Empty records mean the end of the data, so load-more stays off until the
                        // next search or pull-down refresh.
                        xRefreshView.setPullLoadEnable(false);
                    }
                }
                // Runs on every response, null included, so the empty-state view always matches
                // the list.
                adapter.notifyDataSetChanged();
                isShowNotingLogo();
                if (!ObjectUtil.isNullObject(callBack))
                    callBack.callBack();

            }
        });
    }

    private void isShowNotingLogo() {
        if (orderVoList.size() > 0) {
            noningIv.setVisibility(View.GONE);
        } else {
            noningIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: a 878 result from the screen opened with 787 closes this picker
        // as well.
        if (requestCode == 787 && resultCode == 878){
            finish();
        }

    }
}
