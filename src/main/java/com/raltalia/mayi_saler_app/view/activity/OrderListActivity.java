/*
 * Lists orders page by page in a ListView with pull-to-refresh, load-more and a keyword search,
 * fetching each page through ScanGoods.catchOrder. orderVoList is the one list the adapter shows.
 * catchDataone and catchDatarefresh replace its contents with a page, and catchDataMore appends
 * the next one. The shared page and searchKey fields keep these calls in step. onResume reloads
 * page 1 every time the screen shows, tapping an order opens ScanGoodsActivity, and long-pressing
 * a type 8 order offers to end it.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.OrderListAdapter;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.OrderVo;
import com.raltalia.mayi_saler_app.present.ScanGoods;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener{
    private ListView mListView;
    private OrderListAdapter adapter = null;
    private List<OrderVo> orderVoList = new ArrayList<>();
    private XRefreshView xRefreshView ;
    private View noningIv ;
    /**
     * Last page requested. Load-more increments it before the request, and refresh and search set
     * it back to 1.
     */
    private int page = 1 ;

    private ScanGoods scanGoods = null ;

    private View topLayout ;
    private TextView tittleTv;
    private ImageButton back ;
    private EditText searchEt ;
    private TextView searchTv ;
    /**
     * Null means no search filter. It is passed to every catchOrder call.
     */
    private String searchKey ;
    /**
     * Static, so the refresh header's last time survives new instances of this screen.
     */
    public static long lastRefreshTime; //刷新加载时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        mListView = (ListView) findViewById(R.id.order_list_lv);
        topLayout = findViewById(R.id.goods_list_top_layout);
        back = (ImageButton) topLayout.findViewById(R.id.phone_login_return_ib);
        tittleTv = (TextView) topLayout.findViewById(R.id.visit_info_tittle_tv);

        xRefreshView = (XRefreshView) findViewById(R.id.order_list_xrefresh_view) ;
        searchEt =(EditText) findViewById(R.id.order_list_search_et);
        noningIv = findViewById(R.id.order_list_noing_iv);
        searchTv = (TextView)findViewById(R.id.order_list_seatch_tv);

        findViewById(R.id.order_list_search_layout).setVisibility(View.VISIBLE);

        searchEt.setHint("请输入门店名称/编码/订单编号");
        scanGoods = new ScanGoods(this);

        tittleTv.setText("订单列表");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Built once on orderVoList, and every later load changes that list in place and notifies
        // the adapter.
        adapter = new  OrderListAdapter(orderVoList ,this) ;
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is used directly as the index into orderVoList.
                jumpAcktivity(i);
            }
        });
        mListView.setOnItemLongClickListener(this);
        xRefreshView.setPullLoadEnable(true) ;
        xRefreshView .restoreLastRefreshTime(lastRefreshTime);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Only a pull-down resets to page 1 and replaces the list.
                if(isPullDown){
                    page = 1 ;
                    catchDatarefresh(page);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // The page is raised before the request and is not lowered again if nothing comes
                // back. For example, an empty page 3 leaves page at 3 and load-more off until a
                // refresh resets both.
                page++ ;
                catchDataMore(page);
            }
        });

        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key changes only here, so refresh and load-more stay with the shown search.
                searchKey = searchEt.getText().toString();
                // Empty text is turned into null, so the request is sent with no keyword.
                if(StringUtil.isNullString(searchKey)) searchKey = null ;
                // A new search always starts again from page 1 and replaces the list.
                catchDataone(1);
            }
        });
    }

    private void jumpAcktivity(int index){
        Intent intent = new Intent(this, ScanGoodsActivity.class);
        intent.putExtra("OrderInfo" , orderVoList.get(index));
        startActivity(intent);
    }

    private void catchDatarefresh(int pageNum){
        scanGoods.catchOrder(pageNum, searchKey, new OneCallback() {
            @Override
            public void callBack(Object object) {
                // The old orders stay visible until the response arrives. A null response leaves
                // the list empty and shows the empty image.
                orderVoList.clear();
                if(!ObjectUtil.isNullObject(object)){
                    orderVoList.addAll((Collection<? extends OrderVo>) object);
                    xRefreshView.setPullLoadEnable(true);
                }
                showNoting();
                adapter.notifyDataSetChanged();
                // Ends the pull-down animation and saves its time into the static field.
                xRefreshView.stopRefresh();
                lastRefreshTime = xRefreshView .getLastRefreshTime();
            }
        });
    }

    private void showNoting(){
        // Shows the empty image when no orders are loaded and hides it otherwise.
        if(orderVoList.size() == 0){
            noningIv.setVisibility(View.VISIBLE);
        }else{
            noningIv.setVisibility(View.GONE);
        }
    }

    private void catchDataone(int pageNum){
        // The page is set before the request so that a following load-more continues from this
        // page.
        page = pageNum ;
        scanGoods.catchOrder(pageNum, searchKey, new OneCallback() {
            @Override
            public void callBack(Object object) {
                orderVoList.clear();
                if(!ObjectUtil.isNullObject(object)){
                    orderVoList.addAll((Collection<? extends OrderVo>) object);
                    xRefreshView.setPullLoadEnable(true);
                }
                showNoting();
                // There is no stopRefresh here, because this path is started by search or
                // onResume, not by a pull gesture.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void catchDataMore(int pageNum){
        scanGoods.catchOrder(pageNum, searchKey, new OneCallback() {
            @Override
            public void callBack(Object object) {
               // A non-null result is appended. A null one is taken to mean there are no more
               // pages, so pull-up loading is switched off.
               if(!ObjectUtil.isNullObject(object)){
                   orderVoList.addAll((Collection<? extends OrderVo>) object);
               }else{
                   xRefreshView.setPullLoadEnable(false);
               }
               showNoting();
               adapter.notifyDataSetChanged();
               // Called in every case, so the load-more footer always stops.
               xRefreshView.stopLoadMore(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first load comes from here and the screen
        // reloads each time it returns to the front.
        catchDataone(1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        final OrderVo overOrder = orderVoList.get(i);
        // For other order types the long press shows nothing. The method still returns true, which
        // consumes the press so the item click does not fire.
        if(overOrder.getOrderType() == 8) {  // 仅类型 8 的订单可结束
            DialogUtils.netDialog(this, "系统提示", "确认结束该单据？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ScanGoods.overOrder(OrderListActivity.this, overOrder.getOrderSn(), new OneCallback() {
                                @Override
                                public void callBack(Object object) {
                                    // The result is cast to boolean, and on false nothing is
                                    // refreshed or shown.
                                    boolean flag = (boolean) object;
                                    if (flag) {
                                        page = 1;
                                        // A successful end reloads page 1 so the list shows the
                                        // order's new state.
                                        catchDatarefresh(page);
                                        JUtils.Toast(OrderListActivity.this, "订单结束成功");
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消", null).show();
        }
        return true;
    }
}
