/*
 * Serializable record for one customer store, held as flat text and int fields: identifiers and
 * numbers, names, contact details, location parts, organisation and agency links, and a series of
 * int status flags. Every setter only stores its argument and every getter only returns the field;
 * nothing converts, validates or derives one field from another. It is the element type of
 * StoreData's record list, so a page of stores is a list of these.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementing Serializable requires every field type to be serializable; all are Strings, Dates
 * or primitives, which are.
 */
public class StoreInfoVo implements Serializable{

    /**
     * String fields default to null when never set, and getters hand back that null rather than an
     * empty string, so display code must check.
     */
    private String salesmanNum;
    private String orgName;
    private String managerNum;

    /**
     * id and cloudId are separate strings; no code here checks that either is present or unique.
     */
    private String id;
    private String cloudId;
    /**
     * custNo and custName are stored independently; nothing keeps the name in step with the
     * number.
     */
    private String custNo;
    private String custName;
    /**
     * Int fields such as this default to 0 when never set, so 0 cannot be told apart from a value
     * never supplied.
     */
    private int custType;
    private String companyArea;
    private String currUser;
    private String companyPhone;
    /**
     * Mobile, phone and company phone are three independent strings with no format checks.
     */
    private String contacterMobile;
    private int iscooperate;
    private String contacterPhone;
    private String companyPost;
    private String companyReg;
    private String email;
    private String sizeGrading;
    private String custContacter;
    private int contacterSex;
    private String custOrg;
    private String companyProvince;
    private String companyLocation;
    /**
     * Creation time is held as a Date while updateDatetime below is a raw long, so code comparing
     * the two must convert one of them.
     */
    private Date createDatetime;
    /**
     * The long defaults to 0 when never set, and this class attaches no unit or epoch to it, so
     * the producer's convention decides how to read it.
     */
    private long updateDatetime;
    private int custStatus;
    private int isWeddingVenture;
    /**
     * Like the other text fields, stored exactly as received with no trimming or format check.
     */
    private String shareClassification;
    private String custChannel;
    private String agreementNumber;
    private String agencyNo;
    private int eventStatus;
    private String companyCity;

    /**
     * Int flag like the others above; the class defines no allowed range, so any int is stored as
     * given.
     */
    private int vistStatus;
    /**
     * custChannelName is held alongside custChannel; the class never fills one from the other.
     */
    private String custChannelName;
    private int creatStatus;
    private int companyPayment;
    private int crmEmark;
    private String agencyName;

    private int isCoreCust;
    /**
     * Kept separate from companyProvince, companyCity, companyArea and companyLocation; no code
     * here builds one from the others.
     */
    private String locationDes;

