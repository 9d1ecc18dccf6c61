/*
 * Tree-shaped option item: each entry has an id and a name and may hold nested entries of the same
 * type in flavors, which stays null until set.
 */
package com.cymemex.maizeguest_android.entity;

import java.util.List;

/**
 * 菜式编辑下拉框的一项（菜系、风味、口味），菜系带其风味列表。
 */
public class SpinnerDataEntity {
	private String id;
	private String name;
	private List<SpinnerDataEntity> flavors;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SpinnerDataEntity> getFlavors() {
		return flavors;
	}

	public void setFlavors(List<SpinnerDataEntity> flavors) {
		this.flavors = flavors;
	}
}
