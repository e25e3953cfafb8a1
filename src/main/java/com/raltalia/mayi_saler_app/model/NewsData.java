/*
 * Holds per-category counts as strings, plus a total and one date per category. Each count getter,
 * TOTAL included, returns "0" in place of a value that StringUtil.isNullString treats as empty;
 * for example, a never-set WORK reads as "0". The setters store their values unchanged.
 */
package com.raltalia.mayi_saler_app.model;

import com.raltalia.mayi_saler_app.utils.StringUtil;

import java.util.Date;

public class NewsData {
    // 公告
    private String NOTICE;
    // 待办
    private String DAIBAN;
    // 工作
    private String WORK;
    // 审批
    private String EXAMINE;
    private String SHARE;
    // 总计
    private String TOTAL;

    /**
     * The dates have no such fallback and stay null until set.
     */
    private Date NOTICE_DATE, DAIBAN_DATE, WORK_DATE, EXAMINE_DATE, SHARE_DATE;

    public Date getNOTICE_DATE() {
        return NOTICE_DATE;
    }

    public void setNOTICE_DATE(Date NOTICE_DATE) {
        this.NOTICE_DATE = NOTICE_DATE;
    }

    public Date getDAIBAN_DATE() {
        return DAIBAN_DATE;
    }

    public void setDAIBAN_DATE(Date DAIBAN_DATE) {
        this.DAIBAN_DATE = DAIBAN_DATE;
    }

    public Date getWORK_DATE() {
        return WORK_DATE;
    }

    public void setWORK_DATE(Date WORK_DATE) {
        this.WORK_DATE = WORK_DATE;
    }

    public Date getEXAMINE_DATE() {
        return EXAMINE_DATE;
    }

    public void setEXAMINE_DATE(Date EXAMINE_DATE) {
        this.EXAMINE_DATE = EXAMINE_DATE;
    }

    public Date getSHARE_DATE() {
        return SHARE_DATE;
    }

    public void setSHARE_DATE(Date SHARE_DATE) {
        this.SHARE_DATE = SHARE_DATE;
    }

    public String getTOTAL() {
        // TOTAL is stored as given; it is not computed from the category counts.
        return StringUtil.isNullString(TOTAL) ? "0" : TOTAL;
    }

    public void setTOTAL(String TOTAL) {
        this.TOTAL = TOTAL;
    }

    public void setNOTICE(String NOTICE) {
        this.NOTICE = NOTICE;
    }

    public void setDAIBAN(String DAIBAN) {
        this.DAIBAN = DAIBAN;
    }

    public void setWORK(String WORK) {
        this.WORK = WORK;
    }

    public void setEXAMINE(String EXAMINE) {
        this.EXAMINE = EXAMINE;
    }

    public void setSHARE(String SHARE) {
        this.SHARE = SHARE;
    }



    public String getNOTICE() {
        return StringUtil.isNullString(NOTICE) ? "0" : NOTICE;
    }

    public String getDAIBAN() {
        return StringUtil.isNullString(DAIBAN) ? "0" : DAIBAN;
    }

    public String getWORK() {
        return StringUtil.isNullString(WORK) ? "0" : WORK;
    }

    public String getEXAMINE() {
        return StringUtil.isNullString(EXAMINE) ? "0" : EXAMINE;
    }

    public String getSHARE() {
        return StringUtil.isNullString(SHARE) ? "0" : SHARE;
    }
}
