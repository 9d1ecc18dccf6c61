/*
 * Pairs a cuisine category ID and name with the list of FlavorEntity objects under it. getFlavors
 * returns the stored list itself, which stays null until setFlavors is called.
 */
package com.cymemex.maizeguest_android.entity;

import java.util.List;

public class CuisineEntity {
	
	private String CuisineId;//分類Id
	private String CuisineName;//分類名
	private List<FlavorEntity> flavors;
	public String getCuisineId() {
		return CuisineId;
	}
	public void setCuisineId(String cuisineId) {
		CuisineId = cuisineId;
	}
	public String getCuisineName() {
		return CuisineName;
	}
	public void setCuisineName(String cuisineName) {
		CuisineName = cuisineName;
	}
	public List<FlavorEntity> getFlavors() {
		return flavors;
	}
	public void setFlavors(List<FlavorEntity> flavors) {
		this.flavors = flavors;
	}
	

}
