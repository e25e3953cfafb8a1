/*
 * Holds one return order's header and its barcode lines as a list of ReturnBarCode. Every field is
 * read and written through plain accessors, and none is derived from another. createDatetime is a
 * java.util.Date while updateDatetime is a String, so the two timestamps need different handling
 * when compared or shown.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ReturnOrderVo implements Serializable {
	private Date createDatetime;
	/**
	 * returnOrderState and isDelete are plain ints that read 0 until set; this class gives no
	 * meaning to their values.
	 */
	private int returnOrderState;
	private int isDelete;
	private String agencyName;
	private String agencyNo;
	private String customerName;
	private String updateDatetime;
	private int id;
	private String customerNo;
	private String returnOrderNo;
	/**
	 * Null until set; the getter returns the stored list itself, so changes made through it are
	 * seen by this object.
	 */
	private List<ReturnBarCode> barCodeReturnItemVos;

	public List<ReturnBarCode> getBarCodeReturnItemVos() {
		return barCodeReturnItemVos;
	}

	public void setBarCodeReturnItemVos(List<ReturnBarCode> barCodeReturnItemVos) {
		this.barCodeReturnItemVos = barCodeReturnItemVos;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public void setReturnOrderState(int returnOrderState) {
		this.returnOrderState = returnOrderState;
	}

	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public void setUpdateDatetime(String updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setReturnOrderNo(String returnOrderNo) {
		this.returnOrderNo = returnOrderNo;
	}

	public void setAgencyNo(String agencyNo) {
		this.agencyNo = agencyNo;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerNo() {
		return customerNo;
	}

	public int getReturnOrderState() {
		return returnOrderState;
	}

	public String getAgencyName() {
		return agencyName;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public String getUpdateDatetime() {
		return updateDatetime;
	}

	public int getId() {
		return id;
	}

	public String getReturnOrderNo() {
		return returnOrderNo;
	}

	public String getAgencyNo() {
		return agencyNo;
	}

	public String getCustomerName() {
		return customerName;
	}

	
	
	
}
