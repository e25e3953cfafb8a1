/*
 * Holds one order's header data, which the class javadoc calls a contract, together with its line
 * items as a list of Product. It is a plain serializable bean: each of the three constructors
 * fills only an identifying subset of fields, namely order number, customer name and creation time
 * plus either the order type or the customer code. Every other field is filled one at a time
 * through its setter. Unset int and double fields read back as 0 and unset references as null, so
 * a reader cannot tell a real zero from a value that was never set.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 合同信息
 * */
public class OrderVo implements Serializable{
	
	/**
	 * grandTotal, totalPaid and actualPaymentAmount are stored exactly as given; nothing in this
	 * class adds up orderItems or compares the three amounts with each other.
	 */
	private double grandTotal;
	private int userId;
	private int isDelete;
	private int salesPromotionId;
	private int channel;
	private String address;
	private int allotStatus;
	private String shippingTime;
	private int shippmentStatus;
	private String customerCode;
	/**
	 * qtyShipped and qtyStockUp at order level are independent of the same-named fields on each
	 * Product in orderItems; no code here keeps them in step.
	 */
	private int qtyShipped;
	private int id;
	private String customerName;
	private int supplierId;
	private double actualPaymentAmount;
	private int assignPayable;
	private int qtyStockUp;
	private int agencyId;
	private double totalPaid;
	private Date createDatetime;
	private String orderSn;
	/**
	 * Kept as a byte, so passing an int to the setter needs an explicit cast, and only values from
	 * -128 to 127 can be held.
	 */
	private byte orderType;
	private String payCode;
	private int paymentStatus;
	private List<Product> orderItems;

	/**
	 * Leaves customerCode null, while the other four-argument constructor sets customerCode and
	 * leaves orderType at 0.
	 */
	public OrderVo(String orderSn, byte orderType, String customerName, Date createDatetime) {
		this.orderSn = orderSn;
		this.orderType = orderType;
		this.customerName = customerName;
		this.createDatetime = createDatetime;
	}
	
	public OrderVo(String orderSn,String customerCode,String customerName,Date createDatetime){
		
		this.orderSn = orderSn;
		this.customerCode = customerCode;
		this.customerName = customerName;
		this.createDatetime = createDatetime;
	}
	
	/**
	 * Leaves every field at its default, so all values then come from the setters.
	 */
	public OrderVo() {

	}
	public void setOrderType(byte orderType) {
		this.orderType = orderType;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through the returned list show
	 * up in this object; it is null until setOrderItems is called.
	 */
	public List<Product> getOrderItems() {
		return orderItems;
	}
	/**
	 * Keeps the reference passed in, so the caller and this object share one list from then on.
	 */
	public void setOrderItems(List<Product> orderItems) {
		this.orderItems = orderItems;
	}

	public void setGrandTotal(double grandTotal) {
		this.grandTotal = grandTotal;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	public void setSalesPromotionId(int salesPromotionId) {
		this.salesPromotionId = salesPromotionId;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAllotStatus(int allotStatus) {
		this.allotStatus = allotStatus;
	}
	public void setShippingTime(String shippingTime) {
		this.shippingTime = shippingTime;
	}
	public void setShippmentStatus(int shippmentStatus) {
		this.shippmentStatus = shippmentStatus;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public void setQtyShipped(int qtyShipped) {
		this.qtyShipped = qtyShipped;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public void setSupplierId(int supplierId) {
		this.supplierId = supplierId;
	}
	public void setActualPaymentAmount(double actualPaymentAmount) {
		this.actualPaymentAmount = actualPaymentAmount;
	}
	public void setAssignPayable(int assignPayable) {
		this.assignPayable = assignPayable;
	}
	public void setQtyStockUp(int qtyStockUp) {
		this.qtyStockUp = qtyStockUp;
	}
	public void setAgencyId(int agencyId) {
		this.agencyId = agencyId;
	}
	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	public void setTotalPaid(double totalPaid) {
		this.totalPaid = totalPaid;
	}
	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public double getGrandTotal() {
		return grandTotal;
	}
	public int getUserId() {
		return userId;
	}
	public int getIsDelete() {
		return isDelete;
	}
	public int getSalesPromotionId() {
		return salesPromotionId;
	}
	public int getChannel() {
		return channel;
	}
	public String getAddress() {
		return address;
	}
	public int getAllotStatus() {
		return allotStatus;
	}
	public String getShippingTime() {
		return shippingTime;
	}
	public int getShippmentStatus() {
		return shippmentStatus;
	}
	public byte getOrderType() {
		return orderType;
	}
	public String getCustomerCode() {
		return customerCode;
	}
	public int getQtyShipped() {
		return qtyShipped;
	}
	public int getId() {
		return id;
	}
	public String getCustomerName() {
		return customerName;
	}
	public int getSupplierId() {
		return supplierId;
	}
	public double getActualPaymentAmount() {
		return actualPaymentAmount;
	}
	public int getAssignPayable() {
		return assignPayable;
	}
	public int getQtyStockUp() {
		return qtyStockUp;
	}
	public int getAgencyId() {
		return agencyId;
	}
	public Date getCreateDatetime() {
		return createDatetime;
	}
	public String getPayCode() {
		return payCode;
	}
	public double getTotalPaid() {
		return totalPaid;
	}
	public int getPaymentStatus() {
		return paymentStatus;
	}



}
