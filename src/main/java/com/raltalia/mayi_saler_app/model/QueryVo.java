/*
 * Carries the parameters of a list query: paging, a keyword, customer filters, and fields for
 * notice and message searches. Every value except custType is a String and is kept as given.
 * Nothing here parses page or rows into numbers or checks their range.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;

public class QueryVo implements Serializable{
	/**
	 * Page number and row count are kept as text, for example "1" and "20", and reach the reader
	 * unparsed.
	 */
	private String page;
	private String rows;
	private String keyWord;
	private String customerCode; //客户编码
	private String customerName; //客户姓名
	private String searchType; //公告和消息的标志
	private String searchWord;
	private String isRead; //公告和消息的是否已读
	/**
	 * An Integer, so it stays null until set, whereas a primitive would read 0.
	 */
	private Integer custType; //公告和消息客户类型
	
	
	public QueryVo(){
		
	}
	
	public Integer getCustType() {
		return custType;
	}



	public void setCustType(Integer custType) {
		this.custType = custType;
	}



	public String getSearchWord() {
		return searchWord;
	}



	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}



	/**
	 * Sets only paging and the keyword; the customer fields and the notice and message fields stay
	 * null.
	 */
	public QueryVo(String page, String rows, String keyWord) {
		this.page = page;
		this.rows = rows;
		this.keyWord = keyWord;
	}



	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	
	
}
