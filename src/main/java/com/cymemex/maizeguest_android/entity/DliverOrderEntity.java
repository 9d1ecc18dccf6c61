/*
 * Holds a delivery amount as a double, 0.0 until set, and a state string, with plain getters and
 * setters.
 */
package com.cymemex.maizeguest_android.entity;

public class DliverOrderEntity {
	double DeliveAmount;
	String State;
	public double getDeliveAmount() {
		return DeliveAmount;
	}
	public void setDeliveAmount(double deliveAmount) {
		DeliveAmount = deliveAmount;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	
	
	
}
