/*
 * Wraps a list of AddressEntity as Serializable; serializing it succeeds only if the list and
 * AddressEntity are Serializable too.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 在 Intent 中传递的地址列表。
 */
public class SendAddressList implements Serializable {
	private List<AddressEntity> data;

	public List<AddressEntity> getData() {
		return data;
	}

	public void setData(List<AddressEntity> data) {
		this.data = data;
	}
}
