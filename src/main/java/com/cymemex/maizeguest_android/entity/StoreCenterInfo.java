/*
 * Keeps a store's name, id, printer and open flags, app version and packing price as plain values;
 * each accessor reads or writes one field, with Strings null and booleans false until set.
 */
package com.cymemex.maizeguest_android.entity;

public class StoreCenterInfo {
	private String name;
	private String id;
	private boolean isUsePrinter;
	private String appVersion;
	private boolean isOpen;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * These accessors drop the is prefix from the field name, so isUsePrinter/setUsePrinter and
	 * isOpen/setOpen expose bean properties named usePrinter and open.
	 */
	public boolean isUsePrinter() {
		return isUsePrinter;
	}

	public void setUsePrinter(boolean isUsePrinter) {
		this.isUsePrinter = isUsePrinter;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	/**
	 * packPrice is declared below the other members but is an ordinary field. It holds text, so
	 * reading it as yes or no is up to the caller.
	 */
	private String packPrice;//是否支持包装费
	public String getPackPrice() {
		return packPrice;
	}

	public void setPackPrice(String packPrice) {
		this.packPrice = packPrice;
	}
}
