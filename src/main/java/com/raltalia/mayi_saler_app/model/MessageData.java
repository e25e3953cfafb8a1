/*
 * Holds one page of NewsVo records together with paging values (total, size, current page, page
 * count, limit, offset) and sort flags. Every value is stored and returned exactly as set.
 */
package com.raltalia.mayi_saler_app.model;

import java.util.List;

public class MessageData {

    private int total;
    private int size;
    private int current;
    private boolean searchCount;
    private int pages;
    /**
     * Null until setRecords is called; getRecords returns this same list, so changes made through
     * it change this object.
     */
    private List<NewsVo> records;
    private boolean asc;
    private int limit;
    private int offset;
    private int offsetCurrent;
    private boolean openSort;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * The boolean getters use the get prefix instead of is.
     */
    public boolean getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(boolean searchCount) {
        this.searchCount = searchCount;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<NewsVo> getRecords() {
        return records;
    }

    public void setRecords(List<NewsVo> records) {
        this.records = records;
    }

    public boolean getAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffsetCurrent() {
        return offsetCurrent;
    }

    public void setOffsetCurrent(int offsetCurrent) {
        this.offsetCurrent = offsetCurrent;
    }

    public boolean getOpenSort() {
        return openSort;
    }

    public void setOpenSort(boolean openSort) {
        this.openSort = openSort;
    }

}
