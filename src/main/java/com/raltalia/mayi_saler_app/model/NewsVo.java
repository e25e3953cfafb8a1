/*
 * Message entry holding an id, its text, a creation time, an int search type, read and dealt
 * flags, and a url.
 */
package com.raltalia.mayi_saler_app.model;

import java.util.Date;

public class NewsVo {
	private String id;
	private String messageText;
	private Date createDatetime;
	private int searchType;
	/**
	 * isRead and isDeal are ints rather than booleans, so a missing value decodes as 0. Compare
	 * them with numbers.
	 */
	private int isRead;
	private int isDeal;
	/**
	 * Null when the message carries no link; check it before opening anything.
	 */
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsDeal() {
		return isDeal;
	}

	public void setIsDeal(int isDeal) {
		this.isDeal = isDeal;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
