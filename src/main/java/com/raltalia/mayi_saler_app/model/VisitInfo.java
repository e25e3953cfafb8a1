/*
 * Serializable record of one visit: the user, the business type, the store and customer, a LocalVo
 * GPS fix, the photo list, a WorkLogVo and the visit time. The nested LocalVo and WorkLogVo are
 * also Serializable, so the record can be passed whole between screens.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VisitInfo implements Serializable {
	private String id;
	private String userId;
	private String businessType;
	private String storeName;
	private String custNo;
	private String custId;
	/**
	 * gps is a nested LocalVo, so in JSON it is an object of its own rather than flat fields on
	 * the visit.
	 */
	private LocalVo gps;
	/**
	 * photoInfos has the same element type that TakePhotos.photosAck posts as a JSON array.
	 */
	private List<PhotoInfo> photoInfos;
	/**
	 * worklog carries the log text and its own photo lists; see WorkLogVo.
	 */
	private WorkLogVo worklog;
	/**
	 * Null until set; ToolUtils' formatters need a non-null Date.
	 */
	private Date visitDatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getCustNo() {
		return custNo;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public LocalVo getGps() {
		return gps;
	}

	public void setGps(LocalVo gps) {
		this.gps = gps;
	}

	public List<PhotoInfo> getPhotoInfos() {
		return photoInfos;
	}

	public void setPhotoInfos(List<PhotoInfo> photoInfos) {
		this.photoInfos = photoInfos;
	}

	public WorkLogVo getWorklog() {
		return worklog;
	}

	public void setWorklog(WorkLogVo worklog) {
		this.worklog = worklog;
	}

	public Date getVisitDatetime() {
		return visitDatetime;
	}

	public void setVisitDatetime(Date visitDatetime) {
		this.visitDatetime = visitDatetime;
	}
}
