/*
 * Serializable data holder for one setting record: a key and its value, a catalog id, a remark,
 * enable and system type ints, and who created and last updated it and when. Each setter only
 * stores its argument and each getter only returns the field, with no checks, conversion or
 * derived values, so any consistency between fields is up to the code that fills the object.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.Date;

public class SettingModel implements Serializable{

    private String id;
    private String paramKey;
    private String paramValue;
    /**
     * Typed Object, so it accepts any value; readers must check or cast the type themselves.
     */
    private Object catalogId;
    private String remark;
    /**
     * Int fields start at 0 until set, so an unset enable and an explicit 0 cannot be told apart
     * here.
     */
    private int enable;
    private String createOperator;
    private Date createDatetime;
    private String updateOperator;
    private Date updateDatetime;
    private int systemType;

    public void setId(String id) {
        this.id = id;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setCatalogId(Object catalogId) {
        this.catalogId = catalogId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    public void setCreateDatetime(Date createDatetime) {
        // Stores the caller's Date reference as is, so later changes to that Date show through
        // this object.
        this.createDatetime = createDatetime;
    }

    public void setUpdateOperator(String updateOperator) {
        this.updateOperator = updateOperator;
    }

    public void setUpdateDatetime(Date updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public String getId() {
        return id;
    }

    public String getParamKey() {
        return paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public Object getCatalogId() {
        return catalogId;
    }

    public String getRemark() {
        return remark;
    }

    public int getEnable() {
        return enable;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public String getUpdateOperator() {
        return updateOperator;
    }

    public Date getUpdateDatetime() {
        return updateDatetime;
    }

    public int getSystemType() {
        return systemType;
    }
}
