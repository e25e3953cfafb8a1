/*
 * Serializable holder for one page of store records together with paging and sort fields. Every
 * field is set and read on its own; nothing here computes pages from total and size or keeps
 * current and offset in step, so whoever fills the object must keep them consistent.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.List;

public class StoreData implements Serializable{

    private int total;
    private int size;
    private int current;
    private boolean searchCount;
    private int pages;
    /**
     * Serializing this object also serializes the list, so the List implementation stored here
     * must be serializable; StoreInfoVo itself is.
     */
    private List<StoreInfoVo> records;

    private int offset;
    private int limit;
    private int offsetCurrent;
    private boolean openSort;
    private boolean asc;

    public List<StoreInfoVo> getRecords() {
        // Returns the stored list itself, so changes made through it change this object's records.
        return records;
    }

    public void setRecords(List<StoreInfoVo> records) {
        // May hold null, and getRecords then returns null, so callers iterating the records need a
        // check.
        this.records = records;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public void setOffsetCurrent(int offsetCurrent) {
        this.offsetCurrent = offsetCurrent;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setSearchCount(boolean searchCount) {
        this.searchCount = searchCount;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setOpenSort(boolean openSort) {
        this.openSort = openSort;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean getAsc() {
        return asc;
    }

    public int getOffsetCurrent() {
        return offsetCurrent;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public int getCurrent() {
        return current;
    }

    public boolean getSearchCount() {
        return searchCount;
    }

    public int getPages() {
        return pages;
    }

    public boolean getOpenSort() {
        return openSort;
    }

    public int getLimit() {
        return limit;
    }
}
