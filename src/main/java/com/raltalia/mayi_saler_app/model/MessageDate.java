/*
 * Holds four java.util.Date values, one per message category, each with a plain getter and setter.
 * Each stays null until its setter is called, and the getters return the stored Date object
 * itself.
 */
package com.raltalia.mayi_saler_app.model;

import java.util.Date;

public class MessageDate {
    private Date gongGaoDate;
    private Date shenPiDate;
    private Date zhiShiDate;
    private Date gongZuoDate;

    public Date getGongGaoDate() {
        return gongGaoDate;
    }

    public void setGongGaoDate(Date gongGaoDate) {
        this.gongGaoDate = gongGaoDate;
    }

    public Date getShenPiDate() {
        return shenPiDate;
    }

    public void setShenPiDate(Date shenPiDate) {
        this.shenPiDate = shenPiDate;
    }

    public Date getZhiShiDate() {
        return zhiShiDate;
    }

    public void setZhiShiDate(Date zhiShiDate) {
        this.zhiShiDate = zhiShiDate;
    }

    public Date getGongZuoDate() {
        return gongZuoDate;
    }

    public void setGongZuoDate(Date gongZuoDate) {
        this.gongZuoDate = gongZuoDate;
    }
}