    public void setAgencyNo(String agencyNo) {
        this.agencyNo = agencyNo;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setContacterPhone(String contacterPhone) {
        this.contacterPhone = contacterPhone;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustOrg(String custOrg) {
        this.custOrg = custOrg;
    }

    public void setCreateDatetime(Date createDatetime) {
        // Stores the caller's Date reference directly, and getCreateDatetime returns that same
        // reference, so changing the Date outside changes this record.
        this.createDatetime = createDatetime;
    }

    public void setCompanyPost(String companyPost) {
        this.companyPost = companyPost;
    }

    public void setCompanyReg(String companyReg) {
        this.companyReg = companyReg;
    }

    public void setIsWeddingVenture(int isWeddingVenture) {
        this.isWeddingVenture = isWeddingVenture;
    }

    public void setCompanyLocation(String companyLocation) {
        this.companyLocation = companyLocation;
    }

    public void setAgreementNumber(String agreementNumber) {
        this.agreementNumber = agreementNumber;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShareClassification(String shareClassification) {
        this.shareClassification = shareClassification;
    }

    public void setCustChannel(String custChannel) {
        this.custChannel = custChannel;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setCompanyProvince(String companyProvince) {
        this.companyProvince = companyProvince;
    }

    public void setSalesmanNum(String salesmanNum) {
        this.salesmanNum = salesmanNum;
    }

    public void setIscooperate(int iscooperate) {
        this.iscooperate = iscooperate;
    }

    public void setCreatStatus(int creatStatus) {
        this.creatStatus = creatStatus;
    }

    public void setContacterSex(int contacterSex) {
        // contacterSex is a plain int; no constants here define its values.
        this.contacterSex = contacterSex;
    }

    public void setCustType(int custType) {
        this.custType = custType;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public void setManagerNum(String managerNum) {
        this.managerNum = managerNum;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setCustContacter(String custContacter) {
        this.custContacter = custContacter;
    }

    public void setCrmEmark(int crmEmark) {
        this.crmEmark = crmEmark;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public void setCompanyArea(String companyArea) {
        this.companyArea = companyArea;
    }

    public void setCustStatus(int custStatus) {
        this.custStatus = custStatus;
    }

    public void setCurrUser(String currUser) {
        this.currUser = currUser;
    }

    public void setUpdateDatetime(long updateDatetime) {
        // Takes a long, unlike setCreateDatetime, so callers pass a number rather than a Date.
        this.updateDatetime = updateDatetime;
    }

    public void setSizeGrading(String sizeGrading) {
        this.sizeGrading = sizeGrading;
    }

    public void setVistStatus(int vistStatus) {
        this.vistStatus = vistStatus;
    }

    public void setCustChannelName(String custChannelName) {
        this.custChannelName = custChannelName;
    }

    public void setCompanyPayment(int companyPayment) {
        this.companyPayment = companyPayment;
    }

    public void setContacterMobile(String contacterMobile) {
        this.contacterMobile = contacterMobile;
    }

    public void setIsCoreCust(int isCoreCust) {
        this.isCoreCust = isCoreCust;
    }

    public void setLocationDes(String locationDes) {
        this.locationDes = locationDes;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getContacterPhone() {
        return contacterPhone;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getCustName() {
        return custName;
    }

    public String getCustOrg() {
        return custOrg;
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public String getCompanyPost() {
        return companyPost;
    }

    public String getCompanyReg() {
        return companyReg;
    }

    public int getIsWeddingVenture() {
        return isWeddingVenture;
    }

    public String getCompanyLocation() {
        return companyLocation;
    }

    public String getAgreementNumber() {
        return agreementNumber;
    }

    public int getEventStatus() {
        return eventStatus;
    }

    public String getId() {
        return id;
    }

    public String getShareClassification() {
        return shareClassification;
    }

    public String getCustChannel() {
        return custChannel;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getCompanyProvince() {
        return companyProvince;
    }

    public String getSalesmanNum() {
        return salesmanNum;
    }

    public int getIscooperate() {
        return iscooperate;
    }

    public int getCreatStatus() {
        return creatStatus;
    }

    public int getContacterSex() {
        return contacterSex;
    }

    public int getCustType() {
        return custType;
    }

    public String getCustNo() {
        return custNo;
    }

    public String getManagerNum() {
        return managerNum;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getCustContacter() {
        return custContacter;
    }

    public int getCrmEmark() {
        return crmEmark;
    }

    public String getEmail() {
        return email;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public String getCompanyArea() {
        return companyArea;
    }

    public int getCustStatus() {
        return custStatus;
    }

    public String getCurrUser() {
        return currUser;
    }

    public long getUpdateDatetime() {
        return updateDatetime;
    }

    public String getSizeGrading() {
        return sizeGrading;
    }

    public int getVistStatus() {
        return vistStatus;
    }

    public String getCustChannelName() {
        return custChannelName;
    }

    public int getCompanyPayment() {
        return companyPayment;
    }

    public String getContacterMobile() {
        return contacterMobile;
    }

    public int getIsCoreCust() {
        return isCoreCust;
    }

    public String getLocationDes() {
        return locationDes;
    }

    public String getAgencyNo() {
        return agencyNo;
    }
}
