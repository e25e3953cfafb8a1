/*
 * Describes one barcode on a return: the returned product, the return order and receive records it
 * belongs to, and its timestamps. ReturnOrderVo holds a list of these. Its dates are
 * java.sql.Date, a subclass of java.util.Date, and the creation-date getter supplies the current
 * time when no date was set.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.sql.Date;

public class ReturnBarCode implements Serializable {
	private String barCode;
	private int id;
	private String pdtName;
	private int barCodeReceiveDetailId;
	private String pdtCode;
	private int barCodeReceiveId;
	private int returnOrderId;
	private Date updateDatetime;
	private String orderSn;
	private Date createDatetime;
	private Date orderCreateTime;
	private String productGoodsCode;
	/**
	 * A nullable Integer, unlike the byte isGift on Product. Its accessors keep the same spelling,
	 * getIsGIft and setIsGIft, so bean tools expose the property under that name.
	 */
	private Integer isGIft;
	
	public ReturnBarCode() {}
	
	/**
	 * Sets only the barcode and the product name and code; the ids stay 0 and the dates null.
	 */
	public ReturnBarCode(String barCode, String pdtName, String pdtCode) {
		this.barCode = barCode;
		this.pdtName = pdtName;
		this.pdtCode = pdtCode;
	}

	public Integer getIsGIft() {
		return isGIft;
	}

	public void setIsGIft(Integer isGIft) {
		this.isGIft = isGIft;
	}

	public Date getOrderCreateTime() {
		return orderCreateTime;
	}

	public void setOrderCreateTime(Date orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}

	public String getProductGoodsCode() {
		return productGoodsCode;
	}

	public void setProductGoodsCode(String productGoodsCode) {
		this.productGoodsCode = productGoodsCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPdtName(String pdtName) {
		this.pdtName = pdtName;
	}

	public void setBarCodeReceiveDetailId(int barCodeReceiveDetailId) {
		this.barCodeReceiveDetailId = barCodeReceiveDetailId;
	}

	public void setPdtCode(String pdtCode) {
		this.pdtCode = pdtCode;
	}

	public void setBarCodeReceiveId(int barCodeReceiveId) {
		this.barCodeReceiveId = barCodeReceiveId;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public void setReturnOrderId(int returnOrderId) {
		this.returnOrderId = returnOrderId;
	}

	public void setUpdateDatetime(Date updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getBarCode() {
		return barCode;
	}

	public int getId() {
		return id;
	}

	public String getPdtName() {
		return pdtName;
	}

	public int getBarCodeReceiveDetailId() {
		return barCodeReceiveDetailId;
	}

	public String getPdtCode() {
		return pdtCode;
	}

	public int getBarCodeReceiveId() {
		return barCodeReceiveId;
	}

	public Date getCreateDatetime() {
		// When no creation date was set, each call builds a fresh Date from the current clock and
		// does not store it. Two calls on the same object can therefore return times that differ
		// by the milliseconds between them. Once setCreateDatetime is called, the stored value is
		// returned instead.
		return createDatetime == null ? new Date(System.currentTimeMillis()) : createDatetime;
	}

	public int getReturnOrderId() {
		return returnOrderId;
	}

	public Date getUpdateDatetime() {
		return updateDatetime;
	}

	public String getOrderSn() {
		return orderSn;
	}

	
}
