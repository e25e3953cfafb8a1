/*
 * Serializable page of OrderVo items with a per-page count; the list is null until set and is
 * returned as stored.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.List;

public class OrderData implements Serializable {

    private int onePageCount;
    private List<OrderVo> list;

    public int getOnePageCount() {
        return onePageCount;
    }

    public void setOnePageCount(int onePageCount) {
        this.onePageCount = onePageCount;
    }

    public List<OrderVo> getList() {
        return list;
    }

    public void setList(List<OrderVo> list) {
        this.list = list;
    }

}
