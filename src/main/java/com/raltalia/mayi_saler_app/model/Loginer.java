/*
 * Serializable record of a user's profile: identity, contact, organization, status and timestamp
 * values. Every field is reached only through plain setters and getters, with no validation or
 * derived values.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;

/**
 * Because it is Serializable, a whole Loginer can be put into an Intent extra or written out as
 * one object.
 */
public class Loginer implements Serializable {

    /**
     * The int fields default to 0 when never set, so a 0 from their getters can mean either a real
     * 0 or no data.
     */
    private int userType;
    private String remark;
    private String phone;
    private String fax;
    private int gender;
    private String createOperator;
    /**
     * The time fields are plain longs that default to 0; the class does not fix their unit, which
     * is whatever the code filling them supplies.
     */
    private long createDatetime;
    private String updateOperator;
    private int status;
    /**
     * The String fields default to null, so their getters return null for anything never set.
     */
    private String id;
    private long finalRegisterDatetime;
    private String userNo;
    private String userName;
    private int customUserType;
    private String organizationName;
    private String address;
    private String password;
    private String passport;
    private String mobile;
    private String email;
    private int isOnline;
    private long entryDatetime;
    private long updateDatetime;
    private String orgId;
    private long birth;

    /**
     * Each setter stores its argument as given, with no trimming, range check or null check.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    public void setCreateDatetime(long createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setUpdateOperator(String updateOperator) {
        this.updateOperator = updateOperator;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFinalRegisterDatetime(long finalRegisterDatetime) {
        this.finalRegisterDatetime = finalRegisterDatetime;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCustomUserType(int customUserType) {
        this.customUserType = customUserType;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setEntryDatetime(long entryDatetime) {
        this.entryDatetime = entryDatetime;
    }

    public void setUpdateDatetime(long updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    /**
     * Each getter returns the stored field directly.
     */
    public int getUserType() {
        return userType;
    }

    public String getRemark() {
        return remark;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public int getGender() {
        return gender;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    public String getUpdateOperator() {
        return updateOperator;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public long getFinalRegisterDatetime() {
        return finalRegisterDatetime;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getUserName() {
        return userName;
    }

    public int getCustomUserType() {
        return customUserType;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getAddress() {
        return address;
    }

    public String getPassword() {
        return password;
    }

    public String getPassport() {
        return passport;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public long getEntryDatetime() {
        return entryDatetime;
    }

    public long getUpdateDatetime() {
        return updateDatetime;
    }

    public String getOrgId() {
        return orgId;
    }

    public long getBirth() {
        return birth;
    }
}
