/*
 * Pairs a flavor id with its name as strings; the accessors store and return values unchanged, and
 * both stay null until set.
 */
package com.cymemex.maizeguest_android.entity;

public class FlavorEntity {
	private String FlavorId;
	private String FlavorName;

	public String getFlavorId() {
		return FlavorId;
	}

	public void setFlavorId(String flavorId) {
		FlavorId = flavorId;
	}

	public String getFlavorName() {
		return FlavorName;
	}

	public void setFlavorName(String flavorName) {
		FlavorName = flavorName;
	}

}
