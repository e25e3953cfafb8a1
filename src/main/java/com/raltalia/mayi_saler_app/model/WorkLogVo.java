/*
 * Serializable work log entry with text, cloud and user ids, an int type, photos held in three
 * forms, an address and a creation time. VisitInfo holds one as its worklog field.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class WorkLogVo implements Serializable {
	private String logContent;
	private String cloudId;
	private String userId;
	/**
	 * type is a primitive int, so it reads 0 when the source has no value.
	 */
	private int type;
	/**
	 * urls (a list) and url (a single string) are independent fields, and setting one leaves the
	 * other unchanged.
	 */
	private List<String> urls;
	private String url;
	private String address;
	private Date createDatetime;
	/**
	 * photos holds full PhotoInfo objects, alongside the plain url strings above.
	 */
	private List<PhotoInfo> photos;

	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	public String getCloudId() {
		return cloudId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public List<PhotoInfo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
	}
}
