/*
 * Serializable bean for one day-plan entry: its id and int status, a business type and key, store
 * name and address, user and customer ids, and create, end and visit times. Being Serializable, it
 * can be placed whole in an Intent extra or Bundle.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.Date;

public class DayPlanVo implements Serializable {
	private String id;
	/**
	 * status is a primitive int, so a source without the field leaves it at 0 rather than null.
	 */
	private int status;
	private String businessType;
	private String businessKey;
	/**
	 * storeName, custId and custNo also exist on VisitInfo and MakeOrderQuery, so values can be
	 * copied field for field between them.
	 */
	private String storeName;
	private String address;
	private String userId;
	private String custId;
	private String custNo;
	/**
	 * The Date fields stay null until set. ToolUtils' date formatters throw on a null Date, so
	 * check these before formatting them.
	 */
	private Date createDatetime;
	private Date endDatetime;
	private Date visitDatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCustNo() {
		return custNo;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public Date getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(Date endDatetime) {
		this.endDatetime = endDatetime;
	}

	public Date getVisitDatetime() {
		return visitDatetime;
	}

	public void setVisitDatetime(Date visitDatetime) {
		this.visitDatetime = visitDatetime;
	}
}
