/*
 * Bean pairing a remark text with a uri; both are strings that stay null until set.
 */
package com.raltalia.mayi_saler_app.model;

public class NewTaskBean {
	private String remark;
	private String uri;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
