/*
 * Serializable location record with an address, cloud and user ids, a type, coordinates and the
 * GPS time. VisitInfo holds one as its gps field.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;
import java.util.Date;

public class LocalVo implements Serializable {
	private String address;
	private String cloudId;
	private String userId;
	private String type;
	/**
	 * Latitude and longitude are kept as strings, so nothing is parsed or rounded here. Convert
	 * them before doing arithmetic.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Null until set; ToolUtils' formatters need a non-null Date.
	 */
	private Date gpsDatetime;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public Date getGpsDatetime() {
		return gpsDatetime;
	}

	public void setGpsDatetime(Date gpsDatetime) {
		this.gpsDatetime = gpsDatetime;
	}
}
