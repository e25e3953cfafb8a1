/*
 * Reports the outcome of scanning one barcode: the matched goods id, an error type and a message.
 * No constructor is declared, so the fields read 0 and null until the setters fill them, and an
 * unset errorType reads as 0.
 */
package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;

public class ScanResult implements Serializable {
	private int productGoodsId;
	private String message;
	private int errorType;
	private String barCode;
	
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public void setProductGoodsId(int productGoodsId) {
		this.productGoodsId = productGoodsId;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBarCode() {
		return barCode;
	}

	public int getProductGoodsId() {
		return productGoodsId;
	}

	public int getErrorType() {
		return errorType;
	}

	public String getMessage() {
		return message;
	}

}
