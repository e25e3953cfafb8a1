/*
 * Outer envelope of every server answer, decoded by NetWorkTask. JsonResultControl accepts it only
 * with code 200.
 */
package com.raltalia.mayi_saler_app.model;

/**
 * 接口应答：code为200时有效，data为json文本
 */
public class RequestResult {

	/**
	 * code is a primitive int, so a body without it decodes as 0 and fails the 200 check.
	 */
	private int code;
	private String msg;
	private String data;
	private String isSimple;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getIsSimple() {
		return isSimple;
	}

	public void setIsSimple(String isSimple) {
		this.isSimple = isSimple;
	}
}
