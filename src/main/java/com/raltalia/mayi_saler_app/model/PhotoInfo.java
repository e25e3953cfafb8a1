/*
 * Describes one photo tied to a user and a customer, with its upload status, two location strings
 * and an optional map position. Each constructor sets a different subset of fields and leaves the
 * rest at their defaults, so callers pick the one that matches what they already know. fileName,
 * custId, the coordinates and address can only be filled through setters.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable{
	/**
	 * A String here, while OrderVo keeps its userId as an int.
	 */
	private String userId;//用户id
	private String cloudId;
	private String custId;
	private int type;
	private String fileName;
	private String url;
	/**
	 * An Integer rather than an int, so it stays null when a constructor that does not take it was
	 * used; unboxing that null into an int throws NullPointerException.
	 */
	private Integer uploadStatus;
	private String pathUrl;
	/**
	 * Longitude and latitude default to 0.0 when never set, which is also a valid coordinate, so
	 * an unset position cannot be told apart from one at that point.
	 */
	private double longitude;
	private double latitude;
	private String address;

	
	
	

	public PhotoInfo(String userId, String cloudId, int type, String url) {
		this.userId = userId;
		this.cloudId = cloudId;
		this.type = type;
		this.url = url;
	}

	public PhotoInfo(String userId, String cloudId, int type, String url,
			String pathUrl) {
		super();
		this.userId = userId;
		this.cloudId = cloudId;
		this.type = type;
		this.url = url;
		this.pathUrl = pathUrl;
	}







	public PhotoInfo(String userId, String cloudId, int type,
			Integer uploadStatus, String pathUrl) {
		super();
		this.userId = userId;
		this.cloudId = cloudId;
		this.type = type;
		this.uploadStatus = uploadStatus;
		this.pathUrl = pathUrl;
	}











	/**
	 * Calling this constructor or PhotoInfo(String, String) with a bare null as the first argument
	 * does not compile, because both overloads match and neither is more specific; cast the null
	 * to choose one.
	 */
	public PhotoInfo(Integer uploadStatus, String pathUrl) {
		super();
		this.uploadStatus = uploadStatus;
		this.pathUrl = pathUrl;
	}






	public PhotoInfo(Integer uploadStatus, String pathUrl, String url) {
		super();
		this.uploadStatus = uploadStatus;
		this.pathUrl = pathUrl;
		this.url = url;
	}


	


	public PhotoInfo(String url, String pathUrl) {
		super();
		this.url = url;
		this.pathUrl = pathUrl;
	}

	public PhotoInfo(String pathUrl) {
		super();
		this.pathUrl = pathUrl;
	}

	public PhotoInfo() {
		super();
	}
	
	



	public Integer getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(Integer uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getCloudId() {
		return cloudId;
	}


	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}




	public String getCustId() {
		return custId;
	}


	public void setCustId(String custId) {
		this.custId = custId;
	}









	public int getType() {
		return type;
	}





	public void setType(int type) {
		this.type = type;
	}





	public String getFileName() {
		return fileName;
	}





	public void setFileName(String fileName) {
		this.fileName = fileName;
	}





	public String getUrl() {
		return url;
	}





	public void setUrl(String url) {
		this.url = url;
	}



	public double getLongitude() {
		return longitude;
	}


	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}


	public double getLatitude() {
		return latitude;
	}


	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}


	public String getAddress() {
		return address;
	}


	public void setAddress(String address) {
		this.address = address;
	}
	
	
	
}
