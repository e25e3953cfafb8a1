/*
 * Shows the home menu as a draggable grid of entries stored via SDUtils. While the static
 * MainActivity.isNeedLoad is set, the menu is fetched with DayPlan.loadIndexData, then either
 * built from the fetched items or given with the stored list to JUtils.dealData. The result is
 * saved back and shown, and the flag is cleared. Otherwise the stored list is shown as it is. A
 * tap picks an action from the entry's "type" and "item_text" values. A drag swaps two entries,
 * saves the new order and redraws the grid.
 */
package com.raltalia.mayi_saler_app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.IndexMenuAdapter;
import com.raltalia.mayi_saler_app.customview.DragGridView;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.MenuData2Item;
import com.raltalia.mayi_saler_app.present.DayPlan;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.SDUtils;
import com.raltalia.mayi_saler_app.view.activity.MainActivity;
import com.raltalia.mayi_saler_app.view.activity.OrderListActivity;
import com.raltalia.mayi_saler_app.view.activity.ScanReturnActivity;
import com.raltalia.mayi_saler_app.view.activity.SynApprovedActivity;
import com.raltalia.mayi_saler_app.view.activity.WebActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IndexFragment extends Fragment{
    private View view;
    private Activity context;
    private DragGridView gridView;
    /**
     * Menu list read back through SDUtils; it may be null or emptied by loadIndex.
     */
    private List<HashMap<String, Object>> localMenu=null;
    /**
     * List the grid adapter shows; click and drag handlers index it by grid position, so its order
     * is the displayed order.
     */
    private List<HashMap<String, Object>> dataSourceList = new ArrayList<>();
    private IndexMenuAdapter adapter=null;
    private List<MenuData2Item> menuStrList = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main,container,false);
        context=getActivity();
        gridView=(DragGridView) view.findViewById(R.id.index_menu_gv);
        loadIndex();
        setListener();
        return view;
    }

    private void loadIndex(){
        localMenu = SDUtils.getMenuList();
        //如果sd卡里的数据结构与网络请求的数据结构不一样，则清空数据，使用网络数据。。。
        if(localMenu!=null&&localMenu.size()>0&&localMenu.get(0).get("item_image")!=null&&localMenu.get(0).get("item_image") instanceof Integer){
            localMenu.clear();
        }
        // The flag is cleared only after a non-null response, so a failed load is retried the next
        // time this fragment is created.
        if(MainActivity.isNeedLoad) {
            DayPlan.loadIndexData(context, new OneCallback() {
                @Override
                public void callBack(Object object) {
                    menuStrList.clear();
                    // Only a non-null result rebuilds dataSourceList, saves it and sets the grid
                    // adapter.
                    if (!ObjectUtil.isNullObject(object)) {
                        menuStrList.addAll((Collection<? extends MenuData2Item>) object);
                        dataSourceList.clear();
                        MainActivity.isNeedLoad = false;
                        /**
                         * 处理请求到的数据
                         * 1. 如果本地数据为空，直接添加网络请求数据
                         * 2. 如果本地数据size=0，则添加网络请求数据
                         */
                        if ((ObjectUtil.isNullObject(localMenu) || localMenu.size() == 0) && menuStrList.size() > 0) {
                            for (MenuData2Item menu : menuStrList) {
                                // The map keys must match those read back by the click handler and
                                // the adapter: "type", "item_text", "uri" and "content".
                                HashMap<String, Object> itemHashMap = new HashMap<>();
                                itemHashMap.put("item_image", menu.getItem_image());
                                itemHashMap.put("item_text", menu.getItem_text());
                                itemHashMap.put("item_code", menu.getItem_code());
                                itemHashMap.put("isChecked", menu.getIsChecked());
                                itemHashMap.put("uri", menu.getUri());
                                itemHashMap.put("type", menu.getType());
                                itemHashMap.put("content", menu.getContent());
                                dataSourceList.add(itemHashMap);
                            }
                        }
                        //如果SD数据不为空，请求到数据也不为空，那么处理请求数据与SD卡数据，更新SD卡数据
                        else if (!ObjectUtil.isNullObject(localMenu) && localMenu.size() > 0) {
                            // After JUtils.dealData has been given both lists, the stored list
                            // becomes the grid's data.
                            JUtils.dealData(menuStrList, localMenu);
                            dataSourceList.addAll(localMenu);
                        }
                        // Saved even when empty, which happens when both the stored and the
                        // fetched menus are empty.
                        SDUtils.setMenuList(dataSourceList);
                        preData();
                    }
                }
            });
        }else{
            // A new fragment after the load shows the stored menu.
            if (dataSourceList.isEmpty() && !ObjectUtil.isNullObject(localMenu)) {
                dataSourceList.addAll(localMenu);
            }
            preData();
        }

    }

    private void setListener(){

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so position indexes dataSourceList directly.
                HashMap<String, Object> map = dataSourceList.get(position);
                /**
                 * 1. 当type==0时，协同审批跳转至原生页面，其余跳转至webview加载uri中的链接
                 * 2. 当type==1时，跳转至相应的原生页面
                 * 3. 当type==2时，弹出一个toast显示content
                 *  */
                if(TextUtils.equals("0",(String)map.get("type"))){
                    // Type "0" entries open their "uri" in WebActivity, apart from "协同审批", which
                    // opens its own screen.
                    if(map.get("item_text").equals("协同审批")){
                        Intent intent = new Intent(context, SynApprovedActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url",(String)map.get("uri"));
                        startActivity(intent);
                    }
                }else if(TextUtils.equals("1",(String)map.get("type"))){
                    if(map.get("item_text").equals("线路拜访")){
                        // Asks the hosting MainActivity to show page 2; the cast sits in try/catch
                        // so another host only logs the error.
                        try {
                            ((MainActivity)context).setCurroentPage(2);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(map.get("item_text").equals("扫码收货")){
                        Intent intent = new Intent(context, OrderListActivity.class);
                        startActivity(intent);
                    }else if(map.get("item_text").equals("扫码退货")){
                        Intent intentMark = new Intent(context, ScanReturnActivity.class);
                        startActivity(intentMark);
                    }
                }else if(TextUtils.equals("2",(String)map.get("type"))){
                    // Type "2" entries only show their "content" text as a toast.
                    JUtils.Toast(context,(String)map.get("content"));
                }
            }
        });

        gridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Collections.swap exchanges just the two entries: a drag from 0 to 3 swaps the
                // first and fourth, leaving the second and third in place.
                Collections.swap(dataSourceList,from,to);
                // The new order is saved through SDUtils.setMenuList, the store loadIndex reads
                // back through SDUtils.getMenuList.
                SDUtils.setMenuList(dataSourceList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each call makes a new adapter over the same dataSourceList, so later swaps only need
     * notifyDataSetChanged.
     */
    private void preData(){
        adapter = new IndexMenuAdapter(context,dataSourceList);
        gridView.setAdapter(adapter);
    }
}
