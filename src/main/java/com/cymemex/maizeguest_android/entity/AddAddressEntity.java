/*
 * Holds one search result's place name and detailed address, read only through getters.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 搜索地址列表的一行：地址名称和详细地址。
 */
public class AddAddressEntity {
	private String addName;
	private String addDetail;

	public String getAddName() {
		return addName;
	}

	public String getAddDetail() {
		return addDetail;
	}
}
