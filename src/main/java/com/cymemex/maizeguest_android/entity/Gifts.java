/*
 * Serializable gift record that keeps its id, donation, integral value and check state as strings,
 * a count as an int and remaining points as a float; the accessors do no checks.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;

public class Gifts implements Serializable {
	private String ID;
	private String donation;
	private String integralValue;
	private int number;
	private String checkState;
	/**
	 * remainPoint is a float while integralValue is text, so combining the two needs integralValue
	 * parsed first.
	 */
	private float remainPoint;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getDonation() {
		return donation;
	}

	public void setDonation(String donation) {
		this.donation = donation;
	}

	public String getIntegralValue() {
		return integralValue;
	}

	public void setIntegralValue(String integralValue) {
		this.integralValue = integralValue;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getCheckState() {
		return checkState;
	}

	public void setCheckState(String checkState) {
		this.checkState = checkState;
	}

	public float getRemainPoint() {
		return remainPoint;
	}

	public void setRemainPoint(float remainPoint) {
		this.remainPoint = remainPoint;
	}

}
