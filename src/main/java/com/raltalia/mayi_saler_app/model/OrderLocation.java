/*
 * Bean with an order's longitude, latitude, address and joined photo urls, all strings.
 */
package com.raltalia.mayi_saler_app.model;

public class OrderLocation {
	private String longitude;
	private String latitude;
	private String address;
	private String urls;

	/**
	 * The no-argument constructor lets JSON decoding create an empty instance and fill it through
	 * the setters.
	 */
	public OrderLocation() {
		super();
	}

	/**
	 * urls is the comma-joined list of the receipt's photo urls.
	 */
	public OrderLocation(String longitude, String latitude, String address, String urls) {
		// Longitude comes before latitude, both here and in the field order, so check the argument
		// order at call sites; swapping the two compiles silently.
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
		this.urls = urls;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}
}
