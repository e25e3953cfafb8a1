/*
 * Serializable bean grouping business, order source, customer id and number, and store name, so
 * the whole set can travel as one Intent extra or Bundle value.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;

public class MakeOrderQuery implements Serializable {
	private String business;
	private String orderSource;
	/**
	 * custId and custNo are separate keys, and both also appear on DayPlanVo and VisitInfo.
	 */
	private String custId;
	private String custNo;
	private String storeName;

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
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

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
