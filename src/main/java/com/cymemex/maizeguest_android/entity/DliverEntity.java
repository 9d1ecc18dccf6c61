/*
 * Holds a deliverer's type as an int plus an ID and a name as strings, with plain accessors.
 * deliverType is 0 until setDeliverType is called.
 */
package com.cymemex.maizeguest_android.entity;

public class DliverEntity {
	int deliverType;
	String dliverId;
	String dliverName;
	public int getDeliverType() {
		return deliverType;
	}
	public void setDeliverType(int deliverType) {
		this.deliverType = deliverType;
	}
	public String getDliverId() {
		return dliverId;
	}
	public void setDliverId(String dliverId) {
		this.dliverId = dliverId;
	}
	public String getDliverName() {
		return dliverName;
	}
	public void setDliverName(String dliverName) {
		this.dliverName = dliverName;
	}
	
	
}
