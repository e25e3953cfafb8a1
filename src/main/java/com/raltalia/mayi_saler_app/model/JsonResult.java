/*
 * Inner business result read from RequestResult.data. TakePhotos uses data only when ok is true
 * and otherwise toasts message.
 */
package com.raltalia.mayi_saler_app.model;

/**
 * RequestResult.data中的业务结果：data为json文本或字符串
 */
public class JsonResult {

	/**
	 * ok defaults to false, so a body without the field counts as a failure.
	 */
	private boolean ok;
	private String message;
	private String data;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
