/*
 * Data holder for one delivery range: ID, name and delivery price kept as Strings, plus a disabled
 * flag; Disabled defaults to false, so a range counts as enabled until set otherwise.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 店铺的一个配送范围；Disabled 为 true 表示未启用。
 */
public class RangerEntity {
	private String ID;
	private String Name;
	private String DeliverPrice;
	private boolean Disabled;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public void setDeliverPrice(String DeliverPrice) {
		this.DeliverPrice = DeliverPrice;
	}

	public boolean getDisabled() {
		return Disabled;
	}

	public void setDisabled(boolean Disabled) {
		this.Disabled = Disabled;
	}
}
