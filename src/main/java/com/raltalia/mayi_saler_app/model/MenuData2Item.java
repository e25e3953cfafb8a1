/*
 * Plain bean for one item of MenuData2's permissionMap list, with every field a string exactly as
 * it arrives in the JSON.
 */
package com.raltalia.mayi_saler_app.model;

/**
 * One home menu entry. isChecked is "0" or "1"; type is "0" (web page), "1" (own screen) or
 * "2" (show content).
 */
public class MenuData2Item {
	/**
	 * The underscored names give getters such as getItem_image, which fastjson maps to the JSON
	 * key item_image. Renaming a field together with its accessors changes the key it reads.
	 */
	private String item_image;
	private String item_text;
	private String item_code;
	/**
	 * isChecked is a string, so test it with "1".equals(...) rather than as a boolean.
	 */
	private String isChecked;
	private String uri;
	/**
	 * type is also a string, so compare it with equals, never with ==.
	 */
	private String type;
	private String content;

	public String getItem_image() {
		return item_image;
	}

	public void setItem_image(String item_image) {
		this.item_image = item_image;
	}

	public String getItem_text() {
		return item_text;
	}

	public void setItem_text(String item_text) {
		this.item_text = item_text;
	}

	public String getItem_code() {
		return item_code;
	}

	public void setItem_code(String item_code) {
		this.item_code = item_code;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
