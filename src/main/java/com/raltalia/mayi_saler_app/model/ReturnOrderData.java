/*
 * Wrapper for an answer whose list field holds ReturnOrderVo items; list is null if the field is
 * absent.
 */
package com.raltalia.mayi_saler_app.model;

import java.util.List;

public class ReturnOrderData {
	private List<ReturnOrderVo> list;

	public List<ReturnOrderVo> getList() {
		return list;
	}

	public void setList(List<ReturnOrderVo> list) {
		this.list = list;
	}
}
