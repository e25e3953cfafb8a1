/*
 * Holds one order line item: the goods it refers to, its prices, its quantities at each stage, and
 * display data such as name, size, color and image. OrderVo keeps a list of these items, and each
 * item can in turn carry two separate lists of Relations. Every field is set and read one by one
 * through accessors, and no method computes anything. Prices, quantities and rowTotal are
 * therefore exactly what the caller or a deserializer stored.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
	private String size;
	private String color;
	private int convertNumber;//包装单位
	/**
	 * discountedPrice and finalSalePrice are whole numbers, unlike salePrice and dealPrice, which
	 * are doubles; a fractional amount such as 12.5 must be rounded or cast before it can be
	 * passed to their setters.
	 */
	private int discountedPrice; //折后价
	private double storageFee;
	private String imgUrl;
	private double salePrice; //产品出售单价
	private int finalSalePrice; //最终订单出售单价
	private String pdtCode; //product 编码
	private String pdtName;
	private int productId;
	private int orderId;
	private int productGoodsId;
	private String productGoodsUrl;
	/**
	 * qty, qtyReceived, qtyShipped and qtyStockUp are separate counts that read 0 until set; none
	 * of them is derived from another here.
	 */
	private int qty;//购买产品商品数量
	private double dealPrice; //产品成交价格
	private int qtyReceived;
	private int qtyShipped;
	/**
	 * Stored, not derived: nothing here multiplies qty by any price. A caller that changes qty or
	 * a price must also set rowTotal again if the three are meant to agree.
	 */
	private double rowTotal;
	private String productName;
	private String productGoodsCode;//产品代码
	private int qtyStockUp;//产品备货数量
	/**
	 * Reads false until setExist(true) is called; its getter is named getExist rather than
	 * isExist.
	 */
	private boolean exist;
	private int id;
	/**
	 * Stored as a byte, while ReturnBarCode keeps its gift flag as a nullable Integer, so copying
	 * between the two needs a conversion and a null check.
	 */
	private byte isGift;
	private int qtyShipBox;
	private int originalNum; //订单原始数量
	private int transportType; //送货类型
	/**
	 * relations and relationsList are two independent lists of the same type; setting one never
	 * changes the other, and both are null until set.
	 */
	private List<Relations> relations;
	private List<Relations> relationsList;
	
	
	
	public String getProductGoodsUrl() {
		return productGoodsUrl;
	}

	public int getQtyShipBox() {
		return qtyShipBox;
	}

	public void setQtyShipBox(int qtyShipBox) {
		this.qtyShipBox = qtyShipBox;
	}

	public void setProductGoodsUrl(String productGoodsUrl) {
		this.productGoodsUrl = productGoodsUrl;
	}

	public byte getIsGift() {
		return isGift;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsGift(byte isGift) {
		this.isGift = isGift;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this item.
	 */
	public List<Relations> getRelations() {
		return relations;
	}

	public void setRelations(List<Relations> relations) {
		this.relations = relations;
	}

	public List<Relations> getRelationsList() {
		return relationsList;
	}

	public void setRelationsList(List<Relations> relationsList) {
		this.relationsList = relationsList;
	}

	public void setQtyShipped(int qtyShipped) {
		this.qtyShipped = qtyShipped;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setConvertNumber(int convertNumber) {
		this.convertNumber = convertNumber;
	}

	public void setOriginalNum(int originalNum) {
		this.originalNum = originalNum;
	}

	public void setPdtName(String pdtName) {
		this.pdtName = pdtName;
	}

	public void setTransportType(int transportType) {
		this.transportType = transportType;
	}

	public void setRowTotal(double rowTotal) {
		this.rowTotal = rowTotal;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setFinalSalePrice(int finalSalePrice) {
		this.finalSalePrice = finalSalePrice;
	}

	public void setQtyStockUp(int qtyStockUp) {
		this.qtyStockUp = qtyStockUp;
	}

	public void setStorageFee(double storageFee) {
		this.storageFee = storageFee;
	}

	public void setPdtCode(String pdtCode) {
		this.pdtCode = pdtCode;
	}

	public void setDealPrice(double dealPrice) {
		this.dealPrice = dealPrice;
	}

	public void setDiscountedPrice(int discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public void setProductGoodsCode(String productGoodsCode) {
		this.productGoodsCode = productGoodsCode;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public void setProductGoodsId(int productGoodsId) {
		this.productGoodsId = productGoodsId;
	}

	public void setQtyReceived(int qtyReceived) {
		this.qtyReceived = qtyReceived;
	}

	public int getQtyShipped() {
		return qtyShipped;
	}

	public String getSize() {
		return size;
	}

	public boolean getExist() {
		return exist;
	}

	public int getId() {
		return id;
	}

	public String getColor() {
		return color;
	}

	public int getConvertNumber() {
		return convertNumber;
	}

	public int getOriginalNum() {
		return originalNum;
	}

	public String getPdtName() {
		return pdtName;
	}

	public int getTransportType() {
		return transportType;
	}

	public double getRowTotal() {
		return rowTotal;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductId() {
		return productId;
	}

	public int getFinalSalePrice() {
		return finalSalePrice;
	}

	public int getQtyStockUp() {
		return qtyStockUp;
	}

	public double getStorageFee() {
		return storageFee;
	}

	public String getPdtCode() {
		return pdtCode;
	}

	public double getDealPrice() {
		return dealPrice;
	}

	public int getDiscountedPrice() {
		return discountedPrice;
	}

	public int getQty() {
		return qty;
	}

	public String getProductGoodsCode() {
		return productGoodsCode;
	}

	public int getOrderId() {
		return orderId;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public int getProductGoodsId() {
		return productGoodsId;
	}

	public int getQtyReceived() {
		return qtyReceived;
	}

	



}
