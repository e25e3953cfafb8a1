/*
 * Records one barcode linked to an order line: the order and product it belongs to, its shipment
 * number, unit and receive status. Product holds lists of these records. createDatetime is a
 * String here rather than a Date, so any parsing or formatting of it happens outside this class.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;

public class Relations implements Serializable{
	private int id;
	private int orderId;
	private String unit;
	private String createDatetime;
	private String orderSn;
	private int productGoodsId;
	private int productId;
	private String barCode;
	/**
	 * A plain int that reads 0 until set; this class gives no meaning to its values.
	 */
	private int receiveStatus;
	private String orderShipmentSn;
	private String pdtCode;
	
	
	/**
	 * Sets only barCode, leaving every id at 0 and the other strings null, so the object names a
	 * code before it is tied to any order.
	 */
	public Relations(String barCode) {
		this.barCode = barCode;
	}

	public Relations() {
		
	}

	public String getPdtCode() {
		return pdtCode;
	}

	public void setPdtCode(String pdtCode) {
		this.pdtCode = pdtCode;
	}

	public void setOrderShipmentSn(String orderShipmentSn) {
		this.orderShipmentSn = orderShipmentSn;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public void setReceiveStatus(int receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProductGoodsId(int productGoodsId) {
		this.productGoodsId = productGoodsId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getOrderShipmentSn() {
		return orderShipmentSn;
	}

	public String getBarCode() {
		return barCode;
	}

	public int getReceiveStatus() {
		return receiveStatus;
	}

	public int getId() {
		return id;
	}

	public int getProductGoodsId() {
		return productGoodsId;
	}

	public int getProductId() {
		return productId;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getUnit() {
		return unit;
	}

	public String getCreateDatetime() {
		return createDatetime;
	}

	public String getOrderSn() {
		return orderSn;
	}

	

	
	
	

}
