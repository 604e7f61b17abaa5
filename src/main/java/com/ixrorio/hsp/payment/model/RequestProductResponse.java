package com.ixrorio.hsp.payment.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of requestUndeliveredProducts: status 0 or an error code, and the products delivered
 * now (never null).
 */
public class RequestProductResponse {
	public int status;
	private final List<String> itemIdList;

	public RequestProductResponse(int status) {
		this(status, null);
	}

	public RequestProductResponse(int status, List<String> itemIdList) {
		this.status = status;
		this.itemIdList = itemIdList != null ? itemIdList : new ArrayList<String>();
	}

	public List<String> getItemIdList() {
		return itemIdList;
	}
}
